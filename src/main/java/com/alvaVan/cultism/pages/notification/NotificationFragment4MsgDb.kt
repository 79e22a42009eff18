/*
 * A chat screen that polls the chat server on a worker thread every 5 s, keeps raw responses in a
 * Room table and pushes fetched messages into the list adapter. onCreateView inflates the layout
 * and runs initViews, which wires the RecyclerView and builds the database. onViewCreated then
 * starts a GetNewMsgs thread. Each cycle fetches JSON, may store it, parses it with Gson and
 * compares the stored row's chatLastId with the response's lastSeqId. It posts messages to the
 * adapter through runOnUiThread. database and mAdapter are shared by the main thread and the
 * worker, and onDestroyView interrupts the worker.
 */
package com.alvaVan.cultism.pages.notification

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.LiaotianNewMsgBean
import com.alvaVan.cultism.help.db.BaseDB
import com.alvaVan.cultism.help.db.entity.ChatData
import com.alvaVan.cultism.singleton.OkHttpInstance
import com.alvaVan.cultism.utils.UtilSp
import org.json.JSONObject

/**
 * Needs a host activity: initViews and setupRecyclerView use context!!, which throws while the
 * fragment is detached.
 */
class NotificationFragment4MsgDb : Fragment() {
    lateinit var rv: RecyclerView
    /**
     * Built in setupRecyclerView; the worker thread reaches it only through runnables posted to
     * the main thread.
     */
    lateinit var mAdapter: NotificationAdapter4Msg
    lateinit var countDownTimer: CountDownTimer

