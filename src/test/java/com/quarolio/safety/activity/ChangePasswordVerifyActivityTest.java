/*
 * Drives the forgotten-password flow end to end in Robolectric. The login screen's forget link
 * queues the mobile-entry screen, and that screen's intent in turn starts the verify screen. Each
 * screen is built from the intent the previous one queued. The test checks each refusal by its
 * toast, reads the code the test server issued, sets a new password, and then signs in with it,
 * confirming the password the server stored.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.quarolio.AppTest;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordVerifyActivityTest extends AppTest {

	/**
	 * Replaces the text of the view with the given id; the cast assumes that view is a TextView.
	 */
	private void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void aForgottenPasswordIsReplacedAndTheNewOneSignsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetpassword).performClick();
		InputMobileActivity input = Robolectric.buildActivity(InputMobileActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// Nine digits, one short of the eleven the toast asks for, so the step is refused and the
		// test types a valid number next.
		type(input, R.id.et_mobile, "138000000");
		input.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		type(input, R.id.et_mobile, "13800000001");
		input.findViewById(R.id.btn_next).performClick();

		ChangePasswordVerifyActivity change = Robolectric.buildActivity(ChangePasswordVerifyActivity.class,
				shadowOf(input).getNextStartedActivity()).setup().get();
		// The mobile comes from the previous screen and cannot be edited here.
		assertFalse(change.findViewById(R.id.et_mobile).isEnabled());
		change.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		String sent = server.getAuthCode("13800000001");
		// Differs from the sent code only in its first character: a leading '1' becomes '2' and
		// anything else becomes '1', so "1234" gives "2234". With the rest matching, only the code
		// check can fail.
		type(change, R.id.et_code, (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
		type(change, R.id.et_new_password, "654321");
		type(change, R.id.et_confirm_password, "654321");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The code is now correct, but the confirmation differs in its last digit, so the mismatch
		// check must be what refuses it.
		type(change, R.id.et_code, sent);
		type(change, R.id.et_confirm_password, "654322");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_confirm_password, "654321");
		change.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> change.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// A fresh login screen; the agreement toggle is clicked because the login screen refuses
		// to sign in without it.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.username, "13800000001");
		type(again, R.id.password, "654321");
		again.findViewById(R.id.tb_agree).performClick();
		again.findViewById(R.id.btn_login).performClick();
		waitFor(() -> again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		// The server's record holds the new password, not the one the account had before.
		assertTrue("654321".equals(server.getUser("13800000001").getString("password")));
	}
}
