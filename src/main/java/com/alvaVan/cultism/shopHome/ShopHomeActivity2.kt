/*
 * Shows one shop's storefront: a banner, a title, a category picker, four sort tabs over a
 * two-column product grid, a favorite toggle and a chat entry. initView wires the views and
 * initData fires two requests through mShopRetrofit, one for shop info and categories and one for
 * the first product page. The product requests share pageNum, type and sort; tab taps,
 * pull-to-refresh and reaching the bottom each rebuild a request from these fields, and the
 * response callback writes pageNum back from the server. The favorite state lives in collected,
 * set by the product response and flipped by the add and cancel calls.
 */
package com.alvaVan.cultism.shopHome

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.ShopCateInfoBean
import com.alvaVan.cultism.bean.ShopHomeTypeListBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.help.glide.GlideImageLoader
import com.alvaVan.cultism.help.pop.CollectionPop
import com.alvaVan.cultism.help.pop.StoreTypePop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import com.alvaVan.cultism.view.TitleBar
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopHomeActivity2 : BaseActivity(), View.OnClickListener {

    // Consumes all touches so taps do not pass through the collect overlay
    private object TouchConsumer : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return true
        }

    }

    /**
     * Holds the four tab labels in tab order (index 0 to 3), filled by initIndicators and indexed
     * by selectTab.
     */
    lateinit var indicatorTexts: ArrayList<TextView>
    /**
     * Holds the four underline views, parallel by index to indicatorTexts.
     */
    lateinit var indicatorLines: ArrayList<View>
    /**
     * Assigned in initRecyclerView; product responses call clearData and addNewData on it, so it
     * must be set before the first response arrives or the lateinit access throws.
     */
    lateinit var mAdapter: ProductCateAdapter2
    /**
     * Sort flag sent with each product request; only the fourth tab changes it, toggling between 0
     * and 1, and the other tabs reuse its current value.
     */
    var sort: Int = 0
    /**
     * bindScrollLoadMore carries the API 23 requirement, so initView, which calls it, repeats the
     * annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        findViewById<LinearLayout>(R.id.llKefu).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.llCollection).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCloseShopCollect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llKefu).setOnClickListener(this)
        // The background swallows touches on itself, while tapping the grey area or the close icon
        // hides it.
        findViewById<LinearLayout>(R.id.llShopCollectBg).setOnTouchListener(TouchConsumer)
        findViewById<LinearLayout>(R.id.llGrey).setOnClickListener {
            findViewById<LinearLayout>(R.id.llShopCollectBg).visibility = View.GONE
        }


        findViewById<LinearLayout>(R.id.llGoodsCate).clickWithTrigger {
            showStoreTypePop(cateList)
        }

        // Nested scrolling on the grid is turned on only above API 19.
        findViewById<RecyclerView>(R.id.shop_home_rv).isNestedScrollingEnabled =
            Build.VERSION.SDK_INT > 19
        // Builds the tab lists before any tab listener can call selectTab on them.
        initIndicators()
        val rlTabZonghe = findViewById<RelativeLayout>(R.id.rlTabZonghe1)
        rlTabZonghe.setOnClickListener(this)
        val rlTabXiaoliang = findViewById<RelativeLayout>(R.id.rlTabXiaoliang1)
        rlTabXiaoliang.setOnClickListener(this)
        val rlTabHot = findViewById<RelativeLayout>(R.id.rlTabHot1)
        rlTabHot.setOnClickListener(this)
        val rlTabPrize = findViewById<RelativeLayout>(R.id.rlTabPrize1)
        rlTabPrize.setOnClickListener(this)
        initRecyclerView()
        initRefresh()
        bindScrollLoadMore()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_shop_home2
    }

    private var cateList: ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean> = ArrayList()
    var collected: Boolean = false
    /**
     * If the intent has no non-empty "shopId", shopId stays an empty string and both requests are
     * sent with it.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("shopId"))) {
            shopId = intent.getStringExtra("shopId").toString()
        }
        // The first product request asks for page 0 with type 1, the first tab, and sort 1, while
        // the sort field itself keeps 0.
        loadPage(0, 1, 1)
        loadShopCateInfo(shopId)

    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun bindScrollLoadMore() {
        // Load-more is triggered here on scroll, besides the refresh layout's own load-more
        // listener.
        findViewById<NestedScrollView>(R.id.rootview).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (v != null) {

                    val childAt = v.getChildAt(0)
                    // True only when scrolled exactly to the end: with a 3000 px child and an 1800
                    // px viewport, loadNextPage runs when scrollY reaches 1200.
                    if (scrollY == childAt.measuredHeight - v.measuredHeight) {
                        loadNextPage()
                    }
                }
            })
    }

    /**
     * Sends pageNum unchanged, so the page requested is whatever number the last successful
     * response stored in pageNum.
     */
    private fun loadNextPage() {
        loadPage(pageNum, type, sort)
    }

    private fun initRecyclerView() {
        // Two-column grid for the products.
        findViewById<RecyclerView>(R.id.shop_home_rv).layoutManager = GridLayoutManager(this, 2)
        mAdapter = ProductCateAdapter2(this)
        findViewById<RecyclerView>(R.id.shop_home_rv).adapter = mAdapter
    }

    private var cateName = ""
    /**
     * The four tab branches each highlight their tab, store type (1 to 4 for tabs 0 to 3), reset
     * pageNum to 0 so the response clears the adapter, and request page 0.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlTabZonghe1 -> {
                selectTab(0)
                type = 1
                pageNum = 0
                loadPage(0, 1, sort)
            }
            R.id.rlTabXiaoliang1 -> {
                selectTab(1)
                type = 2
                pageNum = 0
                loadPage(0, 2, sort)
            }
            R.id.rlTabHot1 -> {
                selectTab(2)
                pageNum = 0
                type = 3
                loadPage(0, 3, sort)
            }
            R.id.rlTabPrize1 -> {
                selectTab(3)
                pageNum = 0
                type = 4
                // Each tap on the fourth tab flips sort, so two taps from 0 give 1 and then 0
                // again.
                sort = if (sort == 0) {
                    1
                } else {
                    0
                }
                loadPage(0, 4, sort)
            }
            R.id.ivCloseShopCollect -> {
                findViewById<LinearLayout>(R.id.llShopCollectBg).visibility = View.GONE
            }
            R.id.llCollection -> {
                // Both branches send the same map (saved userId, type "2", shopId); only the
                // endpoint differs, chosen by the current collected flag.
                if (collected) {
                    var map = HashMap<String, String>()
                    map["userId"] = UtilSp.getInstance(this).getSP("userId")
                    map["type"] = "2"
                    map["shopId"] = shopId
                    cancelCollect(map)
                } else {
                    var map = HashMap<String, String>()
                    map["userId"] = UtilSp.getInstance(this).getSP("userId")
                    map["type"] = "2"
                    map["shopId"] = shopId
                    addCollect(map)
                }
            }
            R.id.llKefu -> {
                // Passes shopId to the chat screen under the same "shopId" key this screen reads.
                val intent = Intent(this, LiaotianActivity::class.java)
                intent.putExtra("shopId", shopId)
                startActivity(intent)
            }
        }
    }

    private var shopId = ""

    /**
     * Does nothing while cateList is empty, so the picker only opens after loadShopCateInfo has
     * filled it.
     */
    private fun showStoreTypePop(list: ArrayList<ShopCateInfoBean.DataBean.ShopCategoryListBean>) {
        if (!list.isNullOrEmpty()) {
            var store = StoreTypePop(this, list, cateName, shopId)
            XPopup.Builder(this).asCustom(store).show()
        }
    }

    lateinit var pages: ArrayList<View>
    var pageNum = 0
    /**
     * On code 10000 it sets collected, shows a shadowless popup shifted up 50 dp, and swaps in the
     * colored icon; other codes and a null body leave the state untouched.
     */
    private fun addCollect(map: HashMap<String, String>) {
        var dataService = mShopRetrofit.create(DataService::class.java)
        dataService.collectSth(map).enqueue(object : Callback<BasicBean> {
            override fun onFailure(call: Call<BasicBean>, t: Throwable) {

            }

            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                val body = response.body()
                if (body == null) return
                if (body.code == 10000) {
                    collected = true
                    val collectionPop = CollectionPop(this@ShopHomeActivity2)

                    XPopup.Builder(this@ShopHomeActivity2).hasShadowBg(false)
                        .offsetY(-UtilUi.dip2px(this@ShopHomeActivity2, 50))
                        .asCustom(collectionPop).show()
                    findViewById<ImageView>(R.id.ivCollection).setImageResource(R.mipmap.ic_tab_shoucang_color)
                }
            }

        })


    }

    /**
     * Only a non-null body with code 10000 reaches bindShopInfo; otherwise the title, banner and
     * categories stay unset.
     */
    private fun loadShopCateInfo(shopId: String) {
        var dataService = mShopRetrofit.create(DataService::class.java)
        dataService.getShopCateInfo(shopId).enqueue(object : Callback<ShopCateInfoBean> {
            override fun onResponse(
                call: Call<ShopCateInfoBean>,
                response: Response<ShopCateInfoBean>
            ) {
                val body = response.body()
                if (body != null && body.code == 10000) {
                    bindShopInfo(body)
                }
            }

            override fun onFailure(call: Call<ShopCateInfoBean>, t: Throwable) {

            }
        })

    }

    /**
     * Fills the title, the banner and the category list from one response.
     */
    private fun bindShopInfo(bean: ShopCateInfoBean) {
        findViewById<TitleBar>(R.id.tbShopHome).setTitle(bean.data.shop.shopName)
        val topImage = bean.data.shop.topImage
        if (!topImage.isNullOrEmpty()) {
            // topImage is a comma-separated list: "a.jpg,b.jpg" gives a two-image banner, and the
            // banner is skipped when the field is null or empty.
            val split = topImage.split(",")
            var imageList: ArrayList<String> = ArrayList()
            split.forEach { string ->
                imageList.add(string)
            }
            initBanner(imageList)
        }
        // Appends rather than replaces, so each call adds its categories to those already held.
        cateList.addAll(bean.data.shopCategoryList)
    }

    /**
     * The two subscribers only log; they exist so this activity has subscriber methods while it is
     * registered.
     */
    @Subscribe
    fun onMessageEventChildView(myEvent: EventBusChildView) {
        Log.e("1111", "EventBusChildView")
    }

    @Subscribe
    fun onMessageEventChildList(myEvent: EventBusChildList) {
        Log.e("1111", "EventBusChildList")
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart pairs with unregister in onStop; EventBus throws if the same
        // subscriber is registered twice, so the pair must stay balanced.
        EventBus.getDefault().register(this)

    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every product request carries the saved userId and shopId plus the page, type and sort
     * passed in, which callers take from the fields or from a tab's fixed values.
     */
    private fun loadPage(page: Int, type: Int, sort: Int) {
        var map = HashMap<String, String>()
        map["userId"] = UtilSp.getInstance(this).getSP("userId")
        map["shopId"] = shopId
        map["pageNum"] = page.toString()
        map["type"] = type.toString()
        map["sort"] = sort.toString()
        loadShopProducts(map)
    }

    lateinit var title: String
    /**
     * The response, not the request, decides paging: the adapter is cleared only if pageNum is
     * still 0 when the reply lands, and pageNum is then overwritten with the server's value.
     */
    private fun loadShopProducts(map: HashMap<String, String>) {
        val dataService = mShopRetrofit.create(DataService::class.java)
        dataService.getShopSortPage(map).enqueue(object : Callback<ShopHomeTypeListBean> {
            override fun onFailure(call: Call<ShopHomeTypeListBean>, t: Throwable) {
                // Both refresh and load-more are finished on failure so neither spinner stays
                // stuck.
                findViewById<SmartRefreshLayout>(R.id.refreshShop).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshShop).finishLoadMore()
            }

            override fun onResponse(
                call: Call<ShopHomeTypeListBean>,
                response: Response<ShopHomeTypeListBean>
            ) {
                var body = response.body()
                if (body != null && body.code == 10000) {
                    if (response.body() != null) {
                        if (pageNum == 0) {
                            mAdapter.clearData()
                        }
                        // After this assignment, later load-more calls send the server's page
                        // number, not a locally counted one.
                        pageNum = body.data.pageNum
                        Log.e("tagg", "${pageNum}页码<<???")
                        mAdapter.addNewData(body.data.shopProductList)
                        findViewById<SmartRefreshLayout>(R.id.refreshShop).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refreshShop).finishLoadMore()
                    }
                    // The favorite flag is refreshed from every successful product page, but only
                    // a true value changes the icon here.
                    collected = body.data.favoriteFlag
                    if (collected) {
                        findViewById<ImageView>(R.id.ivCollection).setImageResource(R.mipmap.ic_tab_shoucang_color)

                    }
                }
                // Runs on every response, including a null body or another code, so the refresh
                // indicators always stop.
                findViewById<SmartRefreshLayout>(R.id.refreshShop).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshShop).finishLoadMore()
            }
        })
    }

    /**
     * On code 10000 it restores the default icon and clears collected; a toast with the server
     * message follows whenever a body arrives, whatever the code.
     */
    private fun cancelCollect(map: HashMap<String, String>) {
        mShopRetrofit.create(DataService::class.java).deleteCollected(map)
            .enqueue(object : Callback<BasicBean> {
                override fun onFailure(call: Call<BasicBean>, t: Throwable) {
                }

                override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                    val body = response.body() ?: return
                    if (body.code == 10000) {
                        findViewById<ImageView?>(R.id.ivCollection).setImageResource(R.mipmap.ic_tab_shoucang_df)
                        collected = false
                    }
                    UtilUi.showToast(this@ShopHomeActivity2, "取消收藏店铺${body.message}")
                }
            })

    }

    /**
     * Configures the banner with Glide loading, circular indicators centered, and autoplay every
     * 3000 ms; start is called last, after all settings.
     */
    private fun initBanner(imageList: ArrayList<String>) {
        findViewById<Banner>(R.id.bannerShop).apply {
            //设置banner样式
            setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
            //设置图片加载器
            setImageLoader(GlideImageLoader())
            //设置图片集合
            setImages(imageList)
            //设置banner动画效果
            setBannerAnimation(Transformer.Default)
            //设置自动轮播
            isAutoPlay(true)
            //设置轮播时间
            setDelayTime(3000)
            setIndicatorGravity(BannerConfig.CENTER)
            //banner设置方法全部调用完毕时最后调用
            start()
        }
    }

    /**
     * Current tab's request type, 1 to 4, reused by refresh and load-more.
     */
    var type = 1

    /**
     * Expects indices 0 to 3 matching the order in initIndicators; the chosen tab gets the
     * selected color and a visible underline, and the others get black text and a hidden
     * underline.
     */
    private fun selectTab(i: Int) {
        val normalColor = resources.getColor(R.color.black)
        val selectedColor = resources.getColor(R.color.color_tab_selected)
        for (n in 0..3) {
            if (i == n) {
                indicatorTexts[n].setTextColor(selectedColor)
                indicatorLines[n].visibility = View.VISIBLE
            } else {
                indicatorTexts[n].setTextColor(normalColor)
                indicatorLines[n].setBackgroundColor(selectedColor)
                indicatorLines[n].visibility = View.INVISIBLE
            }
        }
    }

    private fun initRefresh() {
        // Pull-to-refresh restarts at page 0 with the current type and sort.
        findViewById<SmartRefreshLayout>(R.id.refreshShop).setOnRefreshListener   {
            refreshFirstPage()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshShop).setOnLoadMoreListener {
            loadNextPage()
        }
        // A finish duration of 0 stops the footer as soon as finishLoadMore is called.
        findViewById<ClassicsFooter>(R.id.refreshShop_footer).setFinishDuration(0)
        // Load-more is disabled while the content is shorter than the screen, and auto load-more
        // fires once the list reaches its end.
        findViewById<SmartRefreshLayout>(R.id.refreshShop).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refreshShop).setEnableAutoLoadMore(true)//开启自动加载功能
        findViewById<SmartRefreshLayout>(R.id.refreshShop).setEnableOverScrollBounce(false)//是否启用越界回弹
        // Content is blocked while a refresh runs.
        findViewById<SmartRefreshLayout>(R.id.refreshShop).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshShop).setEnableFooterFollowWhenNoMoreData(true)
    }

    /**
     * Resetting pageNum first makes the response clear the adapter before it adds the new items.
     */
    private fun refreshFirstPage() {
        pageNum = 0
        loadPage(pageNum, type, sort)
    }

    /**
     * The order here sets each tab's index: general, sales, hot, then the fourth tab, matching
     * rlTab ids and type values 1 to 4.
     */
    private fun initIndicators() {
        indicatorTexts = arrayListOf()
        indicatorTexts.add(findViewById<TextView>(R.id.tvTabZonghe1))
        indicatorTexts.add(findViewById<TextView>(R.id.tvTabXiaoliang1))
        indicatorTexts.add(findViewById<TextView>(R.id.tvTabHot1))
        indicatorTexts.add(findViewById<TextView>(R.id.tvTabPrize1))
        indicatorLines = arrayListOf()
        indicatorLines.add(findViewById<View>(R.id.indicatorTabZonghe1))
        indicatorLines.add(findViewById<View>(R.id.indicatorTabXiaoliang1))
        indicatorLines.add(findViewById<View>(R.id.indicatorTabHot1))
        indicatorLines.add(findViewById<View>(R.id.indicatorTabPrize1))

    }
}
