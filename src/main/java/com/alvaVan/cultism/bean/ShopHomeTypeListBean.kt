/*
 * Wraps shop home type list data with a status code and message.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class ShopHomeTypeListBean(
    val `data`: ShopHomeTypeListData,
    val code: Int,
    val message: String
):Serializable
