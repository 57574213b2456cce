/*
 * Replaces the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served by any registry here).
 * Plain stand-in for billing: no payment is ever made; see openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 paid / done, -1 error, -2 cancelled (not paid). */
	public int errCode;

	public String errStr;

	/** The command type this answers (a pay answer: StandInWXAPI.COMMAND_PAY). */
	public abstract int getType();
}
