/*
 * Pairs one OrderDetailData with a response code and message text.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class OrderDetailBean(
    val `data`: OrderDetailData,
    val code: Int,
    val message: String
) : Serializable
