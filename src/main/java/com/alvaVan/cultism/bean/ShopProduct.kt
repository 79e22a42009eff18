/*
 * Immutable, Serializable record of one product, the element type of
 * ShopHomeTypeListData.shopProductList.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

/**
 * productTitle is typed Any, unlike the other text fields, so callers must check its type.
 */
data class ShopProduct(
    val attrId: String,
    val productDesc: String,
    val productId: String,
    val productImage: String,
    val productName: String,
    val productPrice: Double,
    val productStyle: String,
    val productTitle: Any,
    val shopId: String
): Serializable
