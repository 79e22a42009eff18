/*
 * Checks the refund-detail screen for order detail 9, whose refund the buyer has asked for. The
 * screen loads its data after it opens, and the test then checks the fields, visibility and
 * contact actions.
 */
package com.alvaVan.cultism.pages.afterSale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.liaotian.LiaotianActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReturnMoneyDetailActivityTest extends AppTest {

    @Test
    public void showsTheRefundAskedAndReachesTheShop() {
        logIn("13800000001");
        // 帆布包, whose refund the buyer asked for (the order list's 退款详情).
        ReturnMoneyDetailActivity screen = open(ReturnMoneyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReturnMoneyDetailActivity.class).putExtra("orderDetailId", "9"));
        // The name is filled only after the detail arrives, so the test waits on it before
        // checking the other fields.
        waitUntil(() -> text(screen, R.id.return_goods_detail_name).equals("帆布包"));
        assertEquals("买家申请退款", text(screen, R.id.return_goods_detail_result));
        assertEquals("退款详情", text(screen, R.id.tvTuihuanhuo));
        // The refund amount is shown as 39.0.
        assertEquals("39.0", text(screen, R.id.return_goods_detail_tkje));
        // For a refund that has only been asked for, the reason block and the edit button stay
        // hidden while the call row is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.llReason).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.return_goods_detail_edit).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvCallIt).getVisibility());

        click(screen, R.id.return_goods_detail_call_shop);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiaotianActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is started with shopId 1, the shop of this order.
        assertEquals("1", chat.getStringExtra("shopId"));
        click(screen, R.id.tvCallIt);
        // Tapping the call row opens a popup that shows the shop's phone number.
        assertEquals("13900000001", ((TextView) screen.findViewById(R.id.call_pop_phone)).getText().toString());
    }
}
