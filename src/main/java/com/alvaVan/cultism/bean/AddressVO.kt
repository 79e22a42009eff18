/*
 * Immutable, serializable holder of a recipient's name, mobile number and address detail.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class AddressVO(
    val addressDetail: String,
    val mobile: String,
    val name: String
): Serializable
