/*
 * Retrofit callback that appends newly fetched chat messages to the fragment's adapter, but only
 * when the server answers with code 10000 and a non-empty message list.
 */
package com.alvaVan.cultism.pages.notification

import com.alvaVan.cultism.bean.LiaotianNewMsgBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNewMsgCallback(private val fragment: NotificationFragment4MsgDb) :
    Callback<LiaotianNewMsgBean> {

    override fun onFailure(call: Call<LiaotianNewMsgBean>, t: Throwable) {

    }

    override fun onResponse(
        call: Call<LiaotianNewMsgBean>,
        response: Response<LiaotianNewMsgBean>,
    ) {

        // A null body, as on HTTP error responses, changes nothing.
        val chat = response.body() ?: return
        // Any other code, and a missing imessages block, leaves the adapter unchanged.
        when (chat.code) {
            10000 -> {
                val iMessagesBean: LiaotianNewMsgBean.ImessagesBean? = chat.imessages
                if (iMessagesBean != null) {
                    // Null or empty lists are skipped, so addNewData is never called with nothing
                    // to add.
                    if (iMessagesBean.messageList != null && iMessagesBean.messageList.size != 0) {
                        fragment.mAdapter.addNewData(iMessagesBean.messageList)
                    }
                }
            }
        }
    }
}
