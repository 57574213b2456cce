/*
 * Queries recharge products and order numbers through ServiceProductService.postData. The product
 * lists are parsed here with Gson, while the order number is returned as the raw text.
 */
package com.quarolio.driverpartner.util;

import android.util.Log;

import com.quarolio.driverpartner.model.OilProduct;
import com.quarolio.driverpartner.model.PhoneProduct;
import com.quarolio.driverpartner.service.ServiceProductService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 话费、流量、加油卡充值的商品和充值单号
 */
public class ServiceProductUtil {

	/**
	 * 按手机号查询可充值的商品
	 *
	 * @param prodType 商品类型："1"话费，"2"流量
	 * @param mobile 手机号
	 * @return 服务器没有返回商品列表时为null
	 */
	public static List<PhoneProduct> getChargeProducts(String prodType, String mobile) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("prodtype", prodType);
		params.put("mobile", mobile);
		// result is the text stored under the "…Result" key, and it is parsed directly as a JSON
		// array.
		String result = ServiceProductService.postData(params, "GetChargeProducts", "GetChargeProductsResult");
		try {
			return new Gson().fromJson(result, new TypeToken<List<PhoneProduct>>() {}.getType());
		} catch (Exception e) {
			Log.e("ServiceProductUtil", "商品列表解析失败:" + result);
			// null rather than an empty list, so callers can tell a failed or refused query from a
			// list that has no products.
			return null;
		}
	}

	/**
	 * 按加油卡号查询可充值的商品
	 *
	 * @param cardNo 加油卡号
	 * @return 卡号不被接受（服务器没有返回商品列表）时为null
	 */
	public static List<OilProduct> getYKProducts(String cardNo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardno", cardNo);
		String result = ServiceProductService.postData(params, "GetYKProducts", "GetYKProductsResult");
		try {
			return new Gson().fromJson(result, new TypeToken<List<OilProduct>>() {}.getType());
		} catch (Exception e) {
			Log.e("ServiceProductUtil", "加油卡商品解析失败:" + result);
			return null;
		}
	}

	/**
	 * 获取充值流水单号
	 *
	 * @param prodType 商品类型："1"话费，"2"流量，"3"加油卡
	 * @return 单号，失败时为空串
	 */
	public static String getRechargeOrderId(String prodType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("prodtype", prodType);
		// Returned unparsed; per the doc above, a failure comes back as an empty string.
		return ServiceProductService.postData(params, "GetRechargeOrderId", "GetRechargeOrderIdResult");
	}
}
