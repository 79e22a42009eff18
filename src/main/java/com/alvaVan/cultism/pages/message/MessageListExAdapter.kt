/*
 * Binds one conversation row: the sender's nickname, the last entry of webChatBeanList as preview
 * text, or a fixed placeholder when that list is empty, and a click that opens LiaotianActivity
 * with the sender's fromId passed as "shopId".
 */
package com.alvaVan.cultism.pages.message

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ChatHistoryBean
import com.alvaVan.cultism.help.CommonRecyclerViewAdapter
import com.alvaVan.cultism.help.CommonViewHolder
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity

class MessageListExAdapter(
    var context: Context,
    var layoutId: Int,
    data: ArrayList<ChatHistoryBean.ImessagesBean.MessageListBean>
) : CommonRecyclerViewAdapter<ChatHistoryBean.ImessagesBean.MessageListBean>(
    context, layoutId, data
) {
    override fun convert(holder: CommonViewHolder?, bean: ChatHistoryBean.ImessagesBean.MessageListBean?, position: Int) {
        // holder and bean are forced non-null with !!, so a null passed in throws here.
        val tvName = holder!!.getView(R.id.message_item_name) as TextView
        val tvContent = holder.getView(R.id.message_item_content) as TextView
        val tvbadge = holder.getView(R.id.message_item_badge) as TextView

        tvName.setText(bean!!.fromNickName)

        if (bean.webChatBeanList.size > 0) {
            // The newest entry is taken as the last one: with 3 entries, index 3 - 1 = 2 is shown.
            tvContent.setText(bean.webChatBeanList[bean.webChatBeanList.size - 1].message)
        } else {
            tvContent.setText("有新的消息")
        }

        // The listener is set again on every bind, so a recycled row opens the chat of the bean it
        // was last bound to.
        holder.itemView.clickWithTrigger{
            val intent = Intent(context, LiaotianActivity::class.java)
            intent.putExtra("shopId",bean.fromId)
            context.startActivity(intent)
        }
    }

}
