/*
 * Name, mobile and address detail grouped as one Java-serializable data class.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class AddressOrderData(
    val addressDetail: String,
    val mobile: String,
    val name: String
):Serializable
