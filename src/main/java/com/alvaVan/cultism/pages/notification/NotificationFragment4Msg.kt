/*
 * Shows a list of chat messages and keeps it current by polling a chat server. onCreateView
 * inflates the layout, attaches the adapter to the RecyclerView and builds a repeating timer, and
 * onViewCreated starts that timer. Each tick builds a request from the stored userId and msgId and
 * sends it asynchronously through Retrofit. A successful reply with a non-empty message list is
 * appended to the adapter, and onDestroyView stops the polling.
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
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.LiaotianNewMsgBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 功能描述：消息
 */
class NotificationFragment4Msg : Fragment() {
    /**
     * 页码
     */
    var pageNum = 0
    /**
     * Set in setupRecyclerView during onCreateView, before the timer starts, so the response
     * callback always finds it initialised.
     */
    lateinit var mAdapter : NotificationAdapter4Msg
    lateinit var rv : RecyclerView
    /**
     * A new timer is built for each view, started in onViewCreated and cancelled in onDestroyView.
     */
    lateinit var countDownTimer: CountDownTimer
    /**
     * Sent as "messageId" on every poll, starting from "0".
     */
    var msgId = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notification, container, false)
        initViews(view)
        // Polls for new messages every 3 seconds
        countDownTimer = object : CountDownTimer( Long.MAX_VALUE,  3000) {
            override fun onTick(l: Long) {
                fetchNewMessages(msgId)
            }

            // Long.MAX_VALUE makes this timer run until onDestroyView cancels it, so onFinish is
            // effectively never reached and only onTick matters.
            override fun onFinish() {
            }
        }
        return view
    }

    private fun initViews(view: View) {
        rv = view.findViewById(R.id.rvNotification)
        setupRecyclerView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        countDownTimer.start()
    }

    private fun initData() {
    }

    private fun setupRecyclerView() {
        rv.layoutManager = LinearLayoutManager(context)
        //获取 适配器
        mAdapter = NotificationAdapter4Msg(context!!)
        rv.adapter = mAdapter
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)

        val map = HashMap<String,String>()
        map.put("pageNum",pageNum.toString())
        map.put("userId",UtilSp.getInstance(context).getSP("userId"))
    }
    private fun fetchNewMessages(msgId : String) {
        Log.e("fafafa","获取新消息。。。")
        val map = HashMap<String,String>()
        // The userId is re-read from shared preferences on every tick, so a change applies from
        // the next poll.
        map["to"] = UtilSp.getInstance(context).getSP("userId")
        map["messageId"] = msgId
        loadNewMessages(map)
    }
    /**
     * 功能描述：获取新消息中心的所有信息
     *
     */
    private fun loadNewMessages(map : HashMap<String,String>) {
        // enqueue returns at once. On Android, Retrofit delivers the callbacks on the main thread,
        // so the adapter is updated there.
        RetrofitInstance.getSingleton4liaotian().create(DataService::class.java).getNewMsg(map).enqueue(object : Callback<LiaotianNewMsgBean> {
            // Failures are dropped, and the next tick simply tries again.
            override fun onFailure(call: Call<LiaotianNewMsgBean>, t: Throwable) {
            }
            override fun onResponse(call: Call<LiaotianNewMsgBean>, response: Response<LiaotianNewMsgBean>) {
                // Only code 10000 counts as success; any other code, or no body, leaves the list
                // unchanged.
                if (response.body()?.code == 10000){
                    response.body()!!.apply {
                        imessages?.apply {
                            // A null or empty list skips the adapter, so nothing is appended.
                            if (messageList != null && messageList.size != 0) {
                                mAdapter.addNewData(messageList)
                            }
                        }
                    }
                }
            }
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated starts it again for a new view.
        countDownTimer.cancel()
    }
}
