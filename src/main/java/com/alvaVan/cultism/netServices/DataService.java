/*
 * Declares the app's HTTP API as a Retrofit interface, where each method maps one endpoint to its
 * HTTP verb, relative path and the bean the response is converted into. Retrofit builds the
 * implementation at runtime, and calling a method only creates a Call; the request runs when the
 * caller executes or enqueues it. Paths are either literals or constants from NetUrl, ShopUrl and
 * LiaotianUrl, which must be compile-time constants to appear in annotations. Most POST methods
 * are form-encoded and take their fields from a map, and every GET method with arguments puts them
 * into {name} path segments.
 */
package com.alvaVan.cultism.netServices;

import com.alvaVan.cultism.bean.ActDetailBean;
import com.alvaVan.cultism.bean.AddressListBean;
import com.alvaVan.cultism.bean.AlipayBean;
import com.alvaVan.cultism.bean.Apply4JoinBean;
import com.alvaVan.cultism.bean.ArtActivities;
import com.alvaVan.cultism.bean.Article;
import com.alvaVan.cultism.bean.Attraction;
import com.alvaVan.cultism.bean.BannerBean;
import com.alvaVan.cultism.bean.BasicBean;
import com.alvaVan.cultism.bean.CartBean;
import com.alvaVan.cultism.bean.CategoryDetailBean;
import com.alvaVan.cultism.bean.ChatHistoryBean;
import com.alvaVan.cultism.bean.CollectedGoodsBean;
import com.alvaVan.cultism.bean.CollectedShopBean;
import com.alvaVan.cultism.bean.CommentPageBean;
import com.alvaVan.cultism.bean.LegacyBean;
import com.alvaVan.cultism.bean.LegacyDetailBean;
import com.alvaVan.cultism.bean.LiaoTianHistoryBean;
import com.alvaVan.cultism.bean.LiaotianNewMsgBean;
import com.alvaVan.cultism.bean.LiveBean;
import com.alvaVan.cultism.bean.PlaybackBean;
import com.alvaVan.cultism.bean.LiveCommentBean;
import com.alvaVan.cultism.bean.LoginBean;
import com.alvaVan.cultism.bean.MarqueeBean;
import com.alvaVan.cultism.bean.MessageListBean;
import com.alvaVan.cultism.bean.MyActListBean;
import com.alvaVan.cultism.bean.NewsBean;
import com.alvaVan.cultism.bean.OrderBean;
import com.alvaVan.cultism.bean.OrderDetailBean;
import com.alvaVan.cultism.bean.OrderInitBean;
import com.alvaVan.cultism.bean.OrderListBean;
import com.alvaVan.cultism.bean.PayResultBean;
import com.alvaVan.cultism.bean.ProductCateListBean;
import com.alvaVan.cultism.bean.ProductCommentBean;
import com.alvaVan.cultism.bean.ProductDetailBean;
import com.alvaVan.cultism.bean.PubDetailBean;
import com.alvaVan.cultism.bean.PubServiceBean;
import com.alvaVan.cultism.bean.PubTypeChildBean;
import com.alvaVan.cultism.bean.ResultBean;
import com.alvaVan.cultism.bean.ReturnBean;
import com.alvaVan.cultism.bean.SearchBean;
import com.alvaVan.cultism.bean.SearchResultBean;
import com.alvaVan.cultism.bean.SeeMoreBean;
import com.alvaVan.cultism.bean.SendMsgResponseBean;
import com.alvaVan.cultism.bean.ShangjiaBean;
import com.alvaVan.cultism.bean.ShopCateInfoBean;
import com.alvaVan.cultism.bean.ShopHomeBean;
import com.alvaVan.cultism.bean.ShopHomeTypeListBean;
import com.alvaVan.cultism.bean.ShopMobileBean;
import com.alvaVan.cultism.bean.VideoBean;
import com.alvaVan.cultism.bean.WuliuBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Retrofit resolves each relative path against the base URL of the Retrofit instance that creates
 * this service. The NetUrl paths carry their own sapi/v1/ prefix, while the ShopUrl and
 * LiaotianUrl paths begin at v1/, so each set forms the intended URL only with a base ending in
 * the matching segment and a slash. Some endpoints are declared twice with different result types,
 * such as ShopUrl.orderList for OrderListBean and OrderBean; the endpoint is the same, and only
 * the bean its response is parsed into changes. getShopHomeList and getCallPhoneNo POST with no
 * parameters, so Retrofit sends an empty body.
 */
public interface DataService {

    /**
     * Uses a fixed literal path with no arguments. The returned Call can be executed or enqueued
     * only once, so a repeated request needs clone().
     */
    @GET("banner/json")
    Call<BannerBean> getBannerData();

