/*
 * Wraps one OrderListData payload together with an integer code and a message string.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class OrderListBean(
    val `data`: OrderListData,
    val code: Int,
    val message: String
) : Serializable
