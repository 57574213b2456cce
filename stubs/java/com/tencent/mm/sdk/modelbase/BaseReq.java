/*
 * Replaces the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served by any registry here).
 * Plain stand-in for billing: no payment is ever made; see openapi.StandInWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

/** A request sent through IWXAPI.sendReq. */
public abstract class BaseReq {
}
