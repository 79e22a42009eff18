/*
 * Tests the order-list fragments inside OrderActivity: which screen and extras each product button
 * or row tap starts, confirming receipt, paying with Alipay, a refused payment, paging by pull-up,
 * and an answer that arrives after the screen is gone. Rows are reached through OrderRows by
 * orderDetailId, and tap hands back the Intent its click queued. The test that adds rows to the
 * backend's orders and orderDetails tables trims them back in a finally block, so later tests see
 * the seeded data. Holding the backend's lock keeps its answers back until the screen has been
 * destroyed.
 */
package com.alvaVan.cultism.pages.order2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.OrderListDetailData;
import com.alvaVan.cultism.bean.OrderListDetailProductData;
import com.alvaVan.cultism.pages.PayResultActivity;
import com.alvaVan.cultism.pages.afterSale.AfterSaleActivity;
import com.alvaVan.cultism.pages.afterSale.ReturnGoodsDetailActivity;
import com.alvaVan.cultism.pages.afterSale.ReturnMoneyDetailActivity;
import com.alvaVan.cultism.pages.order.OrderActivity;
import com.alvaVan.cultism.pages.order.OrderRows;
import com.alvaVan.cultism.pages.order.orderDetail.OrderDetailActivity;
import com.alvaVan.cultism.pages.shopDetail.ShopDetailActivity;
import com.alvaVan.cultism.pages.transit.TransitActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class OrderListFragmentTest extends AppTest {

    /** Taps the product's left (0) or right (1) button, or the product row itself (-1); returns what it started. */
    private static Intent tap(OrderActivity screen, int tab, String orderDetailId, int button) {
        View product = OrderRows.product(screen, tab, orderDetailId);
        // button -1 taps the whole product row, 0 the left button and any other value the right
        // one; tap(screen, 1, "7", 1) thus presses product 7's right button.
        View target = button < 0 ? product
                : product.findViewById(button == 0 ? R.id.order_list_item_child_left : R.id.order_list_item_child_right);
        target.performClick();
        // Null when the tap started nothing.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void loaded(OrderActivity screen, int... tabs) {
        for (int tab : tabs) {
            // A tab counts as loaded once its adapter holds at least one order, so every tab
            // waited on here needs seeded orders.
            waitUntil(() -> !OrderRows.orders(screen, tab).isEmpty());
        }
    }

    @Test
    public void eachButtonOpensItsScreenForItsProduct() {
        logIn("13800000001");
        OrderActivity screen = open(OrderActivity.class, OrderRows.intent(1));
        loaded(screen, 0, 1, 2, 3);

        Intent cancel = tap(screen, 0, "5", 0);
        assertEquals(AfterSaleActivity.class.getName(), cancel.getComponent().getClassName());
        // The left button of an unpaid product hands over the product itself as a Serializable
        // inside the "bundle" extra, not just its id.
        assertEquals("5", ((OrderListDetailProductData) cancel.getBundleExtra("bundle").getSerializable("product")).getOrderDetailId());
        Intent transit = tap(screen, 1, "1", 0);
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        assertEquals("SF1402837465", transit.getStringExtra("postageId"));
        Intent again = tap(screen, 1, "7", 1);
        assertEquals(ShopDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("7", again.getStringExtra("productId"));
        Intent refund = tap(screen, 3, "9", 0);
        assertEquals(ReturnMoneyDetailActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("9", refund.getStringExtra("orderDetailId"));
        assertEquals(ReturnGoodsDetailActivity.class.getName(), tap(screen, 3, "11", 0).getComponent().getClassName());
        Intent detail = tap(screen, 2, "8", -1);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("8", detail.getStringExtra("orderDetailId"));
        // A tap beside the products opens the order's detail too.
        int order = OrderRows.orderOf(screen, 2, "8");
        row(OrderRows.list(screen, 2), order).performClick();
        Intent whole = shadowOf(screen).getNextStartedActivity();
        assertEquals("8", whole.getStringExtra("orderDetailId"));
    }

    @Test
    public void confirmsReceiptOfTheProductWhoseButtonWasTapped() {
        logIn("13800000001");
        OrderActivity screen = open(OrderActivity.class, OrderRows.intent(1));
        loaded(screen, 1);
        // 布老虎 is shipped, in an order below another one.
        assertTrue(OrderRows.orderOf(screen, 1, "3") > 0);
        OrderRows.product(screen, 1, "3").findViewById(R.id.order_list_item_child_right).performClick();
        waitUntil(() -> "订单状态修改成功".equals(toast()));
        assertEquals(4, findRow("orderDetails", "orderDetailId", "3").get("detailStatus").getAsInt());
        assertEquals(1, findRow("orderDetails", "orderDetailId", "7").get("detailStatus").getAsInt());
        // Once its receipt is confirmed, product 3 leaves this tab when the list reloads.
        waitUntil(() -> OrderRows.orderOf(screen, 1, "3") == -1);
    }

    @Test
    public void paysAnUnpaidOrderWithAlipayAndShowsTheResult() {
        logIn("13800000001");
        OrderActivity screen = open(OrderActivity.class, OrderRows.intent(0));
        loaded(screen, 0);
        OrderRows.product(screen, 0, "5").findViewById(R.id.order_list_item_child_right).performClick();
        // Tapping pay opens a payment popup on the activity; choosing Alipay and submitting starts
        // the payment.
        click(screen, R.id.web_pop_pay_ll_alipay);
        click(screen, R.id.web_pop_pay_tv_submit);
        // Alipay answers (not paid, without its app); the result screen then asks the server.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("20240520001", result.getStringExtra("orderId"));
        // The order number and the price are handed on as string extras.
        assertEquals("62.0", result.getStringExtra("price"));
        assertEquals(0, findRow("orderDetails", "orderDetailId", "5").get("detailStatus").getAsInt());
    }

    @Test
    public void aPaymentTheServerRefusesStartsNothing() {
        logIn("13800000001");
        OrderActivity screen = open(OrderActivity.class, OrderRows.intent(0));
        loaded(screen, 0);
        // A code of 500 inside an HTTP 200 answer; the list then shows the empty-order toast and
        // starts nothing.
        fail("/mpi/v1/pay/doPay", 200, "{\"code\":500,\"message\":\"x\"}");
        OrderRows.product(screen, 0, "5").findViewById(R.id.order_list_item_child_right).performClick();
        click(screen, R.id.web_pop_pay_ll_alipay);
        click(screen, R.id.web_pop_pay_tv_submit);
        waitUntil(() -> "Alipay order data is empty!".equals(toast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void loadsTheNextPageOfOrdersAtTheBottom() {
        JsonArray orders = backend.table("orders");
        JsonArray details = backend.table("orderDetails");
        // The seeded sizes are kept so the finally block can trim both tables back to them.
        int seeded = orders.size();
        int seededDetails = details.size();
        // Eleven more unpaid orders, older than the seeded ones: more than a page (ten).
        synchronized (backend) {
            for (int i = 1; i <= 11; i++) {
                // Each copy gets order id 20230101000 + i, so 20230101001 to 20230101011, with
                // orderDetailId 901 to 911, a create time of 2023-01-0i or 2023-01-1i, no pay time
                // and status 0.
                JsonObject order = findRow("orders", "productOrderId", "20240519001").deepCopy();
                order.addProperty("productOrderId", 20230101000L + i);
                order.addProperty("createTime", String.format("2023-01-%02d 10:00:00", i));
                order.addProperty("payTime", "");
                orders.add(order);
                JsonObject detail = findRow("orderDetails", "orderDetailId", "15").deepCopy();
                detail.addProperty("orderDetailId", 900 + i);
                detail.addProperty("productOrderId", 20230101000L + i);
                detail.addProperty("detailStatus", 0);
                details.add(detail);
            }
        }
        try {
            logIn("13800000001");
            OrderActivity screen = open(OrderActivity.class, OrderRows.intent(0));
            // The first page holds ten orders; autoLoadMore then fetches the next, and the oldest
            // added order, from i = 1, must end up last.
            waitUntil(() -> OrderRows.orders(screen, 0).size() == 10);
            SmartRefreshLayout refresh = screen.getMList().get(0).requireView().findViewById(R.id.order_refreshLayout);
            assertTrue(refresh.autoLoadMore());
            waitUntil(() -> OrderRows.orders(screen, 0).size() > 10);
            List<OrderListDetailData> shown = OrderRows.orders(screen, 0);
            assertEquals("20230101001", shown.get(shown.size() - 1).getProductOrderId());
        } finally {
            // settle runs first so no pending request is still using the tables while they are
            // trimmed.
            settle();
            synchronized (backend) {
                while (orders.size() > seeded) {
                    orders.remove(seeded);
                }
                while (details.size() > seededDetails) {
                    details.remove(seededDetails);
                }
            }
        }
    }

    @Test
    public void anAnswerAfterTheOrdersClosedIsDropped() {
        logIn("13800000001");
        ActivityController<OrderActivity> orders;
        // The stand-in holds its answers until the user has left the orders.
        synchronized (backend) {
            // Under the lock the list's request stays unanswered: the test waits until the refresh
            // indicator reads Refreshing, then destroys the activity.
            orders = Robolectric.buildActivity(OrderActivity.class, OrderRows.intent(0)).setup();
            SmartRefreshLayout refresh = orders.get().getMList().get(0).requireView().findViewById(R.id.order_refreshLayout);
            waitUntil(() -> refresh.getState() == RefreshState.Refreshing);
            orders.pause().stop().destroy();
        }
        // Leaving the lock lets the answer arrive for a destroyed activity; the test requires only
        // that nothing throws and the activity stays destroyed.
        settle();
        assertTrue(orders.get().isDestroyed());
    }
}
