/*
 * Replaces the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (not served by any registry here).
 * Plain stand-in for billing: no payment is ever made; see openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

/** The answer to a PayReq, handed to IWXAPIEventHandler.onResp. */
public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return StandInWXAPI.COMMAND_PAY;
	}
}
