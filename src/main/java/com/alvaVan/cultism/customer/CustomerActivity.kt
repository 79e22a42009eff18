/*
 * Runs a chat screen between the signed-in user and one shop. The first history page loads in
 * initData, older pages load when the mirrored refresh layout asks for more, and a five-second
 * timer polls for newer messages while the screen is resumed. All of these paths share
 * messageList, which is the same list the adapter draws, and each change to it is followed by a
 * matching adapter notification. Two ids steer the requests: messageId moves back through history
 * page by page, and lastSeqId moves forward with each poll. Sent text is shown at once as a local
 * item and removed again if the server answers with another code.
 */
package com.alvaVan.cultism.customer

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ChatHistoryBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_customer.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The adapter and layoutManager are created in setupViews, and every loader, scroll helper and the
 * listener use them, so all of these assume initView has already run.
 */
class CustomerActivity : BaseActivity() {
    private lateinit var adapter: CustomerMessageAdapter
    /**
     * This is nullable, yet the scroll code reads it with !!, so that code only works after
     * setupViews has set it.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Position the scroll listener aligns to once a pending scroll settles; only scrollToMessage
     * sets it.
     */
    private var targetIndex = 0
    /**
     * Set when a smooth scroll targets a position past the last visible item; the first listener
     * callback that sees it clears it and does the final alignment.
     */
    private var pendingScroll = false//滚动监听
    /**
     * Subscription of the polling timer, kept so onPause and onError can dispose it; stopPolling
     * sets it back to null after disposing.
     */
    private var disposable: Disposable? = null
    /**
     * The adapter is given this very list, so every insert or removal here must be paired with a
     * notify call.
     */
    private var messageList = ArrayList<ChatHistoryBean.HistoryListBean>()

    /**
     * Id of the shop on the other side of the chat; it is sent as the target of history and send
     * requests and picks the shop's entries out of poll results.
     */
    private var shopId = ""
    /**
     * Anchor of the history requests: the intent's messageId, then the oldest loaded message's id.
     */
    private var messageId = "0"
    /**
     * Id of the newest message known here, the anchor of each poll.
     */
    private var lastSeqId = 0L

    override fun setLayoutId(): Int {
        return R.layout.activity_customer
    }

    override fun initView() {
        // Read before setupViews; loadHistory sends this value as its first anchor.
        shopId = intent.getStringExtra("shopId")
        messageId = intent.getStringExtra("messageId")
        setupViews()
    }

