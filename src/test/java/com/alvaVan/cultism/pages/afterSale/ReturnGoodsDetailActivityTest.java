/*
 * Checks the return detail screen for an exchange the seller approved. The labels switch to
 * exchange wording, the refund amount row is hidden and the send-back action shows. It then
 * follows that action to WriteLogisticsActivity and to the courier popup, which dials with a SIM
 * present and refuses without one.
 */
package com.alvaVan.cultism.pages.afterSale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.WriteLogisticsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReturnGoodsDetailActivityTest extends AppTest {

    /** ReturnGoodsDetailActivity as the order list's 退换货详情 opens it. */
    static ReturnGoodsDetailActivity detail(String orderDetailId) {
        return open(ReturnGoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReturnGoodsDetailActivity.class).putExtra("orderDetailId", orderDetailId));
    }

    @Test
    public void anApprovedExchangeOffersToSendTheGoodsBack() {
        logIn("13800000001");
        // 剪纸画框: the seller agreed to exchange it.
        ReturnGoodsDetailActivity screen = detail("11");
        // The product name appears once the detail has loaded, so the other fields are read after
        // it.
        waitUntil(() -> text(screen, R.id.return_goods_detail_name).equals("剪纸画框"));
        assertEquals("已同意换货，请寄回商品", text(screen, R.id.return_goods_detail_result));
        assertEquals("换货信息", text(screen, R.id.tvTuihuanhuo));
        assertEquals("换货原因", text(screen, R.id.tvTuihuanhuoReason));
        assertEquals("发货错误", text(screen, R.id.return_goods_detail_tkyy));
        // An exchange carries no refund amount, so that row is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.llTuikuanjine).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.return_goods_detail_edit).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvCallIt).getVisibility());

        click(screen, R.id.return_goods_detail_edit);
        Intent write = shadowOf(screen).getNextStartedActivity();
        assertEquals(WriteLogisticsActivity.class.getName(), write.getComponent().getClassName());
        // The detail id is passed on as a string extra.
        assertEquals("11", write.getStringExtra("orderDetailId"));

        // The couriers' numbers: dialled with a SIM, refused without one.
        AfterSaleSteps.tap(screen, R.id.return_goods_detail_send_goods);
        // Row 0 of the courier popup starts an ACTION_DIAL intent, which only fills in the dialler
        // and places no call.
        AfterSaleSteps.choose(screen, 0);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95338", dial.getDataString());
        // With the SIM state set to absent, the next choice refuses with a toast instead of
        // starting a dial.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AfterSaleSteps.tap(screen, R.id.return_goods_detail_send_goods);
        AfterSaleSteps.choose(screen, 1);
        assertEquals("请插入SIM卡", toast());
    }
}
