/*
 * Exercises OrderDetailActivity opened with an orderDetailId, as a product row of the order list
 * opens it. It checks the header fields and the per-shop product lists of an unpaid order, and the
 * chat and call actions that target the product's shop. It also covers an Alipay attempt that does
 * not complete, a pay request the server refuses, and a detail answer with no shops. Each test
 * waits for the order number to show before reading the screen, since the detail arrives
 * asynchronously.
 */
package com.alvaVan.cultism.pages.order.orderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity;
import com.alvaVan.cultism.pages.phoneCall.PhoneCallActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OrderDetailActivityTest extends AppTest {

    /** OrderDetailActivity as a product row of the order list opens it. */
    private static OrderDetailActivity detail(String orderDetailId) {
        return open(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderDetailId", orderDetailId));
    }

    /** The first product row of the detail's first shop. */
    private static View firstProduct(OrderDetailActivity screen) {
        // Row 0 of the outer list is the first shop; that shop's own RecyclerView then holds its
        // products.
        View shop = row(screen.findViewById(R.id.order_detail_title_order_rc), 0);
        return row(shop.findViewById(R.id.order_detail_list_item_rc), 0);
    }

    @Test
    public void showsTheOrderOfTheProductAndReachesItsShop() {
        logIn("13800000001");
        // 菊花茶 of 好品特产店, ordered with 冰箱贴 of 文创旗舰店 and not paid yet.
        OrderDetailActivity screen = detail("6");
        waitUntil(() -> text(screen, R.id.order_detail_title_orderId).length() > 0);
        assertEquals("待付款", text(screen, R.id.order_detail_title_result));
        assertEquals("20240520001", text(screen, R.id.order_detail_title_orderId));
        assertEquals("王小明", text(screen, R.id.order_detail_title_user_name));
        assertEquals("2024-05-20 10:05:00", text(screen, R.id.order_detail_title_order_time));
        assertEquals("支付宝支付", text(screen, R.id.order_detail_title_pay_way));
        // An unpaid order has no pay time, so that field stays empty.
        assertEquals("", text(screen, R.id.order_detail_title_pay_time));
        RecyclerView shops = screen.findViewById(R.id.order_detail_title_order_rc);
        // The order combines products of two shops, so the outer list has one row for each.
        assertEquals(2, shops.getAdapter().getItemCount());
        assertEquals("菊花茶", ((TextView) firstProduct(screen).findViewById(R.id.order_list_item_child_name)).getText().toString());

        // Both shop actions use the shop of the product that was opened: chat gets shopId 2, and
        // the call screen gets that shop's phone.
        click(screen, R.id.tvChatWithShop);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiaotianActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("shopId"));
        click(screen, R.id.tvCallShop);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13900000002", call.getStringExtra("phone"));

        // An order the server does not answer (not this user's) leaves no number to call.
        OrderDetailActivity other = detail("4");
        click(other, R.id.tvCallShop);
        assertEquals("商家未设置电话", toast());
    }

    @Test
    public void aPaymentAlipayDoesNotCompleteKeepsTheOrderOpen() {
        logIn("13800000001");
        OrderDetailActivity screen = detail("5");
        waitUntil(() -> text(screen, R.id.order_detail_title_orderId).length() > 0);
        TextView pay = firstProduct(screen).findViewById(R.id.order_list_item_child_right);
        assertEquals("付款", pay.getText().toString());
        // The pay button is the first product's right button; since the payment does not complete,
        // a toast appears while the screen stays open and the backend's detailStatus stays 0.
        pay.performClick();
        waitUntil(() -> "支付未完成".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals(0, findRow("orderDetails", "orderDetailId", "5").get("detailStatus").getAsInt());
    }

    @Test
    public void aPaymentTheServerRefusesStartsNothing() {
        logIn("13800000001");
        OrderDetailActivity screen = detail("5");
        waitUntil(() -> text(screen, R.id.order_detail_title_orderId).length() > 0);
        // doPay answers HTTP 200 with code 500 in its body, so the refusal is in the payload and
        // not the transport; nothing may be started.
        fail("/mpi/v1/pay/doPay", 200, "{\"code\":500,\"message\":\"x\"}");
        firstProduct(screen).findViewById(R.id.order_list_item_child_right).performClick();
        settle();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aDetailWithoutShopsStillShowsTheOrder() {
        logIn("13800000001");
        // The detail answer is replaced with one whose shop list is empty; the header must still
        // fill in, and the status text stays empty.
        fail("/mpi/v1/order/detail", 200, "{\"code\":10000,\"message\":\"success\",\"data\":{\"addressVO\":{\"name\":\"王小明\","
                + "\"mobile\":\"13800000001\",\"addressDetail\":\"山东省济南市历下区泉城路1号\"},\"createTime\":\"2024-05-20 10:05:00\","
                + "\"list\":[],\"orderStatus\":0,\"payTime\":\"\",\"payWay\":\"支付宝支付\",\"productOrderId\":\"20240520001\"}}");
        OrderDetailActivity screen = detail("5");
        waitUntil(() -> text(screen, R.id.order_detail_title_orderId).length() > 0);
        assertEquals("", text(screen, R.id.order_detail_title_result));
        assertEquals("王小明", text(screen, R.id.order_detail_title_user_name));
    }
}
