/*
 * Shows the user's chat conversations, one preview message each, from a chat service, with a copy
 * kept in a local Room table as fallback. initViews sets up the RecyclerView and database, then
 * loadMessages fetches from messageId "0". A usable answer, or the fallback to the stored copy,
 * sets pollEnabled, after which the five-second timer started in onResume calls pollNewMessages
 * with lastSeqId. Polls merge into chatHistory, whose messageList is copied into messages, the
 * list the adapter was built with. onPause stops the timer, and onDestroy replaces the stored copy
 * with chatHistory serialized as JSON.
 */
package com.alvaVan.cultism.pages.message

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.google.gson.Gson
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ChatHistoryBean
import com.alvaVan.cultism.help.RecyclerViewDivider
import com.alvaVan.cultism.help.db.BaseDB
import com.alvaVan.cultism.help.db.entity.ChatData
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageListExFragment : Fragment() {
    /**
     * Assigned in initViews before loadMessages is first called, so every request callback finds
     * it set.
     */
    private lateinit var messageAdapter: MessageListExAdapter
    /**
     * Last accepted response, from the server or decoded from the database. Its messageList is the
     * baseline that polls merge into and the object saveHistory writes as JSON. It stays null
     * until a load answers with a body or the stored copy decodes.
     */
    private var chatHistory: ChatHistoryBean? = null
    /**
     * Handed to the adapter in initViews. The code only clears and refills it in place and then
     * calls notifyDataSetChanged, never assigning a new list.
     */
    private var messages: ArrayList<ChatHistoryBean.ImessagesBean.MessageListBean> = ArrayList()
    private var startSeqId = "0" //拉取起始id
    /**
     * Sent as messageId by every poll and taken from imessages.lastSeqId of successful responses.
     * A poll that returns "0" leaves it unchanged, so the next poll asks from the same point.
     */
    private var lastSeqId = "0" //拉取终止id
    private var appDatabase: BaseDB? = null
    /**
     * Holds the running interval subscription between onResume and onPause; cancelTimer disposes
     * it and sets it back to null.
     */
    private var timerDisposable: Disposable? = null //定时器订阅
    /**
     * Set true by every outcome of loadMessages except a response without a body, in which case
     * the timer keeps ticking but never polls.
     */
    private var pollEnabled = false // 为 true 时定时器才拉取新消息


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_message_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val divider = RecyclerViewDivider.Builder(activity)
            .setStyle(RecyclerViewDivider.STYLE_BOTH)
            .setColorRes(R.color.grey_e8)
            .build();
        requireView().findViewById<RecyclerView>(R.id.message_list_rc).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.message_list_rc).let {
            it.layoutManager = LinearLayoutManager(activity)
            messageAdapter =
                MessageListExAdapter(activity!!, R.layout.message_list_item, messages)
            it.adapter = messageAdapter
        }
        //初始化本地db
        appDatabase =
            Room.databaseBuilder(activity!!, BaseDB::class.java, "chat_db")
                .allowMainThreadQueries()
                .build()
        // Starts from messageId "0", the same value lastSeqId begins with. The database is built
        // just above because both fallback paths of loadMessages read from it.
        loadMessages("0")
    }

    /**
     * Asks for messages after lastSeqId and merges them into chatHistory: a sender already listed
     * gets its preview replaced by the newest message received, and a new sender goes to the top.
     * Example: list [A, B] and response [C, A, D] give A the last of its new messages and end as
     * [C, D, A, B]. Failures are only logged.
     */
    private fun pollNewMessages() {
        val service = RetrofitInstance.getSingleton4liaotian().create(
            DataService::class.java
        )
        val reqBody = HashMap<String, String>()
        // The userId from shared preferences is sent as "to", the same request body loadMessages
        // builds.
        val userId = UtilSp.getInstance(activity).getSP("userId")
        reqBody["to"] = userId
        reqBody["messageId"] = lastSeqId // 从最后消息id开始拉取
        service.getChatCultismMessage(reqBody).enqueue(object : Callback<ChatHistoryBean> {
            override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                Log.e("CustomerActivity", t.message)
            }

            override fun onResponse(
                call: Call<ChatHistoryBean>,
                response: Response<ChatHistoryBean>
            ) {
                // A response without a body is ignored, as is an empty or null messageList; only
                // code 10000 counts as success, and any other code shows a toast.
                if (response.body() != null) {
                    if (response.body()!!.code == 10000) {
                        //保存最后记录id
                        if (response.body()!!.imessages.lastSeqId.toString() != "0") {
                            lastSeqId = response.body()!!.imessages.lastSeqId.toString()
                        }
                        if (response.body()!!.imessages.messageList != null
                            && response.body()!!.imessages.messageList.size > 0
                        ) {
                            //判断是否是新的消息回话
                            if (!chatHistory?.imessages?.messageList.isNullOrEmpty()) {
                                // Reached only when chatHistory already holds conversations;
                                // isNewMsg records whether the current response entry's fromId
                                // matches any of them.
                                var isNewMsg: Boolean
                                var requestFromId = ""
                                val requestMsgList: MutableList<ChatHistoryBean.ImessagesBean.MessageListBean> =
                                    ArrayList()
                                //轮询拉取，判断是否有新消息没，有则加入列表
                                for (i in response.body()!!.imessages.messageList.indices) {
                                    if (chatHistory!!.imessages != null &&
                                        chatHistory!!.imessages.messageList != null &&
                                        chatHistory!!.imessages.messageList.size > 0
                                    ) {
                                        isNewMsg = true
                                        for (item in chatHistory!!.imessages.messageList) {
                                            // Conversations are matched only by fromId, and the
                                            // inner loop breaks at the first match, so at most one
                                            // existing item is updated per response entry.
                                            requestFromId = response.body()!!.imessages.messageList[i].fromId
                                            //只要是有老消息用户的，执行下列
                                            if (requestFromId == item.fromId) {
                                                isNewMsg = false
                                                // The existing item is cleared even when the
                                                // response entry has no messages, leaving that
                                                // conversation with an empty webChatBeanList.
                                                item.webChatBeanList.clear() // 先清空
                                                //只取最后一条数据
                                                val webChatBeanList: MutableList<ChatHistoryBean.ImessagesBean.MessageListBean.WebChatBeanListBean> =
                                                    response.body()!!.imessages.messageList[i].webChatBeanList
                                                if (webChatBeanList.size>0){
                                                    val bean =
                                                        webChatBeanList[webChatBeanList.size - 1]
                                                    item.webChatBeanList.add(bean)
                                                }
                                                break
                                            }
                                        }
                                        if (isNewMsg) {
                                            // Unmatched entries are kept in response order and
                                            // added as received, with their whole webChatBeanList.
                                            requestMsgList.add(response.body()!!.imessages.messageList[i])
                                        }
                                    }
                                }
                                //添加新的聊天用户到前面
                                if (chatHistory!!.imessages != null
                                    && chatHistory!!.imessages.messageList != null
                                    && chatHistory!!.imessages.messageList.size > 0
                                ) {
                                    // Inserting at index 0 puts new senders ahead of all existing
                                    // ones, while matched conversations keep their positions.
                                    chatHistory!!.imessages.messageList.addAll(
                                        0,
                                        requestMsgList
                                    )
                                    // messages is rebuilt from chatHistory after every merge, so
                                    // chatHistory decides the order on screen.
                                    messages.clear()
                                    messages.addAll(chatHistory!!.imessages.messageList)
                                }
                                messageAdapter.notifyDataSetChanged()
                            } else {
                                // The first successful poll with no earlier conversation adopts
                                // the whole response as the baseline, trimmed to one message per
                                // conversation (an entry with no message is kept as it is).
                                chatHistory = response.body()
                                if (response.body()!!.code == 10000) {
                                    // Unlike the check above, lastSeqId is taken here even when it
                                    // is "0".
                                    lastSeqId = response.body()!!.imessages.lastSeqId.toString()
                                    for (item in chatHistory!!.imessages.messageList) {
                                        if (item.webChatBeanList.isEmpty()) continue
                                        //只取最后一条数据
                                        val bean =
                                            item.webChatBeanList[item.webChatBeanList.size - 1]
                                        item.webChatBeanList.clear()
                                        item.webChatBeanList.add(bean)
                                    }

                                    if (response.body()!!.imessages.messageList != null &&
                                        response.body()!!.imessages.messageList.size > 0
                                    ) {
                                        messages.addAll(response.body()!!.imessages.messageList)
                                        messageAdapter.notifyDataSetChanged()
                                    }
                                } else {
                                    UtilUi.showToast(activity, "")
                                }
                            }
                        }
                    } else {
                        UtilUi.showToast(activity, "")
                    }
                }
            }
        })
    }

    /**
     * Fetches the conversation list from the lastStart id and fills the screen. On network failure
     * or a code other than 10000 it falls back to the first row stored in the database. Every
     * outcome except a response without a body switches polling on.
     */
    private fun loadMessages(lastStart: String) {
        val service = RetrofitInstance.getSingleton4liaotian().create(
            DataService::class.java
        )
        val reqBody = HashMap<String, String>()
        val userId = UtilSp.getInstance(activity).getSP("userId")
        reqBody["to"] = userId
        reqBody["messageId"] = lastStart // 从最后消息id开始拉取
        service.getChatCultismMessage(reqBody).enqueue(object : Callback<ChatHistoryBean> {
            override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                Log.e("CustomerActivity", t.message)
                //网络失败，获取本地数据库数据
                pollEnabled = true
                // This Room query runs on the main thread, which the allowMainThreadQueries
                // setting in initViews permits.
                val chatDatas: List<ChatData> = appDatabase!!.chatDao().queryAllChatDatas()
                if (chatDatas.isNotEmpty()) {
                    Log.e("DBMessage", "有历史数据")
                    messages.clear()
                    // Only the first stored row is read; when rows exist, onDestroy calls
                    // deleteAll before saving a new one.
                    Log.e("DBMessage-chatContent", chatDatas[0].chatContent)
                    if (TextUtils.isEmpty(chatDatas[0].chatContent)) {
                        UtilUi.showToast(activity!!, "暂无消息内容")
                        return
                    }
                    // Gson 解析放进 try，异常不会崩掉 fragment
                    try {
                        // A decoded copy becomes chatHistory, so later polls merge into the stored
                        // conversations.
                        chatHistory =
                            Gson().fromJson(chatDatas[0].chatContent, ChatHistoryBean::class.java)
                        if (chatHistory != null &&
                            chatHistory!!.imessages != null &&
                            chatHistory!!.imessages.messageList != null
                        ) {
                            messages.addAll(chatHistory!!.imessages.messageList)
                            messageAdapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onResponse(
                call: Call<ChatHistoryBean>,
                response: Response<ChatHistoryBean>
            ) {
                // An answer that comes after the user has left the screen has nothing to show.
                activity ?: return
                if (response.body() != null) {
                    // chatHistory takes the body before the code is checked, so an error body
                    // stays in chatHistory unless the stored copy decodes and replaces it.
                    chatHistory = response.body()
                    if (response.body()!!.code == 10000) {
                        lastSeqId = response.body()!!.imessages.lastSeqId.toString()
                        // 成功拿到数据，开始定时拉取
                        pollEnabled = true
                        if (response.body()!!.imessages.messageList != null) {
                            // Each conversation is trimmed to its newest message, the last
                            // element, so the list shows one preview line each. One with no
                            // message is kept as it is.
                            for (item in chatHistory!!.imessages.messageList) {
                                if (item.webChatBeanList.isEmpty()) continue
                                //只取最后一条数据
                                val bean =
                                    item.webChatBeanList[item.webChatBeanList.size - 1]
                                item.webChatBeanList.clear()
                                item.webChatBeanList.add(bean)
                            }
                        } else {
                            // Polling stays on even with a null messageList; with no baseline, the
                            // first poll that returns conversations takes the else branch in
                            // pollNewMessages.
                            UtilUi.showToast(activity!!, "暂无消息内容")
                        }
                        if (response.body()!!.imessages.messageList != null &&
                            response.body()!!.imessages.messageList.size > 0
                        ) {
                            // A view made again for the same fragment reloads into the same list.
                            messages.clear()
                            messages.addAll(response.body()!!.imessages.messageList)
                            messageAdapter.notifyDataSetChanged()
                        }
                    } else {
                        UtilUi.showToast(activity, "")
                        pollEnabled = true   // 即使后端报错，也允许轮询
                        // Same fallback as onFailure: the first stored row, decoded from JSON into
                        // chatHistory and shown if its messageList is present.
                        val chatDatas: List<ChatData> = appDatabase!!.chatDao().queryAllChatDatas()
                        if (chatDatas.isNotEmpty()) {
                            Log.e("DBMessage", "有历史数据")
                            messages.clear()
                            Log.e("DBMessage-chatContent", chatDatas[0].chatContent)
                            if (TextUtils.isEmpty(chatDatas[0].chatContent)) {
                                UtilUi.showToast(activity!!, "暂无消息内容")
                                return
                            }
                            try{
                                chatHistory = Gson().fromJson(
                                    chatDatas[0].chatContent,
                                    ChatHistoryBean::class.java
                                )
                                // 空安全，防止 NPE 崩溃
                                if (chatHistory != null &&
                                    chatHistory!!.imessages != null &&
                                    chatHistory!!.imessages.messageList != null
                                ) {
                                    messages.addAll(chatHistory!!.imessages.messageList)
                                    messageAdapter.notifyDataSetChanged()
                                }
                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        // Each resume starts a new interval whose first tick comes after 5000 ms, then every 5000
        // ms. observeOn moves ticks to the main thread, where pollNewMessages and the state it
        // changes are used. onPause disposes it, so only one timer runs while resumed.
        super.onResume()
        //轮询拉取新消息
        Observable.interval(
            (5 * 1000).toLong(),
            TimeUnit.MILLISECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so cancelTimer, from onPause or onError, can dispose this subscription.
                    timerDisposable = d
                }

                override fun onNext(t: Any) {
                    // Ticks are skipped until loadMessages sets pollEnabled, so polls do not
                    // overlap the first load.
                    if (pollEnabled) {
                        pollNewMessages()
                    }
                }

                override fun onError(e: Throwable) {
                    cancelTimer()
                }

                override fun onComplete() {

                }
            })
    }

    override fun onPause() {
        super.onPause()
        // No poll runs while the fragment is paused; the next onResume starts a fresh interval.
        cancelTimer()
    }

    private fun cancelTimer() {
        // The null and isDisposed check makes a second call, from onPause after onError or the
        // reverse, do nothing.
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
            timerDisposable = null
            Log.e("CustomerActivity", "====定时器取消======")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** 清空历史记录后重新保存 */
    private fun clearHistory() {
        // After deleteAll, saveHistory inserts the current chatHistory as the new row.
        appDatabase!!.chatDao().deleteAll()
        saveHistory()
    }

    /** 保存聊天记录到本地 */
    private fun saveHistory() {
        Log.e("DBMessage", "新增历史数据")
        // With chatHistory null nothing is written, and any exception from serializing or
        // inserting is caught and printed.
        if (chatHistory != null) {
            try {
                val chatData = ChatData()
                // chatContent is chatHistory as merged so far, the same object the list was last
                // filled from, stored next to lastSeqId.
                chatData.chatLastId = lastSeqId
                chatData.chatContent =
                    Gson().toJson(
                        chatHistory,
                        ChatHistoryBean::class.java
                    )
                appDatabase!!.chatDao().insertChatData(chatData)
                // The read back only feeds the two log lines that follow.
                val chatDatas = appDatabase!!.chatDao().queryAllChatDatas()
                Log.e("DBMessage", "新增历史数据" + chatDatas[0].chatContent)
                Log.e("DBMessage", "新增历史数据" + chatDatas.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy. When stored rows exist they are replaced, otherwise one is
        // added, so the next fallback in loadMessages reads this session's chatHistory.
        if (appDatabase!!.chatDao().queryAllChatDatas().isNotEmpty()) {
            clearHistory()
        } else {
            saveHistory()
        }
        super.onDestroy()
    }
}
