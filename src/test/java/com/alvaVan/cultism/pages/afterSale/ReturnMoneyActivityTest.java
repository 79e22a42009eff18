/*
 * Robolectric tests for the refund-request screen, opened on one order-detail row from the backend
 * through AfterSaleSteps.withProduct. The first test drives the form: a submit that is refused
 * without a reason, then a reason choice and a two-picture pick. It then checks what the screen
 * wrote back to the backend. The second test checks that only the last pick's uploads end up in
 * the screen's imageUrls field. It also checks that a failed upload gives a toast and leaves the
 * screen open.
 */
package com.alvaVan.cultism.pages.afterSale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.order.PickedPictures;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ReturnMoneyActivityTest extends AppTest {

    @Test
    public void asksForARefundWithItsReasonAndPictures() throws Exception {
        // The user must be logged in before the screen opens, because the submit writes a return
        // row for this user's order detail.
        logIn("13800000001");
        // 蟋蟀罐摆件, paid and not shipped yet.
        ReturnMoneyActivity screen = open(ReturnMoneyActivity.class,
                AfterSaleSteps.withProduct(ReturnMoneyActivity.class, findRow("orderDetails", "orderDetailId", "13")));
        assertEquals("蟋蟀罐摆件", text(screen, R.id.return_money_name));
        AfterSaleSteps.tap(screen, R.id.return_money_submit);
        assertEquals("请选择退款原因", toast());

        AfterSaleSteps.tap(screen, R.id.return_money_choose_thyy);
        // Option 6 of the reason picker must put 质量问题 on the reason row, and the same text must
        // later appear in the saved request.
        AfterSaleSteps.choose(screen, 6);
        assertEquals("质量问题", text(screen, R.id.return_money_choose_thyy));
        AfterSaleSteps.tap(screen, R.id.return_money_choose_iv);
        // The result of the started picker comes back with two pictures, which the screen starts
        // uploading.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1004, PickedPictures.of(screen, 2));
        // The uploaded URLs are joined with semicolons, so a semicolon means both uploads have
        // finished before submit is tapped.
        waitUntil(() -> ReflectionHelpers.<String>getField(screen, "imageUrls").contains(";"));
        AfterSaleSteps.tap(screen, R.id.return_money_submit);
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", toast());

        // A successful submit changes the order detail's status to 6 and adds a returns row with
        // type 2 and both picture URLs.
        assertEquals(6, findRow("orderDetails", "orderDetailId", "13").get("detailStatus").getAsInt());
        JsonObject request = findRow("returns", "orderDetailId", "13");
        assertEquals(2, request.get("type").getAsInt());
        assertEquals("质量问题", request.get("afterSaleDescription").getAsString());
        assertEquals(2, request.get("imageUrl").getAsString().split(";").length);
    }

    @Test
    public void onlyTheLatestPickIsSentAndARefusedPictureIsReported() throws Exception {
        logIn("13800000001");
        ReturnMoneyActivity screen = open(ReturnMoneyActivity.class,
                AfterSaleSteps.withProduct(ReturnMoneyActivity.class, findRow("orderDetails", "orderDetailId", "7")));
        // The file's contents differ from the first pick's pictures, so the stored upload shows
        // which pick was sent.
        File other = new File(screen.getCacheDir(), "other.png");
        Files.write(other.toPath(), "另一张图片".getBytes(StandardCharsets.UTF_8));
        ImageItem item = new ImageItem();
        item.path = other.getAbsolutePath();
        AfterSaleSteps.tap(screen, R.id.return_money_choose_iv);
        shadowOf(screen).receiveResult(next(screen), 1004, PickedPictures.of(screen, 2));
        // The user picks again; the first pick's answers come in only after that.
        Thread.sleep(650);
        screen.findViewById(R.id.return_money_choose_iv).performClick();
        shadowOf(screen).receiveResult(next(screen), 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(List.of(item))));
        waitUntil(() -> !ReflectionHelpers.<String>getField(screen, "imageUrls").isEmpty());
        // The test reads the URL kept in imageUrls back from the backend and compares it with the
        // second file's text, which proves the first pick's answers were dropped.
        assertEquals("另一张图片", fetch(ReflectionHelpers.getField(screen, "imageUrls"), "application/octet-stream"));

        // The upload path is made to answer 500, and a new one-picture pick must show the
        // upload-failed toast without closing the screen.
        fail("/sapi/v1/cultism/uploadFile", 500, null);
        AfterSaleSteps.tap(screen, R.id.return_money_choose_iv);
        shadowOf(screen).receiveResult(next(screen), 1004, PickedPictures.of(screen, 1));
        waitUntil(() -> "图片上传失败".equals(toast()));
        assertFalse(screen.isFinishing());
    }
}
