/*
 * Shows one shop's home screen: a RecyclerView with a banner item and a tab-page item, plus
 * buttons for customer chat, collecting the shop and opening a category popup. initView wires the
 * buttons and the list, and initData reads the shop id and fires two independent Retrofit calls.
 * The shop-page call only sets the collected flag and the collect icon. The category call fills
 * cateList and shopName and builds the adapter, so the list stays empty and the category button
 * does nothing until it succeeds. The collect button reads collected to choose between adding and
 * removing the favorite, and each successful reply flips that flag.
 */
package com.alvaVan.cultism.shopHome

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.ShopCateInfoBean
import com.alvaVan.cultism.bean.ShopHomeTypeListBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.help.pop.CollectionPop
import com.alvaVan.cultism.help.pop.StoreTypePop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity
import com.alvaVan.cultism.pages.pubDetail.PubDetailAdapter
import com.alvaVan.cultism.shopHome.common.AdapterItem
import com.alvaVan.cultism.shopHome.common.BaseAdapter
import com.alvaVan.cultism.shopHome.common.BaseViewHolder
import com.alvaVan.cultism.shopHome.common.TabPageBean
import com.alvaVan.cultism.shopHome.item.ShopHomeBannerItem
import com.alvaVan.cultism.shopHome.item.ShopHomePageItem
import com.alvaVan.cultism.shopHome.viewholder.ShopHomeBannerViewHolder
import com.alvaVan.cultism.shopHome.viewholder.ShopHomePageViewHolder
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
*     recyclerView
* position(0)banner,(1)tabpage
*/

class ShopHomeActivity : BaseActivity(), View.OnClickListener {
    var pageNum: Int = 0
    /**
     * Passed to BaseAdapter and set only in bindShopCateInfo, so it is uninitialized until the
     * category call succeeds.
     */
    private lateinit var viewHolders: SparseArray<Class<out BaseViewHolder<out Any>>>
    lateinit var mAdapter: PubDetailAdapter
    /**
     * Rebuilt in bindShopCateInfo with the banner item first and the tab-page item second.
     */
    private lateinit var itemList: ArrayList<AdapterItem<Any>>
    /**
     * Null until bindShopCateInfo creates it and sets it on the RecyclerView.
     */
    private var adapter: RecyclerView.Adapter<out BaseViewHolder<out Any>>? = null
    /**
     * Measured RecyclerView height in pixels; 0 means no layout pass has stored a height yet.
     * bindShopCateInfo hands it to the tab page through TabPageBean.
     */
    private var tabPageOldHeight: Int = 0
    lateinit var pages: ArrayList<View>
    /**
     * Set from favoriteFlag in the shop-page reply and flipped by a successful collect or cancel
     * call; it decides which request the collect button sends.
     */
    var collected: Boolean = false
    var sort: Int = 0
    lateinit var title: String
    /**
     * Stays empty when the launching intent has no shopId extra or an empty one, and every request
     * then sends that empty id.
     */
    private var shopId: String = ""
    /**
     * Stays empty until the category reply arrives, which keeps showCategoryPop from opening.
     */
    private var cateList: ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean> =
        arrayListOf()
    /**
     * Taken from the category reply and handed to StoreTypePop.
     */
    private var shopName: String = ""
    var type: Int = 1

