/*
 * Replaces the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served by any registry here).
 * Plain stand-in for billing: no payment is ever made; see openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

/** The answer to a request, handed to IWXAPIEventHandler.onResp. */
public class BaseResp {

	/** 0 paid, -2 cancelled (not paid). */
	public int errCode;
}
