/*
 * Shows the user's shopping cart as an expandable list grouped by shop and keeps the selection and
 * totals in step with ExKartAdapter. It also drives checkout, deletion and Alipay payment.
 * initData loads the cart through requestCartList, which fills the adapter and expands every
 * group. Adapter callbacks then recompute either shoppingCartId for checkout or
 * shoppingCartIds4Edit for deletion, depending on the adapter's editing status. The buy button
 * saves an order, runs PayTask on a worker thread and passes the result back through MyHandler to
 * open the result page, while a successful delete reloads the whole cart.
 */
package com.alvaVan.cultism.pages.kart

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.AlipayBean
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.CartBean
import com.alvaVan.cultism.interfaces.OnMyClickListener4
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.PayResultActivity
import com.alvaVan.cultism.pages.address.ActivityAddress
import com.alvaVan.cultism.pages.orderConfirmNew.OrderConfirmActivity4List
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilLog
import com.alvaVan.cultism.utils.UtilRoute
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Listens both to its own views (OnClickListener) and to per-item checkbox changes reported by the
 * adapter (OnMyClickListener4).
 */
class KartActivity : BaseActivity(), View.OnClickListener, OnMyClickListener4 {

  /**
   * Checked cart ids for checkout, built by the adapter; null until the first selection change,
   * and set to an empty string by toggleSelectAll on deselect-all.
   */
  var shoppingCartId: String? = null


  /**
   * Assigned only in initAdapter; reading it before then throws
   * UninitializedPropertyAccessException.
   */
  lateinit var mAdapter: ExKartAdapter

  override fun setLayoutId(): Int {
    return R.layout.activity_kart
  }

  override fun initView() {
    findViewById<TitleBar>(R.id.tbKart).setTitle("购物车")
    initAdapter()
    // Saves an order straight from the current selection without the confirm page; does nothing
    // while shoppingCartId is still null.
    findViewById<Button>(R.id.btnBuy).setOnClickListener { if (shoppingCartId != null) submitOrder(shoppingCartId!!) }
    findViewById<ImageView>(R.id.ivCheckAllInKart).setOnClickListener(this)
    findViewById<TextView>(R.id.tvCartEdit).setOnClickListener(this)
    findViewById<TextView>(R.id.tvJieSuanInKart).setOnClickListener(this)
    findViewById<TextView>(R.id.tvJieSuanInKartShanchu).setOnClickListener(this)


    // The delete bar starts hidden and is shown only while edit mode is on (see the tvCartEdit
    // branch of onClick).
    findViewById<LinearLayout>(R.id.lllayoutShanchu).visibility = View.GONE
  }

  override fun initData() {
    loadCartList()
  }

  private fun loadCartList() {
    val params = HashMap<String, String>()
    val userId = UtilSp.getInstance(this).getSP("userId")
    params["userId"] = userId
    requestCartList(params)
  }

  private fun initAdapter() {
    mAdapter = ExKartAdapter(this)
    mAdapter.setOnMyClickListener(this)
    findViewById<ExpandableListView>(R.id.exKartList).setAdapter(mAdapter)
    // Group taps are swallowed so shop headers stay expanded; requestCartList sets the same
    // listener again after each load.
    findViewById<ExpandableListView>(R.id.exKartList).setOnGroupClickListener(GroupClickBlocker.instance)
  }

  private fun submitOrder(shoppingCartId: String) {
    val userId = UtilSp.getInstance(this).getSP("userId")
    val params = HashMap<String, String>()
    params["userId"] = userId
    params["shoppingCartIds"] = shoppingCartId
    // Fixed values: init type "1", no remark, Alipay. The address id is the last part of the
    // "add" preference (name，mobile，address，id, as ActivityAddress stores it).
    params["initType"] = "1"
    params["remark"] = ""
    params["payWay"] = "ali"
    params["addressId"] = UtilSp.getInstance(this).getSP("add").substringAfterLast("，")
    requestSaveOrder(params)
  }

