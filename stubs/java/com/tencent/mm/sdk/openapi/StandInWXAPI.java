/*
 * Stand-in implementation of the WeChat SDK's IWXAPI (the SDK is not served by any registry here).
 * Plain stand-in for billing, it always answers unpaid: sendReq makes no payment and delivers an
 * answer with errCode -2 to <context package>.wxapi.WXPayEntryActivity in an Intent (extra
 * EXTRA_ERR_CODE); handleIntent reads the errCode such an Intent carries and calls the handler's
 * onResp. Only test code puts errCode 0 in such an Intent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class StandInWXAPI implements IWXAPI {

	/** int extra: BaseResp.errCode (0 paid, -2 not paid). */
	public static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";

	private Context context;
	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		Log.d("StandInWXAPI", "sendReq for app " + appId + ": stand-in, no payment made, answering errCode -2");
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_ERR_CODE, -2);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
		handler.onResp(resp);
		return true;
	}
}
