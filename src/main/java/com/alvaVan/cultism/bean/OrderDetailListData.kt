/*
 * Groups one shop's ordered products with its id, name and nullable mobile number.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class OrderDetailListData(
    val productList: ArrayList<OrderListDetailProductData>,
    val shopId: String,
    val shopName: String,
    val mobile: String?
) : Serializable