  private fun requestSaveOrder(params: HashMap<String, String>) {
    RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
      .saveOrder(params)
      .enqueue(object : Callback<AlipayBean> {
        override fun onResponse(call: Call<AlipayBean>, response: Response<AlipayBean>) {
          // A null body or an error reply (any code but 10000, data missing) starts nothing.
          if (response.body()?.code == 10000) {
            val data = response.body()
            // Order id and price are kept on the activity because MyHandler reads them only after
            // the payment thread finishes.
            val aliRes = data!!.data!!.ali_res
            productOrderId = data.data!!.productOrderId
            price = data.data!!.price
            if (!TextUtils.isEmpty(aliRes)) {
              invokeAliPay(aliRes)
            } else {
              UtilUi.showToast(this@KartActivity, "Alipay order data is empty!")
            }
          }
        }

        override fun onFailure(call: Call<AlipayBean>, t: Throwable) {
        }
      })
  }

  //发送网络请求
  private fun requestCartList(params: HashMap<String, String>) {
    RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
      .getCartList(params)
      .enqueue(object : Callback<CartBean> {
        override fun onResponse(call: Call<CartBean>, response: Response<CartBean>) {
          if (response.body() != null) {
            if (response.body()!!.data != null) {
              val list = response.body()!!.data!!.shopList as ArrayList<CartBean.DataBean.ShopListBean>
              // The adapter gets the full server list on every load, including the reload after a
              // deletion.
              mAdapter.resetAndAddDatas(list)
              for (i in list.indices) {//默认全部展开购物车每个分类
                findViewById<ExpandableListView>(R.id.exKartList).expandGroup(i)
              }
              //设置默认点击事件为空实现
              findViewById<ExpandableListView>(R.id.exKartList).setOnGroupClickListener(GroupClickBlocker.instance)

              // The count label reads 共N件商品 with N taken from the adapter's totalItemCount.
              val totalItemCount = mAdapter.totalItemCount
              findViewById<TextView>(R.id.tvCartCount).text = "共" + totalItemCount + "件商品"
            }
          }
        }

        override fun onFailure(call: Call<CartBean>, t: Throwable) {
        }
      })
  }

  /**
   * 异步执行支付宝支付任务
   */
  fun invokeAliPay(order: String) {
    // payV2 blocks until the Alipay flow ends, so it runs on a new thread; the result is posted
    // with what = 10086, the tag MyHandler checks.
    val runnable = Runnable {
      // 构造PayTask 对象
      val alipay = PayTask(this@KartActivity)
      // 调用支付接口，获取支付结果
      val result = alipay.payV2(order, true)
      val msg = Message()
      msg.what = 10086
      msg.obj = result
      handler.sendMessage(msg)
    }
    val payThread = Thread(runnable)
    payThread.start()
  }

  /**
   * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
   * creating the activity, and handleMessage can start an activity there.
   */
  private var handler: MyHandler = MyHandler()

  /** The saved order's id and amount, from the save answer, for the result page. */
  var productOrderId: String? = ""
  var price: String? = ""

  /**
   * msg.obj is not inspected: any message tagged 10086 opens PayResultActivity with the stored
   * order id and price.
   */
  inner class MyHandler : Handler() {
    override fun handleMessage(msg: Message?) {
      if (msg?.what == 10086) {
        Log.e("alipayPay", "已经支付")
        val intent = Intent(this@KartActivity, PayResultActivity::class.java)
        intent.putExtra("orderId", productOrderId)
        intent.putExtra("price", price)
        startActivity(intent)
      }
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      // Checkout needs a non-empty "add" preference and a non-empty selection; with no address it
      // shows a toast and routes to the address page instead. The confirm page gets the adapter's
      // buy list in a Bundle, the id string, and the total as a float string, so a total of 12.50
      // is passed as "12.5".
      R.id.tvJieSuanInKart -> {
        val addString = UtilSp.getInstance(this).getSP("add")
        if (addString != null && addString.length != 0) {
          if (!TextUtils.isEmpty(shoppingCartId)) {
            val intent = Intent(this, OrderConfirmActivity4List::class.java)
            val bundle = Bundle()
            bundle.putSerializable("list",
              mAdapter.toBuyList)
            intent.putExtra("bundle", bundle)
            intent.putExtra("ids", shoppingCartId)
            intent.putExtra("money", mAdapter.newTotalPrice.toFloat().toString())
            startActivity(intent)
          }
        } else {
          UtilUi.showToast(this, "请先选择地址")
          UtilRoute.go(this, ActivityAddress::class.java)
        }
      }
      // Dispatches by mode so the checkout selection and the deletion selection are toggled
      // separately.
      R.id.ivCheckAllInKart -> {
        //维护全选按钮和记录(按钮显示，整个checkedList)
        if (mAdapter.editingStatus) {
          toggleSelectAllForEdit()
        } else {
          toggleSelectAll()
        }
      }
      R.id.tvJieSuanInKartShanchu -> {
        // Deletion only runs when at least one item is ticked in edit mode.
        if (shoppingCartIds4Edit.length > 0) {
          deleteSelectedCarts()
        }
      }
      // Toggles edit mode: the label flips between 编辑 and 完成, the delete bar shows or hides, and
      // checkout is unclickable while editing.
      R.id.tvCartEdit -> {
        if (mAdapter.editingStatus) {
          mAdapter.changeStatus(false)
          findViewById<LinearLayout>(R.id.lllayoutShanchu).visibility = View.GONE
          findViewById<TextView>(R.id.tvCartEdit).text = "编辑"
          findViewById<TextView>(R.id.tvJieSuanInKart).isClickable = true

        } else {
          findViewById<TextView>(R.id.tvCartEdit).text = "完成"
          mAdapter.changeStatus(true)
          findViewById<LinearLayout>(R.id.lllayoutShanchu).visibility = View.VISIBLE
          findViewById<TextView>(R.id.tvJieSuanInKart).isClickable = false
        }
      }
    }
  }

