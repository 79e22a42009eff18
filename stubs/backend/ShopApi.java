// Part of the backend stand-in (see Backend): the endpoints for the mall: categories, shops, products, search, favourites and the cart.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class ShopApi {

    /** Rows per page of the product and shop lists; the app's pageNum counts from 0. */
    private static final int PAGE = 6;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ShopApi() {
    }

    static void register(Backend b) {
        // The mall home: banner, the 文创/好品/推荐 sections (first four each), the shops and the categories.
        b.post("/mpi/v1/category/list/app", req -> {
            JsonObject data = new JsonObject();
            data.add("bannerList", b.table("banners"));
            data.add("wcList", Api.page(summaries(b, Api.filter(b.table("products"), "type", "1")), 1, 4));
            data.add("hpList", Api.page(summaries(b, Api.filter(b.table("products"), "type", "2")), 1, 4));
            data.add("recommendList", Api.page(summaries(b, Api.filter(b.table("products"), "type", "4")), 1, 4));
            JsonArray shops = new JsonArray();
            for (JsonElement shop : b.table("shops")) {
                shops.add(shopRow(b, shop.getAsJsonObject()));
            }
            data.add("shopList", shops);
            data.add("categoryList", b.table("categories"));
            return Api.ok("data", data);
        });
        // A mall category's products, ordered by the tab (type) and sort; pageNum is the page to ask for next.
        b.post("/mpi/v1/category/list", req -> {
            int pageNum = req.integer("pageNum", 0);
            JsonArray rows = ordered(Api.filter(b.table("products"), "categoryId", req.get("cateGoryId", "")), req);
            JsonObject answer = Api.ok("data", summaries(b, Api.page(rows, pageNum + 1, PAGE)));
            answer.addProperty("pageNum", pageNum + 1);
            return answer;
        });
        // "More" of a mall section: type 1 文创, 2 好品, 4 推荐 answer products, type 3 the shops.
        b.post("/mpi/v1/category/list/detail", req -> {
            int pageNum = req.integer("pageNum", 0);
            JsonObject data = new JsonObject();
            data.addProperty("pageNum", pageNum + 1);
            if (req.integer("type", 1) == 3) {
                JsonArray shops = new JsonArray();
                for (JsonElement shop : Api.page(b.table("shops"), pageNum + 1, PAGE)) {
                    shops.add(shopRow(b, shop.getAsJsonObject()));
                }
                data.add("shopList", shops);
            } else {
                JsonArray rows = Api.filter(b.table("products"), "type", req.get("type", "1"));
                data.add("productList", summaries(b, Api.page(rows, pageNum + 1, PAGE)));
            }
            return Api.ok("data", data);
        });
        // A shop's page: its details, whether the user keeps it as a favourite, a page of its products.
        b.post("/mpi/v1/shop/detail", req -> {
            JsonObject shop = Api.find(b.table("shops"), "shopId", req.get("shopId", ""));
            if (shop == null) {
                return Api.result(10001, "店铺不存在");
            }
            int pageNum = req.integer("pageNum", 0);
            JsonArray rows = ordered(Api.filter(b.table("products"), "shopId", shop.get("shopId").getAsString()), req);
            JsonObject data = new JsonObject();
            for (String field : new String[]{"shopId", "shopName", "shopTitle", "shopDesc", "shopImage", "postagePrice"}) {
                data.add(field, shop.get(field));
            }
            JsonArray topImage = new JsonArray();
            for (String url : shop.get("topImage").getAsString().split(",")) {
                topImage.add(url);
            }
            data.add("topImage", topImage);
            data.addProperty("favoriteFlag", favorite(b, req.get("userId", ""), "2", "shopId", shop.get("shopId").getAsString()) != null);
            data.addProperty("pageNum", pageNum + 1);
            data.addProperty("endFlag", (pageNum + 1) * PAGE >= rows.size());
            data.add("shopProductList", summaries(b, Api.page(rows, pageNum + 1, PAGE)));
            return Api.ok("data", data);
        });
        // A shop's title, banner pictures and own categories.
        b.post("/mpi/v1/shop/category/list", req -> {
            JsonObject shop = Api.find(b.table("shops"), "shopId", req.get("shopId", ""));
            if (shop == null) {
                return Api.result(10001, "店铺不存在");
            }
            JsonObject data = new JsonObject();
            data.add("shop", shop);
            data.add("shopCategoryList", Api.filter(b.table("shopCategories"), "shopId", shop.get("shopId").getAsString()));
            return Api.ok("data", data);
        });
        // The products of one of a shop's categories.
        b.post("/mpi/v1/shop/category/product/list", req -> {
            int pageNum = req.integer("pageNum", 0);
            JsonArray rows = ordered(Api.filter(Api.filter(b.table("products"), "shopId", req.get("shopId", "")),
                    "shopCategoryId", req.get("cateGoryId", "")), req);
            JsonObject data = new JsonObject();
            data.addProperty("pageNum", pageNum + 1);
            data.add("list", summaries(b, Api.page(rows, pageNum + 1, PAGE)));
            return Api.ok("data", data);
        });
        // A product with its shop, styles (attrs), pictures and detail HTML.
        b.post("/mpi/v1/product/detail", req -> {
            JsonObject product = Api.find(b.table("products"), "productId", req.get("productId", ""));
            if (product == null) {
                return Api.result(10001, "商品不存在");
            }
            String productId = product.get("productId").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("favoriteFlag", favorite(b, req.get("userId", ""), "1", "productId", productId) != null);
            data.add("product", product);
            data.add("shop", Api.find(b.table("shops"), "shopId", product.get("shopId").getAsString()));
            JsonArray attrs = new JsonArray();
            JsonArray topList = new JsonArray();
            topList.add(picture(product.get("productImage").getAsString()));
            for (JsonElement row : Api.filter(b.table("attrs"), "productId", productId)) {
                JsonObject attr = row.getAsJsonObject().deepCopy();
                attr.addProperty("discount", onSale(attr) ? 1 : 0);
                attrs.add(attr);
                if (!attr.get("imageUrl").getAsString().equals(product.get("productImage").getAsString())) {
                    topList.add(picture(attr.get("imageUrl").getAsString()));
                }
            }
            data.add("attrList", attrs);
            data.add("topList", topList);
            JsonObject bottom = new JsonObject();
            bottom.add("bannerContent", product.get("bannerContent"));
            JsonArray bottomList = new JsonArray();
            bottomList.add(bottom);
            data.add("bottomList", bottomList);
            return Api.ok("data", data);
        });
        // Products whose name holds the text, in one shop (or all when shopId is empty), by tab and sort.
        b.post("/mpi/v1/product/search", req -> {
            String text = req.get("productName", "");
            String shopId = req.get("shopId", "");
            JsonArray found = new JsonArray();
            for (JsonElement row : b.table("products")) {
                JsonObject product = row.getAsJsonObject();
                if (product.get("productName").getAsString().contains(text)
                        && (shopId.isEmpty() || product.get("shopId").getAsString().equals(shopId))) {
                    found.add(product);
                }
            }
            JsonArray rows = ordered(found, req);
            int pageNum = req.integer("pageNum", 0);
            JsonObject answer = Api.ok("data", summaries(b, Api.page(rows, pageNum + 1, PAGE)));
            answer.addProperty("pageNum", pageNum + 1);
            answer.addProperty("endFlag", (pageNum + 1) * PAGE >= rows.size());
            return answer;
        });
        // A product's comments, newest first; several pictures go out as one entry joined by ";".
        b.post("/mpi/v1/product/comment/list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : Api.filter(b.table("productComments"), "productId", req.get("productId", ""))) {
                rows.add(row.getAsJsonObject());
            }
            rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
            JsonArray comments = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject comment = row.deepCopy();
                JsonArray images = new JsonArray();
                List<String> urls = new ArrayList<>();
                if (row.has("imageList")) {
                    row.getAsJsonArray("imageList").forEach(url -> urls.add(url.getAsString()));
                }
                if (!urls.isEmpty()) {
                    images.add(String.join(";", urls));
                }
                comment.add("imageList", images);
                comments.add(comment);
            }
            return Api.ok("data", Api.page(comments, req.integer("pageNum", 0) + 1, 10));
        });
        // Keeps a product (type 1) or a shop (type 2) as the user's favourite.
        b.post("/mpi/v1/favorite/save", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            String userId = user.get("userId").getAsString();
            String type = req.get("type", "1");
            JsonObject favorite = new JsonObject();
            if ("1".equals(type)) {
                JsonObject product = Api.find(b.table("products"), "productId", req.get("productId", ""));
                if (product == null) {
                    return Api.result(10001, "商品不存在");
                }
                if (favorite(b, userId, type, "productId", product.get("productId").getAsString()) != null) {
                    return Api.result(10001, "已收藏");
                }
                favorite.add("shopId", product.get("shopId"));
                favorite.add("productId", product.get("productId"));
            } else {
                JsonObject shop = Api.find(b.table("shops"), "shopId", req.get("shopId", ""));
                if (shop == null) {
                    return Api.result(10001, "店铺不存在");
                }
                if (favorite(b, userId, type, "shopId", shop.get("shopId").getAsString()) != null) {
                    return Api.result(10001, "已收藏");
                }
                favorite.add("shopId", shop.get("shopId"));
                favorite.add("productId", null);
            }
            favorite.addProperty("favoriteId", Api.nextId(b.table("favorites"), "favoriteId"));
            favorite.add("userId", user.get("userId"));
            favorite.addProperty("type", Integer.parseInt(type));
            b.table("favorites").add(favorite);
            return Api.result(Backend.OK, "成功");
        });
        // Drops the user's favourites: the products (type 1) or shops (type 2) listed, comma-separated.
        b.post("/mpi/v1/favorite/delete", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            String type = req.get("type", "1");
            String field = "1".equals(type) ? "productId" : "shopId";
            int removed = 0;
            for (String id : req.get(field, "").split(",")) {
                JsonObject favorite = favorite(b, user.get("userId").getAsString(), type, field, id);
                if (favorite != null) {
                    b.table("favorites").remove(favorite);
                    removed++;
                }
            }
            return removed == 0 ? Api.result(10001, "未收藏") : Api.result(Backend.OK, "成功");
        });
        // The user's favourite shops.
        b.post("/mpi/v1/favorite/shop/list", req -> {
            JsonArray shops = new JsonArray();
            for (JsonElement row : favorites(b, req.get("userId", ""), "2")) {
                JsonObject shop = Api.find(b.table("shops"), "shopId", row.getAsJsonObject().get("shopId").getAsString());
                JsonObject out = new JsonObject();
                for (String field : new String[]{"shopId", "shopName", "shopImage"}) {
                    out.add(field, shop.get(field));
                }
                shops.add(out);
            }
            return Api.ok("data", Api.page(shops, req.integer("pageNum", 0) + 1, 10));
        });
        // The user's favourite products, grouped by shop.
        b.post("/mpi/v1/favorite/product/list", req -> {
            JsonArray groups = new JsonArray();
            for (JsonElement row : favorites(b, req.get("userId", ""), "1")) {
                JsonObject product = Api.find(b.table("products"), "productId", row.getAsJsonObject().get("productId").getAsString());
                JsonObject shop = Api.find(b.table("shops"), "shopId", product.get("shopId").getAsString());
                JsonObject group = Api.find(groups, "shopName", shop.get("shopName").getAsString());
                if (group == null) {
                    group = new JsonObject();
                    group.add("shopName", shop.get("shopName"));
                    group.add("shopProductList", new JsonArray());
                    groups.add(group);
                }
                JsonObject out = new JsonObject();
                for (String field : new String[]{"productId", "productName", "productImage", "productPrice"}) {
                    out.add(field, product.get(field));
                }
                out.add("productStyle", firstAttr(b, product).get("productStyle"));
                group.getAsJsonArray("shopProductList").add(out);
            }
            return Api.ok("data", Api.page(groups, req.integer("pageNum", 0) + 1, 10));
        });
        // Puts a style (attr) of a product into the user's cart; the same style again adds to its count.
        b.post("/mpi/v1/shopping/cart/save/cart", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            JsonObject attr = Api.find(b.table("attrs"), "attrId", req.get("attrId", ""));
            if (attr == null || !attr.get("productId").getAsString().equals(req.get("productId", ""))) {
                return Api.result(10001, "请选择商品规格");
            }
            int count = req.integer("productCount", 0);
            if (count < 1) {
                return Api.result(10001, "数量不能小于1");
            }
            for (JsonElement row : Api.filter(b.table("cart"), "userId", user.get("userId").getAsString())) {
                JsonObject line = row.getAsJsonObject();
                if (line.get("attrId").getAsString().equals(attr.get("attrId").getAsString())) {
                    line.addProperty("productCount", line.get("productCount").getAsInt() + count);
                    return Api.result(Backend.OK, "成功");
                }
            }
            JsonObject line = new JsonObject();
            line.addProperty("shoppingCartId", Api.nextId(b.table("cart"), "shoppingCartId"));
            line.add("userId", user.get("userId"));
            line.add("productId", attr.get("productId"));
            line.add("attrId", attr.get("attrId"));
            line.addProperty("productCount", count);
            b.table("cart").add(line);
            return Api.result(Backend.OK, "成功");
        });
        // The user's cart, grouped by shop, each line at its style's current price.
        b.post("/mpi/v1/shopping/cart/detail/cart", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            JsonArray shops = new JsonArray();
            for (JsonElement row : Api.filter(b.table("cart"), "userId", user.get("userId").getAsString())) {
                JsonObject line = row.getAsJsonObject();
                JsonObject attr = Api.find(b.table("attrs"), "attrId", line.get("attrId").getAsString());
                JsonObject product = Api.find(b.table("products"), "productId", line.get("productId").getAsString());
                JsonObject group = Api.find(shops, "shopId", product.get("shopId").getAsString());
                if (group == null) {
                    JsonObject shop = Api.find(b.table("shops"), "shopId", product.get("shopId").getAsString());
                    group = new JsonObject();
                    for (String field : new String[]{"shopId", "shopName", "postagePrice"}) {
                        group.add(field, shop.get(field));
                    }
                    group.add("productList", new JsonArray());
                    shops.add(group);
                }
                JsonObject out = new JsonObject();
                out.add("shoppingCartId", line.get("shoppingCartId"));
                out.add("productName", product.get("productName"));
                out.add("productStyle", attr.get("productStyle"));
                out.add("productImage", attr.get("imageUrl"));
                out.add("productPrice", onSale(attr) ? attr.get("discountPrice") : attr.get("productPrice"));
                out.add("productCount", line.get("productCount"));
                group.getAsJsonArray("productList").add(out);
            }
            JsonObject data = new JsonObject();
            data.add("shopList", shops);
            return Api.ok("data", data);
        });
        // Sets the count of a cart line (at least 1).
        b.post("/mpi/v1/shopping/cart/update/cart", req -> {
            JsonObject line = Api.find(b.table("cart"), "shoppingCartId", req.get("shoppingCartId", ""));
            if (line == null) {
                return Api.result(10001, "购物车中没有该商品");
            }
            int count = req.integer("productCount", 0);
            if (count < 1) {
                return Api.result(10001, "数量不能小于1");
            }
            line.addProperty("productCount", count);
            return Api.result(Backend.OK, "成功");
        });
        // Removes the user's cart lines listed (comma-separated shoppingCartIds).
        b.post("/mpi/v1/shopping/cart/delete/cart", req -> {
            JsonObject user = Api.user(b, req);
            if (user == null) {
                return Api.result(Backend.NOT_LOGGED_IN, "请先登录");
            }
            List<String> ids = Arrays.asList(req.get("shoppingCartIds", "").split(","));
            JsonArray cart = b.table("cart");
            for (int i = cart.size() - 1; i >= 0; i--) {
                JsonObject line = cart.get(i).getAsJsonObject();
                if (ids.contains(line.get("shoppingCartId").getAsString())
                        && line.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                    cart.remove(i);
                }
            }
            return Api.result(Backend.OK, "成功");
        });
    }

    /** Products in the order of the screens' tabs: type 1 综合 (as listed), 2 sales, 3 views (人气), 4 price (sort 0 rising, 1 falling). */
    private static JsonArray ordered(JsonArray rows, Backend.Req req) {
        List<JsonObject> list = new ArrayList<>();
        rows.forEach(row -> list.add(row.getAsJsonObject()));
        switch (req.integer("type", 1)) {
            case 2:
                list.sort(Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed());
                break;
            case 3:
                list.sort(Comparator.comparingInt((JsonObject p) -> p.get("views").getAsInt()).reversed());
                break;
            case 4:
                Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("productPrice").getAsDouble());
                list.sort(req.integer("sort", 0) == 1 ? byPrice.reversed() : byPrice);
                break;
            default:
                break;
        }
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The list rows of products, with the first style's id and name. */
    private static JsonArray summaries(Backend b, JsonArray products) {
        JsonArray out = new JsonArray();
        for (JsonElement row : products) {
            JsonObject product = row.getAsJsonObject();
            JsonObject summary = new JsonObject();
            for (String field : new String[]{"productId", "shopId", "productName", "productTitle", "productDesc", "productImage", "productPrice"}) {
                summary.add(field, product.get(field));
            }
            JsonObject attr = firstAttr(b, product);
            summary.add("attrId", attr.get("attrId"));
            summary.add("productStyle", attr.get("productStyle"));
            out.add(summary);
        }
        return out;
    }

    private static JsonObject firstAttr(Backend b, JsonObject product) {
        return Api.find(b.table("attrs"), "productId", product.get("productId").getAsString());
    }

    /** A shop row of the lists, with its first three products. */
    private static JsonObject shopRow(Backend b, JsonObject shop) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"shopId", "shopName", "shopDesc", "shopImage"}) {
            out.add(field, shop.get(field));
        }
        out.add("productList", summaries(b, Api.page(Api.filter(b.table("products"), "shopId", shop.get("shopId").getAsString()), 1, 3)));
        return out;
    }

    /** Whether the style's discount holds now (orders charge by it too). */
    static boolean onSale(JsonObject attr) {
        if (attr.get("discount").getAsInt() != 1) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now();
        return !now.isBefore(LocalDateTime.parse(attr.get("discountStartTime").getAsString(), TIME))
                && !now.isAfter(LocalDateTime.parse(attr.get("discountEndTime").getAsString(), TIME));
    }

    private static JsonObject picture(String url) {
        JsonObject picture = new JsonObject();
        picture.addProperty("productImg", url);
        return picture;
    }

    private static JsonArray favorites(Backend b, String userId, String type) {
        return Api.filter(Api.filter(b.table("favorites"), "userId", userId), "type", type);
    }

    /** The user's favourite of the type whose field holds the id, or null. */
    private static JsonObject favorite(Backend b, String userId, String type, String field, String id) {
        return Api.find(favorites(b, userId, type), field, id);
    }
}
