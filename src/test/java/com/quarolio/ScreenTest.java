package com.quarolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarolio.driverpartner.model.LessonInfo;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.LessonPaymentActivity;
import com.quarolio.safety.activity.ListActivity;
import com.quarolio.safety.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps the purchase and payment tests share: signing in, the course screen, the next screen, what a screen shows. */
public abstract class ScreenTest extends AppTest {

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen started (by any screen or the app), once one is. */
	protected Intent next(Activity from) throws Exception {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The latest toast's text (null before any), also of the app's own toasts that carry a custom_toast view. */
	protected static String toast() {
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		TextView t = v == null ? null : (TextView) v.findViewById(R.id.tx_toast);
		return t != null ? t.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Signs in with the seeded password on the login screen and waits until it has moved on. */
	protected LoginActivity login(String mobile) throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		((TextView) login.findViewById(R.id.username)).setText(mobile);
		((TextView) login.findViewById(R.id.password)).setText("123456");
		((ToggleButton) login.findViewById(R.id.tb_agree)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/** The course screen as a first purchase opens it (SelectOrganActivity's extras), its lists loaded. */
	protected LessonPaymentActivity first(String mobile, String city) throws Exception {
		return loaded(new Intent().putExtra("mobile", mobile).putExtra("cityCode", city).putExtra("personId", "")
				.putExtra("workId", "").putExtra("tag", "yes"));
	}

	protected LessonPaymentActivity loaded(Intent start) throws Exception {
		LessonPaymentActivity buy = open(LessonPaymentActivity.class, start);
		waitFor(() -> ((GridView) buy.findViewById(R.id.gv_lesson)).getAdapter() != null
				&& ((GridView) buy.findViewById(R.id.gv_lesson2)).getAdapter() != null);
		return buy;
	}

	/** Taps the row that opens a picker, taps item i in the ListActivity and hands its answer back. */
	protected String pick(Activity screen, int viewId, int i) {
		screen.findViewById(viewId).performClick();
		Intent req = shadowOf(screen).getNextStartedActivity();
		ListActivity list = open(ListActivity.class, req);
		ListView lv = (ListView) list.findViewById(R.id.lv_items);
		lv.performItemClick(lv.getChildAt(i), i, i);
		shadowOf(screen).receiveResult(req, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return shadowOf(list).getResultIntent().getStringExtra("Value");
	}

	/** Taps lessons of a grid, then gives each lesson's buyStatus (1 free, 2 bought, 3 chosen). */
	protected static String lessons(Activity buy, int gridId, int... taps) {
		GridView g = (GridView) buy.findViewById(gridId);
		for (int i : taps) {
			g.performItemClick(g.getChildAt(i), i, i);
		}
		String s = "";
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			s += ((LessonInfo) g.getAdapter().getItem(i)).getBuyStatus();
		}
		return s;
	}
}
