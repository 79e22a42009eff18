package com.alvaVan.cultism.pages.afterSale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.R;
import com.alvaVan.cultism.pages.order.PickedPictures;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ReturnMoneyActivityTest extends AppTest {

    @Test
    public void asksForARefundWithItsReasonAndPictures() throws Exception {
        logIn("13800000001");
        // 蟋蟀罐摆件, paid and not shipped yet.
        ReturnMoneyActivity screen = open(ReturnMoneyActivity.class,
                AfterSaleSteps.withProduct(ReturnMoneyActivity.class, findRow("orderDetails", "orderDetailId", "13")));
        assertEquals("蟋蟀罐摆件", text(screen, R.id.return_money_name));
        AfterSaleSteps.tap(screen, R.id.return_money_submit);
        assertEquals("请选择退款原因", toast());

        AfterSaleSteps.tap(screen, R.id.return_money_choose_thyy);
        AfterSaleSteps.choose(screen, 6);
        assertEquals("质量问题", text(screen, R.id.return_money_choose_thyy));
        AfterSaleSteps.tap(screen, R.id.return_money_choose_iv);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 1004, PickedPictures.of(screen, 2));
        waitUntil(() -> ReflectionHelpers.<String>getField(screen, "imageUrls").contains(";"));
        AfterSaleSteps.tap(screen, R.id.return_money_submit);
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", toast());

        assertEquals(6, findRow("orderDetails", "orderDetailId", "13").get("detailStatus").getAsInt());
        JsonObject request = findRow("returns", "orderDetailId", "13");
        assertEquals(2, request.get("type").getAsInt());
        assertEquals("质量问题", request.get("afterSaleDescription").getAsString());
        assertEquals(2, request.get("imageUrl").getAsString().split(";").length);
    }
}
