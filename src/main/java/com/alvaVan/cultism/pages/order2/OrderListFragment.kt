/*
 * Shows a user's orders for one order status in a pull-to-refresh list, and lets the user change
 * an order's status or pay for it. fetchOrderList sends the status, userId and pageNum; it
 * replaces the list on page 0 and appends on later pages, while pageNum and pageCount decide
 * whether load-more sends a request. Adapter clicks either post a status update, which reloads
 * from page 0 on reply code 10000, or open a pay-method popup that requests payment data and hands
 * it to Alipay or WeChat Pay. Alipay's result returns through MyHandler and WeChat's through an
 * EventBus MsgWrapper; both open PayResultActivity with the orderId and intentPrice stored from
 * the payment reply.
 */
package com.alvaVan.cultism.pages.order2

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AlipayBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.MsgWrapper
import com.alvaVan.cultism.bean.OrderListBean
import com.alvaVan.cultism.bean.OrderListDetailData
import com.alvaVan.cultism.help.RecyclerViewDivider
import com.alvaVan.cultism.help.pop.ChoosePayWayPop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.PayResultActivity
import com.alvaVan.cultism.pages.order.OrderActivity
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderListFragment : Fragment() {
    /**
     * Read from the "type" argument and sent as orderStatus with every list request; pay result
     * events are acted on only when it is 0.
     */
    private var orderStatus: Int = 0
    /**
     * Zero-based page that the next list request asks for. Refresh and the Alipay result reset it
     * to 0, and each reply that carries a list raises it by one.
     */
    private var pageNum: Int = 0

    private lateinit var orderTypeListAdapter: OrderListAdapter
    /**
     * The adapter holds this same instance, so it is changed in place with clear and addAll and is
     * never reassigned.
     */
    private var orderList: ArrayList<OrderListDetailData> = ArrayList()
    /** The pages known to exist: one more than those loaded until the server marks the last. */
    private var pageCount: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Registered here and unregistered in onDestroy, so onMessageEvent is delivered for the
        // whole fragment lifetime. A view made again keeps the first registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // arguments!! throws if the fragment was made without arguments; a missing "type" key
        // reads as 0.
        orderStatus = arguments!!.getInt("type")

        val view = inflater.inflate(R.layout.fragment_order_list, container, false)
        return view
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so Alipay results
     * posted from the worker thread are handled there.
     */
    private var mHandler: MyHandler = MyHandler()

    /**
     * Set by each pay-method choice and read when the payment reply arrives. Any payWay other than
     * "ali" selects WeChat Pay.
     */
    private var useAliPay = true

    /**
     * Both init steps call requireView, so they can only run once the view from onCreateView
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()

        initRefreshLayout()
    }

    /**
     * Builds the list over orderList and sends item actions to the status update and payment calls
     * below.
     */
    private fun initRecyclerView() {
        // 初始化分隔线
        val itemDecoration: RecyclerViewDivider = RecyclerViewDivider.Builder(context)
            .setStyle(RecyclerViewDivider.STYLE_BETWEEN)
            .setColorRes(R.color.transparent)
            .setSize(10f)
            .build()
        // 初始化 RecyclerView
        val orderRecycler: RecyclerView = requireView().findViewById(R.id.order_recycler)
        orderRecycler.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.order_recycler).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.order_recycler)
            .addItemDecoration(itemDecoration)
        // The adapter is given the orderList reference, so rows appear only after fetchOrderList
        // fills that list and notifies the adapter.
        orderTypeListAdapter = OrderListAdapter(
            requireActivity(),
            R.layout.order_list_item, orderList
        )
        requireView().findViewById<RecyclerView>(R.id.order_recycler)
            .setAdapter(orderTypeListAdapter)
        // Types other than 3, 1 and 0 do nothing, and childPosition and allPrice are not used
        // here.
        orderTypeListAdapter.setOnClickItemToSubmitListener(object :
            OrderListAdapter.OnClickItemToSubmitListener {
            override fun onUpItemToSubmit(
                productOrderId: String,
                type: Int,
                childPosition: Int,
                allPrice: String
            ) {
                // Type 3 updates the whole order by productOrderId. Type 1 updates the product
                // whose orderDetailId comes in productOrderId. Type 0 opens the pay method popup.
                if (type == 3) {
                    updateOrderStatusByProductId(productOrderId, 3)
                } else if (type == 1) {
                    updateOrderStatusByDetailId(productOrderId, type)
                } else if (type == 0) { // 选择支付方式后发起支付
                    // A new popup is built for each click, and its listener captures this click's
                    // productOrderId.
                    val pay = ChoosePayWayPop(requireActivity())
                    pay.setOnWebPayWayDataClickListener(object :
                        ChoosePayWayPop.WebPayWayDataClickListener {
                        override fun onWebPayWayDataClick(payWay: String) {
                            // The payment request carries userId, productOrderId and the chosen
                            // payWay.
                            val map = HashMap<String, String>()
                            map["userId"] = UtilSp.getInstance(this@OrderListFragment.context)
                                .getSP("userId")
                            map["productOrderId"] = productOrderId
                            map["payWay"] = payWay

                            // Determine the selected payment method
                            useAliPay = payWay == "ali"

                            // Call the requestPayment function
                            requestPayment(map)
                        }
                    })

                    XPopup.Builder(requireActivity()).asCustom(pay).show()
                }
            }
        })
    }

    /**
     * Refresh always restarts from page 0, and load-more asks for the next page. The autoRefresh
     * at the end starts a refresh at once, which is what loads the first page.
     */
    private fun initRefreshLayout() {
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
            .setOnRefreshListener { refreshOrderList() }
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
            .setOnLoadMoreListener { loadMoreOrderList() }
        // With a finish duration of 0, the footer settles as soon as a load ends.
        requireView().findViewById<ClassicsFooter>(R.id.order_footer).setFinishDuration(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
            .setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
            .setEnableOverScrollBounce(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
            .setEnableFooterFollowWhenNoMoreData(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
            .setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
            .autoRefresh(0, 250, 1f, false)
    }

    /**
     * The list is not cleared here. The page-0 reply clears it, so old rows stay shown until new
     * ones arrive.
     */
    private fun refreshOrderList() {
        this.pageNum = 0
        fetchOrderList()
    }

    /**
     * Example: page 0 answered with isEnd 1 leaves pageNum 1 and pageCount 1, so this stops. With
     * isEnd 0, pageCount is 2 and page 1 is requested.
     */
    private fun loadMoreOrderList() {
        // Once the next page would be past the last one, load-more ends in the no-more-data
        // state without sending a request.
        if (this@OrderListFragment.pageNum >= this@OrderListFragment.pageCount) {
            requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
                .finishLoadMoreWithNoMoreData()
            return
        } else {
            fetchOrderList()
        }
    }

    /**
     * Requests page pageNum for this fragment's status. The reply updates orderList, pageNum and
     * pageCount, then ends the refresh and load-more indicators.
     */
    private fun fetchOrderList() {
        val map = HashMap<String, String>()
        val sp = UtilSp.getInstance(this@OrderListFragment.context).getSP("userId")
        Log.e("ssnn:", "$sp!!!")
        map["userId"] = sp
        map["orderStatus"] = this@OrderListFragment.orderStatus.toString()
        map["pageNum"] = pageNum.toString()
        RetrofitInstance.getSingleton4Shop().create<DataService>(DataService::class.java)
            .getOrderListData(map).enqueue(object : Callback<OrderListBean> {
                // pageNum is left as it was, so the next pull asks for the same page again.
                override fun onFailure(call: Call<OrderListBean>, t: Throwable) {
                    // An answer that comes after the user left finds no view and is dropped.
                    if (this@OrderListFragment.view == null) return
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
                        .finishLoadMore()
                }

                override fun onResponse(
                    call: Call<OrderListBean>,
                    response: Response<OrderListBean>
                ) {
                    if (this@OrderListFragment.view == null) return
                    // A null body or null data leaves the list and paging as they were, but the
                    // indicators below are still ended.
                    if (response.body() != null && response.body()!!.data != null) {
                        val list: ArrayList<OrderListDetailData>? = response.body()!!.data.list
                        // 第一次刷新初始化数据源 防止重复加载
                        if (list != null) {
                            // Only the first page switches between the empty view and the list and
                            // clears the old rows. Later pages append.
                            if (pageNum == 0) {
                                // 根据 data 的数据是否为空，切换页面
                                if (list.size <= 0) {
                                    requireView().findViewById<LinearLayout>(R.id.order_empty_ll)
                                        .visibility = View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.order_recycler).visibility =
                                        View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.order_empty_ll).visibility =
                                        View.GONE
                                    requireView().findViewById<RecyclerView>(R.id.order_recycler).visibility =
                                        View.VISIBLE
                                }

                                orderList.clear()

                            }
                            // Orders whose productList is empty are dropped before adding.
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException during the loop.
                            val iterator = list.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                if (item.productList.size == 0) {
                                    iterator.remove()
                                }
                            }
                            orderList.addAll(list)

                            // The whole list is rebound, because a page-0 reply both removes and
                            // adds rows.
                            orderTypeListAdapter.notifyDataSetChanged()
                            // The next load-more asks for the following page; isEnd 1 marks this
                            // page as the last.
                            pageNum++
                            pageCount = if (response.body()!!.data.isEnd == 1) pageNum else pageNum + 1
                        }
                    }
                    // Both indicators are finished whichever of the two started this request.
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
                        .finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_refreshLayout)
                        .finishLoadMore()
                }
            })
    }

    /**
     * Keys the update by productOrderId; the click handler calls it only with type 3.
     */
    private fun updateOrderStatusByProductId(productOrderId: String, type: Int) {
        val map = HashMap<String, String>()
        map["productOrderId"] = productOrderId
        map["type"] = type.toString()
        map["userId"] = UtilSp.getInstance(this@OrderListFragment.context).getSP("userId")
        postOrderStatusUpdate(map)
    }

    /**
     * Keys the update by orderDetailId. The adapter's id arrives here under the name
     * productOrderId.
     */
    private fun updateOrderStatusByDetailId(orderDetailId: String, type: Int) {
        val map = HashMap<String, String>()
        map["orderDetailId"] = orderDetailId
        map["type"] = type.toString()
        map["userId"] = UtilSp.getInstance(this@OrderListFragment.context).getSP("userId")
        postOrderStatusUpdate(map)
    }

    /**
     * Reply code 10000 shows the success toast and reloads from page 0 so changed orders move or
     * update. Any other code shows the failure toast. A null body or a network failure shows
     * nothing.
     */
    private fun postOrderStatusUpdate(map: HashMap<String, String>) {
        RetrofitInstance.getSingleton4Shop().create<DataService>(DataService::class.java)
            .updateOrderStatus(map).enqueue(object : Callback<BasicBean> {
                override fun onResponse(
                    call: Call<BasicBean>,
                    response: Response<BasicBean>
                ) {
                    if (response.body() != null) {
                        if (response.body()!!.code == 10000) {
                            UtilUi.showToast(
                                this@OrderListFragment.context, "订单状态修改成功"
                            )
                            refreshOrderList()
                        } else {
                            UtilUi.showToast(
                                this@OrderListFragment.context, "订单状态修改失败"
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<BasicBean>, t: Throwable) {

                }
            })
    }

    /**
     * On code 10000, orderId and intentPrice are stored before either payment starts, because both
     * result paths read them when opening PayResultActivity.
     */
    private fun requestPayment(map: HashMap<String, String>) {
        RetrofitInstance.getSingleton4Shop().create<DataService>(DataService::class.java)
            .doPay(map).enqueue(object : Callback<AlipayBean> {
                override fun onResponse(
                    call: Call<AlipayBean>,
                    response: Response<AlipayBean>
                ) {
                    // An error reply (any code but 10000, data missing) starts no payment.
                    if (response.body()?.code == 10000) {
                        val aliRes = response.body()!!.data!!.ali_res
                        this@OrderListFragment.orderId = response.body()!!.data!!.productOrderId
                        // price must parse as a number; toFloat throws on any other text.
                        this@OrderListFragment.intentPrice = response.body()!!.data!!.price.toFloat()
                        Log.e(
                            "ttaagg", "${this@OrderListFragment.intentPrice}<<<<<<<<<<<<<<<<"
                        )

                        // 根据支付方式发起相应的支付请求
                        if (useAliPay) {
                            // An empty ali_res starts no Alipay payment and shows nothing.
                            if (!TextUtils.isEmpty(aliRes)) {
                                // Invoke the Alipay function
                                invokeAliPay(aliRes)
                            }
                        } else {
                            // Invoke the WeChat Pay function
                            val payBean = response.body()
                            if (payBean != null) {
                                invokeWechatPay(payBean)
                            } else {
                                UtilUi.showToast(
                                    this@OrderListFragment.context, "微信支付参数未返回"
                                )
                            }
                        }
                    } else {
                        UtilUi.showToast(this@OrderListFragment.context, "Alipay order data is empty!")
                    }
                }

                override fun onFailure(call: Call<AlipayBean>, t: Throwable) {

                }
            })
    }

    /**
     * productOrderId from the latest payment reply, empty until one arrives; it is sent as the
     * "orderId" extra.
     */
    private var orderId = ""
    /**
     * Price from the latest payment reply, passed to PayResultActivity as text in the "price"
     * extra.
     */
    var intentPrice: Float = 0f

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread. The result goes to
     * mHandler as message 10086. The context cast means the fragment must be hosted by
     * OrderActivity, or a ClassCastException is thrown.
     */
    fun invokeAliPay(order: String) {
        val aliPay = Runnable {
            val alipay = PayTask((this@OrderListFragment.context as OrderActivity))

            val result = alipay.payV2(order, true)

            val msg = Message()
            msg.what = 10086
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(aliPay)
        payThread.start()
    }

    /**
     * Copies the reply's data fields into a PayReq and sends it. The outcome arrives later as a
     * MsgWrapper event handled by onMessageEvent.
     */
    fun invokeWechatPay(payBean: AlipayBean) {//微信支付跳转
        val api = WXAPIFactory.createWXAPI(this@OrderListFragment.context, null)
        api.registerApp("WECHAT_APP_ID")
        val req = PayReq()

        req.appId = "WECHAT_APP_ID"
        req.partnerId = payBean.data.partnerid
        req.prepayId = payBean.data.prepay_id
        req.packageValue = payBean.data.pack
        req.nonceStr = payBean.data.noncestr
        req.timeStamp = payBean.data.timestamp
        req.sign = payBean.data.sign
        api.sendReq(req)
    }

    /**
     * Runs on the main thread for each posted MsgWrapper. Every registered instance receives it,
     * but only the one with orderStatus 0 acts. The result page opens for any code; 999 gets one
     * toast, and codes other than 1000 and 999 get another.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MsgWrapper) {
        Log.e("ttaagg", "$event<<<<<<<<<<<<<<<<")
        if (this.orderStatus != 0) {
            return
        }
        val intent = Intent(this@OrderListFragment.context, PayResultActivity::class.java)
        intent.putExtra("orderId", this@OrderListFragment.orderId)
        intent.putExtra("price", "$intentPrice")
        startActivity(intent)
        if (event.code != 1000) {
            if (event.code == 999) {
                UtilUi.showToast(this@OrderListFragment.context, "微信支付已取消")
            } else {
                UtilUi.showToast(this@OrderListFragment.context, "微信支付失败")
            }
        }
    }

    /**
     * Pairs with the registration in onCreateView, so no events reach this fragment after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Inner class, so it can reach the fragment's paging state, orderId and intentPrice.
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Message 10086 comes only from invokeAliPay. The payV2 result in msg.obj is not
                // read, so the list reloads and the result page opens whatever the outcome.
                10086 -> {
                    Log.e("alipayPay0", "已经支付")
                    // Resetting to page 0 makes the reply clear the list before the reloaded
                    // orders are added.
                    pageNum = 0
                    fetchOrderList()
                    val intent = Intent(
                        this@OrderListFragment.context,
                        PayResultActivity::class.java
                    )
                    intent.putExtra("orderId", this@OrderListFragment.orderId)
                    intent.putExtra("price", "$intentPrice")
                    startActivity(intent)
                }
            }
        }
    }
}
