/*
 * Signs in through LoginActivity against the test server and checks where each kind of account
 * goes. An account with one project finishes with RESULT_OK and starts HeartService. A missing
 * city opens SelectOrganActivity after a dialog, several projects open SelectWorkActivity, and no
 * project opens LessonPaymentActivity. signIn builds a fresh screen on each call and leaves it in
 * the login field for later assertions.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.AppTest;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.HeartService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {
	/**
	 * Replaced on every signIn call.
	 */
	private LoginActivity login;

	private void signIn(String name, String password, boolean agree) throws Exception {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.username)).setText(name);
		((TextView) login.findViewById(R.id.password)).setText(password);
		if (agree) {
			login.findViewById(R.id.tb_agree).performClick();
		}
		login.findViewById(R.id.btn_login).performClick();
		// Returns once the login button is enabled; every check after signIn relies on the attempt
		// having ended by then.
		waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
	}

	/** The text of the latest toast, the login screen's own toast view included. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		TextView own = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tx_toast);
		return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void oneProjectSignsInLoadsTheConfigStartsTheHeartAndIsRemembered() throws Exception {
		signIn("13800000001", "123456", true);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The account's single project, id "11", became the current one.
		assertEquals("11", GlobalInfo.getInstance().getProjectInfo().getId());
		assertEquals(HeartService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		waitFor(() -> GlobalInfo.getInstance().configReady());
		// The configuration loaded after sign-in carries the login key the server holds for this
		// user.
		assertEquals(server.getUser("13800000001").getString("loginKey"), GlobalInfo.getInstance().getCommonConfig().getLoginKey());

		// A new login screen comes prefilled with the last successful name and password.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((TextView) next.findViewById(R.id.username)).getText().toString());
		assertEquals("123456", ((TextView) next.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void theFormIsCheckedAndAWrongPasswordRefused() throws Exception {
		// Each refusal has its own toast: empty name, empty password, terms not agreed, and wrong
		// password.
		signIn("", "123456", true);
		assertEquals("用户名不能为空", toast());
		signIn("13800000001", "", true);
		assertEquals("密码不能为空", toast());
		signIn("13800000001", "123456", false);
		assertEquals("请先同意用户协议和隐私政策", toast());
		signIn("13800000001", "654321", true);
		assertEquals("用户名或密码错误", toast());
		assertFalse(login.isFinishing());
		assertFalse(GlobalInfo.getInstance().isLogin());
	}

	@Test
	public void noCitySeveralProjectsAndNoProjectEachGoOnToTheirScreen() throws Exception {
		signIn("13800000004", "123456", true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择发证地市", shadowOf(dialog).getMessage().toString());
		// Confirming the city dialog is what queues the organ picker, so the test waits until an
		// intent is queued before reading it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent organ = shadowOf(login).getNextStartedActivity();
		assertEquals(SelectOrganActivity.class.getName(), organ.getComponent().getClassName());
		assertEquals("13800000004", organ.getStringExtra("mobile"));

		signIn("13800000002", "123456", true);
		Intent work = shadowOf(login).getNextStartedActivity();
		assertEquals(SelectWorkActivity.class.getName(), work.getComponent().getClassName());
		// Feeding RESULT_OK back from the work picker makes the login screen finish with RESULT_OK
		// as well.
		shadowOf(login).receiveResult(work, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		signIn("13800000003", "123456", true);
		Intent pay = shadowOf(login).getNextStartedActivity();
		assertEquals(LessonPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("620200", pay.getStringExtra("cityCode"));
		assertEquals("620202199203031234", pay.getStringExtra("personId"));
		// Tag "yes" marks a purchase entered from sign-in; the Ningxia project test passes "no".
		assertEquals("yes", pay.getStringExtra("tag"));
	}

	@Test
	public void aCityWithoutConfigShowsTheServersMessage() throws Exception {
		synchronized (server) {
			// Removes the configuration for 110100, the city of user 13800000001, so sign-in shows
			// the server's message and stays open.
			server.getState().getJSONObject("cityConfigs").remove("110100");
		}
		signIn("13800000001", "123456", true);
		assertEquals("未找到该地区的配置", toast());
		assertFalse(login.isFinishing());
	}
}
