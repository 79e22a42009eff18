/*
 * Shows a list of chat conversations, each trimmed to its latest message, and keeps the list
 * current by polling. onCreate sets up the list and the Room database, then loads the stored
 * history. If the table has no rows, or the stored content is empty, fetchMessages asks the server
 * with messageId "0". While the screen is resumed, a 5000 ms timer calls pollNewMessages with the
 * last cursor seen, and the reply is merged into chatHistory, which messageList mirrors. On
 * finish, chatHistory is written back as a JSON row, and any rows already stored are deleted
 * first.
 */
package com.alvaVan.cultism.pages.message

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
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
import com.alvaVan.cultism.utils.UtilLog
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

class MessageListExActivity : AppCompatActivity() {

    /**
     * Built in onCreate over messageList, so every change to that list must be followed by
     * notifyDataSetChanged for the screen to show it.
     */
    private lateinit var messageAdapter: MessageListExAdapter

    /**
     * Set by the interval's onSubscribe in onResume and cleared by stopPolling; each resume
     * creates a new timer and overwrites it.
     */
    private var pollingDisposable: Disposable? = null
    /**
     * The adapter's backing list; it is cleared and refilled in place, never reassigned, because
     * it is this instance that was given to the adapter.
     */
    private val messageList = ArrayList<ChatHistoryBean.ImessagesBean.MessageListBean>()
    private var initialSeqId = "0"
    /**
     * Opened in onCreate before initData; the queries in this class run on the main thread, which
     * allowMainThreadQueries permits.
     */
    private lateinit var chatDatabase: BaseDB

    /**
     * Polls mutate its messageList entries in place, so the object saved in finish carries those
     * merges.
     */
    private var chatHistory: ChatHistoryBean? = null //聊天记录，来自数据库或服务器

