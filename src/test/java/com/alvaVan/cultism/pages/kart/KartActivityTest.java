/*
 * Robolectric tests of the shopping cart screen opened from the mall. They cover grouping by shop
 * in an expandable list, ticking lines, shops or everything with the running total, count changes,
 * deletion in edit mode, checkout and buying. Before each test, seededCart replaces user 1001's
 * rows in the backend's "cart" table with three known lines, so tests that delete or order lines
 * all start from the same state. Rows are addressed by their flat list position after layOut.
 * Direct edits to the backend hold its lock, and changes to other tables are undone in finally
 * blocks or with dropRowsAfter.
 */
package com.alvaVan.cultism.pages.kart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.CartBean;
import com.alvaVan.cultism.pages.PayResultActivity;
import com.alvaVan.cultism.shop.Mall2Activity;
import com.alvaVan.cultism.shop.MallTest;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class KartActivityTest extends MallTest {

    /**
     * User 1001's cart as seeded (other tests order from it): 文创旗舰店 书签套装 18.0 x2 (line 1),
     * 帆布包 39.0 x1 (line 2); 好品特产店 小米 35.0 x3 (line 3).
     */
    @Before
    public void seededCart() {
        synchronized (backend) {
            JsonArray cart = backend.table("cart");
            // Walks backwards so that removing an element doesn't shift the elements still to be
            // checked.
            for (int i = cart.size() - 1; i >= 0; i--) {
                if (cart.get(i).getAsJsonObject().get("userId").getAsString().equals("1001")) {
                    cart.remove(i);
                }
            }
            // JsonParser accepts the unquoted keys because Gson parses this text leniently.
            cart.addAll(JsonParser.parseString("[{shoppingCartId: 1, userId: 1001, productId: 2, attrId: 3, productCount: 2},"
                    + "{shoppingCartId: 2, userId: 1001, productId: 4, attrId: 5, productCount: 1},"
                    + "{shoppingCartId: 3, userId: 1001, productId: 10, attrId: 12, productCount: 3}]").getAsJsonArray());
        }
    }

    private static KartActivity openCart() {
        Mall2Activity mall = openMall();
        click(mall, R.id.mall_cart_iv);
        KartActivity cart = next(mall, KartActivity.class);
        // The count label starting with 共 shows that the cart has loaded.
        waitUntil(() -> text(cart, R.id.tvCartCount).startsWith("共"));
        return cart;
    }

    /** The row at the flat position (groups are expanded): 0 shop 1, 1 line 1, 2 line 2, 3 shop 2, 4 line 3. */
    private static View row(KartActivity cart, int position) {
        ExpandableListView list = cart.findViewById(R.id.exKartList);
        // layOut makes the list create its child views so that getChildAt can return the row.
        layOut(list);
        return list.getChildAt(position);
    }

    private static int count(String shoppingCartId) {
        // Reads a line's productCount from the backend, which shows that a change reached the
        // server and not only the screen.
        return findRow("cart", "shoppingCartId", shoppingCartId).get("productCount").getAsInt();
    }

    @Test
    public void opensFromTheMallByShopAndTickingSums() {
        KartActivity cart = openCart();
        assertEquals("共3件商品", text(cart, R.id.tvCartCount));
        assertEquals(5, ((ExpandableListView) cart.findViewById(R.id.exKartList)).getCount());
        tap(row(cart, 1), R.id.ivCartGoodsSelected);
        assertEquals("￥36.0", text(cart, R.id.tvTotalPriceInCart));
        tap(row(cart, 3), R.id.ivShopSelectedInCartHead);
        // Ticking the second shop adds 35.0 x 3 = 105.0, which gives 141.0.
        assertEquals("￥141.0", text(cart, R.id.tvTotalPriceInCart));
        click(cart, R.id.ivCheckAllInKart);
        // Check-all adds the remaining 39.0 line, which gives 180.0; a second tap clears every
        // tick.
        assertEquals("￥180.0", text(cart, R.id.tvTotalPriceInCart));
        click(cart, R.id.ivCheckAllInKart);
        assertEquals("￥0.0", text(cart, R.id.tvTotalPriceInCart));
    }

    @Test
    public void plusAndMinusUpdateTheCountAndStopAtOne() {
        KartActivity cart = openCart();
        tap(row(cart, 2), R.id.btnPlusInKart);
        waitUntil(() -> "数量修改成功".equals(toast()));
        assertEquals(2, count("2"));
        // The toast confirms that the server took the new count; resetting it means the next wait
        // sees only the next toast.
        ShadowToast.reset();
        tap(row(cart, 2), R.id.btnMinusInKart);
        waitUntil(() -> "数量修改成功".equals(toast()));
        assertEquals(1, count("2"));
        // At a count of 1, minus changes neither the shown count nor the backend row.
        tap(row(cart, 2), R.id.btnMinusInKart);
        assertEquals("1", ((TextView) row(cart, 2).findViewById(R.id.tvProdCountInKart)).getText().toString());
        assertEquals(1, count("2"));
    }

    @Test
    public void editModeDeletesTheTickedLines() {
        KartActivity cart = openCart();
        click(cart, R.id.tvCartEdit);
        assertEquals("完成", text(cart, R.id.tvCartEdit));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lllayoutShanchu).getVisibility());
        tap(row(cart, 1), R.id.ivCartGoodsSelected);
        assertEquals("已选中1件商品", text(cart, R.id.tvSelectedAddNumShanchu));
        click(cart, R.id.tvJieSuanInKartShanchu);
        waitUntil(() -> "共2件商品".equals(text(cart, R.id.tvCartCount)));
        assertNull(findRow("cart", "shoppingCartId", "1"));
        click(cart, R.id.tvCartEdit);
        assertEquals(View.GONE, cart.findViewById(R.id.lllayoutShanchu).getVisibility());
    }

    @Test
    public void aShopsTickTicksAllItsLinesAndTheTotalIsInCents() {
        JsonObject attr = findRow("attrs", "attrId", "5");
        try {
            synchronized (backend) {
                // 19.9 x 3 has no exact binary value; the expected 95.7 (36.0 + 59.7) checks that
                // the total shows no floating-point residue.
                attr.addProperty("productPrice", 19.9);
                findRow("cart", "shoppingCartId", "2").addProperty("productCount", 3);
            }
            KartActivity cart = openCart();
            tap(row(cart, 1), R.id.ivCartGoodsSelected);
            // One of 文创旗舰店's lines ticked: its shop's tick ticks both (18.0 x2, 19.9 x3), then clears both.
            tap(row(cart, 0), R.id.ivShopSelectedInCartHead);
            assertEquals("￥95.7", text(cart, R.id.tvTotalPriceInCart));
            tap(row(cart, 0), R.id.ivShopSelectedInCartHead);
            assertEquals("￥0.0", text(cart, R.id.tvTotalPriceInCart));
        } finally {
            synchronized (backend) {
                // Only the price is restored here; seededCart resets the changed cart count before
                // the next test.
                attr.addProperty("productPrice", 39.0);
            }
        }
    }

    @Test
    public void editModeTicksByShopAndAllAndDeletesWhatIsTicked() {
        KartActivity cart = openCart();
        click(cart, R.id.tvCartEdit);
        tap(row(cart, 1), R.id.ivCartGoodsSelected);
        // Ticking and unticking the same line brings the selected count back to 0.
        tap(row(cart, 1), R.id.ivCartGoodsSelected);
        assertEquals("已选中0件商品", text(cart, R.id.tvSelectedAddNumShanchu));
        tap(row(cart, 1), R.id.ivCartGoodsSelected);
        tap(row(cart, 0), R.id.ivShopSelectedInCartHead);
        assertEquals("已选中2件商品", text(cart, R.id.tvSelectedAddNumShanchu));
        click(cart, R.id.ivCheckAllInKart);
        assertEquals("已选中3件商品", text(cart, R.id.tvSelectedAddNumShanchu));
        click(cart, R.id.ivCheckAllInKart);
        assertEquals("已选中0件商品", text(cart, R.id.tvSelectedAddNumShanchu));
        click(cart, R.id.ivCheckAllInKart);
        // With everything ticked, the delete button removes all three lines from the backend.
        click(cart, R.id.tvJieSuanInKartShanchu);
        waitUntil(() -> findRow("cart", "shoppingCartId", "1") == null && findRow("cart", "shoppingCartId", "2") == null
                && findRow("cart", "shoppingCartId", "3") == null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkoutNeedsAnAddressAndSendsTheTickedLines() {
        KartActivity cart = openCart();
        tap(row(cart, 4), R.id.ivCartGoodsSelected);
        click(cart, R.id.tvJieSuanInKart);
        assertEquals("请先选择地址", toast());
        // Without a stored address, the screen toasts and starts the address screen instead of
        // checkout.
        assertEquals("com.alvaVan.cultism.pages.address.ActivityAddress", started(cart));

        // The "add" preference holds the chosen address as one comma-joined string; once it is
        // set, checkout goes ahead.
        UtilSp.getInstance(cart).putSP("add", "王小明，13800000001，山东省济南市历下区泉城路1号，1");
        click(cart, R.id.tvJieSuanInKart);
        Intent order = next(cart);
        assertEquals("com.alvaVan.cultism.pages.orderConfirmNew.OrderConfirmActivity4List", order.getComponent().getClassName());
        assertEquals("3", order.getStringExtra("ids"));
        // ids holds the ticked line's shoppingCartId and money holds its total, 35.0 x 3 = 105.0;
        // only the ticked shop goes into the bundled list.
        assertEquals("105.0", order.getStringExtra("money"));
        ArrayList<CartBean.DataBean.ShopListBean> shops =
                (ArrayList<CartBean.DataBean.ShopListBean>) order.getBundleExtra("bundle").getSerializable("list");
        assertEquals(1, shops.size());
        assertEquals("好品特产店", shops.get(0).getShopName());
        assertEquals("小米", shops.get(0).getProductList().get(0).getProductName());
    }

    @Test
    public void buyOrdersTheTickedLinesAtOnceAndShowsTheirPayResult() {
        // Table sizes before the purchase: the new order is the row at index orders, and the added
        // rows can be dropped afterwards.
        int orders = backend.table("orders").size();
        int details = backend.table("orderDetails").size();
        KartActivity cart = openCart();
        UtilSp.getInstance(cart).putSP("add", "王小明，13800000001，山东省济南市历下区泉城路1号，1");
        tap(row(cart, 1), R.id.ivCartGoodsSelected);
        tap(row(cart, 4), R.id.ivCartGoodsSelected);
        click(cart, R.id.btnBuy);
        // The order is placed (its lines leave the cart) and handed to Alipay; whatever Alipay
        // answers, the result screen opens for that order.
        waitUntil(() -> findRow("cart", "shoppingCartId", "1") == null && findRow("cart", "shoppingCartId", "3") == null);
        Intent[] next = new Intent[1];
        // A one-element array holds the Intent because the lambda can only capture effectively
        // final locals. Started Intents without a component are skipped until one names an
        // activity.
        waitUntil(() -> (next[0] = next(cart)) != null && next[0].getComponent() != null);
        assertEquals("com.alvaVan.cultism.pages.PayResultActivity", next[0].getComponent().getClassName());
        JsonObject order = backend.table("orders").get(orders).getAsJsonObject();
        assertEquals(order.get("productOrderId").getAsString(), next[0].getStringExtra("orderId"));
        // 书签套装 18.0 x2 and 小米 35.0 x3, with each shop's postage; unpaid here.
        String amount = String.format("%.2f", 141 + order.get("postage").getAsDouble());
        PayResultActivity result = open(PayResultActivity.class, next[0]);
        waitUntil(() -> "付款失败".equals(text(result, R.id.tvPayResult)));
        assertEquals("￥" + amount, text(result, R.id.tvPaiedAmount));
        dropRowsAfter("orders", orders);
        dropRowsAfter("orderDetails", details);
    }

    @Test
    public void buyStartsNoPaymentWhenTheServerRefusesTheOrder() {
        // The order save answers HTTP 200 but with code 500 in its body, so the refusal happens at
        // the application level.
        fail("/mpi/v1/order/save", 200, "{\"code\":500,\"message\":\"x\"}");
        KartActivity cart = openCart();
        UtilSp.getInstance(cart).putSP("add", "王小明，13800000001，山东省济南市历下区泉城路1号，1");
        tap(row(cart, 4), R.id.ivCartGoodsSelected);
        click(cart, R.id.btnBuy);
        settle();
        // Nothing is started but the screen's permission request.
        for (Intent started = next(cart); started != null; started = next(cart)) {
            assertNull(started.getComponent());
        }
        // The cart is unchanged and still holds three lines.
        assertEquals("共3件商品", text(cart, R.id.tvCartCount));
    }
}
