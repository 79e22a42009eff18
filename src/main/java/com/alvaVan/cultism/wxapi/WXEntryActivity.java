/*
 * Activity the WeChat SDK opens to deliver results. It builds an IWXAPI and hands the launching
 * intent to handleIntent, which calls back onReq or onResp. A login response closes the activity
 * silently. Any other response shows a toast for its error code, then closes the activity.
 */
package com.alvaVan.cultism.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String appId = ""; //赋值为自己在微信开放平台上申请的appId

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this,appId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step when an existing instance is
        // reused for a new result.
        setIntent(intent);
        api.handleIntent(intent, this);//必须调用此句话
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            finish();
        } else {

            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    // errCode is 0 in this branch, so the toast reads 0分享成功.
                    Toast.makeText(this, baseResp.errCode + "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, baseResp.errCode+"分享被拒绝", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    // A null errStr prints as empty text, so code -1 with no message shows -1,!!.
                    Toast.makeText(this, baseResp.errCode+","+(baseResp.errStr == null ? "" : baseResp.errStr)+"!!", Toast.LENGTH_SHORT).show();
            }

            finish();
        }
    }
}