    /**
     * Sent as messageId by pollNewMessages and stored as chatLastId; loadHistoryFromDb leaves it
     * at "0", so after a database load the first poll sends "0".
     */
    private var lastSeqId = "0";


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list_ex)

        val divider = RecyclerViewDivider.Builder(this)
            .setStyle(RecyclerViewDivider.STYLE_BOTH)
            .setColorRes(R.color.grey_e8)
            .build()
        findViewById<RecyclerView>(R.id.message_rc).addItemDecoration(divider)

        // A vertical LinearLayoutManager; the adapter is bound to messageList, which is still
        // empty at this point.
        findViewById<RecyclerView>(R.id.message_rc).layoutManager = LinearLayoutManager(this)
        messageAdapter = MessageListExAdapter(this, R.layout. message_list_item, messageList)
        findViewById<RecyclerView>(R.id.message_rc).adapter = messageAdapter

        // 初始化数据库
        chatDatabase = Room.databaseBuilder(
            this,
            BaseDB::class.java, "chat_db"
        )
            .allowMainThreadQueries()
            .build()
        // Must follow the database build, since loadHistoryFromDb queries it at once.
        initData()

    }

    /**
     * 1：获取数据 加载到列表
     */
    private fun initData() {
        loadHistoryFromDb()
    }

    /**
     * 从数据库加载历史记录
     */
    private fun loadHistoryFromDb() {
        // Only the first returned row is used; finish clears the table before saving whenever rows
        // exist, but toGet inserts without clearing.
        val chatDatas: List<ChatData> = chatDatabase.chatDao().queryAllChatDatas()
        if (chatDatas.size > 0) {
            Log.e("DBMessage", "有历史数据")
            messageList.clear()
            Log.e("DBMessage-chatContent", chatDatas.get(0).chatContent)
            if (TextUtils.isEmpty(chatDatas.get(0).chatContent)) {
                // Empty stored content falls back to a fetch with messageId "0", just as an empty
                // table does.
                fetchMessages("0")
            } else {
                try {
                    chatHistory = Gson().fromJson(
                        chatDatas.get(0).chatContent,
                        ChatHistoryBean::class.java
                    )
                    // Entries go into the list as stored, with no trimming. A parse failure or a
                    // missing message list ends in the catch below, which leaves the list empty
                    // and makes no server fetch.
                    messageList.addAll(chatHistory!!.imessages.messageList)
                    //更新数据
                    // 更新适配器数据
                    messageAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } else {
            Log.e("DBMessage", "没有历史数据")
            fetchMessages("0")
        }
    }

    /**
     * Empties the table, then logs chatHistory as JSON; finish will then find no rows and insert
     * without a delete.
     */
    fun toJson(view: View) {
        //删除
        chatDatabase.chatDao().deleteAll()
        //打印
        UtilLog.log("--->"+Gson().toJson(chatHistory,ChatHistoryBean::class.java))
    }

    /**
     * Inserts a new row without clearing the table, so repeated calls add more rows, while the
     * load reads only the first.
     */
    fun toGet(view: View) {
        saveHistory()
    }

    /**
     * 按 messageId 获取聊天记录，每条记录只保留最后一条消息
     */
    private fun fetchMessages(messageId: String) {
        // to is the stored userId; messageId is the value passed in, which is "0" at every call in
        // this class.
        val params = HashMap<String, String>()
        params["to"] = UtilSp.getInstance(this).getSP("userId")
        params["messageId"] = messageId


        val call: Call<ChatHistoryBean> =
            RetrofitInstance.getSingleton4liaotian().create(DataService::class.java)
                .getChatCultismMessage(params)
        // Retrofit on Android delivers this callback on the main thread, so the list and the
        // adapter can be touched directly.
        call.enqueue(object : Callback<ChatHistoryBean> {
            override fun onResponse(
                call: Call<ChatHistoryBean>,
                response: Response<ChatHistoryBean>
            ) {
                if (response.body() != null) {
                    // Only a 10000 body becomes the history that polls merge into and finish saves.
                    if (response.body()!!.code == 10000) {
                        chatHistory = response.body()
                        // Stored so that the next poll sends it as messageId.
                        lastSeqId = chatHistory!!.imessages.lastSeqId.toString()
                        // 每条记录只保留最后一条消息
                        // A user with no conversations gets no list. An entry with no beans is
                        // kept as it is.
                        for (mes in chatHistory!!.imessages.messageList.orEmpty()) {
                            if (mes.webChatBeanList.isEmpty()) continue
                            // Example: an entry with beans [a, b, c] keeps just [c].
                            val lastBean = mes.webChatBeanList
                                .get(mes.webChatBeanList.size - 1)
                            mes.webChatBeanList.clear()
                            mes.webChatBeanList.add(lastBean)
                        }
                        // This list is the same object that was just trimmed, because chatHistory
                        // is response.body(); it is appended to messageList without clearing it
                        // first.
                        if (response.body()!!.imessages.messageList != null) {
                            if (response.body()!!.imessages.messageList.size > 0) {
                                messageList.addAll(response.body()!!.imessages.messageList)
                                // 更新适配器数据
                                messageAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        UtilUi.showToast(this@MessageListExActivity, "")
                    }
                }
            }

            override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                // A failure is only logged; the list stays as it was.
                Log.e("CustomerActivity", t.message)
            }
        })
    }

    /**
     * 使用定时器轮询获取最新聊天记录
     */
    override fun onResume() {
        super.onResume()
        // The first tick comes 5000 ms after resume, not at once. observeOn moves each tick to the
        // main thread, where pollNewMessages touches the list. Each tick starts a new request
        // without waiting for the previous one, so replies can overlap.
        Observable.interval(5000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so that onPause can dispose it.
                    pollingDisposable = d
                }

                override fun onNext(aLong: Long) {
                    pollNewMessages()
                }

                override fun onError(e: Throwable) {
                    // 处理错误
                    stopPolling()
                }

                override fun onComplete() {
                    // 轮询已完成
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // 当活动不可见时停止轮询
        stopPolling()
    }

    /**
     * 轮询获取新消息：已有发送者只保留最新一条消息，新发送者插入列表头部
     *
     */
    private fun pollNewMessages() {
        // 获取新消息的逻辑
        val params = HashMap<String, String>()
        params["to"] = UtilSp.getInstance(this).getSP("userId")
        // Sends the cursor from the last 10000 reply, or "0" until one arrives.
        params["messageId"] = lastSeqId


        val call: Call<ChatHistoryBean> =
            RetrofitInstance.getSingleton4liaotian().create(DataService::class.java)
                .getChatCultismMessage(params)
        call.enqueue(object : Callback<ChatHistoryBean> {
            override fun onResponse(
                call: Call<ChatHistoryBean>,
                response: Response<ChatHistoryBean>
            ) {
                if (response.body() != null) {
                    if (response.body()!!.code == 10000) {
                        //更新最后包含的messageId
                        lastSeqId = response.body()!!.imessages.lastSeqId.toString()
                        if (response.body()!!.imessages.messageList != null) {
                            if (response.body()!!.imessages.messageList.size > 0) {
                                //数据集不为空，  内存直接存储
                                if(!chatHistory?.imessages?.messageList.isNullOrEmpty()){
                                // Merge path: each incoming entry either updates the history entry
                                // with the same fromId or is collected into subList for insertion.
                                val paramMessageList = response.body()!!.imessages.messageList
                                //需要过滤，添加老的没有的再更新
                                var subList = ArrayList<ChatHistoryBean.ImessagesBean.MessageListBean>()
                                //判断每个对象是否存在
                                for(i in 0 until  paramMessageList.size){
                                    // 与已有记录的发送者都不同时才加入
                                    var pass=false
                                    // pass ends true only when none of the history's entries
                                    // shares this fromId.
                                    for (mes in  chatHistory!!.imessages.messageList){
                                        val paramFromId = paramMessageList.get(i).fromId
                                        if(paramFromId!=mes.fromId){
                                            pass=true
                                            continue
                                        }
                                        // The matched entry drops its old beans and takes only the
                                        // incoming entry's last bean, so history X [m1] plus
                                        // incoming X [m2, m3] gives X [m3]. If the incoming list
                                        // is empty, the matched entry is left with no beans.
                                        mes.webChatBeanList.clear();
                                        val beanList = paramMessageList.get(i).webChatBeanList
                                        if(beanList.size>0){
                                            mes.webChatBeanList.add(beanList.get( beanList.size-1))
                                        }
                                        pass=false
                                        break
                                    }
                                    // New senders are added with every bean they arrived with, not
                                    // trimmed to one.
                                    if(pass){
                                        subList.add(paramMessageList.get(i))
                                    }
                                }
                                // New senders go in front, keeping their reply order: history [A,
                                // B] plus incoming [C, A, D] gives [C, D, A, B], with A updated in
                                // place.
                                chatHistory!!.imessages.messageList.addAll(0,subList)
                                    //更新数据集
                                    messageList.clear()
                                    // Rebuilt from chatHistory, so the adapter list and the
                                    // history hold the same entries in the same order.
                                    messageList.addAll(chatHistory!!.imessages.messageList)
                                    messageAdapter.notifyDataSetChanged()
                                } else {
                                    // With no conversation in memory yet, this response becomes
                                    // the history, trimmed the same way fetchMessages trims it.
                                    chatHistory = response.body()
                                        if (response.body()!!.code == 10000) {
                                            lastSeqId = response.body()!!.imessages.lastSeqId.toString()
                                            // 每条记录只保留最后一条消息
                                            for (mes in chatHistory!!.imessages.messageList) {
                                                // Entries with no beans are left as they are rather
                                                // than trimmed.
                                                if (mes.webChatBeanList.isEmpty()) continue
                                                val lastBean = mes.webChatBeanList
                                                    .get(mes.webChatBeanList.size - 1)
                                                mes.webChatBeanList.clear()
                                                mes.webChatBeanList.add(lastBean)
                                            }
                                            if (response.body()!!.imessages.messageList != null) {
                                                if (response.body()!!.imessages.messageList.size > 0) {
                                                    // This branch runs only when chatHistory is null or
                                                    // has no entries.
                                                    messageList.addAll(response.body()!!.imessages.messageList)
                                                    // 更新适配器数据
                                                    messageAdapter.notifyDataSetChanged()
                                                }
                                            }
                                        } else {
                                            UtilUi.showToast(this@MessageListExActivity, "")
                                        }
                                }
                            }
                        }
                    } else {
                        UtilUi.showToast(this@MessageListExActivity, "")
                    }
                }
            }

            override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                Log.e("CustomerActivity", t.message)
            }
        })
    }

    /**
     * Disposes only a live subscription and then clears the field; calling it again, or before any
     * resume, does nothing.
     */
    private fun stopPolling() {
        if (pollingDisposable != null) {
            if (!pollingDisposable!!.isDisposed) {
                pollingDisposable!!.dispose()
                pollingDisposable = null
                Log.e("CustomerActivity", "====定时器取消======")
            }
        }
    }

    /**
     * 重置历史记录
     */
    private fun resetHistory() {
        // Deleting first means the save below leaves at most one row; if chatHistory is null, the
        // table ends up empty.
        chatDatabase.chatDao().deleteAll()
        saveHistory()
    }

    /**
     * 存储历史记录
     */
    private fun saveHistory() {
        Log.e("DBMessage", "新增历史数据")
        // Nothing is saved before any history exists, for example when the first fetch failed or
        // returned another code.
        if (chatHistory != null) {
            try {
                var chatData = ChatData()
                // chatLastId is written, but loadHistoryFromDb reads only chatContent.
                chatData.chatLastId = lastSeqId
                chatData.chatContent = Gson().toJson(chatHistory, ChatHistoryBean::class.java)
                chatDatabase.chatDao().insertChatData(chatData)
                // Read back only to log the first row and the row count.
                var chatDatas: MutableList<ChatData> =
                    chatDatabase.chatDao().queryAllChatDatas()
                Log.e("DBMessage", "新增历史数据" + chatDatas.get(0).chatContent)
                Log.e("DBMessage", "新增历史数据" + chatDatas.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 结束时将内存中的聊天记录存入数据库
     */
    override fun finish() {
        // 数据库已有数据则清空后重新存入，否则直接存入内存数据
        var chatDatas: MutableList<ChatData> =
            chatDatabase.chatDao().queryAllChatDatas()
        // Runs before super.finish, so the save happens while the activity is closing; if the
        // activity ends without finish being called, nothing is saved here.
        if (chatDatas.size > 0) {
            resetHistory()
        } else {
            saveHistory()
        }
        super.finish()
    }
}
