/*
 * Checks the payment result screen, opened with an order id and a price string the way
 * OrderConfirmActivity passes them. The first test records a payment in the trades table before
 * opening. The screen then reports success, moves the order's detail on and leads to the orders
 * tab with type 1. The second test checks only that going back to the mall closes the screen.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.order.OrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PayResultActivityTest extends AppTest {

    private static Intent result(String orderId, String price) {
        return new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("orderId", orderId).putExtra("price", price);
    }

    @Test
    public void aPaidOrderShowsPaidAndLeadsToTheOrdersToReceive() {
        logIn("13800000001");
        // The payment provider records the payment of the unpaid order 20240519001.
        JsonObject trade = new JsonObject();
        // The order id is stored as a number, though the screen receives the same id as a string.
        trade.addProperty("productOrderId", 20240519001L);
        // The add runs inside the backend's monitor, so it cannot interleave with other code that
        // synchronizes on it.
        synchronized (backend) {
            backend.table("trades").add(trade);
        }
        PayResultActivity screen = open(PayResultActivity.class, result("20240519001", "78.00"));
        waitUntil(() -> text(screen, R.id.tvPayResult).equals("付款成功"));
        assertEquals("￥78.00", text(screen, R.id.tvPaiedAmount));
        // Detail 15 belongs to that order. After success its detailStatus reads 1, where a new
        // unpaid detail reads 0.
        assertEquals(1, findRow("orderDetails", "orderDetailId", "15").get("detailStatus").getAsInt());

        click(screen, R.id.tvSeeOrder);
        Intent orders = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // The -1 default makes the check fail if the type extra is missing.
        assertEquals(1, orders.getIntExtra("type", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backToTheMallCloses() {
        logIn("13800000001");
        PayResultActivity screen = open(PayResultActivity.class, result("20240520001", "62.00"));
        click(screen, R.id.tvBack2Mall);
        assertTrue(screen.isFinishing());
    }
}
