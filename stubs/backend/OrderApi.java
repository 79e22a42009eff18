// Part of the backend stand-in (see Backend): the endpoints for addresses, orders, payment, logistics, after-sale and product comments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class OrderApi {

    /** Rows a page of addresses or orders holds; the screens' pageNum counts from 0. */
    private static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The detailStatus of an ordered product, as the order list's buttons and the after-sale screens read it. */
    private static final String[] STATUS = {"待付款", "待发货", "已取消", "待收货", "待评价", "已完成", "退款申请中",
            "退货申请中", "换货申请中", "已同意退款", "已同意退货，请寄回商品", "已同意换货，请寄回商品", "已退款",
            "已寄回，等待卖家收货", "售后已完成"};
    /** The order list's tab (its orderStatus: 0 待付款, 1 待收货, 2 已完成, 3 售后) of each detailStatus. */
    private static final int[] TAB = {0, 1, 2, 1, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3};
    private static final String[] TAB_NAME = {"待付款", "待收货", "已完成", "售后"};
    /** The form fields of an address. */
    private static final String[] ADDRESS = {"recipientName", "recipientMobile", "recipientAddress"};
    /** Statuses from which the buyer may ask for after-sale: paid and not yet in after-sale. */
    private static final List<Integer> AFTER_SALE_FROM = Arrays.asList(1, 3, 4, 5);

    private OrderApi() {
    }

    static void register(Backend b) {
        // The user's addresses, the default one first.
        b.post("/mpi/v1/user/address/list", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            List<JsonObject> mine = rows(Api.filter(b.table("addresses"), "userId", id(user, "userId")));
            mine.sort(Comparator.comparingInt((JsonObject row) -> -row.get("defaultStatus").getAsInt()));
            return Api.ok("data", Api.page(array(mine), req.integer("pageNum", 0) + 1, PAGE));
        });
        // A new address; the user's first one becomes the default.
        b.post("/mpi/v1/user/save/address", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            JsonObject row = Api.form(req, ADDRESS);
            if (row == null) {
                return Api.result(10001, "请完整填写收货信息");
            }
            row.addProperty("addressId", Api.nextId(b.table("addresses"), "addressId"));
            row.add("userId", user.get("userId"));
            row.addProperty("defaultStatus", Api.filter(b.table("addresses"), "userId", id(user, "userId")).size() == 0 ? 1 : 0);
            row.addProperty("createTime", System.currentTimeMillis());
            b.table("addresses").add(row);
            return Api.ok();
        });
        b.post("/mpi/v1/user/update/address", req -> {
            JsonObject row = Api.find(b.table("addresses"), "addressId", req.get("addressId", ""));
            if (row == null || !id(row, "userId").equals(req.get("userId"))) {
                return Api.result(10001, "地址不存在");
            }
            JsonObject changed = Api.form(req, ADDRESS);
            if (changed == null) {
                return Api.result(10001, "请完整填写收货信息");
            }
            changed.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            return Api.ok();
        });
        // Deletes the user's addresses listed, comma-separated, in addressIds.
        b.post("/mpi/v1/user/delete/address", req -> {
            List<String> ids = Arrays.asList(req.get("addressIds", "").split(","));
            JsonArray addresses = b.table("addresses");
            int before = addresses.size();
            for (int i = addresses.size() - 1; i >= 0; i--) {
                JsonObject row = addresses.get(i).getAsJsonObject();
                if (id(row, "userId").equals(req.get("userId")) && ids.contains(id(row, "addressId"))) {
                    addresses.remove(i);
                }
            }
            return addresses.size() < before ? Api.result(Backend.OK, "成功") : Api.result(10001, "失败");
        });
        // What an order would cost before it is placed: the default address, each shop's postage
        // and the total. initType 1: the cart lines in shoppingCartIds; 2: productCount of attrId.
        b.post("/mpi/v1/order/init", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            List<JsonObject> lines = lines(b, user, req);
            if (lines == null) {
                return Api.result(10001, "商品不存在");
            }
            List<JsonObject> addresses = rows(Api.filter(b.table("addresses"), "userId", id(user, "userId")));
            JsonObject address = Api.find(array(addresses), "defaultStatus", "1");
            JsonObject data = new JsonObject();
            data.add("address", address != null || addresses.isEmpty() ? address : addresses.get(0));
            JsonArray initList = new JsonArray();
            double goods = 0;
            double postage = 0;
            for (JsonObject line : lines) {
                goods += line.get("price").getAsDouble() * line.get("productCount").getAsInt();
                if (Api.find(initList, "shopId", id(line, "shopId")) == null) {
                    JsonObject shop = new JsonObject();
                    shop.addProperty("shopId", id(line, "shopId"));
                    shop.add("postagePrice", postage(b, line));
                    initList.add(shop);
                    postage += shop.get("postagePrice").getAsDouble();
                }
            }
            data.add("initList", initList);
            data.addProperty("postagePrice", postage);
            data.addProperty("producePrice", goods);
            data.addProperty("shopId", id(lines.get(0), "shopId"));
            data.addProperty("totalPrice", money(goods + postage));
            return Api.ok("data", data);
        });
        // Places the order (unpaid) as order/init describes it, to the user's address; ordered
        // cart lines leave the cart. Answers what the chosen payment needs.
        b.post("/mpi/v1/order/save", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return refused(Backend.NOT_LOGGED_IN, "请先登录");
            }
            JsonObject address = Api.find(b.table("addresses"), "addressId", req.get("addressId", ""));
            if (address == null || !id(address, "userId").equals(id(user, "userId"))) {
                return refused(10001, "收货地址不存在");
            }
            List<JsonObject> lines = lines(b, user, req);
            if (lines == null) {
                return refused(10001, "商品不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("productOrderId", Api.nextId(b.table("orders"), "productOrderId"));
            order.add("userId", user.get("userId"));
            JsonObject addressVO = new JsonObject();
            addressVO.add("name", address.get("recipientName"));
            addressVO.add("mobile", address.get("recipientMobile"));
            addressVO.add("addressDetail", address.get("recipientAddress"));
            order.add("addressVO", addressVO);
            order.addProperty("remark", req.get("remark", ""));
            order.addProperty("payWay", req.get("payWay", "ali"));
            order.addProperty("createTime", LocalDateTime.now().format(TIME));
            order.addProperty("payTime", "");
            double postage = 0;
            List<String> shops = new ArrayList<>();
            for (JsonObject line : lines) {
                if (!shops.contains(id(line, "shopId"))) {
                    shops.add(id(line, "shopId"));
                    postage += postage(b, line).getAsDouble();
                }
                line.addProperty("orderDetailId", Api.nextId(b.table("orderDetails"), "orderDetailId"));
                line.add("productOrderId", order.get("productOrderId"));
                line.addProperty("detailStatus", 0);
                JsonElement cartId = line.remove("shoppingCartId");
                if (cartId != null) {
                    b.table("cart").remove(Api.find(b.table("cart"), "shoppingCartId", cartId.getAsString()));
                }
                b.table("orderDetails").add(line);
            }
            order.addProperty("postage", postage);
            b.table("orders").add(order);
            return Api.ok("data", payment(b, order));
        });
        // The user's orders in one tab (orderStatus), newest first, each with its products in that tab.
        b.post("/mpi/v1/order/list", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            int tab = req.integer("orderStatus", 0);
            List<JsonObject> orders = rows(Api.filter(b.table("orders"), "userId", id(user, "userId")));
            orders.sort(Comparator.comparing((JsonObject row) -> row.get("createTime").getAsString()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject order : orders) {
                JsonArray products = new JsonArray();
                for (JsonObject detail : details(b, order)) {
                    if (TAB[detail.get("detailStatus").getAsInt()] == tab) {
                        products.add(product(detail));
                    }
                }
                if (products.size() > 0) {
                    JsonObject row = orderRow(b, order);
                    row.addProperty("orderStatus", tab);
                    row.addProperty("statusName", TAB_NAME[tab]);
                    row.add("productList", products);
                    list.add(row);
                }
            }
            int pageNum = req.integer("pageNum", 0);
            JsonObject data = new JsonObject();
            data.add("list", Api.page(list, pageNum + 1, PAGE));
            data.addProperty("pageNum", pageNum);
            data.addProperty("isEnd", pageNum + 1 >= Api.lastPage(list, PAGE) ? 1 : 0);
            return Api.ok("data", data);
        });
        // The order that holds an ordered product, by shop; the product's own shop and the product
        // come first, so the screen's heading shows its status.
        b.post("/mpi/v1/order/detail", req -> {
            JsonObject detail = Api.find(b.table("orderDetails"), "orderDetailId", req.get("orderDetailId", ""));
            JsonObject order = detail == null ? null : Api.find(b.table("orders"), "productOrderId", id(detail, "productOrderId"));
            if (order == null || !id(order, "userId").equals(req.get("userId"))) {
                return Api.result(10001, "订单不存在");
            }
            List<JsonObject> details = details(b, order);
            details.remove(detail);
            details.add(0, detail);
            JsonArray groups = new JsonArray();
            for (JsonObject line : details) {
                JsonObject group = Api.find(groups, "shopId", id(line, "shopId"));
                if (group == null) {
                    JsonObject shop = Api.find(b.table("shops"), "shopId", id(line, "shopId"));
                    group = new JsonObject();
                    group.addProperty("shopId", id(line, "shopId"));
                    group.add("shopName", shop.get("shopName"));
                    group.add("mobile", shop.get("mobile"));
                    group.add("productList", new JsonArray());
                    groups.add(group);
                }
                group.getAsJsonArray("productList").add(product(line));
            }
            JsonObject data = orderRow(b, order);
            data.add("list", groups);
            data.add("orderStatus", detail.get("detailStatus"));
            return Api.ok("data", data);
        });
        // type 1: the buyer confirms receipt of a shipped product; type 2: asks for a refund of it
        // (for an unpaid order: cancels it), with the reason (content) and pictures (image).
        b.post("/mpi/v1/order/update", req -> {
            JsonObject detail = Api.find(b.table("orderDetails"), "orderDetailId", req.get("orderDetailId", ""));
            if (detail == null) {
                return Api.result(10001, "订单不存在");
            }
            int status = detail.get("detailStatus").getAsInt();
            String type = req.get("type", "");
            if (type.equals("1") && status == 3) {
                JsonObject order = Api.find(b.table("orders"), "productOrderId", id(detail, "productOrderId"));
                if (!id(order, "userId").equals(req.get("userId"))) {
                    return Api.result(10001, "订单不存在");
                }
                detail.addProperty("detailStatus", 4);
                return Api.ok();
            }
            if (type.equals("2") && status == 0) {
                detail.addProperty("detailStatus", 2);
                return Api.ok();
            }
            if (type.equals("2") && AFTER_SALE_FROM.contains(status)) {
                afterSale(b, detail, 2, req.get("content", ""), req.get("image", ""), null, null);
                detail.addProperty("detailStatus", 6);
                return Api.ok();
            }
            return Api.result(10001, "当前订单状态不能进行此操作");
        });
        // The payment of an unpaid order (again), by payWay.
        b.post("/mpi/v1/pay/doPay", req -> {
            JsonObject order = Api.find(b.table("orders"), "productOrderId", req.get("productOrderId", ""));
            if (order == null || !id(order, "userId").equals(req.get("userId"))) {
                return refused(10001, "订单不存在");
            }
            if (!order.get("payTime").getAsString().isEmpty()) {
                return refused(10001, "订单已支付");
            }
            order.addProperty("payWay", req.get("payWay", "ali"));
            return Api.ok("data", payment(b, order));
        });
        // Whether the order is paid, as the payment provider says. The provider is not rebuilt: its
        // trades table is empty, so every order stays unpaid unless a trade row is put there (as
        // the provider would record a payment). A paid order's products wait for shipping.
        b.post("/mpi/v1/pay/synPay", req -> {
            JsonObject order = Api.find(b.table("orders"), "productOrderId", req.get("productOrderId", ""));
            if (order == null || !id(order, "userId").equals(req.get("userId"))) {
                return Api.result(10001, "订单不存在");
            }
            boolean paid = Api.find(b.table("trades"), "productOrderId", id(order, "productOrderId")) != null;
            if (paid && order.get("payTime").getAsString().isEmpty()) {
                order.addProperty("payTime", LocalDateTime.now().format(TIME));
                for (JsonObject detail : details(b, order)) {
                    if (detail.get("detailStatus").getAsInt() == 0) {
                        detail.addProperty("detailStatus", 1);
                    }
                }
            }
            JsonObject answer = Api.ok();
            answer.addProperty("data", paid);
            return answer;
        });
        // The trace of a shipment (postageId), newest first, as the JSON text of
        // [{acceptTime, acceptStation}] ("" when there is none yet).
        b.post("/mpi/v1/order/logistic", req -> {
            JsonObject shipment = Api.find(b.table("logistics"), "postageId", req.get("postageId", ""));
            if (shipment == null) {
                return Api.result(10001, "物流单号不存在");
            }
            JsonArray traces = shipment.getAsJsonArray("traces");
            JsonObject data = new JsonObject();
            data.addProperty("traceJson", traces.size() == 0 ? "" : b.gson.toJson(traces));
            return Api.ok("data", data);
        });
        // A return (type 5) or an exchange (type 4) of an ordered product, with reason, contact,
        // phone and pictures.
        b.post("/mpi/v1/order/apply/return", req -> {
            JsonObject detail = Api.find(b.table("orderDetails"), "orderDetailId", req.get("orderDetailId", ""));
            String type = req.get("type", "");
            if (detail == null || !type.equals("4") && !type.equals("5")) {
                return Api.result(10001, "订单不存在");
            }
            if (!AFTER_SALE_FROM.contains(detail.get("detailStatus").getAsInt())) {
                return Api.result(10001, "当前订单状态不能申请售后");
            }
            if (req.get("afterSaleDescription", "").isEmpty() || req.get("initiator", "").trim().isEmpty()
                    || req.get("mobile", "").trim().isEmpty()) {
                return Api.result(10001, "请完整填写售后信息");
            }
            afterSale(b, detail, Integer.parseInt(type), req.get("afterSaleDescription"), req.get("imageUrl", ""),
                    req.get("initiator").trim(), req.get("mobile").trim());
            detail.addProperty("detailStatus", type.equals("5") ? 7 : 8);
            return Api.ok();
        });
        // The after-sale record of an ordered product, with its status.
        b.post("/mpi/v1/order/apply/return/detail", req -> {
            JsonObject detail = Api.find(b.table("orderDetails"), "orderDetailId", req.get("orderDetailId", ""));
            JsonObject record = Api.find(b.table("returns"), "orderDetailId", req.get("orderDetailId", ""));
            if (detail == null || record == null) {
                return Api.result(10001, "售后记录不存在");
            }
            JsonObject shop = Api.find(b.table("shops"), "shopId", id(detail, "shopId"));
            int status = detail.get("detailStatus").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("orderStatus", status);
            data.addProperty("orderStatusContent", STATUS[status]);
            data.addProperty("shopId", id(detail, "shopId"));
            data.add("shopMobile", shop.get("mobile"));
            data.add("productName", detail.get("productName"));
            data.add("productImage", detail.get("productImage"));
            data.add("afterSaleDescription", record.get("afterSaleDescription"));
            data.addProperty("price", detail.get("price").getAsDouble() * detail.get("productCount").getAsInt());
            data.add("productCount", detail.get("productCount"));
            data.add("initiator", record.get("initiator"));
            data.add("mobile", record.get("mobile"));
            return Api.ok("data", data);
        });
        // The courier (postageName) and tracking number (postageId) of goods sent back once the
        // seller agreed to a return or an exchange.
        b.post("/mpi/v1/order/apply/return/update", req -> {
            JsonObject detail = Api.find(b.table("orderDetails"), "orderDetailId", req.get("orderDetailId", ""));
            JsonObject record = Api.find(b.table("returns"), "orderDetailId", req.get("orderDetailId", ""));
            if (detail == null || record == null) {
                return Api.result(10001, "售后记录不存在");
            }
            int status = detail.get("detailStatus").getAsInt();
            if (status != 10 && status != 11) {
                return Api.result(10001, "卖家尚未同意退换货");
            }
            if (req.get("postageId", "").isEmpty() || req.get("postageName", "").isEmpty()) {
                return Api.result(10001, "请填写快递名称和单号");
            }
            record.addProperty("postageId", req.get("postageId"));
            record.addProperty("postageName", req.get("postageName"));
            detail.addProperty("detailStatus", 13);
            return Api.ok();
        });
        // The buyer's rating of a received product; it then shows among the product's comments.
        b.post("/mpi/v1/order/save/comment", req -> {
            JsonObject user = Api.user(b, req);
            JsonObject detail = Api.find(b.table("orderDetails"), "orderDetailId", req.get("orderDetailId", ""));
            JsonObject order = detail == null ? null : Api.find(b.table("orders"), "productOrderId", id(detail, "productOrderId"));
            if (user == null || order == null || !id(order, "userId").equals(id(user, "userId"))) {
                return Api.result(10001, "订单不存在");
            }
            if (detail.get("detailStatus").getAsInt() != 4) {
                return Api.result(10001, "该商品已评价或尚未收货");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", Api.nextId(b.table("productComments"), "commentId"));
            comment.add("productId", detail.get("productId"));
            comment.add("userId", user.get("userId"));
            comment.add("userName", user.get("nickname"));
            comment.addProperty("createTime", System.currentTimeMillis());
            comment.addProperty("content", req.get("content", ""));
            JsonArray images = new JsonArray();
            for (String url : req.get("imageUrl", "").split(";")) {
                if (!url.isEmpty()) {
                    images.add(url);
                }
            }
            comment.add("imageList", images);
            for (String score : new String[]{"productScore", "postageScore", "speedScore", "mannerScore"}) {
                comment.addProperty(score, req.integer(score, 5));
            }
            b.table("productComments").add(comment);
            detail.addProperty("detailStatus", 5);
            return Api.ok();
        });
    }

    /** A field's value as text (ids are numbers in the tables, text in the requests). */
    private static String id(JsonObject row, String field) {
        return row.get(field).getAsString();
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        array.forEach(row -> out.add(row.getAsJsonObject()));
        return out;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private static String money(double yuan) {
        return String.format("%.2f", yuan);
    }

    /**
     * The products an order/init or order/save names, as ordered-product rows at their styles'
     * current prices: the user's cart lines in shoppingCartIds (initType 1, each keeping its
     * shoppingCartId), or productCount of attrId (initType 2). Null when one is not found.
     */
    private static List<JsonObject> lines(Backend b, JsonObject user, Backend.Req req) {
        List<JsonObject> lines = new ArrayList<>();
        if (req.get("initType", "").equals("1")) {
            for (String cartId : req.get("shoppingCartIds", "").split(",")) {
                if (cartId.isEmpty()) {
                    continue;
                }
                JsonObject cart = Api.find(b.table("cart"), "shoppingCartId", cartId);
                if (cart == null || !id(cart, "userId").equals(id(user, "userId"))) {
                    return null;
                }
                JsonObject line = line(b, id(cart, "attrId"), cart.get("productCount").getAsInt());
                line.add("shoppingCartId", cart.get("shoppingCartId"));
                lines.add(line);
            }
        } else {
            JsonObject attr = Api.find(b.table("attrs"), "attrId", req.get("attrId", ""));
            if (attr != null && id(attr, "productId").equals(req.get("productId", id(attr, "productId")))) {
                lines.add(line(b, req.get("attrId"), Math.max(1, req.integer("productCount", 1))));
            }
        }
        return lines.isEmpty() ? null : lines;
    }

    private static JsonObject line(Backend b, String attrId, int count) {
        JsonObject attr = Api.find(b.table("attrs"), "attrId", attrId);
        JsonObject product = Api.find(b.table("products"), "productId", id(attr, "productId"));
        JsonObject line = new JsonObject();
        line.add("shopId", product.get("shopId"));
        line.add("productId", product.get("productId"));
        line.add("attrId", attr.get("attrId"));
        line.add("productName", product.get("productName"));
        line.add("productStyle", attr.get("productStyle"));
        line.add("productImage", attr.get("imageUrl"));
        line.addProperty("productCount", count);
        line.add("price", ShopApi.onSale(attr) ? attr.get("discountPrice") : attr.get("productPrice"));
        line.add("postageId", null);
        return line;
    }

    /** The postage of the shop of an ordered product (once per shop and order). */
    private static JsonElement postage(Backend b, JsonObject line) {
        return Api.find(b.table("shops"), "shopId", id(line, "shopId")).get("postagePrice");
    }

    private static List<JsonObject> details(Backend b, JsonObject order) {
        return rows(Api.filter(b.table("orderDetails"), "productOrderId", id(order, "productOrderId")));
    }

    /** The fields of an order that the list and the detail share. */
    private static JsonObject orderRow(Backend b, JsonObject order) {
        double total = order.get("postage").getAsDouble();
        for (JsonObject detail : details(b, order)) {
            total += detail.get("price").getAsDouble() * detail.get("productCount").getAsInt();
        }
        JsonObject row = new JsonObject();
        row.addProperty("productOrderId", id(order, "productOrderId"));
        row.addProperty("userId", id(order, "userId"));
        row.add("addressVO", order.get("addressVO"));
        row.add("createTime", order.get("createTime"));
        row.add("payTime", order.get("payTime"));
        row.addProperty("payWay", order.get("payWay").getAsString().equals("ali") ? "支付宝支付" : "微信支付");
        row.addProperty("postage", money(order.get("postage").getAsDouble()));
        row.addProperty("orderPrice", money(total));
        return row;
    }

    /** An ordered product as the order screens read it. */
    private static JsonObject product(JsonObject detail) {
        JsonObject out = new JsonObject();
        out.addProperty("orderDetailId", id(detail, "orderDetailId"));
        out.addProperty("productId", id(detail, "productId"));
        for (String field : new String[]{"productName", "productImage", "productStyle", "productCount", "price", "detailStatus", "postageId"}) {
            out.add(field, detail.get(field));
        }
        out.addProperty("detailStatusName", STATUS[detail.get("detailStatus").getAsInt()]);
        return out;
    }

    /**
     * What the app hands to the payment provider for an unpaid order: the order string for Alipay,
     * the request fields for WeChat Pay. The provider is not rebuilt, so nothing is signed.
     */
    private static JsonObject payment(Backend b, JsonObject order) {
        String price = orderRow(b, order).get("orderPrice").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("productOrderId", id(order, "productOrderId"));
        data.addProperty("price", price);
        if (order.get("payWay").getAsString().equals("ali")) {
            JsonObject content = new JsonObject();
            content.addProperty("out_trade_no", id(order, "productOrderId"));
            content.addProperty("total_amount", price);
            content.addProperty("subject", "商城订单" + id(order, "productOrderId"));
            content.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The order string here carries only biz_content, charset, method and version, while
            // Alipay's alipay.trade.app.pay also requires app_id, timestamp, sign_type and sign,
            // so the Alipay SDK would not accept it as a payment.
            data.addProperty("ali_res", "biz_content=" + URLEncoder.encode(content.toString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0");
        } else {
            // The prepay id is made up from the order id here, whereas WeChat Pay issues a prepay
            // id in answer to a unified order request; with no appid, partnerid or sign among
            // these fields, the WeChat SDK would not start a payment from them.
            data.addProperty("prepay_id", "prepay" + id(order, "productOrderId"));
            data.addProperty("pack", "Sign=WXPay");
            data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return data;
    }

    /** Error answers of order/save and doPay carry an empty data, which the screens read unchecked. */
    private static JsonObject refused(int code, String message) {
        JsonObject answer = Api.result(code, message);
        answer.add("data", new JsonObject());
        return answer;
    }

    /** Records (or renews) the after-sale request of an ordered product. */
    private static void afterSale(Backend b, JsonObject detail, int type, String reason, String images, String initiator, String mobile) {
        JsonObject record = Api.find(b.table("returns"), "orderDetailId", id(detail, "orderDetailId"));
        if (record == null) {
            record = new JsonObject();
            record.add("orderDetailId", detail.get("orderDetailId"));
            b.table("returns").add(record);
        }
        JsonObject order = Api.find(b.table("orders"), "productOrderId", id(detail, "productOrderId"));
        JsonObject user = Api.find(b.table("users"), "userId", id(order, "userId"));
        record.addProperty("type", type);
        record.addProperty("afterSaleDescription", reason);
        record.addProperty("imageUrl", images);
        record.addProperty("initiator", initiator == null ? id(user, "nickname") : initiator);
        record.addProperty("mobile", mobile == null ? id(user, "mobile") : mobile);
        record.addProperty("createTime", LocalDateTime.now().format(TIME));
        record.add("postageId", null);
        record.add("postageName", null);
    }
}
