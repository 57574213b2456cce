/*
 * Checks the unpaid order screen. The user's single unpaid order is listed with work name and
 * price, and its pay button opens the network payment screen with the order's details. Deleting
 * twice gives first a deletion answer and then a not-found answer, with the list empty both times.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolio.ScreenTest;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderManageActivityTest extends ScreenTest {

	@Test
	public void theUnpaidOrderIsListedThenPaidOnTheNextScreenOrDeleted() throws Exception {
		next(login("13800000002"));
		OrderManageActivity orders = open(OrderManageActivity.class, new Intent());
		ListView list = (ListView) orders.findViewById(R.id.lv_order);
		// The list waits until exactly one row is shown.
		waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("道路货物运输驾驶员 ￥88.00", ((TextView) row.findViewById(R.id.tv_work_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_order_price)).getText());

		row.findViewById(R.id.btn_order_pay).performClick();
		Intent pay = next(orders);
		assertEquals(NetworkPaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The price arrives with two decimals, alongside the same mobile, ID number, project, work
		// and learn-type values the payment test uses.
		assertEquals("88.00 13800000002 640104198502021234 22 2 201", pay.getStringExtra("OrderPrice") + " " + pay.getStringExtra("Mobile")
				+ " " + pay.getStringExtra("PersonalId") + " " + pay.getStringExtra("projectId") + " " + pay.getStringExtra("WorkId")
				+ " " + pay.getStringExtra("LearnTypes"));

		for (String answer : new String[] { "订单已删除", "未找到未支付的订单" }) {
			// The second pass taps the same row view after the list is empty, and the server then
			// finds no unpaid order.
			row.findViewById(R.id.btn_order_delete).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> answer.equals(toast()) && orders.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
		}
		// After the deletion the user has one project left.
		assertEquals(1, server.getUser("13800000002").getJSONArray("ProjectInfoList").size());
	}
}
