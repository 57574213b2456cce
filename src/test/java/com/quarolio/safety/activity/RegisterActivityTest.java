/*
 * Walks sign-up from the login screen. A 10-digit mobile is refused before any request, and an
 * 11-digit one gets a code from the server. A wrong code is refused, while the right one leads to
 * choosing a province and then a city. That choice opens lesson payment for the city, where the
 * licence date field is enabled.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolio.AppTest;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

	@Test
	public void registerWithTheServersCodeThenChooseTheIssuingCity() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.regist).performClick();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		TextView mobile = (TextView) reg.findViewById(R.id.et_mobile), code = (TextView) reg.findViewById(R.id.et_code);
		mobile.setText("1390000000");
		reg.findViewById(R.id.btn_get_code).performClick();
		// The length check runs within the click, so the toast is there without waiting.
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText("13900000009");
		reg.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the code the server issued for this mobile.
		String sent = server.getAuthCode("13900000009");
		// Changes only the first digit so the code surely differs: a leading 1 becomes 2, and any
		// other digit becomes 1.
		code.setText((sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
		reg.findViewById(R.id.btn_next).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		code.setText(sent);
		reg.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals("13900000009", next.getStringExtra("mobile"));

		SelectOrganActivity organ = Robolectric.buildActivity(SelectOrganActivity.class, next).setup().get();
		ListView list = (ListView) organ.findViewById(R.id.lv_organ);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("甘肃省", list.getAdapter().getItem(2));
		// Position 2 in the province list opens its cities, and the list then holds two entries.
		list.performItemClick(null, 2, 2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("嘉峪关市", list.getAdapter().getItem(1));
		organ.findViewById(R.id.iv_back).performClick(); // back to the provinces
		assertEquals("北京市", list.getAdapter().getItem(0));
		list.performItemClick(null, 2, 2);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Chooses the city at index 1; the next screen starts after a reply, so the test waits for
		// it.
		list.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(organ).peekNextStartedActivity() != null);
		Intent pay = shadowOf(organ).getNextStartedActivity();
		assertEquals(LessonPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("13900000009", pay.getStringExtra("mobile"));
		// The chosen city's code is passed on, together with tag "yes".
		assertEquals("620200", pay.getStringExtra("cityCode"));
		assertEquals("yes", pay.getStringExtra("tag"));

		// Gansu lets the person set the licence date
		LessonPaymentActivity lesson = Robolectric.buildActivity(LessonPaymentActivity.class, pay).setup().get();
		assertTrue(lesson.findViewById(R.id.par_licensedate).isEnabled());
	}
}
