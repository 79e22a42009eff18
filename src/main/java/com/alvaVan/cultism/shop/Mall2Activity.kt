/*
 * Shows the shop home screen: a banner, a category list and four other lists, all filled from one
 * shop-home request. initView wires the header buttons, the side drawer, the bottom bar and
 * pull-to-refresh. initData builds each RecyclerView with its adapter and then sends the first
 * request. loadShopHome gives the response's lists to the five adapters and its banner image URLs
 * to setupBanner, and ends the refresh spinner whether the call succeeds or fails. A pull-down
 * runs reloadData, which empties the adapters before requesting again, so the adapter fields must
 * be set before any refresh or response arrives.
 */
package com.alvaVan.cultism.shop

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.alvaVan.cultism.BaseActivity
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ShopHomeBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.help.RecyclerViewDivider
import com.alvaVan.cultism.help.glide.GlideImageLoader
import com.alvaVan.cultism.help.pop.AdvisoryPop
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.pages.MineActivity
import com.alvaVan.cultism.pages.kart.KartActivity
import com.alvaVan.cultism.pages.shangjia.ShangjiaActivity
import com.alvaVan.cultism.pages.wenchuangMore.WenchuangActivity
import com.alvaVan.cultism.shopSearch.ShopSearchActivity
import com.alvaVan.cultism.utils.UtilRoute
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Mall2Activity : BaseActivity(), View.OnClickListener {

    /**
     * Each adapter is assigned by its setup method in initData and then read by reloadData and the
     * response callback; because the fields are lateinit, reading one before its setup method has
     * run throws.
     */
    lateinit var wenChuangAdapter: WenChuangAdapter
    lateinit var haopinAdapter: HaopinAdapter
    lateinit var shangjiaAdapter: ShangjiaAdapter
    lateinit var recommendAdapter: RecommendAdapter
    lateinit var homeCategoryAdapter: HomeCategoryAdapter

    override fun initView() {
        // These seven views are routed to onClick below, which opens WenchuangActivity with a type
        // chosen by the clicked view's id.
        findViewById<LinearLayout>(R.id.llWenChuang2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llHaopin2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llShangjia2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvWenchangMore).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvHaopinMore).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvShangjiaMore).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tvRecommendMore).setOnClickListener(this)

        findViewById<TextView>(R.id.tvShopSearch).clickWithTrigger {
            val intent = Intent(this, ShopSearchActivity::class.java)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.mall_menu_iv).clickWithTrigger {
            findViewById<DrawerLayout>(R.id.dlSide).openDrawer(Gravity.LEFT, true)
        }

        findViewById<ImageView>(R.id.mall_cart_iv).clickWithTrigger {
            val intent = Intent(this, KartActivity::class.java)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.llShangjia2).clickWithTrigger {
            val intent = Intent(this, ShangjiaActivity::class.java)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.tvShangjiaMore).clickWithTrigger {
            val intent = Intent(this, ShangjiaActivity::class.java)
            startActivity(intent)
        }

        //返回首页
        findViewById<LinearLayout>(R.id.llGoHome).setOnClickListener(object :View.OnClickListener{
            // finish() alone goes back by removing this screen from the back stack; no new home
            // screen is started here.
            override fun onClick(p0: View?) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.llGoConsult).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val xPopup = AdvisoryPop(this@Mall2Activity)
                // The shadow colour is set on the XPopup class itself before building, so it
                // applies to popups shown after this call, not only to this consult popup.
                XPopup.setShadowBgColor(Color.parseColor("#e6eeeeee"))
                XPopup.Builder(this@Mall2Activity)
                    .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                    .asCustom(xPopup)
                    .show()
            }

        })

        findViewById<LinearLayout>(R.id.llGoMine).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The profile screen is started first and this one is finished after, so pressing
                // back from the profile screen does not return to the mall.
                UtilRoute.go(this@Mall2Activity, MineActivity::class.java)
                finish()
            }

        })


        findViewById<SmartRefreshLayout>(R.id.mall2_refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A pull-down starts a full reload of every list and the banner, not just new
                // items.
                reloadData()
            }

        })
        // Only pull-down refresh is used: there is no paging, because one request fills the whole
        // page.
        findViewById<SmartRefreshLayout>(R.id.mall2_refreshLayout).setEnableLoadMore(false)

    }

    /**
     * Each adapter is emptied, and its list redrawn, before the request is sent. If the request
     * fails or returns no data, nothing refills the lists and they stay empty.
     */
    private fun reloadData() {
        wenChuangAdapter.dataClean()
        haopinAdapter.dataClean()
        recommendAdapter.dataClean()
        shangjiaAdapter.dataClean()
        homeCategoryAdapter.dataClean()
        wenChuangAdapter.notifyDataSetChanged()
        haopinAdapter.notifyDataSetChanged()
        recommendAdapter.notifyDataSetChanged()
        shangjiaAdapter.notifyDataSetChanged()
        homeCategoryAdapter.notifyDataSetChanged()
        this.loadShopHome()
    }

    /**
     * Configures the banner again on every call and then starts it. The list holds only the
     * non-empty image URLs collected in loadShopHome, so it is empty if every URL was blank.
     */
    private fun setupBanner(list: ArrayList<String>) {
        findViewById<Banner>(R.id.mall2_view_banner).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置图片加载器
        findViewById<Banner>(R.id.mall2_view_banner).setImageLoader(GlideImageLoader())
        //设置图片集合
        findViewById<Banner>(R.id.mall2_view_banner).setImages(list)
        //设置banner动画效果
        findViewById<Banner>(R.id.mall2_view_banner).setBannerAnimation(Transformer.Default)
        //设置自动轮播，默认为true
        findViewById<Banner>(R.id.mall2_view_banner).isAutoPlay(true)
        //设置轮播时间
        findViewById<Banner>(R.id.mall2_view_banner).setDelayTime(3000)
        //设置指示器位置（当banner模式中有指示器时）
        findViewById<Banner>(R.id.mall2_view_banner).setIndicatorGravity(BannerConfig.CENTER)
        //banner设置方法全部调用完毕时最后调用
        findViewById<Banner>(R.id.mall2_view_banner).start()
    }

    override fun initData() {
        // The lists are set up before the request is sent, so the adapters exist by the time its
        // callback uses them.
        setupCategoryList()
        setupWenChuangList()
        setupHaopinList()
        setupShangjiaList()
        setupRecommendList()
        loadShopHome()

    }

    /**
     * 分类
     */
    private fun setupCategoryList() {
        // A plain vertical list with one item per row.
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager =
            LinearLayoutManager(this)
        homeCategoryAdapter =
            HomeCategoryAdapter(
                this
            )
        findViewById<RecyclerView>(R.id.rvCategory).adapter = homeCategoryAdapter
    }

    /**
     * 文创区
     */
    private fun setupWenChuangList() {
        findViewById<RecyclerView>(R.id.rvWenchang2).layoutManager =
            GridLayoutManager(this, 2)
        wenChuangAdapter =
            WenChuangAdapter(
                this
            )
        findViewById<RecyclerView>(R.id.rvWenchang2).adapter = wenChuangAdapter
        // With nested scrolling off, the list does not take part in nested scrolls with its
        // parents. Fixed size tells RecyclerView that adapter changes do not alter the list's own
        // size.
        findViewById<RecyclerView>(R.id.rvWenchang2).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvWenchang2).setHasFixedSize(true)
    }

    /**
     * 好品
     */
    private fun setupHaopinList() {
        findViewById<RecyclerView>(R.id.rvHaopin2).layoutManager =
            GridLayoutManager(this, 2)
        haopinAdapter =
            HaopinAdapter(
                this
            )
        findViewById<RecyclerView>(R.id.rvHaopin2).adapter = haopinAdapter
        findViewById<RecyclerView>(R.id.rvHaopin2).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvHaopin2).setHasFixedSize(true)

    }

    /**
     * 商家
     */
    private fun setupShangjiaList() {
        // The divider is added only when the list has no decoration yet, so running this setup
        // again does not stack a second divider.
        if (findViewById<RecyclerView>(R.id.rvShangjia2).itemDecorationCount < 1) {
            //细分隔符
            val itemDecoration = RecyclerViewDivider.Builder(this)
                .setStyle(RecyclerViewDivider.STYLE_BOTH)
                .setColorRes(R.color.grey_e8)
                .build()
            findViewById<RecyclerView>(R.id.rvShangjia2).addItemDecoration(itemDecoration)
        }

        findViewById<RecyclerView>(R.id.rvShangjia2).layoutManager =
            LinearLayoutManager(this)
        shangjiaAdapter =
            ShangjiaAdapter(
                this
            )
        findViewById<RecyclerView>(R.id.rvShangjia2).adapter = shangjiaAdapter
        findViewById<RecyclerView>(R.id.rvShangjia2).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvShangjia2).setHasFixedSize(true)
    }

    /**
     * 为你推荐
     */
    private fun setupRecommendList() {

        findViewById<RecyclerView>(R.id.rvRecommend2).layoutManager =
            GridLayoutManager(this, 2)
        recommendAdapter =
            RecommendAdapter(
                this
            )
        findViewById<RecyclerView>(R.id.rvRecommend2).adapter = recommendAdapter
        findViewById<RecyclerView>(R.id.rvRecommend2).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvRecommend2).setHasFixedSize(true)
    }

    /**
     * 获取商城首页信息
     */
    private fun loadShopHome() {
        // A new DataService is created from the shop Retrofit instance on every load.
        val mDataService: DataService = this.mShopRetrofit.create(DataService::class.java)
        mDataService.shopHomeList.enqueue(object : Callback<ShopHomeBean> {
            // On Android, Retrofit delivers these callbacks on the main thread, so views and
            // adapters are updated directly here.
            override fun onResponse(call: Call<ShopHomeBean>, response: Response<ShopHomeBean>) {
                // If the body is missing (for example on an error status) or its data is null, all
                // filling is skipped, but the refresh is still ended below.
                val data = response.body()?.data
                data?.let {
                    // When the banner list is empty, setupBanner is not called, so after a refresh
                    // the banner keeps the images it already had. For example, three entries with
                    // one blank URL give a two-image banner.
                    if (data.bannerList.size > 0) {
                        val list = ArrayList<String>()
                        for (x in data.bannerList) {
                            if (!TextUtils.isEmpty(x.imageUrl)) {
                                list.add(x.imageUrl)
                            }
                        }
                        setupBanner(list)
                    }
                    // Each list goes to its own adapter. The haopin list uses addItems, while the
                    // other four lists use addNewData.
                    wenChuangAdapter.addNewData(data.wcList)
                    haopinAdapter.addItems(data.hpList)
                    recommendAdapter.addNewData(data.recommendList)
                    shangjiaAdapter.addNewData(data.shopList)
                    homeCategoryAdapter.addNewData(data.categoryList)
                }
                // The refresh is ended in both onResponse and onFailure. This stops the spinner
                // from staying up after a success, an empty response or a failure.
                findViewById<SmartRefreshLayout>(R.id.mall2_refreshLayout).finishRefresh()
            }

            override fun onFailure(call: Call<ShopHomeBean>, t: Throwable) {
                findViewById<SmartRefreshLayout>(R.id.mall2_refreshLayout).finishRefresh()
            }
        })
    }

    override fun onClick(v: View?) {
        // The intent is built before the id is checked. Type 1 is used for the 文创 views, 2 for the
        // 好品 views and 4 for the recommend link. Any other id still starts the page, but with no
        // type extra.
        val intent = Intent(this, WenchuangActivity::class.java)
        when (v?.id) {
            R.id.llWenChuang2, R.id.tvWenchangMore -> {
                intent.putExtra("type", 1)
            }
            R.id.llHaopin2, R.id.tvHaopinMore -> {
                intent.putExtra("type", 2)
            }
            R.id.tvRecommendMore -> {
                intent.putExtra("type", 4)
            }
        }
        startActivity(intent)
    }

    /**
     * The layout that holds every view id looked up in this activity.
     */
    override fun setLayoutId() = R.layout.activity_mall2
}