    private fun setupViews() {
        // stackFromEnd fills the view from its end edge, and reverseLayout puts adapter position 0
        // at that end; the scroll helpers below work in adapter positions, not screen order.
        layoutManager = LinearLayoutManager(this).also {
            it.stackFromEnd = true
            it.reverseLayout = true // 从底部开始显示
        }
        // 关键配置：反转列表
        rc_cistomer.layoutManager = layoutManager
        adapter = CustomerMessageAdapter(this, messageList)
        rc_cistomer.adapter = adapter
        rc_cistomer.addOnScrollListener(RecyclerViewListener())

        customSmart_refresh.setEnableRefresh(false) // 禁用默认刷新
        customSmart_refresh.setEnableAutoLoadMore(true) // 开启自动加载
        customSmart_refresh.setEnableNestedScroll(false) // 禁用嵌套滚动
        customSmart_refresh.setEnableScrollContentWhenLoaded(true)
        // The refresh layout is mirrored vertically, and canLoadMore is answered with the
        // refresh-side boundary check, so the load-more gesture is judged at the edge the mirror
        // swaps in.
        customSmart_refresh.layout.scaleY = -1f

        customSmart_refresh.setScrollBoundaryDecider(object : ScrollBoundaryDeciderAdapter() {
            override fun canLoadMore(content: View): Boolean {
                return super.canRefresh(content)
            }
        })

        // 设置加载监听（注意方向反转）
        customSmart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The request waits one second and is skipped while messageList is empty.
                refreshLayout.layout.postDelayed({
                    if (messageList.size > 0) {
                        // Passes the oldest loaded message's id as the request anchor.
                        loadOlderMessages(messageId)
                    }
                }, 1000)
            }
        })

        et_customermsg.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The send button is live only when the trimmed text is non-empty; for example "
                // " leaves it grey and disabled.
                if (s.isNotEmpty()) {
                    val value = s.trim();
                    if (!TextUtils.isEmpty(value.toString())) {
                        submit_content_customermsg.setBackgroundResource(R.drawable.shape_rec_round_primary)
                        submit_content_customermsg.isEnabled = true
                    } else {
                        submit_content_customermsg.setBackgroundResource(R.drawable.shape_rec_round_primary_grey)
                        submit_content_customermsg.isEnabled = false
                    }
                } else {
                    submit_content_customermsg.setBackgroundResource(R.drawable.shape_rec_round_primary_grey)
                    submit_content_customermsg.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        submit_content_customermsg.clickWithTrigger {
            if (!TextUtils.isEmpty(et_customermsg.text.toString())) {
                // Disabled first so a second tap cannot send the same text. addLocalMessage
                // enables it again, and clearing the input then runs the watcher above, which
                // greys it out until new text is typed.
                submit_content_customermsg.isEnabled = false
                addLocalMessage(et_customermsg.text.toString())
            }
        }

        customer_new_msg.clickWithTrigger {
            // Jumps to the last adapter position, where local and polled messages are appended,
            // and hides the new-message marker that addLocationCultismMessages shows.
            scrollToMessage(messageList.size - 1)
            customer_new_msg.visibility = View.GONE
        }
    }

    override fun initData() {
        loadHistory()
    }


    /**
     * Fetches the first history page. On code 10000 the page goes to the head of messageList; its
     * last element's id becomes the anchor for the next older page, and its first element's id
     * becomes the poll anchor. Any other code shows an empty toast, a null body does nothing, and
     * a network failure is only logged.
     */
    private fun loadHistory() {
        val userId = UtilSp.getInstance(this).getSP("userId")

        val params: MutableMap<String, String> = HashMap()
        params["from"] = userId
        params["to"] = shopId
        params["sessionType"] = "1"
        params["messageId"] = messageId

        RetrofitInstance.getSingleton4liaotian().create(DataService::class.java)
            .getChatHistoryBean(params)
            .enqueue(object : Callback<ChatHistoryBean> {
                override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                    Log.e("CustomerActivity", t.message)
                }

                override fun onResponse(
                    call: Call<ChatHistoryBean>, response: Response<ChatHistoryBean>
                ) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code == 10000) {
                            // 反向添加数据到列表头部
                            messageList.addAll(0, body.historyList)
                            if (body.historyList.isNotEmpty()) {
                                messageId = body.historyList.last().messageId.toString()
                                lastSeqId = body.historyList.first().messageId
                            }

                            // 通知适配器数据变化
                            adapter.notifyDataSetChanged()
                            // 滚动到底部
                            if (messageList.size > 1) {
                                // A single message needs no scroll, and scrollToMessage ignores
                                // indices outside the adapter's range anyway.
                                scrollToMessage(messageList.size - 1)
                            }
                        } else {
                            UtilUi.showToast(this@CustomerActivity, "")
                        }
                    }
                }
            })
    }

    /**
     * The parameter shadows the messageId field, which is why the update below is qualified with
     * this@CustomerActivity.
     */
    private fun loadOlderMessages(messageId: String) {
        val userId = UtilSp.getInstance(this).getSP("userId")

        val params: MutableMap<String, String> = HashMap()
        params["from"] = userId
        params["to"] = shopId
        params["sessionType"] = "1"
        params["messageId"] = messageId

        RetrofitInstance.getSingleton4liaotian().create(DataService::class.java)
            .getChatHistoryBean(params)
            .enqueue(object : Callback<ChatHistoryBean> {
                override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                    Log.e("CustomerActivity", t.message)
                    customSmart_refresh.finishLoadMore() // 停止加载动画
                }

                override fun onResponse(
                    call: Call<ChatHistoryBean>, response: Response<ChatHistoryBean>
                ) {
                    val body = response.body()
                    // finishLoadMore runs after this block whatever the body or code holds, and
                    // the failure path calls it too, so the load indicator stops once either
                    // callback runs.
                    if (body != null) {
                        if (body.code == 10000) {
                            // Size before the insert; for example, with 20 items loaded and 10
                            // older ones arriving, the scroll target is 25.
                            val position = messageList.size
                            // 反向添加数据到列表头部
                            messageList.addAll(0, body.historyList)
                            // An empty page leaves the anchor unchanged, so the next load-more
                            // sends the same id again.
                            if (body.historyList.isNotEmpty()) {
                                this@CustomerActivity.messageId = body.historyList.last().messageId.toString()
                            }

                            // 局部刷新（提升性能）
                            adapter.notifyItemRangeInserted(0, body.historyList.size)
                            adapter.notifyItemRangeChanged(0, body.historyList.size)
                            smoothScrollToMessage(position + 5)
                        } else {
                            UtilUi.showToast(this@CustomerActivity, "")
                        }
                    }

                    // 必须调用完成加载
                    customSmart_refresh.finishLoadMore()
                }
            })
    }

    /**
     * Asks for messages after the given id. Only the user id is sent, so the answer may hold
     * entries from other senders, which is why they are matched by fromId below. A zero lastSeqId
     * in the answer keeps the current anchor.
     */
    private fun pollNewMessages(messageId: String) {
        val params: MutableMap<String, String> = HashMap()
        params["to"] = UtilSp.getInstance(this).getSP("userId")
        params["messageId"] = messageId

        RetrofitInstance.getSingleton4liaotian().create(DataService::class.java)
            .getChatCultismMessage(params)
            .enqueue(object : Callback<ChatHistoryBean> {
                override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                    Log.e("CustomerActivity", t.message)
                }

                override fun onResponse(
                    call: Call<ChatHistoryBean>, response: Response<ChatHistoryBean>
                ) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code == 10000) {
                            val imessages = body.imessages
                            if (imessages.lastSeqId != 0L) lastSeqId = imessages.lastSeqId
                            if (imessages.messageList != null) {
                                if (imessages.messageList.size > 0) {
                                    // Only this shop's entry of the returned messageList is
                                    // converted and appended.
                                    imessages.messageList.find { it.fromId == shopId }
                                        ?.let { addLocationCultismMessages(it.webChatBeanList) }
                                }
                            }
                        } else {
                            UtilUi.showToast(this@CustomerActivity, "")
                        }
                    }
                }
            })
    }

    /**
     * Posts the text after addLocalMessage has already shown it. Code 10000 needs no further step,
     * another code removes the last list item again, and a network failure only logs, so the local
     * item stays.
     */
    private fun sendMessage(message: String) {
        // 发送到服务器的逻辑
        val userId = UtilSp.getInstance(this).getSP("userId")
        val userName = UtilSp.getInstance(this).getSP("userName")

        val param = ArrayMap<String, String>()
        param["from"] = userId
        param["fromNickName"] = userName
        param["to"] = shopId
        param["sessionType"] = "1"
        param["message"] = message

        RetrofitInstance.getSingleton4liaotian().create(DataService::class.java)
            .getChatSendMessage(param)
            .enqueue(object : Callback<ChatHistoryBean> {
                override fun onFailure(call: Call<ChatHistoryBean>, t: Throwable) {
                    Log.e("CustomerActivity", t.message)
                }

                override fun onResponse(
                    call: Call<ChatHistoryBean>, response: Response<ChatHistoryBean>
                ) {
                    val body = response.body()
                    if (body != null) {
                        if (body.code == 10000) {

                        } else {
                            UtilUi.showToast(this@CustomerActivity, "系统异常")
                            try {
                                // Removes the last item, taken to be the local echo added by
                                // addLocalMessage; its index is the new size. The catch also
                                // covers an empty list, where get(size - 1) throws.
                                messageList.remove(messageList.get(messageList.size - 1))
                                adapter.notifyItemRemoved(messageList.size)
                                adapter.notifyItemRangeChanged(
                                    messageList.size - 1, 0
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // interval emits its first tick after five seconds, not at once. Ticks are observed on the
        // main thread because the callbacks touch messageList and views. onPause disposes the
        // subscription, so polling runs only between resume and pause.
        Observable.interval(5000L, TimeUnit.MILLISECONDS).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: Long) {
                // No poll runs while messageList is empty; a list holding only local messages
                // polls with lastSeqId still at 0.
                if (messageList.isNotEmpty()) {
                    // The newest id of the first history page, then each poll's lastSeqId,
                    // anchors each poll.
                    pollNewMessages(lastSeqId.toString())
                }
            }

            override fun onError(e: Throwable) {
                // An error ends the stream, so stopping here only disposes and clears the stored
                // subscription.
                stopPolling()
            }

            override fun onComplete() {

            }

        })
    }

    override fun onPause() {
        super.onPause()
        stopPolling()
    }

    private fun stopPolling() {
        // The guard makes a repeated call, such as onError followed by onPause, do nothing; the
        // field is nulled only when this call does the disposing.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                disposable = null
                Log.e("CustomerActivity", "====定时器取消======")
            }
        }
    }

    /**
     * Appends the typed text as a sessionType 3 item at the end of the list and scrolls to it
     * before the server is asked, so sendMessage's error path can remove it as the last item.
     */
    private fun addLocalMessage(message: String) {
        val historyListBean = ChatHistoryBean.HistoryListBean()
        historyListBean.message = message
        historyListBean.sessionType = 3
        messageList.add(messageList.size, historyListBean)

        adapter.notifyItemInserted(messageList.size - 1)
        if (messageList.size != messageList.size - 1) {
            adapter.notifyItemRangeChanged(messageList.size, 0)
        }
        // 立即滚动到最新消息
        rc_cistomer.scrollToPosition(messageList.size - 1)
        submit_content_customermsg.isEnabled = true
        sendMessage(message)
        et_customermsg.setText("")
    }


    /**
     * Converts polled entries into list items with sessionType 4, keeping only those sent by the
     * shop, appends them and shows the new-message marker. With 12 items and 3 new ones, the list
     * grows to 15 and the inserted range starts at 15 - 3 = 12.
     */
    fun addLocationCultismMessages(list: ArrayList<ChatHistoryBean.ImessagesBean.MessageListBean.WebChatBeanListBean>) {
        val newMessages = ArrayList<ChatHistoryBean.HistoryListBean>()
        for (webChatBeanListBean in list) {
            // The user's own messages come back in the poll too; they are in the list already.
            if (webChatBeanListBean.from != shopId) continue
            val historyListBean = ChatHistoryBean.HistoryListBean()
            historyListBean.message = webChatBeanListBean.message
            historyListBean.sessionType = 4
            newMessages.add(historyListBean)
        }
        // Nothing from the shop means no insert, and the marker stays as it was.
        if (newMessages.isEmpty()) return
        customer_new_msg.visibility = View.VISIBLE
        messageList.addAll(messageList.size, newMessages)
        adapter.notifyItemRangeInserted(messageList.size - newMessages.size, newMessages.size)
        if (messageList.size != messageList.size - 1) {
            adapter.notifyItemRangeChanged(messageList.size, 0)
        }
    }

    /**
     * Records the target for RecyclerViewListener and stops any scroll in flight before starting a
     * new one. Out-of-range positions are ignored: on an empty list, messageList.size - 1 is -1
     * and nothing happens.
     */
    private fun scrollToMessage(position: Int) {
        if (position >= 0 && position < adapter.itemCount) {
            targetIndex = position
            rc_cistomer.stopScroll()
            smoothScrollToMessage(position)
        }
    }

    /**
     * Picks a scroll method from where the target lies relative to the visible range. Attached
     * children are indexed from the first visible position: with firstVisible 10 and target 13 the
     * target is child 3, and if its top is 500 the list is asked to scroll by 300.
     */
    private fun smoothScrollToMessage(targetPosition: Int) {
        val firstVisible = layoutManager!!.findFirstVisibleItemPosition()
        val lastVisible = layoutManager!!.findLastVisibleItemPosition()

        if (targetPosition <= firstVisible) {
            // 目标在上方，直接平滑滚动
            rc_cistomer.smoothScrollToPosition(targetPosition)
        } else if (targetPosition <= lastVisible) {
            // 目标在可视范围内，分阶段滚动
            val topOffset = rc_cistomer.getChildAt(targetPosition - firstVisible).top - 200
            rc_cistomer.smoothScrollBy(0, topOffset)
        } else {
            // 目标在下方，先移动到目标位置
            rc_cistomer.smoothScrollToPosition(targetPosition)
            // 等待滚动监听中调整
            pendingScroll = true
        }
    }

    /**
     * Finishes a scroll left pending by smoothScrollToMessage. Whichever callback first sees
     * pendingScroll clears it and scrolls by the target child's top offset, so the alignment runs
     * once per request. The bounds check skips the alignment when targetIndex is not among the
     * attached children.
     */
    inner class RecyclerViewListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScroll = false
                val offset =
                    targetIndex - layoutManager!!.findFirstVisibleItemPosition()
                if (offset >= 0 && offset < rc_cistomer.childCount) {
                    val topOffset =
                        rc_cistomer.getChildAt(offset).top
                    rc_cistomer.smoothScrollBy(0, topOffset)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (pendingScroll) {
                pendingScroll = false
                val offset =
                    targetIndex - layoutManager!!.findFirstVisibleItemPosition()
                if (offset >= 0 && offset < rc_cistomer.childCount) {
                    val topOffset =
                        rc_cistomer.getChildAt(offset).top
                    // Here the correction is an immediate scrollBy, while the idle-state path uses
                    // smoothScrollBy.
                    rc_cistomer.scrollBy(0, topOffset)
                }
            }
        }
    }
}
