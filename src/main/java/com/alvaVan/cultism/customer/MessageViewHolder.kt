/*
 * Declares the one binding call every chat row must implement. setView takes a nullable
 * HistoryListBean, so each subclass must cope with a missing message.
 */
package com.alvaVan.cultism.customer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.bean.ChatHistoryBean.HistoryListBean

/**
 * A chat row of CustomerMessageAdapter; each row type fills its own views from the message.
 */
abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun setView(customChatBean: HistoryListBean?)
}
