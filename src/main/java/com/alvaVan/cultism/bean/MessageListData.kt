/*
 * Carries the fields of one message entry; every field is read-only except checked.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

/**
 * checked is a constructor property, so it takes part in equals and hashCode, and toggling it
 * changes equality.
 */
data class MessageListData(
    val content: String,
    val createTime: Long,
    val imageUrl: String,
    val messageId: String,
    val orderDetailId: String,
    val pkSid: Int,
    val postageId: String,
    val productName: String,
    val readFlag: Int,
    val serviceType: Int,
    val status: Int,
    val title: String,
    val userId: String,
    var checked: Boolean = false
): Serializable
