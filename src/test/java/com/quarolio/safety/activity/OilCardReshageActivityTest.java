/*
 * Follows a fuel card top-up. A card number the service refuses gives a toast, while an accepted
 * one shows its card type and a product grid. Picking a product opens the product payment screen,
 * which is paid through WeChat and ends in the unpaid failure toast.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quarolio.ScreenTest;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.puhaibo.activity.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OilCardReshageActivityTest extends ScreenTest {

	/**
	 * Types the card number and taps confirm; the answer arrives asynchronously, so callers wait
	 * for its effect.
	 */
	void query(OilCardReshageActivity oil, String card) {
		((TextView) oil.findViewById(R.id.et_telCharge)).setText(card);
		oil.findViewById(R.id.product_confirm).performClick();
	}

	@Test
	public void aRefusedCardIsToldAndAnAcceptedOneIsPaidByWechatUnpaid() throws Exception {
		OilCardReshageActivity oil = open(OilCardReshageActivity.class, new Intent());
		// An 11-digit number is refused; the 19-digit number below is accepted.
		query(oil, "10001112345");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("输入卡号有误，请重新输入", toast());

		query(oil, "1000111234567890123");
		waitFor(() -> text(oil, R.id.tv_phone_type).equals("中国石化加油卡"));
		GridView grid = (GridView) oil.findViewById(R.id.gv_product);
		// Position 1 picks the second product: the 500 card priced 495.00, with product type 3.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent pay = next(oil);
		assertEquals("500元加油卡 495.00 3", pay.getStringExtra("PRODUCT_NAME_KEY") + " " + pay.getStringExtra("PRODUCT_PRICE_KEY")
				+ " " + pay.getIntExtra("PRODUCT_TYPE_KEY", 0));

		ServiceProductNetworkPaymentActivity screen = open(ServiceProductNetworkPaymentActivity.class, pay);
		assertEquals("加油卡号：1000111234567890123", text(screen, R.id.tv_orderdesc));
		screen.findViewById(R.id.rl_wechatpay).performClick();
		screen.findViewById(R.id.btn_pay).performClick();
		Intent wx = next(screen);
		// The WeChat intent carries the order number the previous screen made, together with the
		// same price.
		assertEquals(pay.getStringExtra("PRODUCT_ORDER_NO_KEY") + " 495.00", wx.getStringExtra("orderId") + " " + wx.getStringExtra("orderMoney"));
		open(WeiXinPayActivity.class, wx);
		WXPayEntryActivity result = open(WXPayEntryActivity.class, next(screen));
		assertEquals("支付失败,请重试！", toast());
		assertTrue(result.isFinishing());
	}
}
