/*
 * A message screen that asks the chat server for new messages every 3 s and adds each non-empty
 * batch to the list. onCreateView inflates the layout, bindViews sets up the RecyclerView, and a
 * CountDownTimer is built there. onViewCreated starts the timer, and onDestroyView cancels it.
 * Each tick, fetchNewMessages builds the request map, and postNewMsgRequest enqueues it through
 * Retrofit. onResponse adds the messages to mAdapter and overwrites the "history" preference with
 * "nick@&message" pairs.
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

class NotificationFragment4MsgHistory() : Fragment() {

    var pageNum: Int=0
    lateinit var mAdapter: NotificationAdapter4Msg
    lateinit var rv: RecyclerView
    lateinit var  countDownTimer: CountDownTimer
    /**
     * The message cursor that every tick passes to fetchNewMessages.
     */
    var msgId="0"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )
            : View? {
        val v: View = inflater.inflate(R.layout.fragment_notification, container, false)
        bindViews(v)
        //每3秒请求一次
        countDownTimer=object :CountDownTimer(Long.MAX_VALUE,3000){
            override fun onTick(millisUntilFinished: Long) {
                // CountDownTimer fires its first tick as soon as start() runs, so the first
                // request goes out at once and then about every 3 s. A new request is enqueued on
                // each tick even if the last one has not answered.
                fetchNewMessages(msgId)
            }

            override fun onFinish() {

            }

        }

        return v
    }

    /**
     * rv must be found before setupRecyclerView sets its layout manager and adapter.
     */
    private fun bindViews(v: View) {
        rv = v.findViewById(R.id.rvNotification)
        setupRecyclerView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareData()
        // Started here rather than in onCreateView, so rv and mAdapter are already set up before
        // the first tick reaches addNewData.
        countDownTimer.start()
    }

    private fun setupRecyclerView() {
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = NotificationAdapter4Msg(context!!)
        rv.adapter=mAdapter
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
        val map=HashMap<String,String?>()
        map.put("pageNum",pageNum.toString())
        map.put("userId", UtilSp.getInstance(context).getSP("userId"))
    }

    private fun prepareData() {
    }
    /**
     * The map goes out as the request body. "to" is "" when no userId is stored.
     */
    private fun fetchNewMessages(msgId:String){
        Log.e("fafafa","获取新消息。。。")
        val map=HashMap<String,String>()
        val userId= UtilSp.getInstance(context).getSP("userId")
        map.put("to",userId)
        // Sent as given by the caller. Here that is msgId, which starts as "0".
        map.put("messageId",msgId)
        postNewMsgRequest(map)
    }
    /**
     * enqueue returns at once, and the result arrives later in one of the two callbacks.
     */
    private fun postNewMsgRequest(map:HashMap<String,String>){
        val api=RetrofitInstance.getSingleton4liaotian().create(DataService::class.java)
        api.getNewMsg(map).enqueue(object :Callback<LiaotianNewMsgBean>{
            override fun onResponse(
                call: Call<LiaotianNewMsgBean>,
                response: Response<LiaotianNewMsgBean>
            ) {
                // Only code 10000 is handled. With any other code, no body, or a null or empty
                // messageList, both the adapter and the "history" entry stay unchanged.
                if (response.body()?.code!=10000){
                    return
                }
                // Collects one batch only; it starts empty on every response.
                var history=""
                if (response.body()!!.imessages==null){
                    return
                }
                if (response.body()!!.imessages.messageList==null||response.body()!!.imessages.messageList.size==0){
                    return
                }
                mAdapter.addNewData(response.body()!!.imessages.messageList)
                // Builds ",nick@&message" for each entry and reads only the first webChatBeanList
                // item. For two messages (A, "hi") and (B, "yo") this gives ",A@&hi,B@&yo".
                // substring(1) then drops the leading comma.
                for (item in response.body()!!.imessages.messageList){
                    val nickName=item.fromNickName
                    val message=item.webChatBeanList.get(0).message
                    history+=","+nickName+"@&"+message
                }
                // Replaces any earlier "history" with this batch alone.
                UtilSp.getInstance(context).putSP("history",history.substring(1))
            }

            // Errors are dropped; the next tick sends a new request anyway.
            override fun onFailure(call: Call<LiaotianNewMsgBean>, t: Throwable) {

            }

        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated starts it again for a new view.
        countDownTimer.cancel()
    }
}
