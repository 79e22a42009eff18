/*
 * Holds one order's address, item list, status, payment way and order id, with its create and pay
 * times kept as strings.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializing this object also writes the nested AddressVO, which implements Serializable.
 */
data class OrderDetailData(
    val addressVO: AddressVO,
    val createTime: String,
    val list: ArrayList<OrderDetailListData>,
    val orderStatus: Int,
    val payTime: String,
    val payWay: String,
    val productOrderId: String
) : Serializable
