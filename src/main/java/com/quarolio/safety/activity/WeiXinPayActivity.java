/*
 * Turns an order from the starting intent into a signed WeChat payment request, hands it to the
 * installed WeChat app and closes at once. onCreate reads the extras and fills a PayReq. It then
 * copies the six signed fields into a TreeMap, so getSign sees them sorted by name, and stores the
 * uppercase MD5 of the result as the request's signature. getNonceStr supplies the nonce, and a
 * toast is the only thing shown, when WeChat cannot be reached.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.util.MD5Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付：用服务器给的订单号组成支付请求，按微信的规则签名后交给微信，然后关闭。
 * 支付结果由微信送到 wxapi.WXPayEntryActivity。
 * extras：Mobile、goodsName、orderMoney、orderId（作为预支付交易单号）、attach（随请求带回的数据）。
 */
public class WeiXinPayActivity extends Activity {

	private static final String TAG = "WeiXinPayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Joins the application's list of open activities first, so the activity is tracked even
		// though it finishes within this same call.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);

		// The starter must put extras on the intent; any value read below is null if its key is
		// absent.
		Bundle extras = getIntent().getExtras();
		String mobile = extras.getString("Mobile");
		String goodsName = extras.getString("goodsName");
		String orderMoney = extras.getString("orderMoney");
		String orderId = extras.getString("orderId");
		String attach = extras.getString("attach");
		Log.i(TAG, "pay " + goodsName + " " + orderMoney + " order " + orderId + " mobile " + mobile);

		// The API object is registered with the app id before sendReq is called.
		IWXAPI api = WXAPIFactory.createWXAPI(this, ServiceConstants.APP_ID, false);
		api.registerApp(ServiceConstants.APP_ID);

		PayReq req = new PayReq();
		req.appId = ServiceConstants.APP_ID;
		req.partnerId = ServiceConstants.MCH_ID;
		req.prepayId = orderId;
		req.nonceStr = getNonceStr();
		// The timestamp is in seconds, not milliseconds: a clock of 1234567 ms gives "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = attach;

		// TreeMap iterates its keys in ascending order, so the signed string always runs appid,
		// noncestr, package, partnerid, prepayid, timestamp; extData is not signed.
		Map<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = getSign(signParams);

		// sendReq returns false when the request could not be handed over, and the activity
		// finishes either way.
		if (!api.sendReq(req)) {
			Toast.makeText(this, "调起微信支付失败，请确认已安装微信", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * 微信支付签名：参数按名称排序拼成 key=value&...，最后加 key=API_KEY，MD5后转大写
	 */
	private String getSign(Map<String, String> params) {
		// For entries appid=A and timestamp=T the builder holds "appid=A&timestamp=T&key=" plus
		// the API key, because every pair ends in '&'.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(ServiceConstants.API_KEY);
		return MD5Util.getMd5(sb.toString()).toUpperCase();
	}

	private String getNonceStr() {
		Random random = new Random();
		// The random number and the clock are added as numbers, not joined as text: 42 and 1000 ms
		// hash "1042".
		return MD5Util.getMd5(String.valueOf(random.nextInt(10000) + System.currentTimeMillis()));
	}
}
