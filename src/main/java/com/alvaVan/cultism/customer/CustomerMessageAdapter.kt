/*
 * Shows a chat history list in a RecyclerView, choosing one of four row holders per message from
 * its sessionType. getItemViewType maps sessionType to a view type, onCreateViewHolder inflates a
 * layout and builds the matching holder, and onBindViewHolder passes the message bean to that
 * holder's setView. The adapter indexes the same list it was given, so the caller must notify it
 * after changing that list. User rows show the avatar URL stored under the "pic" key in UtilSp,
 * not anything from the bean.
 */
package com.alvaVan.cultism.customer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.tallatro.tea.helper.glide.loadUrlSizeWidthHeight
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ChatHistoryBean.HistoryListBean
import com.alvaVan.cultism.utils.UtilSp

class CustomerMessageAdapter(
    var activity: AppCompatActivity,
    var data: ArrayList<HistoryListBean>
) : RecyclerView.Adapter<MessageViewHolder>() {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; each equals the
     * sessionType value 1 to 4 that maps to it.
     */
    companion object {
        private var userTextType = 1
        private var kefuTextType = 2
        private var userLocationType = 3
        private var kefuLocationType = 4
    }

    var layoutInflater: LayoutInflater

    init {
        layoutInflater = activity.layoutInflater
    }

    override fun getItemViewType(position: Int): Int {
        // Any sessionType other than 1 to 4 falls back to kefuTextType, so such messages render as
        // kefu text rows.
        var itemType = kefuTextType
        if (data[position].sessionType == 1) {
            itemType = userTextType
        } else if (data[position].sessionType == 2) {
            itemType = kefuTextType
            //用户位置信息
        } else if (data[position].sessionType == 3) {
            itemType = userLocationType
            //客服位置信息
        } else if (data[position].sessionType == 4) {
            itemType = kefuLocationType
        }
        return itemType
    }

    /**
     * Location view types reuse the same layouts as the text types; only the holder class differs.
     * A view type outside the four would leave holder null and the cast would throw, but
     * getItemViewType only returns those four.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        var holder: MessageViewHolder? = null
        if (viewType == userTextType) {
            val view =
                layoutInflater.inflate(R.layout.customer_msg_user_item_texts, parent, false)
            holder = ChatMsgUserViewHolder(view)
        } else if (viewType == kefuTextType) {
            val view =
                layoutInflater.inflate(R.layout.customer_msg_kefu_item_texts, parent, false)
            holder = ChatMsgKefuViewHolder(view)
        } else if (viewType == userLocationType) {
            val view =
                layoutInflater.inflate(R.layout.customer_msg_user_item_texts, parent, false)
            holder = ChatMsgUserLocationViewHolder(view)
        } else if (viewType == kefuLocationType) {
            val view =
                layoutInflater.inflate(R.layout.customer_msg_kefu_item_texts, parent, false)
            holder = ChatMsgKefuLocViewHolder(view)
        }
        return holder as MessageViewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.setView(data[position])
    }

    /**
     * 用户：文本信息
     */
    inner class ChatMsgUserViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val contentView: TextView = itemView.findViewById(R.id.customer_msg_user_content)
        private val headView: ImageView = itemView.findViewById(R.id.customer_msg_user_head)
        /**
         * The bean must be non-null or the !! throws. The avatar URL is read from UtilSp on every
         * bind and loaded through loadUrlSizeWidthHeight with R.mipmap.mrtx and a 100 by 100 size.
         */
        override fun setView(customChatBean: HistoryListBean?) {
            contentView.text = customChatBean!!.message
            var avatarUrl = UtilSp.getInstance(itemView.context).getSP("pic")
            headView.loadUrlSizeWidthHeight(avatarUrl, R.mipmap.mrtx, R.mipmap.mrtx, 100, 100)
        }

    }

    /**
     * 客服：文本信息
     */
    inner class ChatMsgKefuViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val headView: ImageView = itemView.findViewById(R.id.kefu_head_text)
        private val contentView: TextView = itemView.findViewById(R.id.customer_msg_kefu_content)
        /**
         * Kefu rows set only the message text; the bean must be non-null.
         */
        override fun setView(customChatBean: HistoryListBean?) {
            contentView.text = customChatBean!!.message
        }

    }

    /**
     * 用户：位置信息
     */
    inner class ChatMsgUserLocationViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val contentView: TextView = itemView.findViewById(R.id.customer_msg_user_content)
        private val headView: ImageView = itemView.findViewById(R.id.customer_msg_user_head)

        /**
         * Binds exactly like ChatMsgUserViewHolder: the message string goes into the content view
         * as plain text, so a location shows only as whatever text the bean carries.
         */
        override fun setView(customChatBean: HistoryListBean?) {
            contentView.text = customChatBean!!.message
            val avatarUrl = UtilSp.getInstance(itemView.context).getSP("pic")
            headView.loadUrlSizeWidthHeight(avatarUrl, R.mipmap.mrtx, R.mipmap.mrtx, 100, 100)
        }
    }

    /**
     * 客服：位置信息
     */
    inner class ChatMsgKefuLocViewHolder(itemView: View) : MessageViewHolder(itemView) {
        private val headView: ImageView = itemView.findViewById(R.id.kefu_head_text)
        private val contentView: TextView = itemView.findViewById(R.id.customer_msg_kefu_content)
        /**
         * Same binding as ChatMsgKefuViewHolder: only the message text is set.
         */
        override fun setView(customChatBean: HistoryListBean?) {
            contentView.text = customChatBean!!.message
        }

    }
}
