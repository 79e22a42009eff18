/*
 * One product from a search result, with price, image, shop and texts.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

/**
 * Price is a Double here, not a string.
 */
data class SearchResultData(
    val attrId: String,
    val productDesc: String,
    val productId: String,
    val productImage: String,
    val productName: String,
    val productPrice: Double,
    val productStyle: String,
    val productTitle: String,
    val shopId: String
):Serializable