    @GET("article/list/{page}/json")
    Call<Article> getArticle(@Path("page") String page);

    //首页景点
    @GET("attractions/{page}")
    Call<Attraction> getHomeAttraction(@Path("page") String page);

    //1.	登入
    @FormUrlEncoded
    @POST(NetUrl.login)
    Call<LoginBean> login(@FieldMap Map<String, String> params);

    //2.	获取验证码
    @FormUrlEncoded
    @POST(NetUrl.getSmsCode)
    Call<BasicBean> getSmsCode(@FieldMap Map<String, String> params);

    //3.	注册
    @FormUrlEncoded
    @POST(NetUrl.register)
    Call<BasicBean> register(@FieldMap Map<String, String> params);

    //4.	留言
    @FormUrlEncoded
    @POST(NetUrl.doComment)
    Call<ResultBean> sendComment(@FieldMap Map<String, String> params);

    //5.	留言列表接口
    @GET("sapi/v1/user/app/userMessageList/{page}/{token}")
    Call<CommentPageBean> getCommentList(@Path("page") int page, @Path("token") String token);

    //6.	活动报名
    @FormUrlEncoded
    @POST(NetUrl.signUp)
    Call<ResultBean> signUp(@FieldMap Map<String, String> params);

    //7.	投诉建议
    @FormUrlEncoded
    @POST(NetUrl.complain)
    Call<BasicBean> userComplain(@FieldMap Map<String, String> params);

    //8.	活动列表
    @GET(NetUrl.artActivities)
    Call<ArtActivities> getArtActivities(@Path("page") int page);

    //我的活动列表
    @GET(NetUrl.myActList)
    Call<MyActListBean> getMyActList(@Path("page") int page, @Path("token") String token);

    //9.	活动详情
    @GET(NetUrl.actDetail)
    Call<ActDetailBean> getActDetail(@Path("actId") String actId);

    //10.	便民服务信息分页
    @GET(NetUrl.pubService)
    Call<PubServiceBean> getPubService(@Path("type") int type, @Path("page") int page);

    //11.	二级便民服务信息分页
    @GET(NetUrl.pubChildService)
    Call<PubServiceBean> getPubTypeService(@Path("typeId") long typeId);

    //12.	获取便民服务详情
    @GET(NetUrl.pubDetail)
    Call<PubDetailBean> getPubDetail(@Path("id") String id);

    //13.	便民服务信息搜索
    @FormUrlEncoded
    @POST(NetUrl.searchPub)
    Call<SearchBean> searchPub(@Path("page") int page, @FieldMap Map<String, String> params);

    //14.	三级便民服务信息分页
    @GET(NetUrl.pubExpandService)
    Call<PubTypeChildBean> getPubLastService(@Path("type") int type, @Path("page") int page);

    //15.	直播留言
    @FormUrlEncoded
    @POST(NetUrl.doCommentLive)
    Call<ResultBean> sendCommentLive(@FieldMap Map<String, String> params);

    //16.	直播中的视频列表
    @GET(NetUrl.liveList)
    Call<LiveBean> getLiveList(@Path("type") int type, @Path("page") int page);

    //17.	往期直播 回放视频
    @GET(NetUrl.playbackList)
    Call<PlaybackBean> getPlaybackList(@Path("page") int page);

    //18.	视频列表
    @GET(NetUrl.videoList)
    Call<VideoBean> getVideoList(@Path("page") int page);

    //19.	新闻资讯
    @GET(NetUrl.newsList)
    Call<NewsBean> getNewsList(@Path("page") int page);

    //20.	直播跑马灯信息
    @GET(NetUrl.marqueeMsg)
    Call<MarqueeBean> getMarqueeMsg();

    //21.	直播留言（弹幕）分页
    @GET(NetUrl.liveCommentList)
    Call<List<LiveCommentBean>> getLiveCommentList(@Path("castId") String castId, @Path("lastId") int lastId);

    //23.	留言
    @FormUrlEncoded
    @POST(ShopUrl.leavingMessage)
    Call<BasicBean> getLeavingMessage(@FieldMap Map<String, String> params);

    //24.	常识列表 买家以及认证店铺接口
    @FormUrlEncoded
    @POST(ShopUrl.categoryDetailList)
    Call<CategoryDetailBean> getCategoryDetail(@FieldMap Map<String, String> params);

    //25.	常识更多
    @FormUrlEncoded
    @POST(ShopUrl.seeMore)
    Call<ShangjiaBean> getShangjiaMore(@FieldMap Map<String, String> params);

    //常识更多
    @FormUrlEncoded
    @POST(ShopUrl.seeMore)
    Call<SeeMoreBean> getMallDetail(@FieldMap Map<String, String> params);


