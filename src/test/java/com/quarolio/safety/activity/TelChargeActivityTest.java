/*
 * Drives TelChargeActivity under Robolectric against the `server` that ScreenTest holds, and
 * checks what reaches the payment screen. The helpers build on one another: `lookUp` types a
 * number on a tab and waits for the carrier line, `buy` adds a tap on a product and returns the
 * next started intent, and `product` flattens that intent's extras into one string. The tests
 * cover a phone and a data purchase through to an unpaid Alipay answer, rebuilt tab views, taps
 * that must start nothing, and an activity destroyed while lookups are still pending.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quarolio.ScreenTest;
import com.quarolio.driverpartner.fragment.FlowRechargeFragment;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class TelChargeActivityTest extends ScreenTest {

	/** Types a number on a tab and waits for its carrier line. */
	void lookUp(View tab, String number, String carrier) throws Exception {
		((TextView) tab.findViewById(R.id.et_telCharge)).setText(number);
		// The carrier text must match exactly, so a refusal or a different carrier never satisfies
		// the condition.
		waitFor(() -> carrier.equals(((TextView) tab.findViewById(R.id.tv_phone_type)).getText().toString()));
	}

	/** Looks a number up on a tab; then taps product i and gives the payment screen's intent. */
	Intent buy(TelChargeActivity tel, View tab, String number, String carrier, int i) throws Exception {
		lookUp(tab, number, carrier);
		GridView grid = (GridView) tab.findViewById(R.id.gv_product);
		// `getChildAt(i)` needs the grid to have at least i+1 laid-out children; the position and
		// the id passed are both i.
		grid.performItemClick(grid.getChildAt(i), i, i);
		return next(tel);
	}

	View tab(TelChargeActivity tel, boolean data) {
		for (Fragment f : tel.getSupportFragmentManager().getFragments()) {
			// With `data` true this picks the FlowRechargeFragment's view; with it false, the
			// first fragment that is not one. It returns null when no fragment matches.
			if (f instanceof FlowRechargeFragment == data) {
				return f.getView();
			}
		}
		return null;
	}

	String product(Intent pay) {
		// Joins the name, price, type and number with single spaces, for example "30元充值卡 29.85 1
		// 13800000001". A missing type reads as 0, and a missing string extra reads as "null".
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
		// The server builds recharge order numbers as "CZ" plus the prodtype, so CZ1 shows that
		// the phone tab asked with prodtype 1.
		assertTrue(pay.getStringExtra("PRODUCT_ORDER_NO_KEY").startsWith("CZ1"));

		ServiceProductNetworkPaymentActivity screen = open(ServiceProductNetworkPaymentActivity.class, pay);
		assertEquals("充值号码：13800000001 ￥29.85", text(screen, R.id.tv_orderdesc) + " " + text(screen, R.id.tv_orderprice));
		screen.findViewById(R.id.rl_alipay).performClick();
		screen.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The PayTask in use answers resultStatus 6001 with this memo, which the payment screen
		// shows in a failure toast.
		assertEquals("支付失败：未支付（支付宝替身，未发起支付）[6001]", toast());

		((TextView) phone.findViewById(R.id.et_telCharge)).setText("17012345678");
		// No carrier prefix matches this number, so the server sends its plain refusal text, and
		// the tab's toast starts with the number.
		waitFor(() -> "17012345678不支持充值".equals(toast()));

		tel.findViewById(R.id.main_tab_flow_recharge).performClick();
		assertEquals("流量充值", text(tel, R.id.regist_tittle));
		Intent flow = buy(tel, data, "13300000000", "全国 中国电信", 1);
		assertEquals("500元流量包 20.00 2 13300000000", product(flow));
		// The data tab asks with prodtype 2, so its order number starts with CZ2.
		assertTrue(flow.getStringExtra("PRODUCT_ORDER_NO_KEY").startsWith("CZ2"));
	}

	@Test
	public void aTabsViewMadeAgainShowsItsSixAmountsOnce() {
		TelChargeActivity tel = open(TelChargeActivity.class, new Intent());
		FragmentManager fm = tel.getSupportFragmentManager();
		// The loop runs over a copy so that the transactions inside it do not walk the manager's
		// own list.
		for (Fragment f : new ArrayList<>(fm.getFragments())) {
			fm.beginTransaction().detach(f).commitNow();
			// Detaching and then attaching with `commitNow` rebuilds the fragment's view at once.
			// If the adapter's items were added again on rebuild, the count would rise above six.
			fm.beginTransaction().attach(f).commitNow();
			assertEquals(6, ((GridView) f.getView().findViewById(R.id.gv_product)).getCount());
		}
	}

	@Test
	public void aTapOpensNoPaymentForAClearedNumberOrWithoutAnOrderNumber() throws Exception {
		TelChargeActivity tel = open(TelChargeActivity.class, new Intent());
		View phone = tab(tel, false);
		GridView grid = (GridView) phone.findViewById(R.id.gv_product);
		lookUp(phone, "13800000001", "全国 中国移动");
		((TextView) phone.findViewById(R.id.et_telCharge)).setText("");
		// The number was cleared after its lookup, so this tap must not start a payment.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		lookUp(tab(tel, true), "13300000000", "全国 中国电信"); // runs after whatever the tap started
		assertNull(shadowOf(tel).getNextStartedActivity());

		lookUp(phone, "13800000001", "全国 中国移动");
		server.stop();
		// With the server stopped, the order-number request fails. The tap should then only toast,
		// with no payment screen.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> "获取订单号失败，请重试".equals(toast()));
		assertNull(shadowOf(tel).getNextStartedActivity());
	}

	@Test
	public void leavingBeforeTheLookupsAnswerShowsNothing() throws Exception {
		ActivityController<TelChargeActivity> c = Robolectric.buildActivity(TelChargeActivity.class).setup();
		((TextView) tab(c.get(), true).findViewById(R.id.et_telCharge)).setText("13300000000");
		((TextView) tab(c.get(), false).findViewById(R.id.et_telCharge)).setText("13800000001");
		Dialog spinner = ShadowDialog.getLatestDialog();
		c.pause().stop().destroy();
		waitFor(() -> !spinner.isShowing()); // the phone lookup, queued after the data one, has answered
	}
}
