package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quarolio.ScreenTest;
import com.quarolio.driverpartner.fragment.FlowRechargeFragment;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TelChargeActivityTest extends ScreenTest {

	/** Types a number on a tab and waits for its carrier line; then taps product i and gives the payment screen's intent. */
	Intent buy(TelChargeActivity tel, View tab, String number, String carrier, int i) throws Exception {
		((TextView) tab.findViewById(R.id.et_telCharge)).setText(number);
		waitFor(() -> carrier.equals(((TextView) tab.findViewById(R.id.tv_phone_type)).getText().toString()));
		GridView grid = (GridView) tab.findViewById(R.id.gv_product);
		grid.performItemClick(grid.getChildAt(i), i, i);
		return next(tel);
	}

	String product(Intent pay) {
		return pay.getStringExtra("PRODUCT_NAME_KEY") + " " + pay.getStringExtra("PRODUCT_PRICE_KEY") + " "
				+ pay.getIntExtra("PRODUCT_TYPE_KEY", 0) + " " + pay.getStringExtra("PRODUCT_PHONE_OR_CARD_NO_KEY");
	}

	@Test
	public void phoneAndDataProductsOfANumberLeadToPaymentWhereAlipayAnswersUnpaid() throws Exception {
		TelChargeActivity tel = open(TelChargeActivity.class, new Intent());
		View phone = null, data = null;
		for (Fragment f : tel.getSupportFragmentManager().getFragments()) {
			if (f instanceof FlowRechargeFragment) {
				data = f.getView();
			} else {
				phone = f.getView();
			}
		}
		Intent pay = buy(tel, phone, "13800000001", "全国 中国移动", 0);
		assertEquals("30元充值卡 29.85 1 13800000001", product(pay));
		assertTrue(pay.getStringExtra("PRODUCT_ORDER_NO_KEY").startsWith("CZ1"));

		ServiceProductNetworkPaymentActivity screen = open(ServiceProductNetworkPaymentActivity.class, pay);
		assertEquals("充值号码：13800000001 ￥29.85", text(screen, R.id.tv_orderdesc) + " " + text(screen, R.id.tv_orderprice));
		screen.findViewById(R.id.rl_alipay).performClick();
		screen.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付失败：未支付（支付宝替身，未发起支付）[6001]", toast());

		((TextView) phone.findViewById(R.id.et_telCharge)).setText("17012345678");
		waitFor(() -> "17012345678不支持充值".equals(toast()));

		tel.findViewById(R.id.main_tab_flow_recharge).performClick();
		assertEquals("流量充值", text(tel, R.id.regist_tittle));
		Intent flow = buy(tel, data, "13300000000", "全国 中国电信", 1);
		assertEquals("500元流量包 20.00 2 13300000000", product(flow));
		assertTrue(flow.getStringExtra("PRODUCT_ORDER_NO_KEY").startsWith("CZ2"));
	}
}
