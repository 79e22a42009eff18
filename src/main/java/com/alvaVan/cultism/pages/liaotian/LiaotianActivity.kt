/*
 * Runs a chat screen between the signed-in user and one shop, whose id comes from the "shopId"
 * intent extra. initData loads the newest history page. That response sets msgId to the newest id
 * and topHistoryMsgId to the oldest id shown, and the first such response starts a 10-second
 * CountDownTimer. Each tick polls for new messages after msgId, and pull-to-refresh asks for pages
 * older than topHistoryMsgId. Sent messages come back from the server and are inserted at position
 * 0, which the reversed RecyclerView draws at the bottom. Every request is an async Retrofit call
 * whose callback updates these fields and the adapter.
 */
package com.alvaVan.cultism.pages.liaotian

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.LiaoTianHistoryBean
import com.alvaVan.cultism.bean.LiaotianNewMsgBean
import com.alvaVan.cultism.bean.SendMsgResponseBean
import com.alvaVan.cultism.bean.ShopMobileBean
import com.alvaVan.cultism.help.pop.CallPop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.shopHome.ShopHomeActivity
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Three fields tie the callbacks together: msgId moves the poll window forward, topHistoryMsgId
 * moves the pull-to-refresh window back, and isFirst makes the first history response scroll to
 * the newest message and start polling once.
 */
class LiaotianActivity : BaseActivity() {

    lateinit var mAdapter: LiaotianAdapter
    /**
     * Set in initData. The header buttons and the send button read it, so it must be assigned
     * before any of them is tapped.
     */
    lateinit var shopId: String
    /**
     * Id of the newest message known to this screen, sent as messageId by each poll. It is
     * advanced by the first history page and by each poll's non-zero lastSeqId.
     */
    var msgId = "0"
    /**
     * Cleared by the first history response, from either request path, whose historyList is
     * non-null. Only requestHistoryPage also starts the timer when it clears it.
     */
    var isFirst = true

    var isGetHistory = false
    /**
     * Cleared in onDestroy. onTick checks it before polling, so a tick that still arrives after
     * destruction does nothing.
     */
    var running = true




    /**
     * Created in initView and started from requestHistoryPage. onDestroy cancels it, which needs
     * initView to have run first because the field is lateinit.
     */
    lateinit var countDownTimer: CountDownTimer


    override fun setLayoutId(): Int = R.layout.activity_liaotian


    override fun initView() {

        setupRecycler()
        setupRefresh()

        //获取新消息的计时器
        countDownTimer =
            object : CountDownTimer(Long.MAX_VALUE
                , 10 * 1000L) {
                override fun onTick(l: Long) {
                    if (running) {
                        // Reads msgId when each tick fires, so every poll sends the newest id left
                        // by the previous history or poll response.
                        fetchNewMessages(msgId)
                    }
                }

                override fun onFinish() {}
            }

        findViewById<ImageView>(R.id.ivBackKf).setOnClickListener {
            this@LiaotianActivity.finish()
        }

        // Opens the shop's home page and passes the same shopId this chat was opened with.
        findViewById<ImageView>(R.id.ivShouye).setOnClickListener {
            var intent = Intent(this@LiaotianActivity, ShopHomeActivity::class.java)
            intent.putExtra("shopId", shopId)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.ivCallPhone).setOnClickListener{
            callShop()
        }
    }

    override fun initData() {
        // The !! throws if the extra is missing. An empty id returns early, so no history loads,
        // the send button gets no listener and polling never starts.
        shopId = intent.getStringExtra("shopId")!!
        if (shopId.length == 0) return
        loadHistory()
        findViewById<TextView>(R.id.tvSendLiaotian).setOnClickListener {
            // Trimmed first, so whitespace-only input is never sent.
            val msg = findViewById<EditText>(R.id.etLiaotian).text.toString().trim()
            if (msg.length > 0) sendMessage(shopId, msg)
        }
    }


    private fun setupRecycler() {


        val layoutManager = LinearLayoutManager(this@LiaotianActivity)
        layoutManager.stackFromEnd = true // 设置逆序堆叠
        // With reverseLayout, adapter position 0 is drawn at the bottom. Index 0 therefore holds
        // the newest message, and scrollToPosition(0) shows the latest one.
        layoutManager.reverseLayout = true // 设置列表反转，使得新的item从底部顶起来
        findViewById<RecyclerView>(R.id.rvLiaotian).layoutManager = layoutManager
        mAdapter = LiaotianAdapter(this@LiaotianActivity)
        findViewById<RecyclerView>(R.id.rvLiaotian).adapter = mAdapter
    }


    /************发送消息相关*******************************************/

