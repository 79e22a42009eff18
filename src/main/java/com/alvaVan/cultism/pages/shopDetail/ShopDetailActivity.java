/*
 * Shows one product's detail screen. initData reads a product id from the launching intent and
 * requests the detail; a response with code 10000 fills the banner, the two tab fragments, the
 * name, price and postage text, the attribute grid and the favorite icon. The first attribute is
 * preselected, and picking another in the grid updates the shared selection fields (attrId, price,
 * style, image) and switches between the normal and discounted layouts. One attribute panel serves
 * both add-to-cart and buy-now, and the buyNow flag set when it opens decides what confirming
 * does. Favorite toggling and cart additions are separate requests whose responses update the
 * views.
 */
package com.alvaVan.cultism.pages.shopDetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.XPopup;
import com.alvaVan.cultism.BaseActivity;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.BasicBean;
import com.alvaVan.cultism.bean.ProductDetailBean;
import com.alvaVan.cultism.help.glide.GlideImageLoader;
import com.alvaVan.cultism.help.pop.DiscountPop;
import com.alvaVan.cultism.interfaces.OnAdd2KartListener;
import com.alvaVan.cultism.interfaces.OnMyClickListener;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.pages.OrderConfirmActivity;
import com.alvaVan.cultism.pages.address.ActivityAddress;
import com.alvaVan.cultism.pages.kart.KartActivity;
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity;
import com.alvaVan.cultism.pages.productComment.ProductCommentFragment;
import com.alvaVan.cultism.pages.productDesc.FragmentProductDesc2;
import com.alvaVan.cultism.shopHome.ShopHomeActivity2;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.utils.UtilRoute;
import com.alvaVan.cultism.utils.UtilSp;
import com.alvaVan.cultism.utils.UtilUi;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnAdd2KartListener {

    NestedScrollView scrollView;
    TextView discountNameView;
    TextView discountPostView;
    /**
     * Detail data from the last response with code 10000; updateDiscountUi reads it, so it must be
     * set before any discount update runs.
     */
    ProductDetailBean.DataBean productData;
    private Banner banner;
    ImageView backButton;
    RelativeLayout tab1Layout, tab2Layout, discountBar;
    TextView tab1TextView, tab2TextView;
    View indicatorTab1, indicatorTab2;
    FrameLayout container;
    ArrayList<Fragment> fragments;
    TextView shopView;
    TextView productNameView, priceView, postFeeView, noticeView, selectedView, postAddressView, selectedAttrView, attrPriceView,
            attrDescView ;
    ImageView cartButton, collectButton;
    TextView contactButton;
    LinearLayout attrPanel;
    ImageView closeAttrButton, attrImageView, goToCartButton;
    // attr related
    TextView minusButton, plusButton, countView, confirmButton, buyNowButton, addToKartButton;
    RecyclerView attrRecyclerView;
    RelativeLayout discountLayout, normalLayout;
    /**
     * Item count shown in the panel and sent with cart and order requests; the minus button stops
     * at 1, so it never drops below 1.
     */
    int quantity = 1;
    String productId = "";
    /**
     * shopId stays empty until a detail response arrives, so the contact and shop buttons send an
     * empty id before then; shopName is not reassigned here and goes as the shop screen's name
     * extra.
     */
    String shopId = "", shopName = "示例商店";
    /**
     * attrId, price and productImage describe the chosen attribute: the first one after loading,
     * then whichever grid cell was last clicked.
     */
    String attrId = "";
    double price = 0;
    String productName = "";
    String productImage = "";
    /**
     * True when the attribute panel was opened by buy-now, false when opened for the cart;
     * confirmSelection branches on it.
     */
    boolean buyNow = false;
    TextView nowPriceView, originPriceView, actTimeView;
    String shopMobile = null;
    /**
     * Mirrors the server's favorite state; set from the detail response and changed only when a
     * collect or cancel request returns code 10000.
     */
    boolean favorite = false;
    /**
     * Style text of the chosen attribute, reused to build the "style  N件" summary whenever
     * quantity or attribute changes.
     */
    String productStyle = "";
    /**
     * Fragments already added to the container; showFragment checks it so each fragment is added
     * at most once across tab switches.
     */
    ArrayList<Fragment> addedFragments = new ArrayList<>();
    /**
     * Set by updateDiscountUi for the chosen attribute; while true, the add-to-cart button opens
     * DiscountPop instead of the panel.
     */
    private boolean discounted = false;

    @Override
    public int setLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    public void initView() {
        // Binds every view and registers this activity as the click listener for each button;
        // initData relies on countView and attrPanel found here.
        banner = findViewById(R.id.shop_detail_view_banner);
        backButton = findViewById(R.id.ivShopBack);
        backButton.setOnClickListener(this);
        tab1Layout = findViewById(R.id.rlTab12);
        tab1Layout.setOnClickListener(this);
        tab2Layout = findViewById(R.id.rlTab22);
        tab2Layout.setOnClickListener(this);
        tab1TextView = findViewById(R.id.tvTab12);
        tab2TextView = findViewById(R.id.tvTab22);
        indicatorTab1 = findViewById(R.id.indicatorTab12);
        indicatorTab2 = findViewById(R.id.indicatorTab22);
        container = findViewById(R.id.flContainer);
        shopView = findViewById(R.id.tvShop);
        shopView.setOnClickListener(this);
        productNameView = findViewById(R.id.tvProductNameInDetail);
        priceView = findViewById(R.id.tvPriceInDetail);
        postFeeView = findViewById(R.id.tvPostFeeInDetail);
        noticeView = findViewById(R.id.tvNoticeInDetail);
        selectedView = findViewById(R.id.tvSelectedInDetail);
        postAddressView = findViewById(R.id.tvPostAddInDetail);
        addToKartButton = findViewById(R.id.tvAdd2Kart);
        addToKartButton.setOnClickListener(this);
        // attr panel
        attrPanel = findViewById(R.id.llAttrUI);
        closeAttrButton = findViewById(R.id.ivCloseAttrUI);
        closeAttrButton.setOnClickListener(this);
        attrRecyclerView = findViewById(R.id.rvAttrs);
        attrPriceView = findViewById(R.id.tvPriceInAttrUI);
        attrDescView = findViewById(R.id.tvDescInAttrUI);
        selectedAttrView = findViewById(R.id.tvSelectedAttr);
        minusButton = findViewById(R.id.btnMinus);minusButton.setOnClickListener(this);
        plusButton = findViewById(R.id.btnPlus);plusButton.setOnClickListener(this);
        countView = findViewById(R.id.tvProdCountInKart);
        confirmButton = findViewById(R.id.tvConfirmInAttrUI);
        confirmButton.setOnClickListener(this);
        cartButton = findViewById(R.id.ivGotoCart);
        cartButton.setOnClickListener(this);
        buyNowButton = findViewById(R.id.tvBuyNow);
        buyNowButton.setOnClickListener(this);
        collectButton = findViewById(R.id.ivCollectGoods);
        collectButton.setOnClickListener(this);
        attrImageView = findViewById(R.id.ivAttr);
        goToCartButton = findViewById(R.id.ivGo2Cart);
        goToCartButton.setOnClickListener(this);
        scrollView = findViewById(R.id.nsShopView);
        discountBar = findViewById(R.id.rlDiscount);
        // The discount bar and layout start hidden and appear only when updateDiscountUi finds a
        // discounted attribute.
        discountBar.setVisibility(View.GONE);
        contactButton = findViewById(R.id.tvContact);
        contactButton.setOnClickListener(this);
        nowPriceView = findViewById(R.id.tvNowPrice);            // 现价
        originPriceView = findViewById(R.id.tvOriginPrice);      // 原价
        actTimeView = findViewById(R.id.tvActTime);              // 活动时间
        discountLayout = findViewById(R.id.rlDiscount22);        // 折扣
        normalLayout = findViewById(R.id.rlNormal);              // 正常
        discountNameView = findViewById(R.id.tvDiscountName);
        discountPostView = findViewById(R.id.tvDiscountPost);
        discountLayout.setVisibility(View.GONE);
    }

    /**
     * Adds any fragment of the list not yet in the container, hides all of them, then shows the
     * chosen one in one transaction. On the first call from initFragments both tabs are added and
     * the description is shown; later tab clicks only hide and show.
     */
    private void showFragment(List<Fragment> allFragments, Fragment normalFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for(Fragment fragment: allFragments) {
            if(!addedFragments.contains(fragment)) {
                transaction.add(R.id.flContainer, fragment);
                addedFragments.add(fragment);
            }
        }
        for(Fragment fragment: allFragments) {
            transaction.hide(fragment);
        }
        transaction.show(normalFragment);
        // The detail answer may arrive after the screen's state was saved; the tabs are built
        // again from a new request when the screen is created anew.
        transaction.commitAllowingStateLoss();
    }

    // fragments
    private void initFragments(ProductDetailBean bean) {
        // Index 0 is the description and index 1 the comments; the tab click handlers rely on this
        // order.
        fragments = new ArrayList<>();
        FragmentProductDesc2 info = new FragmentProductDesc2();
        Bundle bundle = new Bundle();
        // The description fragment gets the whole response bean under "desc"; the comment fragment
        // only needs the product id.
        bundle.putSerializable("desc", bean);
        info.setArguments(bundle);
        fragments.add(info);
        ProductCommentFragment fragment = new ProductCommentFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        fragments.add(fragment);
        showFragment(fragments, info);
    }

    @Override
    public void initData() {
        countView.setText(quantity + "");
        attrPanel.setVisibility(View.GONE);
        // If the extra is absent, the id stays null and is passed as-is to the detail request.
        productId = getIntent().getStringExtra("productId");
        UtilLog.log(productId + "<<<<<<<<");
        loadProductDetail(productId);
    }

    private void setupBanner(ArrayList<String> images) {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        //轮播图片间隔时间（单位毫秒）
        banner.setDelayTime(3000);
        //设置指示器位置
        banner.setIndicatorGravity(BannerConfig.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private void loadBanner(ProductDetailBean bean) {
        // Collects one image URL per top-list entry, in list order, for the banner; an empty list
        // gives a banner with no images.
        ArrayList<String> urlList = new ArrayList<>();
        List<ProductDetailBean.DataBean.TopListBean> topList = bean.getData().getTopList();
        for(int i = 0; i < topList.size(); i++) {
            urlList.add(topList.get(i).getProductImg());
        }
        setupBanner(urlList);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the selected page position to the dot indicator.
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAdd2Kart:
            { // 加入购物车
                // For a discounted attribute the popup is shown instead; its listener calls
                // onAdd2Cart, which opens the panel in cart mode. The early return leaves buyNow
                // untouched here.
                if(discounted) {
                    DiscountPop pop = new DiscountPop(this);
                    pop.setOnAdd2KartListener(this);
                    new XPopup.Builder(ShopDetailActivity.this)
                            .asCustom(pop)
                            .show();
                    return;
                }
                buyNow = false;
                attrPanel.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tvContact:
            { // Contact
                Intent intent = new Intent(this, LiaotianActivity.class);
                intent.putExtra("shopId", shopId);
                startActivity(intent);
                break;
            }
            case R.id.tvShop:
            { // shopping home
                Intent intent = new Intent(this, ShopHomeActivity2.class);
                intent.putExtra("shopId", shopId);
                intent.putExtra("name", shopName);
                startActivity(intent);
                break;
            }
            case R.id.rlTab12:
            { // 第一个 tab 的 fragment
                // The tabs exist only once the detail request has succeeded.
                if(fragments == null) {
                    return;
                }
                // Tab 1 styles the headers before switching the fragment and tab 2 does it after;
                // both orders give the same visible result.
                selectTab1();
                showFragment(fragments, fragments.get(0));
                break;
            }
            case R.id.rlTab22:
            { // 第二个 tab 的 fragment
                if(fragments == null) {
                    return;
                }
                showFragment(fragments, fragments.get(1));
                selectTab2();
                break;
            }
            case R.id.ivGotoCart: {
                UtilRoute.go(ShopDetailActivity.this, KartActivity.class);
                break;
            }
            case R.id.tvBuyNow: { // 立即购买
                buyNow = true;
                attrPanel.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btnPlus: { // 加法
                quantity++;
                countView.setText(quantity + "");
                // Keeps the summary line in step with the count, e.g. style "A" and quantity 2
                // show "A  2件".
                selectedView.setText(productStyle + "  " + quantity + "件");
                break;
            }
            case R.id.btnMinus: { // 减法
                // At quantity 1 the click is ignored, so 1 stays 1 while 3 becomes 2.
                if(quantity <= 1) {
                    return;
                }
                quantity--;
                countView.setText(quantity + "");
                selectedView.setText(productStyle + "  " + quantity + "件");
                break;
            }
            case R.id.ivCloseAttrUI: {
                attrPanel.setVisibility(View.GONE);
                break;
            }
            case R.id.ivShopBack: {
                finish();
                break;
            }
            case R.id.tvConfirmInAttrUI: {
                // The panel is hidden right after confirming, before any cart response arrives.
                confirmSelection();
                attrPanel.setVisibility(View.GONE);
                break;
            }
            case R.id.ivGo2Cart: {
                UtilRoute.go(ShopDetailActivity.this, KartActivity.class);
                break;
            }
            case R.id.ivCollectGoods: {
                // 收藏按钮: 已收藏则取消收藏, 否则收藏
                if(favorite) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", UtilSp.getInstance(this).getSP("userId"));
                    map.put("type", "1");
                    map.put("productId", productId);
                    cancelCollect(map);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", UtilSp.getInstance(this).getSP("userId"));
                    map.put("type", "1");
                    map.put("productId", productId);
                    collectProduct(map);
                }
                break;
            }
        }
    }

    private void confirmSelection() {
        if(buyNow) {
            // An empty or absent saved address sends the user to the address screen instead of
            // placing the order.
            String address = UtilSp.getInstance(ShopDetailActivity.this).getSP("add");
            try {
                Thread.sleep(500);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            if(TextUtils.isEmpty(address)) {
                UtilRoute.go(ShopDetailActivity.this, ActivityAddress.class);
                UtilUi.showToast(ShopDetailActivity.this, "请先添加地址");
            } else {
                // Passes the chosen attribute, count, name, image, unit price, shop and the
                // "已选【…】" label so the confirmation screen needs no new detail request.
                Intent intent = new Intent(ShopDetailActivity.this, OrderConfirmActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("attrId", attrId);
                intent.putExtra("productCount", quantity);
                intent.putExtra("productName", productName);
                intent.putExtra("productImg", productImage);
                intent.putExtra("price", price);
                intent.putExtra("shopId", shopId);
                intent.putExtra("tvSelectedAttr", selectedAttrView.getText().toString());
                startActivity(intent);
            }
        } else {
            addToCart(attrId);
        }
    }

    /**
     * 加入购物车
     */
    private void addToCart(String attrId) {
        // Every value is sent as a string; the count goes as its decimal text, e.g. 3 becomes "3".
        HashMap<String, String> map = new HashMap<>();
        String userId = UtilSp.getInstance(this).getSP("userId");
        map.put("attrId", attrId);
        map.put("userId", userId);
        map.put("productId", productId);
        map.put("productCount", quantity + "");
        map.put("shopId", shopId);
        UtilLog.log(userId + "\n" + attrId + "\n" + productId + "\n" + quantity + "\n" + shopId);
        addProductToCart(map);
    }

    /**
     * 选中 tab1
     */
    private void selectTab1() {
        // selectedColor is the selected tab color and plainColor is plain black. selectTab2 mirrors
        // this with the roles swapped.
        int plainColor = getResources().getColor(R.color.black);
        int selectedColor = getResources().getColor(R.color.color_tab_selected);
        tab1TextView.setTextColor(selectedColor);
        tab2TextView.setTextColor(plainColor);
        indicatorTab1.setBackgroundColor(selectedColor);
        indicatorTab1.setVisibility(View.VISIBLE);
        indicatorTab2.setVisibility(View.INVISIBLE);
    }

    /**
     * 选中 tab2
     */
    private void selectTab2() {
        int plainColor = getResources().getColor(R.color.black);
        int selectedColor = getResources().getColor(R.color.color_tab_selected);
        tab1TextView.setTextColor(plainColor);
        tab2TextView.setTextColor(selectedColor);
        indicatorTab1.setVisibility(View.INVISIBLE);
        indicatorTab2.setBackgroundColor(selectedColor);
        indicatorTab2.setVisibility(View.VISIBLE);
    }

    // 页面指示点
    ArrayList<ImageView> indicatorDots;
    /**
     * Gives the dot at the selected position the shijian2 image and every other dot the shijian
     * image.
     */
    private void updateIndicator(int i) {
        for(int index = 0; index < indicatorDots.size(); index++) {
            if(i == index) {
                indicatorDots.get(index).setImageResource(R.mipmap.shijian2);
            } else {
                indicatorDots.get(index).setImageResource(R.mipmap.shijian);
            }
        }
    }

    /**
     * 商品详情
     */
    private void loadProductDetail(String productId) {
        DataService service = mShopRetrofit.create(DataService.class);
        String userId = UtilSp.getInstance(this).getSP("userId");
        // The user id from preferences goes with the product id, and the response's favorite flag
        // comes back for that user.
        Call<ProductDetailBean> call = service.getProductDetail(productId, userId);

        call.enqueue(new Callback<ProductDetailBean>() {
            @Override
            public void onResponse(Call<ProductDetailBean> call, Response<ProductDetailBean> response) {
                ProductDetailBean bean = response.body();
                // An error status brings no body; the views keep their initial values, as on a
                // failure.
                if(bean == null) {
                    return;
                }
                UtilLog.log(bean.getMessage() + "<<<<<<<<<<<" + bean.getCode());
                if(bean.getCode() == 10000) {
                    // productData is stored before updateDiscountUi(0) runs, since that method
                    // reads it. This branch takes the first attribute as the default, so it needs
                    // at least one attribute in the list; an empty list would make get(0) throw.
                    productData = bean.getData();
                    shopId = bean.getData().getShop().getShopId();
                    // 轮播图
                    loadBanner(bean);
                    // fragments
                    initFragments(bean);
                    showProductInfo(productData);
                    // Starts with the first attribute's price and image; a grid click later
                    // replaces them through the adapter listener.
                    priceView.setText("￥" + productData.getAttrList().get(0).getProductPrice());
                    UtilImg.loadImg(ShopDetailActivity.this, productData.getAttrList().get(0).getImageUrl(), attrImageView);
                    updateDiscountUi(0);   // 设置折扣
                    // 属性列表
                    setupAttrList(bean);
                    // Sets the same selection fields that the grid click handler sets, so the
                    // panel opens with the first attribute already chosen.
                    ProductDetailBean.DataBean.AttrListBean attr = bean.getData().getAttrList().get(0);
                    attrId = attr.getAttrId();
                    price = attr.getProductPrice();
                    attrPriceView.setText("￥" + attr.getProductPrice());
                    selectedAttrView.setText("已选【" + attr.getProductStyle() + "】");
                    productStyle = attr.getProductStyle();
                    selectedView.setText(productStyle + "  " + quantity + "件");
                    attrDescView.setText(attr.getProductStyle());
                    shopMobile = bean.getData().getShop().getMobile();
                    Log.e("pphhoonnee::", shopMobile + "!!##");
                    // The icon follows the server's flag so the first collect click toggles in the
                    // right direction.
                    favorite = bean.getData().isFavoriteFlag();
                    if(favorite) { // 已收藏
                        collectButton.setImageResource(R.mipmap.aixin);
                    } else {
                        collectButton.setImageResource(R.mipmap.hongxin_unselected);
                    }
                    UtilUi.showToast(ShopDetailActivity.this, "数据加载完毕");
                } else {
                    UtilLog.log(bean.getMessage() + "<<<<<<<<<<<" + bean.getCode());
                }
            }

            @Override
            public void onFailure(Call<ProductDetailBean> call, Throwable t) {

            }
        });
    }

    /**
     * 设置折扣
     */
    @SuppressLint("SetTextI18n")
    private void updateDiscountUi(int i) {
        // Marks the attribute discounted only when its discount value equals 1, then shows either
        // the discount layout with both prices or the normal layout. E.g. a price of 99 with
        // discount price 79 shows "￥79" now and a struck-out "￥99".
        ProductDetailBean.DataBean.AttrListBean attr = productData.getAttrList().get(i);
        discounted = attr.getDiscount() == 1;
        // 折扣
        if(discounted) {
            discountNameView.setText(productData.getProduct().getProductName());
            discountPostView.setText("运费 " + productData.getShop().getPostagePrice());
            normalLayout.setVisibility(View.GONE);
            discountLayout.setVisibility(View.VISIBLE);
            discountBar.setVisibility(View.VISIBLE);
            // Replaces the paint's flags with strikethrough plus anti-aliasing, so the original
            // price is drawn crossed out.
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            nowPriceView.setText("￥" + attr.getDiscountPrice());
            originPriceView.setText("￥" + attr.getProductPrice());
            // Shows the activity period as start and end joined by "-".
            actTimeView.setText(attr.getDiscountStartTime() + "-" + attr.getDiscountEndTime());
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            discountLayout.setVisibility(View.GONE);
            discountBar.setVisibility(View.GONE);
        }
    }

    /**
     * 加入购物车
     */
    private void addProductToCart(HashMap<String, String> map) {
        DataService service = mShopRetrofit.create(DataService.class);
        Call<BasicBean> call = service.addProduct2Cart(map);
        call.enqueue(new Callback<BasicBean>() {
            @Override
            public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                // An error status brings no body: nothing changes, as on a failure.
                if(response.body() == null) {
                    return;
                }
                // The server's message is shown whatever the code, while the panel closes only on
                // code 10000.
                UtilUi.showToast(ShopDetailActivity.this, "添加购物车" + response.body().getMessage());
                if(response.body().getCode() == 10000) {
                    attrPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BasicBean> call, Throwable t) {

            }
        });
    }

    /**
     * 显示商品的基本信息
     */
    private void showProductInfo(ProductDetailBean.DataBean bean) {
        // Stored so buy-now can pass the product name to order confirmation.
        productName = bean.getProduct().getProductName();
        productNameView.setText(productName);
        postFeeView.setText("运费：￥" + bean.getShop().getPostagePrice());
        noticeView.setText(bean.getShop().getShopTitle());
    }

    /**
     * 购物车属性
     */
    private void setupAttrList(ProductDetailBean bean) {
        // Lays attributes out two per row; a new adapter replaces any earlier one on each call.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        attrRecyclerView.setLayoutManager(manager);
        GoodsAttrAdapter adapter = new GoodsAttrAdapter(this);
        attrRecyclerView.setAdapter(adapter);
        List<ProductDetailBean.DataBean.AttrListBean> attrList = bean.getData().getAttrList();
        adapter.addAttrs(attrList);
        // The default image is the first attribute's, matching the default selection made in
        // loadProductDetail.
        productImage = attrList.get(0).getImageUrl();
        adapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onClicked(int i) {
                // The click index points into the same list given to the adapter, so cell i
                // selects attribute i; quantity is kept across attribute changes.
                ProductDetailBean.DataBean.AttrListBean attr = attrList.get(i);
                price = attr.getProductPrice();
                attrPriceView.setText("￥" + attr.getProductPrice());
                selectedAttrView.setText("已选【" + attr.getProductStyle() + "】");
                productStyle = attr.getProductStyle();
                selectedView.setText(productStyle + "  " + quantity + "件");
                attrDescView.setText(attr.getProductStyle());
                UtilImg.loadImg(ShopDetailActivity.this, attr.getImageUrl(), attrImageView);
                attrId = attr.getAttrId();
                productImage = attr.getImageUrl();
                // Refreshes the discount state for this attribute, which also decides whether the
                // next add-to-cart click opens the popup.
                updateDiscountUi(i);   // 设置折扣
            }


        });
    }

    private void collectProduct(HashMap<String, String> map) {
        DataService service = mShopRetrofit.create(DataService.class);
        Call<BasicBean> call = service.collectSth(map);
        call.enqueue(new Callback<BasicBean>() {
            @Override
            public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                // The icon and the favorite flag change together and only on success, so the next
                // click toggles from the state the server accepted. An error status brings no body
                // and changes nothing.
                if(response.body() == null) {
                    return;
                }
                if(response.body().getCode() == 10000) {
                    collectButton.setImageResource(R.mipmap.aixin);
                    favorite = true;
                }
                UtilUi.showToast(ShopDetailActivity.this, "收藏商品" + response.body().getMessage());
            }
            @Override
            public void onFailure(Call<BasicBean> call, Throwable t) {
            }
        });
    }

    /**
     * Mirrors collectProduct: on code 10000 the icon returns to the unselected heart and favorite
     * becomes false; the message is shown either way.
     */
    private void cancelCollect(HashMap<String, String> map) {
        DataService service = mShopRetrofit.create(DataService.class);
        Call<BasicBean> call = service.deleteCollected(map);
        call.enqueue(new Callback<BasicBean>() {
            @Override
            public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                if(response.body() == null) {
                    return;
                }
                if(response.body().getCode() == 10000) {
                    collectButton.setImageResource(R.mipmap.hongxin_unselected);
                    favorite = false;
                }
                UtilUi.showToast(ShopDetailActivity.this, "取消收藏商品" + response.body().getMessage());
            }
            @Override
            public void onFailure(Call<BasicBean> call, Throwable t) {
            }
        });
    }

    @Override
    public void onAdd2Cart() {
        buyNow = false;
        attrPanel.setVisibility(View.VISIBLE);
    }
}
