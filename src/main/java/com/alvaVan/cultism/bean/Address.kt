/*
 * Recipient address record with ids and default status; Java serialization works only if its three
 * Any fields hold serializable values.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class Address(
    val addressDetail: String,
    val addressId: String,
    val addressTag: Any,
    val areaCode: Any,
    val createTime: Long,
    val defaultStatus: Int,
    val pkSid: Int,
    val recipientAddress: String,
    val recipientMobile: String,
    val recipientName: String,
    val recipientSex: Any,
    val userId: String
):Serializable
