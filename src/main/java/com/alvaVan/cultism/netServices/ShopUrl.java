/*
 * Relative paths of the mall backend's category, shop, product, cart, order, address, message,
 * favorite and payment endpoints. Each starts at v1/ so that it resolves under the domain
 * constant, whose path already ends in a slash. DataService reads these constants inside
 * annotations, so they have to stay compile-time constants.
 */
package com.alvaVan.cultism.netServices;

public class ShopUrl {

    //网络请求相关
    public static final String domain="https://mall.shop-backend.example/mpi/";
    public static final String categoryDetailList="v1/category/list";//常识列表 买家以及认证店铺接口
    /**
     * Used by two DataService methods, which parse the same response into ShangjiaBean and
     * SeeMoreBean respectively.
     */
    public static final String seeMore="v1/category/list/detail";//常识更多
    public static final String leavingMessage="v1/common/leaving/message";//留言
    public static final String getAddressList="v1/user/address/list";//地址列表
    /**
     * Same path as goodsReturnMoney, so the two DataService calls reach one endpoint and differ
     * only in the form fields they send.
     */
    public static final String updateOrderStatus="v1/order/update";//订单确认收货
    /**
     * Posted with no form fields, so Retrofit sends an empty body.
     */
    public static final String mallHome="v1/category/list/app";//商城首页
    public static final String shopInfo="v1/shop/category/list";//店铺信息
    public static final String shopSortPage="v1/shop/detail";//店铺分类页面 方式一（根据商品顺序）
    public static final String productCateList="v1/shop/category/product/list";//店铺分类页面 方式二（根据产品分类）
    public static final String productDetail="v1/product/detail";//商品详情
    public static final String goodsSearch="v1/product/search";//商品搜索
    /**
     * Mapped twice in DataService; the response is parsed into SendMsgResponseBean or
     * ChatHistoryBean depending on which method is called.
     */
    public static final String chatSendMessage="v1/cultism/sendMessage";//客商连接联系接口
    /**
     * Same relative path as LiaotianUrl.getMsg; which host it reaches depends on the base URL of
     * the Retrofit instance.
     */
    public static final String chatCultismMessage="v1/cultism/messages";//客商链接断点消息接口
    public static final String chatHistoryList="v1/cultism/historyMessages";//客商聊天历史消息

    public static final String addAddress="v1/user/save/address";//添加地址
    public static final String deleteAddress="v1/user/delete/address";//删除地址


    public static final String addProduct2Cart="v1/shopping/cart/save/cart";//添加商品至购物车
    public static final String orderInit="v1/order/init";//初始化订单
    public static final String saveOrder="v1/order/save";//保存订单
    /**
     * Mapped twice in DataService, with results read as OrderListBean or as OrderBean.
     */
    public static final String orderList="v1/order/list";//获取订单列表
    public static final String orderDetail="v1/order/detail";//订单详情

    public static final String goodsReturnMoney="v1/order/update";//申请退款
    public static final String goodsReturnAll="v1/order/apply/return";//申请退款理由
    public static final String updateLogistics="v1/order/apply/return/update";//填写物流公司和物流单号
    public static final String returnGoodsDetail="v1/order/apply/return/detail";//获得退货物流信息详情
    public static final String wuliuxiangqing="v1/order/logistic";//物流信息详情查询
    public static final String submitGoodsComment="v1/order/save/comment";//提交评价

    public static final String mineMessageList="v1/user/message/list";//获取消息列表
    public static final String mineDeleteWl="v1/user/message/delete";//删除消息列表
    public static final String listToLogisticDetail="v1/user/message/detail";//消息详情

    /**
     * Posted with no form fields, so Retrofit sends an empty body.
     */
    public static final String apply4Join="v1/common/investment/mobile";//投资者热线

    public static final String chatGetPhone="v1/shop/mobile";//商家热线

    /**
     * DataService sends this request with an extra fixed header on top of the form fields.
     */
    public static final String doPay="v1/pay/doPay";//阿里支付

    public static final String queryPayResult="v1/pay/synPay";//同步支付结果

    public static final String updateCountInCart="v1/shopping/cart/update/cart";//增减购物车商品数量
    public static final String cartProductList="v1/shopping/cart/detail/cart";//获取购物车列表
    public static final String deleteCart="v1/shopping/cart/delete/cart";//删除购物车

    public static final String collect="v1/favorite/save";//收藏
    public static final String collectedGoodsList="v1/favorite/product/list";//已收藏商品列表
    public static final String collectedShopList="v1/favorite/shop/list";//已收藏商店列表
    public static final String deleteCollected="v1/favorite/delete";//删除收藏
    public static final String productCommentList="v1/product/comment/list";//获取评论列表

    public static final String updateAddress="v1/user/update/address";//修改地址
    public static final String serviceAfterSale="";//客服售后
}