    /**
     * 向指定用户发消息
     */
    private fun sendMessage(to: String, msg: String) {
        // Sender fields come from the stored userId and name. sessionType "1" matches the value
        // the history requests send.
        var map = HashMap<String, String>()
        var from = UtilSp.getInstance(this@LiaotianActivity).getSP("userId")
        var name = UtilSp.getInstance(this@LiaotianActivity).getSP("name")
        map["from"] = from
        map["fromNickName"] = name
        map["to"] = to
        map["message"] = msg
        map["sessionType"] = "1"

        postMessage(map)
    }

    /**
     * 发消息，请求服务器
     */
    private fun postMessage(map: HashMap<String, String>) {
        // A fresh DataService is built from the chat Retrofit instance on every send.
        val service = mChatRetrofit.create(DataService::class.java)
        var call = service.sendMsg(map)
        call.enqueue(object : Callback<SendMsgResponseBean> {
            override fun onResponse(
                call: Call<SendMsgResponseBean>,
                response: Response<SendMsgResponseBean>
            ) {
                // On success the sent message comes back from the server and is added at position
                // 0. msgId stays, so the next poll still brings a shop reply sent before it. The
                // input is cleared only here, so a failed send keeps the typed text.
                if (response.body()?.code == 10000) {
                    // A success code with a null webChatBean changes nothing, and the typed text
                    // stays.
                    if (response.body()!!.webChatBean != null) {
                        mAdapter.addOneData(toHistoryBean(response.body()!!.webChatBean))
                        findViewById<RecyclerView>(R.id.rvLiaotian).scrollToPosition(0)
                        findViewById<EditText>(R.id.etLiaotian).setText("")
                    }
                } else if (response.body() != null) {
                    // A non-success body shows the server's message. A null body, for example from
                    // an HTTP error, is ignored.
                    UtilUi.showToast(this@LiaotianActivity, response.body()!!.message)
                }
            }

            // Network failures are silent. The input keeps its text so the user can tap send
            // again.
            override fun onFailure(call: Call<SendMsgResponseBean>, t: Throwable) {

            }
        })
    }

    /**
     * Copies the send response into the history row type so the adapter handles only one class.
     * Arguments are positional and must follow HistoryListBean's constructor order.
     */
    private fun toHistoryBean(bean: SendMsgResponseBean.WebChatBeanBean):
            LiaoTianHistoryBean.HistoryListBean {
        return LiaoTianHistoryBean.HistoryListBean(
            bean.from,
            bean.fromNickName,
            bean.to,
            bean.sessionType,
            bean.message,
            bean.sendTime,
            bean.messageId,
            bean.session_TYPE_USER,
            bean.session_TYPE_SHOP,
            bean.getSESSION_TYPE_USER(),
            bean.getSESSION_TYPE_SHOP()
        )
    }

    /**
     * 新消息转为历史消息格式，兼容
     */
    private fun toNewHistoryBean(bean: LiaotianNewMsgBean.ImessagesBean.MessageListBean.WebChatBeanListBean):
            LiaoTianHistoryBean.HistoryListBean {
        // Same field list as toHistoryBean but reads from a poll item. A change to
        // HistoryListBean's constructor must be made in both places.
        return LiaoTianHistoryBean.HistoryListBean(
            bean.from,
            bean.fromNickName,
            bean.to,
            bean.sessionType,
            bean.message,
            bean.sendTime,
            bean.messageId,
            bean.session_TYPE_USER,
            bean.session_TYPE_SHOP,
            bean.getSESSION_TYPE_USER(),
            bean.getSESSION_TYPE_SHOP()
        )
    }


    /**
     * Holds the messageId of the last, oldest item of the latest history page, and pull-to-refresh
     * sends it as its anchor. It stays "0" until a non-empty page arrives.
     */
    var topHistoryMsgId = "0"

    /**
     * 首次请求历史记录，取最新的记录
     */
    private fun fetchHistory(seqId: String) {
        // Builds the same map as fetchOlderHistory. The two differ only in their callbacks: this
        // one also sets msgId and starts polling.
        var map = HashMap<String, String>()
        map["from"] = UtilSp.getInstance(this@LiaotianActivity).getSP("userId")
        map["to"] = shopId
        map["sessionType"] = "1"
        map["messageId"] = seqId
        requestHistoryPage(map)
    }

    /**
     * 取更早的消息，用于下拉刷新
     */
    private fun fetchOlderHistory(seqId: String) {
        var map = HashMap<String, String>()
        map["from"] = UtilSp.getInstance(this@LiaotianActivity).getSP("userId")
        map["to"] = shopId
        map["sessionType"] = "1"
        map["messageId"] = seqId
        requestOlderHistory(map)
    }