    /**
     * Sent as the message cursor on every poll; nothing shown here changes it.
     */
    var msgId = "0"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_notification, container, false)
        // Runs before onViewCreated, so database is built before the polling thread can use it.
        initViews(view)
        // Ticks every 3 s for an effectively unbounded span; both callbacks are empty, so ticking
        // has no effect.
        countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 3_000) {

            override fun onTick(p0: Long) {}
            override fun onFinish() {
            }
        }
        return view
    }

    /**
     * Rewrites the first row returned by queryAllChatDatas with blank content and last id, running
     * on the calling thread.
     */
    fun update(view: View) {
        val list = database!!.chatDao().queryAllChatDatas()
        // Needs at least one stored row; with an empty table list[0] throws
        // IndexOutOfBoundsException.
        list[0].chatContent = ""
        list[0].chatLastId = ""
        database!!.chatDao().updateChatDatas(list[0])
    }

    /**
     * Wraps one response in a ChatData, with chatId as its last id and chatMsg as its content, and
     * writes it at once on the calling thread.
     */
    fun insert(chatId: String, chatMsg: String) {
        val chatData = ChatData()
        chatData.chatLastId = chatId
        chatData.chatContent = chatMsg
        database!!.chatDao().insertChatData(chatData)

        database!!.chatDao().queryAllChatDatas()
    }


    /**
     * Order matters here: rv must be found before setupRecyclerView uses it, and the database is
     * opened last.
     */
    private fun initViews(view: View) {
        rv = view.findViewById(R.id.rvNotification)
        setupRecyclerView()

        // allowMainThreadQueries lets update() and insert() run on the calling thread; the polling
        // thread also calls queries. Until this runs, database is null and every database!!
        // throws.
        database = Room.databaseBuilder(
            context!!,
            BaseDB::class.java, "chat_db"
        ).allowMainThreadQueries()
            .build()

    }

    /**
     * Every new view starts its own worker thread; pollThread keeps only the newest.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepare()

        /***子线程，加载新消息，每5s一次 */
        val getNewMsgs = Thread(GetNewMsgs())
        // Kept so onDestroyView can stop this thread.
        pollThread = getNewMsgs
        getNewMsgs.start() //线程启动
    }

    private fun setupRecyclerView() {
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = NotificationAdapter4Msg(context!!)
        rv.adapter = mAdapter
        // The list does not scroll on its own, so an enclosing scrolling parent handles the
        // gestures.
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
    }

    var pageNum = 0


    /**
     * An inner class, so the loop reads the fragment's context, msgId, database and mAdapter
     * directly.
     */
    inner class GetNewMsgs : Runnable {
        override fun run() {
            try {
                while (true) {
                    // Sleeps before each request, so the first poll happens about 5 s after
                    // onViewCreated. Any exception, such as from an answer that is not the expected
                    // JSON or from the interrupt in onDestroyView, ends the loop through the catch.
                    Thread.sleep(5000) // sleep for 5s

                    // The result is a return value, so the request runs synchronously on this
                    // worker thread. userId is "" when the preference is missing.
                    val chatRsp =
                        OkHttpInstance.getJson4Liaotian(
                            UtilSp.getInstance(context).getSP("userId"),
                            msgId
                        )
                    // With a null response the cycle does nothing and goes back to sleep.
                    if (chatRsp != null) {
                        // While the "0" preference reads "0", every poll inserts another row
                        // holding the whole response JSON, with chatLastId "0".
                        if (UtilSp.getInstance(context).getSP("0") == "0") {
                            val jsonInDb =
                                JSONObject(chatRsp).getJSONObject("imessages")
                                    .getJSONArray("messageList").toString()
                            insert("0", chatRsp)
                            Log.e("ddbb", "jsonInDb" + jsonInDb)
                        } else {
                            val jsonInDb =
                                JSONObject(chatRsp).getJSONObject("imessages")
                                    .getJSONArray("messageList").toString()
                            Log.e("ddbb", "应该更新数据库" + jsonInDb)

                        }
                        // The same response text is parsed a second time, into beans, to get
                        // lastSeqId and the message list.
                        val chat = Gson().fromJson(
                            chatRsp,
                            LiaotianNewMsgBean::class.java
                        )
                        val imessages: LiaotianNewMsgBean.ImessagesBean =
                            chat.getImessages()
                        val messageList: List<LiaotianNewMsgBean.ImessagesBean.MessageListBean> =
                            imessages.messageList
                        // Read fresh on each cycle and after the insert above, so while the "0"
                        // preference reads "0" this list is never empty here.
                        val storedChats =
                            database!!.chatDao().queryAllChatDatas();
                        if (storedChats != null && storedChats.size > 0) {
                            // A stored last id other than the response's means new messages.
                            if (storedChats[0].chatLastId != imessages.lastSeqId.toString()) {
                                // 数据库里面查找旧数据
                                // 对比 id 不同 是新消息
                                val chatLast = storedChats[0].chatContent
                                val chatLastFromJson =
                                    Gson().fromJson(
                                        chatLast,
                                        LiaotianNewMsgBean::class.java
                                    )
                                val imessagesLast: LiaotianNewMsgBean.ImessagesBean =
                                    chatLastFromJson.getImessages()
                                val messageListLast =
                                    imessagesLast.getMessageList()

                                //true 旧群组， false 新群组
                                var isOldGroup = false;
                                // True as soon as any fetched message shares a fromId with any
                                // stored one. Example: fetched fromIds [a, b], stored [b, c] gives
                                // true through b. Cost is fetched × stored comparisons.
                                for (message in messageList) {
                                    for (messageLast in messageListLast) {
                                        if (messageLast.fromId == message.fromId) {
                                            isOldGroup = true;
                                        }
                                    }
                                }
                                // When no sender matches, nothing reaches the adapter during this
                                // cycle.
                                if (isOldGroup) {
                                    // The fetched list, which holds every conversation from msgId
                                    // "0", replaces the rows.
                                    addNewMessages(messageList)

                                    var jsonInDb =
                                        JSONObject(chatRsp).getJSONObject("imessages")
                                            .getJSONArray("messageList").toString()
                                    var jsonInDbLst = storedChats[0].chatContent
                                    // The anonymous TypeToken subclass keeps the List element type
                                    // at runtime, so Gson builds MessageListBean items and not
                                    // generic maps.
                                    var type =
                                        object : TypeToken<List<LiaotianNewMsgBean.ImessagesBean.MessageListBean?>?>() {}.type
                                    var messageNewLists =
                                        Gson().fromJson<List<LiaotianNewMsgBean.ImessagesBean.MessageListBean>>(
                                            jsonInDb,
                                            type
                                        )
                                    Log.e("ddbb", "应该更新数据库！！！！！" + jsonInDb)

                                }

                            }
                        } else {
                            // An empty or null table shows every fetched message as new.
                            addNewMessages(messageList)
                        }

                    }

                }
            } catch (e: Exception) {
                // After this the thread has ended, and polling stops until a new view starts
                // another thread.
                e.printStackTrace()
            }
        }
    }

    private fun addNewMessages(messageList: List<LiaotianNewMsgBean.ImessagesBean.MessageListBean>) {
        // Adapter changes must run on the main thread because the caller is the polling thread. If
        // the fragment is detached, activity is null and the update is dropped.
        activity?.runOnUiThread {
            mAdapter.addNewData(messageList)
        }
    }

    /**
     * Same main-thread hand-off as addNewMessages, but it goes to the adapter's addNewMsgGroup.
     */
    private fun addNewMsgGroups(messageList: List<LiaotianNewMsgBean.ImessagesBean.MessageListBean>) {
        activity?.runOnUiThread {
            mAdapter.addNewMsgGroup(messageList)
        }
    }

    private fun prepare() {
    }

    /**
     * Built again each time the view is created. The worker thread and any main-thread caller
     * share this one instance.
     */
    private var database: BaseDB? = null

    /** The polling thread of the current view; onDestroyView interrupts it. */
    private var pollThread: Thread? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // An interrupt during Thread.sleep throws InterruptedException, which the catch in run
        // absorbs, ending the loop.
        pollThread?.interrupt()
    }
}
