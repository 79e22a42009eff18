/*
 * Describes one page of orders: its detail entries, its page number and an Int isEnd value.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class OrderListData(
    val isEnd: Int,
    val list: ArrayList<OrderListDetailData>,
    val pageNum: Int
) : Serializable
