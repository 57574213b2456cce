/*
 * Opens the order list through the main screen's Order button and checks what it shows for a user
 * with a paid order and for a user with none. The first user's list has one row with school, order
 * number and pay time; the second user gets the empty text.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolio.SignedInTest;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderInfoListActivityTest extends SignedInTest {

	/** Taps the home tab's Order button and opens the list it starts; each order's row texts, or the empty text. */
	private String orders() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The button bar exists only once the main screen's data has arrived, so the test waits
		// for it.
		waitFor(() -> main.findViewById(R.id.ll_buttons) != null);
		((ViewGroup) main.findViewById(R.id.ll_buttons)).getChildAt(3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The started intent must carry edutype 1.
		assertEquals(1, intent.getIntExtra("edutype", 0));
		OrderInfoListActivity screen = Robolectric.buildActivity(OrderInfoListActivity.class, intent).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv_order);
		TextView empty = (TextView) screen.findViewById(R.id.tv_empty);
		// Either outcome ends the wait; the adapter count then decides which text is returned.
		waitFor(() -> lv.getAdapter().getCount() > 0 || empty.getVisibility() == View.VISIBLE);
		if (lv.getAdapter().getCount() == 0) {
			return empty.getText().toString();
		}
		View row = lv.getAdapter().getView(0, null, lv);
		return lv.getAdapter().getCount() + " " + ((TextView) row.findViewById(R.id.tv_school)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_order_no)).getText() + " " + ((TextView) row.findViewById(R.id.tv_pay_time)).getText();
	}

	@Test
	public void theOrderTabListsThePaidOrdersOrSaysThereAreNone() throws Exception {
		signIn("13800000002", 0);
		assertEquals("1 银川兴庆驾驶员培训学校 订单号：DD202501100830000002 支付时间：2025-01-10 08:41:37", orders());
		// Signs in a user with no paid order, for whom the list shows the empty text.
		signIn("13800000003", -1);
		assertEquals("暂无订单", orders());
	}
}
