/*
 * Tests the return-and-exchange form, opened as AfterSaleActivity opens it, with isReturnAll set
 * and the title 退换货. The first test walks the checks in order: reason, contact, phone. It adds one
 * picked picture and waits for the upload, then submits, which stores the request and moves the
 * detail on. The second test uses the exchange tab and the third makes the upload fail. Every tap
 * goes through AfterSaleSteps.tap because the form's clicks are debounced.
 */
package com.alvaVan.cultism.pages.afterSale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.order.PickedPictures;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ReturnAllActivityTest extends AppTest {

    /** ReturnAllActivity as AfterSaleActivity's 退换货 opens it for the ordered product. */
    private static ReturnAllActivity form(String orderDetailId) {
        Intent intent = AfterSaleSteps.withProduct(ReturnAllActivity.class, findRow("orderDetails", "orderDetailId", orderDetailId))
                .putExtra("isReturnAll", true).putExtra("title", "退换货");
        return open(ReturnAllActivity.class, intent);
    }

    @Test
    public void returnsTheProductOnceReasonContactAndPhoneAreGiven() throws Exception {
        logIn("13800000001");
        // 小米, received and not rated yet.
        ReturnAllActivity screen = form("14");
        AfterSaleSteps.tap(screen, R.id.return_all_submit);
        assertEquals("请选择退货或换货原因", toast());
        AfterSaleSteps.tap(screen, R.id.return_all_choose_thyy);
        // Position 2 of the return reasons is 买家原因, as the label then shows.
        AfterSaleSteps.choose(screen, 2);
        assertEquals("买家原因", text(screen, R.id.return_all_choose_thyy));
        AfterSaleSteps.tap(screen, R.id.return_all_submit);
        assertEquals("请填写联系人", toast());
        type(screen, R.id.return_all_th_person, "王小明");
        AfterSaleSteps.tap(screen, R.id.return_all_submit);
        assertEquals("请填写联系人电话", toast());
        type(screen, R.id.return_all_th_phone, "13800000001");

        AfterSaleSteps.tap(screen, R.id.return_all_choose_iv);
        // 1004 is the result code sent back to the picker the tap started, with the pictures
        // PickedPictures makes.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1004, PickedPictures.of(screen, 1));
        // Submit waits until imageUrl, read from the screen by reflection, is no longer empty,
        // which marks the upload as done.
        waitUntil(() -> !ReflectionHelpers.<String>getField(screen, "imageUrl").isEmpty());
        AfterSaleSteps.tap(screen, R.id.return_all_submit);
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", toast());

        // A submitted return moves detail 14 to detailStatus 7; the exchange in the next test
        // moves its detail to 8.
        assertEquals(7, findRow("orderDetails", "orderDetailId", "14").get("detailStatus").getAsInt());
        JsonObject request = findRow("returns", "orderDetailId", "14");
        // The stored request carries type 5, the reason as afterSaleDescription and the contact as
        // initiator.
        assertEquals(5, request.get("type").getAsInt());
        assertEquals("买家原因", request.get("afterSaleDescription").getAsString());
        assertEquals("王小明", request.get("initiator").getAsString());
        // imageUrl joins the uploaded pictures with semicolons, so one picture gives exactly one
        // part.
        assertEquals(1, request.get("imageUrl").getAsString().split(";").length);
    }

    @Test
    public void theExchangeTabAsksAnExchange() {
        logIn("13800000001");
        ReturnAllActivity screen = form("16");
        AfterSaleSteps.tap(screen, R.id.return_all_change_goods);
        assertEquals("换货原因", text(screen, R.id.return_all_choose_thyy_name));
        assertEquals("换货联系人", text(screen, R.id.return_all_th_person_tv));
        // The exchange tab relabels the reason and contact for an exchange and hides the
        // goods-state row.
        assertEquals(View.GONE, screen.findViewById(R.id.return_all_choose_hwzt_ll).getVisibility());
        AfterSaleSteps.tap(screen, R.id.return_all_choose_thyy);
        // Position 1 of the exchange reasons is 发货错误, which the stored request then holds.
        AfterSaleSteps.choose(screen, 1);
        type(screen, R.id.return_all_th_person, "王小明");
        type(screen, R.id.return_all_th_phone, "13800000001");
        AfterSaleSteps.tap(screen, R.id.return_all_submit);
        waitUntil(screen::isFinishing);
        assertEquals(8, findRow("orderDetails", "orderDetailId", "16").get("detailStatus").getAsInt());
        assertEquals("发货错误", findRow("returns", "orderDetailId", "16").get("afterSaleDescription").getAsString());
    }

    @Test
    public void aPictureTheUploadRefusesIsReportedAndNotSent() throws Exception {
        logIn("13800000001");
        ReturnAllActivity screen = form("14");
        // The failure is set after the form opens but before a picture is picked, so only the
        // upload meets it.
        fail("/sapi/v1/cultism/uploadFile", 500, null);
        AfterSaleSteps.tap(screen, R.id.return_all_choose_iv);
        shadowOf(screen).receiveResult(next(screen), 1004, PickedPictures.of(screen, 1));
        waitUntil(() -> "图片上传失败".equals(toast()));
        // imageUrl stays empty after the failed upload, so no picture goes with a later submit,
        // and the form stays open.
        assertEquals("", ReflectionHelpers.getField(screen, "imageUrl"));
        assertFalse(screen.isFinishing());
    }
}
