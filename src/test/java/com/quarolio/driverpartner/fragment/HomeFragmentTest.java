/*
 * Exercises the home tab of MainActivity for people signed in through SignedInTest. It covers what
 * a tab tap does under login, config loading, permissions, terms, the face photo, unpaid orders
 * and finished study periods. Each test edits the test server's records or config, rebuilds main
 * through home() and taps; next() waits for the screen started for a result and checks its class.
 * The field main is shared by the helpers and replaced on every home() call, so a later signIn
 * without home() taps the same screen.
 */
package com.quarolio.driverpartner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.SignedInTest;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.FacePictureActivity;
import com.quarolio.safety.activity.MainActivity;
import com.quarolio.safety.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeFragmentTest extends SignedInTest {
	private MainActivity main;

	/**
	 * The single idle runs what the new activity posted while starting.
	 */
	private void home() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int tab) {
		((ViewGroup) main.findViewById(R.id.ll_buttons)).getChildAt(tab).performClick();
	}

	private void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The last screen started for a result, of this class. */
	private IntentForResult next(String screen) throws Exception {
		// Polls without consuming and skips the user guide that a first start opens, then takes
		// the intent it found.
		waitFor(() -> {
			IntentForResult it = shadowOf(main).peekNextStartedActivityForResult();
			return it != null && it.intent.getComponent() != null
					&& !it.intent.getComponent().getClassName().endsWith("UserGuideActivity"); // a first start shows it
		});
		IntentForResult it = shadowOf(main).getNextStartedActivityForResult();
		// The regex strips everything up to the last dot, so com.x.LoginActivity compares as
		// LoginActivity.
		assertEquals(screen, it.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		return it;
	}

	@Test
	public void homeShowsTheServersPostersAndGatesEachTab() throws Exception {
		grant();
		home();
		tap(0);
		// Before any sign-in, the first tab sends the person to login with request code 10021.
		assertEquals(10021, next("LoginActivity").requestCode);

		signIn("13800000001", 0);
		home();
		// The banner's first page gets its picture from the server asynchronously.
		ImageView banner = (ImageView) ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(0);
		waitFor(() -> banner.getDrawable() != null);

		// The config request and the tap both happen while the server object is locked, and the
		// assertion below expects the tap to find the config still loading.
		synchronized (server) {
			GlobalInfo.getInstance().getClientConfig(0, "", null);
			tap(0);
		}
		assertEquals("正在加载配置，请稍后...", ShadowToast.getTextOfLatestToast());
		waitFor(GlobalInfo.getInstance()::configReady);
		// Two taps in a row: the second finds the first still running and only toasts.
		tap(0);
		tap(1);
		assertEquals("正在运行，请稍后...", ShadowToast.getTextOfLatestToast());
		next("CourseListActivity"); // the first tap goes on
	}

	@Test
	public void studyAsksForThePermissionsThenOpensTheCourseList() throws Exception {
		signIn("13800000001", 0);
		home();
		// MainActivity asks for permissions when it starts, and that request is refused before the
		// tab's own.
		answer(main, -1); // refused when the app started
		tap(0);
		// Clears earlier toasts, so the assertion sees only the refusal's.
		ShadowToast.reset();
		answer(main, -1);
		assertEquals("您需要同意全部权限才能进行此操作", ShadowToast.getTextOfLatestToast());
		tap(0);
		answer(main, 0);
		assertFalse(next("CourseListActivity").intent.getBooleanExtra("isSix", true));
	}

	@Test
	public void leavingHomeStopsTheBannerAndTheStudyCheckAnswersNoScreen() throws Exception {
		signIn("13800000002", 0);
		// With rebroadcast off, this person's study check ends in a toast rather than a screen.
		server.getState().getJSONObject("configDefaults").getJSONObject("study").put("IsRebroadcast", "false");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewPager);
		tap(0); // its last step toasts that the period was learned
		c.pause().stop().destroy();
		int page = banner.getCurrentItem();
		long end = System.currentTimeMillis() + 3000;
		// Three real seconds let any server answer arrive after destruction; then ten seconds on
		// the looper clock would move a banner that was still running.
		waitFor(() -> System.currentTimeMillis() > end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// An unchanged page shows that the auto-advance stopped when the activity was destroyed.
		assertEquals(page, banner.getCurrentItem());
	}

	@Test
	public void anUnpaidProjectOffersTheOrders() throws Exception {
		// This person's second project is unpaid, so the tab answers with a dialog.
		signIn("13800000002", 1);
		home();
		tap(0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先进行订单支付", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.quarolio.safety.activity.OrderManageActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFirstStudyShowsTheTermsAndGoesOnOnceAgreed() throws Exception {
		// A person who has not studied yet is shown the terms page with an agree button first.
		on("13800000001", null).put("studied", false);
		signIn("13800000001", 0);
		grant();
		home();
		tap(0);
		IntentForResult terms = next("WebViewActivity");
		assertEquals(102, terms.requestCode);
		assertTrue(terms.intent.getBooleanExtra("showagree", false));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, terms.intent).setup().get();
		web.findViewById(R.id.btn_agree).performClick();
		// The agree result, returned against request 102, lets main go on to the course list.
		shadowOf(main).receiveResult(terms.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		next("CourseListActivity");
	}

	/** Opens the face screen and takes a photo: the camera app hands back a thumbnail. */
	private FacePictureActivity photo(Intent intent) {
		FacePictureActivity screen = Robolectric.buildActivity(FacePictureActivity.class, intent).setup().get();
		screen.findViewById(R.id.btn_take_picture).performClick();
		return shoot(screen);
	}

	private FacePictureActivity shoot(FacePictureActivity screen) {
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// A 96x96 bitmap in the data extra is the thumbnail the camera app returns.
		Bitmap thumbnail = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		return screen;
	}

	@Test
	public void withoutAPhotoTheFaceScreenTakesOneFirst() throws Exception {
		// With the person's stored photo address emptied, the tab opens the face screen before the
		// course list.
		on("13800000001", null).put("Url", "");
		signIn("13800000001", 0);
		grant();
		home();
		tap(0);
		IntentForResult face = next("FacePictureActivity");
		assertEquals(101, face.requestCode); // MainActivity hands it to doActivityResult
		FacePictureActivity screen = photo(face.intent);
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The upload left a .jpg address on the server.
		assertTrue(on("13800000001", null).getString("Url").endsWith(".jpg"));
		shadowOf(main).receiveResult(face.intent, Activity.RESULT_OK, null);
		next("CourseListActivity");
	}

	@Test
	public void aPhotoTheServerRefusesShowsFaceFailDialog() throws Exception {
		UserInfo gone = signIn("13800000003", -1);
		// With the person removed from the server, the photo upload fails with a toast and the
		// fail dialog.
		server.getState().getJSONArray("users").remove(on("13800000003", null)); // the server no longer knows the person
		FacePictureActivity screen = photo(new Intent().putExtra("userInfo", gone));
		// Confirm retakes the photo, which fails again; cancel then closes the screen with
		// RESULT_CANCELED.
		for (int button : new int[] { R.id.tv_confirm, R.id.tv_cancel }) {
			waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("") != null);
			assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
			DialogFragment fail = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
			fail.getDialog().findViewById(button).performClick();
			if (button == R.id.tv_confirm) {
				shoot(screen);
			}
		}
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void aLearnedPeriodReplaysInTheCourseListOnlyWhereTheCityRebroadcasts() throws Exception {
		signIn("13800000002", 0);
		grant();
		home();
		tap(0);
		// This person has finished the period, so the list opens with isSix and a warning that
		// only the first lesson can be replayed.
		Intent list = next("CourseListActivity").intent;
		assertTrue(list.getBooleanExtra("isSix", false));
		assertEquals("本周期课程已学完，只能回看第一节课程", list.getStringExtra("warnMessage"));

		JSONObject study = server.getState().getJSONObject("configDefaults").getJSONObject("study");
		study.put("IsRebroadcast", "false");
		tap(0);
		waitFor(() -> "本周期课程已学完，只能回看第一节课程".equals(ShadowToast.getTextOfLatestToast()));

		// The first person still has lessons left, so the same main now starts StudyActivity.
		signIn("13800000001", 0);
		tap(0);
		next("StudyActivity");
	}
}
