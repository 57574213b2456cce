/*
 * Sends the purchase queries and the fast-buy order through CommonService.postData and returns the
 * reply's raw JSON unparsed. Each call passes the server method name and the result key, which is
 * the method name followed by "Result".
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.service.CommonService;

import java.util.HashMap;

/**
 * 学习周期（课程）的购买信息，返回服务器的原始json，由 CommonService.getCommonData 解析
 */
public class PeroidUtil {

	/**
	 * 已购买的学习类型，RntData为逗号分隔的学习类型
	 */
	public String getLearnTypeStringByPhoneNumber(String mobile, int workid) {
		// mobile and workid are the only two parameters; workid is sent as an int.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("workid", workid);
		String jsonStr_CD = CommonService.postData(params, "GetLearnTypeStringByPhoneNumber",
				"GetLearnTypeStringByPhoneNumberResult");
		return jsonStr_CD;
	}

	/**
	 * 已选未支付的学习类型，RntData为逗号分隔的学习类型
	 */
	public String GetLearnTypeStringByNoPay(String mobile, int workid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("workid", workid);
		// Takes the same parameters as getLearnTypeStringByPhoneNumber, but it reports the types
		// that were chosen and left unpaid.
		String jsonStr_CD = CommonService.postData(params, "GetLearnTypeStringByNoPay",
				"GetLearnTypeStringByNoPayResult");
		return jsonStr_CD;
	}

	/**
	 * 快速购买：提交订单json，RntData为"true"时成功
	 */
	public String fastBuyCycleByApp(String info) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// info is the whole order JSON built by the caller and is sent as one text value.
		params.put("info", info);
		String jsonStr_CD = CommonService.postData(params, "FastBuyCycleByApp", "FastBuyCycleByAppResult");
		return jsonStr_CD;
	}
}
