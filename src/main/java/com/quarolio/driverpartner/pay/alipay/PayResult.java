/*
 * Copies the two entries it needs out of the map returned by payV2. A missing key leaves that
 * field null, and the status stays text, so compare it as a string such as "9000".
 */
package com.quarolio.driverpartner.pay.alipay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回的结果：resultStatus（9000 成功，8000 确认中，其他失败）、memo
 */
public class PayResult {

	private String resultStatus;
	private String memo;

	/**
	 * rawResult must not be null, or the first get throws NullPointerException.
	 */
	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
