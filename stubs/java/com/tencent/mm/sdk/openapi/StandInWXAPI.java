/*
 * Stand-in implementation of the WeChat SDK's IWXAPI (the SDK is not served by any registry here).
 * Plain stand-in for billing, it always answers unpaid: sendReq(PayReq) makes no payment and delivers
 * a pay answer with errCode -2 to <context package>.wxapi.WXPayEntryActivity in an Intent;
 * handleIntent reads the errCode that Intent carries and calls the handler's onResp. Only test code
 * puts errCode 0 in such an Intent (extras EXTRA_COMMAND_TYPE = COMMAND_PAY, EXTRA_ERR_CODE = 0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class StandInWXAPI implements IWXAPI {

	private static final String TAG = "StandInWXAPI";

	/** Command type of a pay request and its answer. */
	public static final int COMMAND_PAY = 5;

	/** int extra: the command type of the answer the Intent carries. */
	public static final String EXTRA_COMMAND_TYPE = "wxapi_standin_command_type";
	/** int extra: BaseResp.errCode (0 paid, -2 not paid). */
	public static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
	/** String extra: BaseResp.errStr. */
	public static final String EXTRA_ERR_STR = "wxapi_standin_err_str";

	private Context context;
	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null || req.getType() != COMMAND_PAY) {
			Log.w(TAG, "sendReq: only pay requests are answered");
			return false;
		}
		Log.d(TAG, "sendReq pay for app " + appId + ": stand-in, no payment made, answering errCode -2");
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY);
		intent.putExtra(EXTRA_ERR_CODE, -2);
		intent.putExtra(EXTRA_ERR_STR, "未支付（微信支付替身，未发起支付）");
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY) {
			return false;
		}
		BaseResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		handler.onResp(resp);
		return true;
	}
}
