/*
 * Replaces the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not served by any registry here).
 * Plain stand-in for billing: no payment is ever made; see openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends a request; its answer arrives at the app's wxapi entry activity. */
	boolean sendReq(BaseReq req);

	/** Reads the answer an intent carries and hands it to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
