/*
 * Opens the list checkout with one cart line, then hands WXPayEntryActivity three WeChat pay
 * answers in turn (-2, -1, 0) and checks what reaches the still-open checkout: PayResultActivity
 * is started every time, cancel and failure show a toast and keep the checkout, and only success
 * finishes it.
 */
package com.alvaVan.cultism.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alvaVan.cultism.AppTest;
import com.alvaVan.cultism.bean.CartBean;
import com.alvaVan.cultism.pages.PayResultActivity;
import com.alvaVan.cultism.pages.orderConfirmNew.OrderConfirmActivity4List;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class WXPayEntryActivityTest extends AppTest {

    /** What WeChat sends back to the app's pay entry once its pay screen closes with the code. */
    private static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle fields = new Bundle();
        resp.toBundle(fields);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(fields)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
    }

    @Test
    public void weChatsAnswerReachesTheConfirmScreen() {
        logIn("13800000001");
        // The cart checkout, as KartActivity opens it for one line.
        CartBean.DataBean.ShopListBean shop = new Gson().fromJson("{shopId:'2', shopName:'好品特产店', postagePrice:0, productList:"
                + "[{shoppingCartId:'3', productName:'小米', productStyle:'标准款', productPrice:35.0, productCount:3, toBuySelect:true}]}",
                CartBean.DataBean.ShopListBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", new ArrayList<>(Arrays.asList(shop)));
        // ids is the line's shoppingCartId followed by a comma, and list travels as a serializable
        // ArrayList inside the bundle extra.
        Intent checkout = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity4List.class)
                .putExtra("bundle", bundle).putExtra("ids", "3,").putExtra("money", "105.0");
        OrderConfirmActivity4List screen = open(OrderConfirmActivity4List.class, checkout);

        WXPayEntryActivity cancelled = open(WXPayEntryActivity.class, weChatAnswer(-2));
        assertTrue(cancelled.isFinishing());
        // getNextStartedActivity takes the start off the shadow's queue, so each later assert sees
        // only the start caused by the latest answer.
        assertEquals(PayResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("微信支付已取消", toast());
        assertFalse(screen.isFinishing());

        // The pay entry opened here is not checked for finishing; only the checkout's reaction is.
        open(WXPayEntryActivity.class, weChatAnswer(-1));
        assertEquals(PayResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("微信支付失败", toast());
        assertFalse(screen.isFinishing());

        open(WXPayEntryActivity.class, weChatAnswer(0));
        assertEquals(PayResultActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