    override fun setLayoutId(): Int = R.layout.activity_shop_home
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    // Swallows touches so they do not reach the views below the collect overlay
    private object TouchConsumer : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * The list gets its layout manager here but no adapter until bindShopCateInfo runs.
     */
    override fun initView() {
        findViewById<LinearLayout>(R.id.llKefu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCollection).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCloseShopCollect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llKefu).setOnClickListener(this)
        // Touches on the collect overlay stop here, while tapping llGrey or ivCloseShopCollect
        // hides it.
        findViewById<LinearLayout>(R.id.llShopCollectBg).setOnTouchListener(TouchConsumer)
        findViewById<LinearLayout>(R.id.llGrey).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<LinearLayout>(R.id.llShopCollectBg).visibility = View.GONE
            }
        })

        findViewById<LinearLayout>(R.id.llGoodsCate).clickWithTrigger {
            showCategoryPop(cateList)
        }
        // Nested scrolling is off on API 19 and below and on for newer releases.
        findViewById<RecyclerView>(R.id.shop_home_rv).isNestedScrollingEnabled =
            Build.VERSION.SDK_INT > 19
        findViewById<RecyclerView>(R.id.shop_home_rv).layoutManager =
            LinearLayoutManager(this@ShopHomeActivity)
        // Registers a one-shot layout listener so tabPageOldHeight is filled after the first
        // layout pass.
        measureTabPageHeight()
    }

    override fun initData() {
        // Both a null and an empty extra are skipped, leaving shopId as "".
        if (!TextUtils.isEmpty(intent.getStringExtra("shopId"))) {
            shopId = intent.getStringExtra("shopId")
        }
        // Page 0, sort 0, type 1; only the favorite flag of the reply is used. Both requests run
        // in parallel and may return in either order.
        requestShopPage(0, 0, 1)
        loadShopCateInfo(shopId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both branches send the same userId, type "2" and shopId fields, and collected alone
            // picks the endpoint: true sends deleteCollected, false sends collectSth. While a
            // request is pending collected is unchanged, so another tap sends the same request
            // again.
            R.id.llCollection -> {
                if (collected) {
                    val map = hashMapOf<String, String>()
                    map["userId"] = UtilSp.getInstance(this).getSP("userId")
                    map["type"] = "2"
                    map["shopId"] = shopId
                    cancelCollect(map)
                } else {
                    val map = hashMapOf<String, String>()
                    map["userId"] = UtilSp.getInstance(this).getSP("userId")
                    map["type"] = "2"

                    map["shopId"] = shopId
                    collectShop(map)
                }
            }
            R.id.ivCloseShopCollect -> {
                findViewById<LinearLayout>(R.id.llShopCollectBg).visibility = View.GONE
            }
            // Opens the chat screen for this shop, passing shopId under the same extra key.
            R.id.llKefu -> {
                val intent = Intent(this, LiaotianActivity::class.java)
                intent.putExtra("shopId", shopId)
                startActivity(intent)
            }
        }
    }

    private fun showCategoryPop(cateList: ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean>) {
        // Nothing shows before loadShopCateInfo has filled the list or when the shop has no
        // categories.
        if (!cateList.isEmpty()) {
            val storeTypePop = StoreTypePop(this, cateList, shopName, shopId)

            XPopup
                .Builder(this)
                .asCustom(storeTypePop).show()
        }
    }

    /**
     * Reply code 10000 counts as success. It sets collected, shows CollectionPop without a shadow
     * background and moved up by 50dp converted to pixels, and switches to the colored icon. Any
     * other code, an empty body or a network failure leaves the state and icon unchanged and shows
     * no message.
     */
    private fun collectShop(map: HashMap<String, String>) {
        val dataService = mShopRetrofit.create(DataService::class.java)
        val collectSth = dataService.collectSth(map)
        collectSth.enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                if (response.body() != null) {
                    if (response.body()!!.code == 10000) {
                        collected = true
                        XPopup.Builder(this@ShopHomeActivity)
                            .hasShadowBg(false)
                            .offsetY(-UtilUi.dip2px(this@ShopHomeActivity, 50))
                            .asCustom(CollectionPop(this@ShopHomeActivity)).show()
                        findViewById<ImageView>(R.id.ivCollection).setImageResource(R.mipmap.ic_tab_shoucang_color)
                    }
                }
            }

            override fun onFailure(call: Call<BasicBean>, t: Throwable) {
            }

        })
    }

    /**
     * Only a body with code 10000 reaches bindShopCateInfo; otherwise the list and the category
     * popup stay empty.
     */
    private fun loadShopCateInfo(shopId: String) {
        val dataService = mShopRetrofit.create(DataService::class.java)
        val call = dataService.getShopCateInfo(shopId)
        call.enqueue(object : Callback<ShopCateInfoBean> {
            override fun onResponse(
                call: Call<ShopCateInfoBean>,
                response: Response<ShopCateInfoBean>
            ) {
                if (response.body() != null) {
                    if (response.body()!!.code == 10000) {
                        bindShopCateInfo(response.body()!!)
                    }
                }
            }

            override fun onFailure(call: Call<ShopCateInfoBean>, t: Throwable) {
            }

        })
    }

    /**
     * The listener fires on a later layout pass, removes itself so it runs once, and stores the
     * RecyclerView's measured height in tabPageOldHeight. The return happens before that, so it
     * yields tabPageOldHeight as it stood at call time.
     */
    private fun measureTabPageHeight(): Int {
        var height = tabPageOldHeight
        findViewById<RecyclerView>(R.id.shop_home_rv).getViewTreeObserver().addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Skips all work if the RecyclerView can no longer be found in the layout.
                    if (findViewById<RecyclerView>(R.id.shop_home_rv) != null) {
                        findViewById<RecyclerView>(R.id.shop_home_rv)
                            .getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this)
                        tabPageOldHeight = findViewById<RecyclerView>(R.id.shop_home_rv).getMeasuredHeight()
                        height = findViewById<RecyclerView>(R.id.shop_home_rv).getMeasuredHeight()
                    }
                }
            })
        return height
    }

    /**
     * Builds the whole list from the category reply: it appends categories, sets the title bar,
     * then creates a banner item from the shop and a tab-page item carrying shopId and the stored
     * height.
     */
    private fun bindShopCateInfo(
        cateInfo: ShopCateInfoBean
    ) {
        // Appends, so cateList grows with every successful reply rather than being replaced.
        cateList.addAll(cateInfo.data.shopCategoryList)
        shopName = cateInfo.data.shop.shopName
        val shop = cateInfo.data.shop
        findViewById<TitleBar>(R.id.tbShopHome).setTitle(shop.shopName)
        itemList = arrayListOf()
        // The TYPE_BANNER and TYPE_PAGER keys select the banner and tab-page holders. itemList
        // keeps the order from the header comment: position 0 is the banner, position 1 is the
        // tab page.
        viewHolders = SparseArray()
        viewHolders.put(ViewType.TYPE_BANNER, ShopHomeBannerViewHolder::class.java)
        viewHolders.put(ViewType.TYPE_PAGER, ShopHomePageViewHolder::class.java)
        itemList.add(ShopHomeBannerItem(shop) as AdapterItem<Any>)
        val tabPageBean: TabPageBean = TabPageBean()
        tabPageBean.shopId = shopId
        // With no stored height, measuring is started again, but the field is read right away, so
        // the tab page gets the value stored at that moment (0 if no layout pass has run yet).
        // Both branches then add the same item and install a new BaseAdapter.
        if (tabPageOldHeight == 0) {
            measureTabPageHeight()
            tabPageBean.tabPageOldHeight = tabPageOldHeight
            itemList.add(ShopHomePageItem(tabPageBean) as AdapterItem<Any>)
            adapter = BaseAdapter<Any>(itemList, this@ShopHomeActivity, viewHolders)
            findViewById<RecyclerView>(R.id.shop_home_rv).adapter = adapter
        } else {
            tabPageBean.tabPageOldHeight = tabPageOldHeight
            itemList.add(ShopHomePageItem(tabPageBean) as AdapterItem<Any>)
            adapter = BaseAdapter<Any>(itemList, this@ShopHomeActivity, viewHolders)
            findViewById<RecyclerView>(R.id.shop_home_rv).adapter = adapter
        }
    }

    /**
     * Both handlers only log the event name under the tag "1111".
     */
    @Subscribe
    fun onMessageEventChildView(myEvent: EventBusChildView) {
        Log.e("1111", "EventBusChildView")
    }

    @Subscribe
    fun onMessageEventChildList(myEvent: EventBusChildList) {
        Log.e("1111", "EventBusChildList")

    }

    /**
     * The parameters, not the same-named fields, fill the request. For example, requestShopPage(0,
     * 0, 1) sends pageNum "0", sort "0" and type "1" with the saved userId and shopId.
     */
    private fun requestShopPage(
        page: Int,
        sort: Int,
        type: Int
    ) {
        val map = HashMap<String, String>()
        map["userId"] = UtilSp.getInstance(this).getSP("userId")
        map["shopId"] = shopId
        map["pageNum"] = page.toString()
        map["type"] = type.toString()
        map["sort"] = sort.toString()
        loadShopSortPage(map)

    }

    private fun loadShopSortPage(map: java.util.HashMap<String, String>) {

        val dataService = mShopRetrofit.create(DataService::class.java)
        val shopSortPage = dataService.getShopSortPage(map)
        shopSortPage.enqueue(object : Callback<ShopHomeTypeListBean> {
            override fun onResponse(
                call: Call<ShopHomeTypeListBean>,
                response: Response<ShopHomeTypeListBean>
            ) {
                if (response.body() == null) {
                    return
                }
                // favoriteFlag replaces collected, and only a true flag changes the icon here.
                if (response.body()!!.code == 10000) {
                    collected = response.body()!!.data.favoriteFlag
                    if (collected) {
                        findViewById<ImageView>(R.id.ivCollection).setImageResource(R.mipmap.ic_tab_shoucang_color)
                    }
                }
            }

            override fun onFailure(call: Call<ShopHomeTypeListBean>, t: Throwable) {
            }

        })

    }

    /**
     * On code 10000 this resets the icon to the default one and clears collected. A toast with the
     * fixed prefix and the server message follows for any non-null body, whatever the code;
     * network failures stay silent.
     */
    private fun cancelCollect(map: java.util.HashMap<String, String>) {
        mShopRetrofit.create(DataService::class.java)
            .deleteCollected(map)
            .enqueue(object:Callback<BasicBean>{
                override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                    if (response.body() == null) {
                        return
                    }
                    if (response.body()!!.code == 10000) {
                        findViewById<ImageView>(R.id.ivCollection)
                            .setImageResource(R.mipmap.ic_tab_shoucang_df)
                        collected= false
                    }
                    UtilUi.showToast(this@ShopHomeActivity,"取消收藏店铺${response.body()!!.message}")
                }

                override fun onFailure(call: Call<BasicBean>, t: Throwable) {

                }

            })
    }

}
