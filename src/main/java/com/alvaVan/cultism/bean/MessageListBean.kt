/*
 * Holds a list of message entries with a response code, message text and end flag.
 */
package com.alvaVan.cultism.bean

import java.io.Serializable

data class MessageListBean(
    val data: MutableList<MessageListData>,
    val code: Int,
    val endFlag: Boolean,
    val message: String
): Serializable
