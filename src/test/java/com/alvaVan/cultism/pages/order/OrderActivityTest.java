/*
 * Checks that a Mine page order entry opens OrderActivity on its tab, and that each product row
 * shows the status buttons its state calls for. Rows are found by orderDetailId through OrderRows,
 * and left and right read a product row's two buttons. left yields an empty string when its button
 * is not visible, so a hidden button compares equal to "".
 */
package com.alvaVan.cultism.pages.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.MineActivity;

import org.junit.Test;

public class OrderActivityTest extends AppTest {

    private static String left(View product) {
        TextView button = product.findViewById(R.id.order_list_item_child_left);
        return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
    }

    private static String right(View product) {
        return ((TextView) product.findViewById(R.id.order_list_item_child_right)).getText().toString();
    }

    @Test
    public void minesEntriesOpenTheirTabsWithEachStatusButtons() {
        logIn("13800000001");
        MineActivity mine = open(MineActivity.class);
        click(mine, R.id.ll2Complete);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        // ll2Complete passes type 2, and OrderActivity opens its ViewPager on that page.
        assertEquals(2, intent.getIntExtra("type", -1));
        OrderActivity screen = open(OrderActivity.class, intent);
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.vpOrder)).getCurrentItem());
        // All four tabs must have loaded before any lookup, because OrderRows reads each tab's
        // adapter data, which stays empty until its answer arrives.
        for (int tab = 0; tab < 4; tab++) {
            int t = tab;
            waitUntil(() -> !OrderRows.orders(screen, t).isEmpty());
        }
        // 待付款: cancel and pay.
        View unpaid = OrderRows.product(screen, 0, "5");
        assertEquals("取消订单", left(unpaid));
        assertEquals("付款", right(unpaid));
        // 待收货: not shipped yet, then shipped with a tracking number.
        assertEquals("申请售后", left(OrderRows.product(screen, 1, "7")));
        assertEquals("再次购买", right(OrderRows.product(screen, 1, "7")));
        assertEquals("查看物流", left(OrderRows.product(screen, 1, "1")));
        assertEquals("确认收货", right(OrderRows.product(screen, 1, "1")));
        // 已完成: rated and cancelled products only offer to buy again.
        assertEquals("", left(OrderRows.product(screen, 2, "8")));
        assertEquals("再次购买", right(OrderRows.product(screen, 2, "8")));
        assertEquals("", left(OrderRows.product(screen, 2, "12")));
        // 售后: a refund, and an exchange.
        assertEquals("退款详情", left(OrderRows.product(screen, 3, "9")));
        assertEquals("退换货详情", left(OrderRows.product(screen, 3, "11")));
        // Product 7 sits only on the 待收货 tab, so orderOf on the 待付款 tab gives -1.
        assertEquals(-1, OrderRows.orderOf(screen, 0, "7"));
    }
}
