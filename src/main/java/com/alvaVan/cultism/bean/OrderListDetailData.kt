/*
 * Holds one order's details: address, prices, status, times and its products.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

/**
 * Java serialization also needs AddressOrderData and the product elements to be serializable.
 */
data class OrderListDetailData(
    val addressVO: AddressOrderData,
    val createTime: String,
    val orderPrice: String,
    val orderStatus: Int,
    val payTime: String,
    val payWay: String,
    val postage: String,
    val productList: ArrayList<OrderListDetailProductData>,
    val productOrderId: String,
    val statusName: String,
    val userId: String
):Serializable
