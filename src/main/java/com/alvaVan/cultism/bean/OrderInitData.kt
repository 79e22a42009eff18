/*
 * Carries an address, a list of init entries, postage and produce prices as Double, and a total
 * kept as a String.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class OrderInitData(
    val address: Address,
    val initList: ArrayList<OrderInitDataInit>,
    val postagePrice: Double,
    val producePrice: Double,
    val shopId: Any,
    val totalPrice: String
) : Serializable
