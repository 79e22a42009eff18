/*
 * Receives WeChat payment results. The SDK intent goes to handleIntent, and onResp turns the error
 * code into a MsgWrapper event on the default EventBus. The activity then finishes, whatever the
 * outcome.
 */
package com.alvaVan.cultism.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alvaVan.cultism.bean.MsgWrapper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface WechatPayCallback{
        void onSucceed();
        void onCancel();
        void onFailed();
    }

    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
    	api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
        Log.e("wxZhifu","onCreated....");
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so getIntent() matches the result being handled when this instance
		// is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {


		// 0 and -2 are BaseResp.ErrCode.ERR_OK and ERR_USER_CANCEL. Subscribers get MsgWrapper
		// 1000 or 999 for them, and the error code itself for any other (a failed payment).
		if(resp.errCode == 0){
			Log.e("wxZhifu","错误码" + "0");
			EventBus.getDefault().post(new MsgWrapper(1000));//微信支付成功1000
		}else if(resp.errCode ==-2){
			Log.e("wxZhifu","错误码" + "-2");
			EventBus.getDefault().post(new MsgWrapper(999));//微信支付取消999
		}else{
			Log.e("wxZhifu","错误码" + "others"+resp.errStr + "..." + resp.errCode);
			// Any other code is posted unchanged: for example, -1 becomes MsgWrapper(-1), so the
			// value itself tells subscribers which failure occurred.
			EventBus.getDefault().post(new MsgWrapper(resp.errCode));
		}



		// finish() runs after posting in all three branches, so this screen never stays open.
		finish();
	}
}
