/*
 * Repeats OrderInitData's field names, but only shopId and the Int postagePrice have concrete
 * types; the other fields are Any.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class OrderInitDataInit(
    val address: Any,
    val initList: Any,
    val postagePrice: Int,
    val producePrice: Any,
    val shopId: String,
    val totalPrice: Any
) : Serializable
