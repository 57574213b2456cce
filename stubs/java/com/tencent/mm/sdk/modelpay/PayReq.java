/*
 * Replaces the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (not served by any registry here).
 * Plain stand-in for billing: no payment is ever made; see openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A WeChat pay request: the fields the merchant fills in and signs. */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;
}
