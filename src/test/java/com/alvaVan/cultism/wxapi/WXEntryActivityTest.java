/*
 * Builds the Intent that carries a WeChat response back to the app, opens WXEntryActivity with it,
 * and checks the toast and whether the screen finishes: share results toast and close, a sign-in
 * answer closes silently, and an Intent with no response leaves the screen open.
 */
package com.alvaVan.cultism.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alvaVan.cultism.AppTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WXEntryActivityTest extends AppTest {

    /**
     * The Intent the WeChat app starts this screen with to hand back a response (the SDK checks
     * its token and checksum).
     */
    private static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=";
        int sdkVersion = 0x27000D00;
        String sender = "com.tencent.mm";
        // The content, version and package given to the call that fills _mmessage_checksum are the
        // same ones put in their own extras, so changing one means changing both.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, sender));
    }

    /**
     * Only the code and the error string are set; the toast text is built from them.
     */
    private static BaseResp share(int errCode, String errStr) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        return resp;
    }

    @Test
    public void sharingResultsToastAndClose() {
        // Every case passes the same error string, yet only the sent-failed code shows it, as
        // code, comma, string and two exclamation marks; the other three have fixed texts.
        Object[][] cases = {{BaseResp.ErrCode.ERR_OK, "0分享成功"}, {BaseResp.ErrCode.ERR_USER_CANCEL, "取消分享"},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, "-4分享被拒绝"}, {BaseResp.ErrCode.ERR_SENT_FAILED, "-3,发送失败!!"}};
        for (Object[] c : cases) {
            WXEntryActivity screen = open(WXEntryActivity.class, fromWeChat(share((Integer) c[0], "发送失败")));
            assertEquals(c[1], toast());
            assertTrue(screen.isFinishing());
        }
        // An error without an error string.
        WXEntryActivity screen = open(WXEntryActivity.class, fromWeChat(share(BaseResp.ErrCode.ERR_UNSUPPORT, null)));
        // A null error string shows as nothing: -5 gives just the code, the comma and the marks.
        assertEquals("-5,!!", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInAnswerClosesAndOtherIntentsAreIgnored() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity screen = open(WXEntryActivity.class, fromWeChat(auth));
        assertTrue(screen.isFinishing());
        assertNull(toast());
        // An Intent that is not WeChat's carries no response.
        WXEntryActivity other = open(WXEntryActivity.class);
        assertFalse(other.isFinishing());
        assertNull(toast());
    }
}
