/*
 * Immutable data class holding a shop's details, its product list, paging values (pageNum,
 * endFlag) and topImage banners, serializable through java.io.Serializable.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

/**
 * productList and shopList are typed Any, so readers must check and cast them before use.
 */
data class ShopHomeTypeListData(
    val endFlag: Boolean,
    val favoriteFlag: Boolean,
    val pageNum: Int,
    val postagePrice: Int,
    val productList: Any,
    val shopDesc: String,
    val shopId: String,
    val shopImage: String,
    val shopList: Any,
    val shopName: String,
    val shopProductList: ArrayList<ShopProduct>,
    val shopTitle: String,
    val topImage: List<String>
): Serializable
