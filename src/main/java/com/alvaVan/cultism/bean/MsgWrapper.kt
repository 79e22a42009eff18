package com.alvaVan.cultism.bean

/**
 * EventBus message posted by WXPayEntryActivity, not a reply: code 1000 is paid, 999 cancelled.
 */
data class MsgWrapper(val code: Int)
