/*
 * Replaces the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served by any registry here).
 * Plain stand-in for billing: no payment is ever made; see openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The command type of the request (a pay request: StandInWXAPI.COMMAND_PAY). */
	public abstract int getType();
}