    /**
     * 请求历史消息记录，首页，取最新
     */
    private fun requestHistoryPage(map: HashMap<String, String>) {
        val service = mChatRetrofit.create(DataService::class.java)
        var call = service.getHistoryMsg(map)
        call.enqueue(object : Callback<LiaoTianHistoryBean> {
            override fun onResponse(
                call: Call<LiaoTianHistoryBean>,
                response: Response<LiaoTianHistoryBean>
            ) {
                if (response.body()?.code == 10000) {
                    if (response.body() != null) {
                        if (response.body()!!.historyList != null) {
                            // The cast requires historyList to be an ArrayList at runtime.
                            var data = response.body()!!.historyList as ArrayList<LiaoTianHistoryBean.HistoryListBean>
                            if (data.size > 0) {
                                isGetHistory = true
                                //记录当前顶部的messageId，用于刷新加载更多
                                if (topHistoryMsgId != data[data.size - 1].messageId.toString()) {
                                    topHistoryMsgId = data[data.size - 1].messageId.toString()

                                    Log.e("xxxxx", "${msgId} < < < < < < < < < < < < < < <")
                                    mAdapter.addData(data)

                                }
                                //更新最新消息id
                                msgId = data[0].messageId.toString()
                            }
                            // Polling starts only here. If the first history request fails,
                            // returns another code or has a null list, the timer is never started.
                            if (isFirst) {
                                findViewById<RecyclerView>(R.id.rvLiaotian).scrollToPosition(0)
                                isFirst = false

                                //开始计时
                                countDownTimer.start()
                            }
                            //获取到焦点，滑到最底部
                            findViewById<EditText>(R.id.etLiaotian).setOnFocusChangeListener { view, b ->
                                findViewById<RecyclerView>(R.id.rvLiaotian).scrollToPosition(0)

                            }
                        }
                    }
                }

                // Runs for every response code, so the pull-to-refresh spinner always stops.
                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishLoadMore()
            }

            override fun onFailure(call: Call<LiaoTianHistoryBean>, t: Throwable) {

                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishLoadMore()
            }
        })
    }


