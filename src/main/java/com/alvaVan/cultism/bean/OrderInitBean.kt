/*
 * Wraps an OrderInitData payload together with an integer code and a message string.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class OrderInitBean(
    val `data`: OrderInitData,
    val code: Int,
    val message: String
) : Serializable
