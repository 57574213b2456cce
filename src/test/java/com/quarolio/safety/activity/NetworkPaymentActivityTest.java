/*
 * Exercises the order payment screen against the test server. Each test opens
 * NetworkPaymentActivity with an intent built by order, taps a payment method and the pay button,
 * then checks the toast, the payment records the server kept, or the next screen started. The
 * first test pays once by Alipay and once by WeChat, and neither attempt marks the project as
 * paid. The others cover a repeated tap and a pay record the server refuses.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.quarolio.ScreenTest;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.puhaibo.activity.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NetworkPaymentActivityTest extends ScreenTest {

	/**
	 * Builds the extras the payment screen reads. Only the mobile and price vary; the ID number,
	 * project, work and learn-type values are fixed and reappear in the server's saved record and
	 * in the WeChat attach string.
	 */
	Intent order(String mobile, String price) {
		return new Intent().putExtra("OrderPrice", price).putExtra("Mobile", mobile).putExtra("PersonalId", "640104198502021234")
				.putExtra("projectId", "22").putExtra("WorkId", "2").putExtra("LearnTypes", "201");
	}

	@Test
	public void anOrderIsSavedThenAlipayAndWechatBothAnswerUnpaid() throws Exception {
		next(login("13800000002"));
		NetworkPaymentActivity pay = open(NetworkPaymentActivity.class, order("13800000002", "88"));
		assertEquals("￥88.00", text(pay, R.id.tv_orderprice));
		pay.findViewById(R.id.rl_alipay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		// The toast follows a background reply, so the test polls for it instead of reading it
		// straight after the click.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付失败：未支付（支付宝替身，未发起支付）[6001]", toast());
		JSONArray payments = server.getState().getJSONArray("payments");
		// Joins four fields of the first saved payment so a single assertion shows any that
		// differ; the price "88" from the intent is stored as "88.00".
		assertEquals("2 201 88.00 13800000002", payments.getJSONObject(0).getJSONObject("pi").getString("WorkList") + " "
				+ payments.getJSONObject(0).getJSONObject("pi").getString("LearnTypeList") + " "
				+ payments.getJSONObject(0).getJSONObject("pi").getString("TotalFee") + " "
				+ payments.getJSONObject(0).getJSONObject("pi").getString("PhoneNumber"));

		pay.findViewById(R.id.rl_wechatpay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		Intent wx = next(pay);
		assertEquals(WeiXinPayActivity.class.getName(), wx.getComponent().getClassName());
		assertTrue(wx.getStringExtra("orderId").startsWith("WX"));
		// The attach string chains work, learn type, mobile, two further fields, the ID number,
		// the server's order number and the price with ampersands. It uses payment index 1 because
		// the Alipay attempt left record 0.
		assertEquals("2&201&13800000002&true&0&640104198502021234&" + payments.getJSONObject(1).getString("orderNo") + "&88.00",
				wx.getStringExtra("attach"));
		assertTrue(open(WeiXinPayActivity.class, wx).isFinishing());
		WXPayEntryActivity result = open(WXPayEntryActivity.class, next(pay));
		assertEquals("支付失败,请重试！", toast());
		assertTrue(result.isFinishing());
		// After both failed attempts the user's project at index 1 is still unpaid.
		assertFalse(server.getUser("13800000002").getJSONArray("ProjectInfoList").getJSONObject(1).getBooleanValue("isPay"));
	}

	@Test
	public void aSecondTapMakesNoSecondOrderAndARefusedAlipayOrderIsShown() throws Exception {
		NetworkPaymentActivity pay = open(NetworkPaymentActivity.class, order("13800000002", "88"));
		pay.findViewById(R.id.rl_alipay).performClick();
		View button = pay.findViewById(R.id.btn_pay);
		button.performClick();
		// The button is disabled while the order is being made, so a second tap cannot send a
		// second order.
		assertFalse(button.isEnabled());
		// the pay record is saved, then gone when the app asks for its Alipay order
		while (server.getLastRequest() == null) {
			Thread.sleep(20);
		}
		synchronized (server) {
			server.getState().getJSONArray("payments").clear();
		}
		// The button is enabled again once the refusal has been handled.
		waitFor(button::isEnabled);
		assertEquals("提交订单失败，请重试！未找到订单", toast());
	}

	@Test
	public void aPayRecordTheServerRefusesIsShown() throws Exception {
		// An unknown mobile with an empty ID number; the server's reason is appended to the toast
		// text.
		NetworkPaymentActivity pay = open(NetworkPaymentActivity.class, order("13999999999", "10").putExtra("PersonalId", ""));
		pay.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("提交订单失败，请重试！用户不存在", toast());
	}
}
