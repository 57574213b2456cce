/*
 * Signs in through LoginActivity against the AppTest server, starts HeartService from the service
 * intent the login screen issued, then signs in again for the same mobile through ServiceUtil. The
 * service's periodic check must then end the first session: it starts LoginActivity, clears the
 * login state in GlobalInfo and finishes the open BaseInfoActivity, and the new login screen shows
 * the logout-warning toast.
 */
package com.quarolio.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.AppTest;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.BaseInfoActivity;
import com.quarolio.safety.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class HeartServiceTest extends AppTest {

	@Test
	public void aSecondSignInElsewhereLogsThisOneOut() throws Exception {
		// the city checks every second instead of every minute
		synchronized (server) {
			// The shared server state is changed while holding the server's lock.
			server.getState().getJSONObject("cityConfigs").put("110100",
					JSONObject.parseObject("{\"common\":{\"CheckSingLoginTime\":\"1\"}}"));
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.username)).setText("13800000001");
		((TextView) login.findViewById(R.id.password)).setText("123456");
		// The agreement box is ticked before the login button is pressed.
		login.findViewById(R.id.tb_agree).performClick();
		login.findViewById(R.id.btn_login).performClick();
		// Waits until the login screen finishes and GlobalInfo reports its config ready, before
		// the service is built.
		waitFor(() -> login.isFinishing() && GlobalInfo.getInstance().configReady());
		Activity open = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
		// The service is built from the intent the login screen started, so it receives that
		// intent's extras; only create is called.
		ServiceController<HeartService> heart = Robolectric.buildService(HeartService.class,
				shadowOf(login).getNextStartedService()).create();

		// this sign-in is the last one: the check passes
		Thread.sleep(1500);
		waitFor(() -> true);
		assertTrue(GlobalInfo.getInstance().isLogin());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// A second sign-in for the same mobile leaves the first session no longer the latest one.
		assertTrue(ServiceUtil.loginByMobile("13800000001", "123456").isSuccess());
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		heart.destroy();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(GlobalInfo.getInstance().isLogin());
		assertTrue(open.isFinishing());

		// Starting the login screen with the intent the service sent makes it show the logout
		// warning as a toast.
		Robolectric.buildActivity(LoginActivity.class, next).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logout_warning), ShadowToast.getTextOfLatestToast());
	}
}