  /**
   * 用于购物车的结算
   */
  private fun toggleSelectAll() {
    // Everything counts as selected when the checked-id count equals totalItemCount, e.g. 3 of 3;
    // then all are cleared, otherwise all are ticked. Collapsing and re-expanding each group makes
    // the child rows redraw with the new check state.
    if (mAdapter.getCheckedShoppingCartIds().size == mAdapter.totalItemCount) {
      UtilLog.log("反选所有")
      mAdapter.selectOrUnselectAll(false)
      //关闭展开的列表 -- 看效果
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).collapseGroup(i)
      }
      //重新打开列表 为了刷新checked状态
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).expandGroup(i)
      }
      findViewById<TextView>(R.id.tvTotalPriceInCart).text = "￥" + mAdapter.newTotalPrice
      mAdapter.notifyDataSetInvalidated()
      findViewById<ImageView>(R.id.ivCheckAllInKart).setImageResource(R.mipmap.ic_ck_wgx_icon)
      // An empty id string stops the checkout branch of onClick from proceeding after
      // deselect-all.
      shoppingCartId = ""
    } else {
      UtilLog.log("选中所有")
      mAdapter.selectOrUnselectAll(true)
      //关闭展开的列表 -- 看效果
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).collapseGroup(i)
      }
      //重新打开列表 为了刷新checked状态
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).expandGroup(i)
      }
      findViewById<TextView>(R.id.tvTotalPriceInCart).text = "￥" + mAdapter.newTotalPrice
      mAdapter.notifyDataSetInvalidated()
      findViewById<ImageView>(R.id.ivCheckAllInKart).setImageResource(R.mipmap.ic_ck_gx_icon)
      // Records the ids of all now-checked items for checkout.
      shoppingCartId = mAdapter.checkedShoppingCartIdString
    }
  }

  /**
   * 用于购物车的编辑
   */
  private fun toggleSelectAllForEdit() {
    // Edit-mode twin of toggleSelectAll. It leaves the price and shoppingCartId untouched, and
    // updates the deletion ids and the selected count.
    if (mAdapter.getCheckedShoppingCartIds4Edit().size == mAdapter.totalItemCount) {
      UtilLog.log("反选所有")
      mAdapter.selectOrUnselectAll4Edit(false)
      //关闭展开的列表 -- 看效果
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).collapseGroup(i)
      }
      //重新打开列表 为了刷新checked状态
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).expandGroup(i)
      }
      mAdapter.notifyDataSetInvalidated()
      findViewById<ImageView>(R.id.ivCheckAllInKartShanchu).setImageResource(R.mipmap.ic_ck_wgx_icon)
    } else {
      UtilLog.log("选中所有")
      mAdapter.selectOrUnselectAll4Edit(true)
      //关闭展开的列表 -- 看效果
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).collapseGroup(i)
      }
      //重新打开列表 为了刷新checked状态
      for (i in mAdapter.list.indices) {
        findViewById<ExpandableListView>(R.id.exKartList).expandGroup(i)
      }
      mAdapter.notifyDataSetInvalidated()
      findViewById<ImageView>(R.id.ivCheckAllInKartShanchu).setImageResource(R.mipmap.ic_ck_gx_icon)
    }
    // The elvis fallback keeps the field non-null if the adapter returns null.
    shoppingCartIds4Edit = mAdapter.getCheckedShoppingCartIdString4Edit() ?: ""
    findViewById<TextView>(R.id.tvSelectedAddNumShanchu).text = "已选中" + mAdapter.getCheckedShoppingCartIds4Edit().size.toString() + "件商品"
  }

  /**
   * Copies the adapter's list reference into the shared companion field, updates the total label
   * and redraws the list; onBtnClicked runs this after each checkbox change.
   */
  private fun refreshCartState() {
    orderConfirmList = mAdapter.list
    findViewById<TextView>(R.id.tvTotalPriceInCart).text = "￥" + mAdapter.newTotalPrice
    mAdapter.notifyDataSetInvalidated()
  }

  /**
   * Called by the adapter when a checkout checkbox changes; groupPosition and type are not used
   * here. The select-all icon shows ticked only when every item is selected.
   */
  override fun onBtnClicked(groupPosition: Int, type: Int) {
    refreshCartState()
    //记录checkedShoppingId
    shoppingCartId = mAdapter.checkedShoppingCartIdString
    if (mAdapter.getCheckedShoppingCartIds().size == mAdapter.totalItemCount) {
      findViewById<ImageView>(R.id.ivCheckAllInKart).setImageResource(R.mipmap.ic_ck_gx_icon)
    } else {
      findViewById<ImageView>(R.id.ivCheckAllInKart).setImageResource(R.mipmap.ic_ck_wgx_icon)
    }
  }

  var attrId: String = ""

  //使用shoppingIds记录选中的商品的id，然后传给接口删除
  var shoppingCartIds4Edit: String = ""

  /**
   * Edit-mode counterpart: refreshes the deletion id string, the selected count (2 ticked gives
   * 已选中2件商品) and the delete bar's select-all icon.
   */
  override fun onBtnClicked4Edit(groupPosition: Int, type: Int) {
    shoppingCartIds4Edit = mAdapter.getCheckedShoppingCartIdString4Edit() ?: ""
    findViewById<TextView>(R.id.tvSelectedAddNumShanchu).text = "已选中" + mAdapter.getCheckedShoppingCartIds4Edit().size.toString() + "件商品"
    if (mAdapter.getCheckedShoppingCartIds4Edit().size == mAdapter.totalItemCount) {
      findViewById<ImageView>(R.id.ivCheckAllInKartShanchu).setImageResource(R.mipmap.ic_ck_gx_icon)
    } else {
      findViewById<ImageView>(R.id.ivCheckAllInKartShanchu).setImageResource(R.mipmap.ic_ck_wgx_icon)
    }
  }

  /**
   * Sends the deletion ids recorded by the edit callbacks together with the stored userId.
   */
  private fun deleteSelectedCarts() {
    val params = HashMap<String, String>()
    val userId = UtilSp.getInstance(this).getSP("userId")
    params["userId"] = userId
    params["shoppingCartIds"] = shoppingCartIds4Edit
    requestDeleteCart(params)
  }

  private fun requestDeleteCart(params: HashMap<String, String>) {
    RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
      .deleteCart(params)
      .enqueue(object : Callback<BasicBean> {
        override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
          // Only code 10000 reloads the cart; other replies and failures leave the list unchanged.
          if (response.body()?.code == 10000) {
            loadCartList()
          }
        }

        override fun onFailure(call: Call<BasicBean>, t: Throwable) {
        }
      })
  }


  companion object {
    /**
     * Lives in the companion, so it is shared by every instance and outlives the activity;
     * refreshCartState overwrites it with the adapter's list.
     */
    var orderConfirmList: ArrayList<CartBean.DataBean.ShopListBean> = ArrayList()
  }

  /**
   * Returning true marks the group click as handled, so ExpandableListView neither collapses nor
   * expands the group; it holds no state, so one shared instance serves every list.
   */
  internal class GroupClickBlocker : ExpandableListView.OnGroupClickListener {

    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
      return true
    }

    companion object {
      val instance = GroupClickBlocker()
    }
  }

}