    //1.	遗产列表
    @GET("sapi/v1/heritage/heritages")
    Call<LegacyBean> getLegacyList();

    //2.	遗产详情
    @GET("sapi/v1/heritage/{id}")
    Call<LegacyDetailBean> getLegacyDetail(@Path("id") long id);

    //3.	商品评论列表
    @FormUrlEncoded
    @POST(ShopUrl.productCommentList)
    Call<ProductCommentBean> getProductCommentList(@FieldMap Map<String, String> params);

    //6.	收藏物品/店铺
    @FormUrlEncoded
    @POST(ShopUrl.collect)
    Call<BasicBean> collectSth(@FieldMap Map<String, String> params);

    //7.	删除收藏
    @FormUrlEncoded
    @POST(ShopUrl.deleteCollected)
    Call<BasicBean> deleteCollected(@FieldMap Map<String, String> params);

    //8.	收藏的商品列表
    @FormUrlEncoded
    @POST(ShopUrl.collectedGoodsList)
    Call<CollectedGoodsBean> collectedGoodsList(@FieldMap Map<String, String> params);

    //9.	收藏的店铺列表
    @FormUrlEncoded
    @POST(ShopUrl.collectedShopList)
    Call<CollectedShopBean> collectedShopList(@FieldMap Map<String, String> params);

    //10.	购物车加增减商品
    @FormUrlEncoded
    @POST(ShopUrl.updateCountInCart)
    Call<BasicBean> updateCountInCart(@FieldMap Map<String, String> params);

    //11.	获取购物车商品列表
    @FormUrlEncoded
    @POST(ShopUrl.cartProductList)
    Call<CartBean> getCartList(@FieldMap Map<String, String> params);

    //12.	删除购物车商品
    @FormUrlEncoded
    @POST(ShopUrl.deleteCart)
    Call<BasicBean> deleteCart(@FieldMap Map<String, String> params);

    //15.	商城首页
    @POST(ShopUrl.mallHome)
    Call<ShopHomeBean> getShopHomeList();

    //16.	店铺信息
    @FormUrlEncoded
    @POST(ShopUrl.shopInfo)
    Call<ShopCateInfoBean> getShopCateInfo(@Field("shopId") String shopId);

    //17.	店铺分类页面 方式一（根据商品顺序）
    @FormUrlEncoded
    @POST(ShopUrl.shopSortPage)
    Call<ShopHomeTypeListBean> getShopSortPage(@FieldMap Map<String, String> params);

    //18.	店铺分类页面 方式二（根据产品分类）
    @FormUrlEncoded
    @POST(ShopUrl.productCateList)
    Call<ProductCateListBean> getProductCateList(@FieldMap Map<String, String> params);

    //商品搜索
    @FormUrlEncoded
    @POST(ShopUrl.goodsSearch)
    Call<SearchResultBean> getGoodsSearch(@FieldMap Map<String, String> params);


    //1.	商品详情
    @FormUrlEncoded
    @POST(ShopUrl.productDetail)
    Call<ProductDetailBean> getProductDetail(@Field("productId") String productId,@Field("userId") String userId);

    //2.	客商连接联系接口
    @FormUrlEncoded
    @POST(ShopUrl.chatSendMessage)
    Call<SendMsgResponseBean> sendMsg(@FieldMap Map<String, String> params);

    //客商连接联系接口
    @FormUrlEncoded
    @POST(ShopUrl.chatSendMessage)
    Call<ChatHistoryBean> getChatSendMessage(@FieldMap Map<String, String> params);

    //3.	客商链接断点消息接口
    @FormUrlEncoded
    @POST(ShopUrl.chatCultismMessage)
    Call<ChatHistoryBean> getChatCultismMessage(@FieldMap Map<String, String> params);

    //客商聊天历史消息
    @FormUrlEncoded
    @POST(ShopUrl.chatHistoryList)
    Call<ChatHistoryBean> getChatHistoryBean(@FieldMap Map<String, String> params);

    //4.	客商添加地址
    @FormUrlEncoded
    @POST(ShopUrl.addAddress)
    Call<BasicBean> addAddress(@FieldMap Map<String, String> params);

    //5.	客商删除地址
    @FormUrlEncoded
    @POST(ShopUrl.deleteAddress)
    Call<BasicBean> deleteAddress(@FieldMap Map<String, String> params);

    //6.	用户地址获取
    @FormUrlEncoded
    @POST(ShopUrl.getAddressList)
    Call<AddressListBean> getAddressList(@FieldMap Map<String, String> params);

    //7.	客商修改地址
    @FormUrlEncoded
    @POST(ShopUrl.updateAddress)
    Call<BasicBean> updateAddress(@FieldMap Map<String, String> params);


