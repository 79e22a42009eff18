/*
 * Tests the form that sends the courier name and tracking number for goods going back to the
 * seller. The first test walks the checks in order, name before number. It then submits, reads the
 * stored return row and opens the detail screen that follows. The second test makes the update
 * request fail and checks that the form stays open with its input.
 */
package com.alvaVan.cultism.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.afterSale.ReturnGoodsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WriteLogisticsActivityTest extends AppTest {

    @Test
    public void sendsTheCourierAndNumberOfTheGoodsSentBack() {
        logIn("13800000001");
        // 书法挂画: the seller agreed to take it back.
        WriteLogisticsActivity screen = open(WriteLogisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WriteLogisticsActivity.class).putExtra("orderDetailId", "10"));
        click(screen, R.id.btn_submit_info);
        assertEquals("请输入快递名称", toast());
        type(screen, R.id.etLogisticsName, "顺丰速运");
        // A number made only of spaces counts as empty, so the form still asks for the number.
        type(screen, R.id.etLogisticsOrderNo, "  ");
        click(screen, R.id.btn_submit_info);
        assertEquals("请输入快递单号", toast());
        // Refusals keep the screen open; here only the successful submit finishes it.
        assertFalse(screen.isFinishing());
        type(screen, R.id.etLogisticsOrderNo, "SF1402866666");
        click(screen, R.id.btn_submit_info);
        waitUntil(screen::isFinishing);
        assertEquals("已提交", toast());
        // The courier fields are stored on the returns row of detail 10, as postageId and
        // postageName.
        JsonObject request = findRow("returns", "orderDetailId", "10");
        assertEquals("SF1402866666", request.get("postageId").getAsString());
        assertEquals("顺丰速运", request.get("postageName").getAsString());

        // The return's detail now waits for the seller.
        ReturnGoodsDetailActivity detail = open(ReturnGoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReturnGoodsDetailActivity.class).putExtra("orderDetailId", "10"));
        waitUntil(() -> text(detail, R.id.return_goods_detail_result).equals("已寄回，等待卖家收货"));
        // After the goods are sent back, the detail screen hides the send-back action and shows
        // tvCallIt. An approved exchange shows the reverse in ReturnGoodsDetailActivityTest.
        assertEquals(View.GONE, detail.findViewById(R.id.return_goods_detail_edit).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvCallIt).getVisibility());
    }

    @Test
    public void aFailedSubmitKeepsTheScreenAndWhatWasTyped() {
        logIn("13800000001");
        // The failure is set before the screen opens, so the one submit meets a 500 with no body
        // on the update path.
        fail("/mpi/v1/order/apply/return/update", 500, null);
        WriteLogisticsActivity screen = open(WriteLogisticsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WriteLogisticsActivity.class).putExtra("orderDetailId", "11"));
        type(screen, R.id.etLogisticsName, "圆通速递");
        type(screen, R.id.etLogisticsOrderNo, "YT3100000001");
        click(screen, R.id.btn_submit_info);
        waitUntil(() -> "提交失败".equals(toast()));
        assertFalse(screen.isFinishing());
        // The typed number survives the failure, so the user can retry without typing it again.
        assertEquals("YT3100000001", text(screen, R.id.etLogisticsOrderNo));
    }
}
