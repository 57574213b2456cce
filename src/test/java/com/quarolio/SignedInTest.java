/*
 * Puts a person into the app's global state as a finished sign-in would, using the app's own
 * service calls against the test server. signIn fetches the user, fills GlobalInfo, starts the
 * client config request and blocks through waitFor until the config is ready. Tests that rely on
 * config must therefore call it first. The other helpers read the server's records, wait for
 * toasts and answer permission requests.
 */
package com.quarolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ServiceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Signs a person in as LoginActivity (and SelectWorkActivity) leave it: user, project, configs loaded. */
public abstract class SignedInTest extends AppTest {

	/**
	 * A project index below zero leaves no current project; any other index must be in range of
	 * the user's project list.
	 */
	protected UserInfo signIn(String mobile, int project) throws Exception {
		UserInfo u = ServiceUtil.rntDataToUserInfo(ServiceUtil.getUserInfoByMobile(mobile).getRntData());
		GlobalInfo g = GlobalInfo.getInstance();
		g.setUserInfo(u);
		g.setProjectInfoList(u.getProjectInfoList());
		g.setProjectInfo(project < 0 ? null : u.getProjectInfoList().get(project));
		// The config answer arrives on the main looper, which waitFor keeps running until
		// configReady holds.
		g.getClientConfig(0, "", null);
		waitFor(g::configReady);
		return u;
	}

	/** On the server: the person with this mobile, or their project at this index. */
	protected JSONObject on(String mobile, Integer project) {
		JSONObject u = server.getUser(mobile);
		// A null project gives the user record itself; tests change these objects to alter what
		// the server answers next.
		return project == null ? u : u.getJSONArray("ProjectInfoList").getJSONObject(project);
	}

	protected void waitForToast(String text) throws Exception {
		// On timeout, assertEquals replaces the bare timeout error with one that shows the
		// expected and actual toast text.
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(text, ShadowToast.getTextOfLatestToast());
		}
	}

	/** The person answers the permission request the screen has open: all granted (0) or all refused (-1). */
	protected void answer(Activity screen, int result) throws Exception {
		// Waits for a started-for-result intent that carries the permission request action, then
		// consumes it.
		waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null && PackageManager.ACTION_REQUEST_PERMISSIONS
				.equals(shadowOf(screen).peekNextStartedActivityForResult().intent.getAction()));
		IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		// Every requested permission gets the same answer: three names and -1 give {-1, -1, -1}.
		int[] results = new int[names.length];
		Arrays.fill(results, result);
		// On granting, the application also holds the permissions, so the app's later checks see
		// them.
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
		}
		shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
	}
}
