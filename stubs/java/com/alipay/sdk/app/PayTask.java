/*
 * Replaces the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry here).
 * Plain stand-in for billing, it always answers unpaid: payV2 makes no payment and returns
 * resultStatus "6001" with a memo saying the payment was not made.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Runs on a worker thread; the map holds resultStatus, result and memo. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Log.d("PayTask", activity.getClass().getSimpleName() + " payV2: stand-in, no payment made, answering 6001");
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "未支付（支付宝替身，未发起支付）");
		return result;
	}
}
