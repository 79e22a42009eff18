package com.alvaVan.cultism.bean

import java.io.Serializable

/**
 * postageId is null until the item has shipped.
 */
data class OrderListDetailProductData(
    val orderDetailId: String,
    val productId: String,
    val productName: String,
    val productImage: String,
    val productStyle: String,
    val productCount: Int,
    val price: Double,
    val detailStatus: Int,
    val detailStatusName: String,
    val postageId: String?
) : Serializable
