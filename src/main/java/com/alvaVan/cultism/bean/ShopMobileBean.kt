package com.alvaVan.cultism.bean

/**
 * data is the shop's phone number.
 */
data class ShopMobileBean(
    val code: Int,
    val data: String
)
