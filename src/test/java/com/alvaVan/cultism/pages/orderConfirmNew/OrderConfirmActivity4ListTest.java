/*
 * Drives the multi-shop order confirmation screen against the test backend. checkOut logs in,
 * waits for a stored address, adds two products from their pages, ticks exactly those two cart
 * lines and opens the confirmation screen from the intent the cart starts. The tests then read the
 * count, per-shop postage and total, and either submit successfully, switch the pay way or make
 * the save call fail. After a successful submit they check the cart rows in the backend and the
 * first order in the orders list.
 */
package com.alvaVan.cultism.pages.orderConfirmNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.CartBean;
import com.alvaVan.cultism.pages.PayResultActivity;
import com.alvaVan.cultism.pages.address.ActivityAddress;
import com.alvaVan.cultism.pages.kart.KartActivity;
import com.alvaVan.cultism.pages.order.OrderActivity;
import com.alvaVan.cultism.pages.order.OrderRows;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.utils.UtilSp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class OrderConfirmActivity4ListTest extends AppTest {

    /** User 1001's cart line of the product, or null. */
    private static JsonObject cartLine(String productId) {
        // Iterates under the backend's lock, which the tests also take when they edit tables, and
        // returns the first row matching userId "1001" and the product id. Null means the line is
        // not in that cart, which the order test uses to tell that ordered lines were removed.
        synchronized (backend) {
            for (JsonElement line : backend.table("cart")) {
                JsonObject row = line.getAsJsonObject();
                if (row.get("userId").getAsString().equals("1001") && row.get("productId").getAsString().equals(productId)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Puts the product's first style in the cart from its page. */
    private static void putInCart(String productId) {
        ShopDetailActivity product = open(ShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("productId", productId));
        // The add and confirm clicks wait until the attribute label starts with "已选", the sign
        // used here that the product's style has loaded.
        waitUntil(() -> text(product, R.id.tvSelectedAttr).startsWith("已选"));
        click(product, R.id.tvAdd2Kart);
        click(product, R.id.tvConfirmInAttrUI);
        // Blocks until the backend holds the row, so a caller can read its shoppingCartId right
        // away.
        waitUntil(() -> cartLine(productId) != null);
    }

    /** The postage text under the last product of the shop's group. */
    private static String postage(OrderConfirmActivity4List screen, String shopId) {
        // Builds the matching shop group's last child straight from the adapter, with no convert
        // view, because the postage label is read under the last product. Returns null when no
        // group has the shop id.
        ExpandableListView list = screen.findViewById(R.id.exLvOrderConfirm);
        ExOrderConfirmAdapter adapter = (ExOrderConfirmAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            CartBean.DataBean.ShopListBean shop = (CartBean.DataBean.ShopListBean) adapter.getGroup(g);
            if (shop.getShopId().equals(shopId)) {
                View child = adapter.getChildView(g, adapter.getChildrenCount(g) - 1, true, null, list);
                return ((TextView) child.findViewById(R.id.tvPostageInNewOrderConfirm)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Checks out, from the cart, 布老虎 of 手作工坊 (postage 8) and 菊花茶 of 好品特产店 (free
     * postage), put in from their pages.
     */
    private static OrderConfirmActivity4List checkOut() {
        logIn("13800000001");
        ActivityAddress addresses = open(ActivityAddress.class);
        // Waits until something is stored under the "add" key, so an address exists before
        // checkout.
        waitUntil(() -> !UtilSp.getInstance(addresses).getSP("add").isEmpty());
        putInCart("14");
        putInCart("11");
        // Only the two lines just added are ticked; any other lines in the cart stay unchosen.
        List<String> chosen = Arrays.asList(cartLine("14").get("shoppingCartId").getAsString(),
                cartLine("11").get("shoppingCartId").getAsString());

        KartActivity kart = open(KartActivity.class);
        ExpandableListView list = kart.findViewById(R.id.exKartList);
        waitUntil(() -> kart.mAdapter.getTotalItemCount() > 0);
        for (int g = 0; g < kart.mAdapter.getGroupCount(); g++) {
            for (int c = 0; c < kart.mAdapter.getChildrenCount(g); c++) {
                CartBean.DataBean.ShopListBean.ProductListBean line = kart.mAdapter.getList().get(g).getProductList().get(c);
                if (chosen.contains(line.getShoppingCartId())) {
                    // Child views come from the adapter rather than the laid-out list, so every
                    // line is reachable whether or not it would be on screen.
                    kart.mAdapter.getChildView(g, c, false, null, list).findViewById(R.id.ivCartGoodsSelected).performClick();
                }
            }
        }
        kart.findViewById(R.id.tvJieSuanInKart).performClick();
        // Robolectric records the started intent instead of launching it, so the test checks the
        // target and opens the screen itself.
        Intent confirm = shadowOf(kart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity4List.class.getName(), confirm.getComponent().getClassName());
        return open(OrderConfirmActivity4List.class, confirm);
    }

    @Test
    public void checksOutTheChosenCartLinesByShopAndListsTheOrderToPay() {
        OrderConfirmActivity4List screen = checkOut();
        waitUntil(() -> text(screen, R.id.tvTotalPriceInOrderConfirm).startsWith("￥"));
        assertEquals("共计 2件", text(screen, R.id.tvConfirmCount));
        assertEquals("王小明", text(screen, R.id.tvUserNameInOrderConfirm4List));
        // Shop 3 charges postage 8, shown as "$8"; shop 2 ships free and shows "免邮".
        assertEquals("$8", postage(screen, "3"));
        assertEquals("免邮", postage(screen, "2"));
        // 58 a 布老虎 and 8 postage, 28 a 菊花茶.
        String total = String.format("%.2f", 58.0 * cartLine("14").get("productCount").getAsInt() + 8
                + 28.0 * cartLine("11").get("productCount").getAsInt());
        // Counts are read from the cart rows, not assumed. With one of each, 58 × 1 + 8 + 28 × 1 =
        // 94, which is formatted as "94.00" and shown as "￥94.00".
        assertEquals("￥" + total, text(screen, R.id.tvTotalPriceInOrderConfirm));

        click(screen, R.id.tvSubmitInOrderConfirm);
        waitUntil(screen::isFinishing);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets the same two-decimal string, without the currency sign.
        assertEquals(total, result.getStringExtra("price"));
        String orderId = result.getStringExtra("orderId");
        // The ordered lines have left the cart.
        assertNull(cartLine("14"));
        assertNull(cartLine("11"));

        OrderActivity orders = open(OrderActivity.class, OrderRows.intent(0));
        // Tab 0 is expected to list the new order first, with the id passed to the result screen
        // and both lines pending payment.
        waitUntil(() -> !OrderRows.orders(orders, 0).isEmpty());
        assertEquals(orderId, OrderRows.orders(orders, 0).get(0).getProductOrderId());
        assertEquals(2, OrderRows.orders(orders, 0).get(0).getProductList().size());
        assertEquals("待付款", OrderRows.orders(orders, 0).get(0).getProductList().get(0).getDetailStatusName());
    }

    @Test
    public void refusesWeChatPayWithoutTheWeChatApp() {
        OrderConfirmActivity4List screen = checkOut();
        // WeChat is absent under Robolectric, so choosing it only toasts. Picking Alipay and
        // submitting closes the popup, which the missing submit view shows, and updates the label.
        click(screen, R.id.tvPayWayInOrderConfirm);
        click(screen, R.id.web_pop_pay_ll_wx);
        assertEquals("请安装微信", toast());
        click(screen, R.id.web_pop_pay_ll_alipay);
        click(screen, R.id.web_pop_pay_tv_submit);
        assertEquals("支付宝支付", text(screen, R.id.tvPayWayInOrderConfirm));
        assertTrue(screen.findViewById(R.id.web_pop_pay_tv_submit) == null);
    }

    @Test
    public void anOrderTheServerRefusesKeepsTheScreenAndStartsNoPayment() {
        OrderConfirmActivity4List screen = checkOut();
        waitUntil(() -> text(screen, R.id.tvTotalPriceInOrderConfirm).startsWith("￥"));
        // The save call answers HTTP 200 with body code 500, so the screen must treat the body
        // code as the failure. With no outcome to wait for, settle drains pending work before the
        // checks.
        fail("/mpi/v1/order/save", 200, "{\"code\":500,\"message\":\"x\"}");
        click(screen, R.id.tvSubmitInOrderConfirm);
        settle();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