    /**
     * 请求历史消息记录，加载更早的消息
     */
    private fun requestOlderHistory(map: HashMap<String, String>) {
        // Same handling as requestHistoryPage, except msgId and the timer are left alone, so
        // loading older pages never moves the poll position.
        val service = mChatRetrofit.create(DataService::class.java)
        var call = service.getHistoryMsg(map)
        call.enqueue(object : Callback<LiaoTianHistoryBean> {
            override fun onResponse(
                call: Call<LiaoTianHistoryBean>,
                response: Response<LiaoTianHistoryBean>
            ) {
                if (response.body()?.code == 10000) {
                    if (response.body() != null) {
                        if (response.body()!!.historyList != null) {
                            var data = response.body()!!.historyList as ArrayList<LiaoTianHistoryBean.HistoryListBean>
                            if (data.size > 0) {
                                isGetHistory = true
                                //记录当前顶部的messageId，用于刷新加载更多
                                if (topHistoryMsgId != data[data.size - 1].messageId.toString()) {
                                    topHistoryMsgId = data[data.size - 1].messageId.toString()
                                    Log.e("xxxxx", "${msgId} < < < < < < < < < < < < < < <")
                                    mAdapter.addData(data)
                                }
                            }
                            // Runs only if the first page never produced a non-null list. In that
                            // case it only scrolls and does not start the timer.
                            if (isFirst) {
                                findViewById<RecyclerView>(R.id.rvLiaotian).scrollToPosition(0)
                                isFirst = false
                            }
                            //获取到焦点，滑到最底部
                            findViewById<EditText>(R.id.etLiaotian).setOnFocusChangeListener { view, b ->
                                findViewById<RecyclerView>(R.id.rvLiaotian).scrollToPosition(0)
                            }
                        }
                    }
                }
                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishLoadMore()
            }

            override fun onFailure(call: Call<LiaoTianHistoryBean>, t: Throwable) {
                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshMsg).finishLoadMore()
            }
        })
    }

    /**************历史消息请求*********************************/

    /**************获取新消息*********************************/
    /**
     * 每10秒轮询一次，获取收到的新消息
     * to  用户账号
     * messageId  最新的id
     */
    private fun fetchNewMessages(seqId: String) {
        Log.e("xxxxx", "获取新消息。。。")
        var map = HashMap<String, String>()
        var from = UtilSp.getInstance(this@LiaotianActivity).getSP("userId")
        // The poll asks for everything addressed to this user after seqId, with no shop filter.
        // Filtering by sender happens in requestNewMessages.
        map["to"] = from
        map["messageId"] = seqId
        requestNewMessages(map)
    }

    /**
     * 请求新消息，首页，取最新
     */
    private fun requestNewMessages(map: HashMap<String, String>) {
        val service = mChatRetrofit.create(DataService::class.java)
        var call = service.getNewMsg(map)
        call.enqueue(object : Callback<LiaotianNewMsgBean> {
            override fun onResponse(
                call: Call<LiaotianNewMsgBean>,
                response: Response<LiaotianNewMsgBean>
            ) {
                if (response.body()?.code == 10000) {
                    if (response.body()!!.imessages != null) {
                        var newData = response.body()!!.imessages
                        // A zero lastSeqId means nothing new. The method returns before msgId or
                        // the adapter change, and the next tick repeats the same id.
                        if (newData.lastSeqId == 0L) return
                        //最新的消息id记录
                        msgId = newData.lastSeqId.toString()
                        //转化列表
                        var messages = ArrayList<LiaoTianHistoryBean.HistoryListBean>()
                        if (newData.messageList == null) return
                        var newList = newData.messageList
                        for (item in newList) {
                            var items = item.webChatBeanList
                            for (webChatBean in items) {
                                var history = toNewHistoryBean(webChatBean)
                                // Keeps only messages sent by this shop. Example: lastSeqId 110
                                // with items from shop "s1" and "s2" while shopId is "s1" keeps
                                // only the s1 items, and msgId becomes "110", so this screen does
                                // not fetch the s2 items again.
                                if (history.from == shopId) {
                                    messages.add(history)
                                }
                            }
                        }
                        //填充新数据
                        mAdapter.addNewDatas(messages)
                    }
                }
            }

            // Failures are silent. msgId is unchanged, so the next tick asks again from the same
            // id.
            override fun onFailure(call: Call<LiaotianNewMsgBean>, t: Throwable) {

            }
        })
    }
    /**************获取新消息*********************************/


    override fun onDestroy() {
        super.onDestroy()
        running = false
        // Cancelling stops later ticks. running also guards onTick in case one is still delivered.
        countDownTimer.cancel()
    }


    //下拉刷新
    private fun setupRefresh() {
        //开启下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshMsg).setOnRefreshListener { _ ->
            refreshHistory()
        }
        //关闭底部加载更多
        findViewById<SmartRefreshLayout>(R.id.refreshMsg).setEnableLoadMoreWhenContentNotFull(false)
        // Load-more is off while content is shorter than the screen. The other flags turn off
        // over-scroll bounce, block touches on the list during a refresh and keep the footer
        // following content when there is no more data.
        findViewById<SmartRefreshLayout>(R.id.refreshMsg).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshMsg).setEnableOverScrollBounce(false)
        findViewById<SmartRefreshLayout>(R.id.refreshMsg).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshMsg).setEnableFooterFollowWhenNoMoreData(true)
    }


    /**
     * 下拉刷新，加载更多历史消息记录
     */
    private fun refreshHistory() {
        // If no non-empty page has arrived yet, topHistoryMsgId is still "0", and this sends the
        // same request as the initial load.
        fetchOlderHistory(topHistoryMsgId)
    }

    /**
     * 开始时固定从 messageId == 0 开始
     */
    private fun loadHistory() {

        // messageId "0" asks for the newest page, and its response is what starts polling.
        fetchHistory("0")
    }


    /**********************拨打电话********************************/
    private fun callShop(){
        // Uses the shop Retrofit instance instead of the chat one and fetches the number again on
        // each tap.
        val service = mShopRetrofit.create(DataService::class.java)
        var call = service.getChatGetPhone(shopId)
        call.enqueue(object : Callback<ShopMobileBean> {
            override fun onResponse(call: Call<ShopMobileBean>, response: Response<ShopMobileBean>) {
                // Any code other than 10000 does nothing. A success with an empty number shows the
                // "not obtained" toast, the same one a network failure shows.
                if (response.body()?.code == 10000) {
                    var phoneNum = response.body()!!.data
                    if (!TextUtils.isEmpty(phoneNum)) {
                        val callPop = CallPop(this@LiaotianActivity, "是否拨打电话", phoneNum)
                        // The popup receives the number and a prompt asking whether to call it.
                        XPopup.Builder(this@LiaotianActivity).asCustom(callPop).show()
                    }else{
                        UtilUi.showToast(this@LiaotianActivity,"未获取到电话号码")
                    }
                }
            }

            override fun onFailure(call: Call<ShopMobileBean>, t: Throwable) {
                UtilUi.showToast(this@LiaotianActivity,"未获取到电话号码")
            }
        })
    }
    /**********************拨打电话********************************/
}