    //11.	商品添加至购物车
    @FormUrlEncoded
    @POST(ShopUrl.addProduct2Cart)
    Call<BasicBean> addProduct2Cart(@FieldMap Map<String, String> params);

    //12.	显示订单初始页面
    @FormUrlEncoded
    @POST(ShopUrl.orderInit)
    Call<OrderInitBean> getOrderInit(@FieldMap Map<String, String> params);

    //13.	保存订单
    @FormUrlEncoded
    @POST(ShopUrl.saveOrder)
    Call<AlipayBean> saveOrder(@FieldMap Map<String, String> params);

    //14.	获取订单列表
    @FormUrlEncoded
    @POST(ShopUrl.orderList)
    Call<OrderListBean> getOrderListData(@FieldMap Map<String, String> params);

    //获取订单列表
    @FormUrlEncoded
    @POST(ShopUrl.orderList)
    Call<OrderBean> getOrderList(@FieldMap Map<String, String> params);

    //订单详情
    @FormUrlEncoded
    @POST(ShopUrl.orderDetail)
    Call<OrderDetailBean> getOrderDetail(@FieldMap Map<String, String> params);

    //15.	退货1 申请全部
    @FormUrlEncoded
    @POST(ShopUrl.goodsReturnAll)
    Call<BasicBean> getGoodsReturnAll(@FieldMap Map<String, String> params);

    //16.	退货2  输入物流公司和物流号
    @FormUrlEncoded
    @POST(ShopUrl.updateLogistics)
    Call<BasicBean> updateLogistics(@FieldMap Map<String, String> params);

    //17.	退货3 商家输入退款金额
    @FormUrlEncoded
    @POST(ShopUrl.goodsReturnMoney)
    Call<BasicBean> refund(@FieldMap Map<String, String> params);

    //18.	商品退货/取消订单列表或者子信息
    @FormUrlEncoded
    @POST(ShopUrl.returnGoodsDetail)
    Call<ReturnBean> getReturnGoodsDetail(@FieldMap Map<String, String> params);

    //19.	通过物流单号查物流信息
    @FormUrlEncoded
    @POST(ShopUrl.wuliuxiangqing)
    Call<WuliuBean> getWuliuxiangqing(@FieldMap Map<String, String> params);

    //20.	订单确认收货
    @FormUrlEncoded
    @POST(ShopUrl.updateOrderStatus)
    Call<BasicBean> updateOrderStatus(@FieldMap Map<String, String> params);

    //21.	商品评论和评分提交
    @FormUrlEncoded
    @POST(ShopUrl.submitGoodsComment)
    Call<BasicBean> submitGoodsComments(@FieldMap Map<String, String> params);

    //客服售后
    @FormUrlEncoded
    @POST(ShopUrl.serviceAfterSale)
    Call<BasicBean> serviceAfterSale(@FieldMap Map<String, String> params);

    //22.	获取消息列表
    @FormUrlEncoded
    @POST(ShopUrl.mineMessageList)
    Call<MessageListBean> getMineMessageList(@FieldMap Map<String, String> params);

    //23.	消息删除
    @FormUrlEncoded
    @POST(ShopUrl.mineDeleteWl)
    Call<BasicBean> getMineDeleteWl(@FieldMap Map<String, String> params);

    //24.	点击消息获取详情
    @FormUrlEncoded
    @POST(ShopUrl.listToLogisticDetail)
    Call<WuliuBean> getListToLogisticDetail(@FieldMap Map<String, String> params);

    //25.	投资收到的电话
    @POST(ShopUrl.apply4Join)
    Call<Apply4JoinBean> getCallPhoneNo();

    //27.	商家电话
    @FormUrlEncoded
    @POST(ShopUrl.chatGetPhone)
    Call<ShopMobileBean> getChatGetPhone(@Field("shopId") String shopId);

    //服务器图片上传
    @Multipart
    @POST(NetUrl.uploadImg)
    Call<String> uploadImage(@Part MultipartBody.Part image);

    //支付
    @FormUrlEncoded
    @Headers("ip:1.2.3.4")
    @POST(ShopUrl.doPay)
    Call<AlipayBean> doPay(@FieldMap Map<String, String> params);

    //24.	同步支付结果
    @FormUrlEncoded
    @POST(ShopUrl.queryPayResult)
    Call<PayResultBean> queryPayResult(@FieldMap Map<String, String> params);

    //聊天界面获取历史记录
    @FormUrlEncoded
    @POST(LiaotianUrl.getHistoryMsg)
    Call<LiaoTianHistoryBean> getHistoryMsg(@FieldMap Map<String, String> params);

    //聊天界面获取新消息
    @FormUrlEncoded
    @POST(LiaotianUrl.getMsg)
    Call<LiaotianNewMsgBean> getNewMsg(@FieldMap Map<String, String> params);
}
