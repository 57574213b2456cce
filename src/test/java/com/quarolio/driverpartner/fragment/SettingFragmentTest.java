/*
 * Checks MainActivity's setting tab: its header before and after sign-in, and which screen each
 * icon opens depending on login and on the city's config from the test server. openSetting builds
 * main and keeps the SettingFragment's view in setting. signIn and tab act on that view and read
 * what main started, so every test runs openSetting first. Tabs are found by walking the view tree
 * for icons tagged with an AppLocalTab of the wanted class name.
 */
package com.quarolio.driverpartner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.AppTest;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.AboutActivity;
import com.quarolio.safety.activity.BaseInfoActivity;
import com.quarolio.safety.activity.CertListActivity;
import com.quarolio.safety.activity.ChangePasswordVerifyActivity;
import com.quarolio.safety.activity.LoginActivity;
import com.quarolio.safety.activity.MainActivity;
import com.quarolio.safety.activity.OnlineServiceActivity;
import com.quarolio.safety.activity.OrderManageActivity;
import com.quarolio.safety.activity.UpdatePicActivity;
import com.quarolio.safety.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SettingFragmentTest extends AppTest {
	private MainActivity main;
	private View setting;

	private void openSetting() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities(); // the user guide and the permission request
		// Keeps the view of the SettingFragment among main's fragments.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof SettingFragment) {
				setting = f.getView();
			}
		}
	}

	/**
	 * Accepts either an activity or a view as the root to search.
	 */
	private String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** Signs in through the header's button, as the user does. */
	private void signIn(String mobile, String password) throws Exception {
		setting.findViewById(R.id.btn_loginOR_register).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		((TextView) login.findViewById(R.id.username)).setText(mobile);
		((TextView) login.findViewById(R.id.password)).setText(password);
		// The agreement toggle is clicked rather than set to checked.
		login.findViewById(R.id.tb_agree).performClick();
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		// The login result reaches main with no data intent.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
	}

	/** Clicks the tab of this class name and gives the screen it opens (null for none). */
	private Intent tab(String className) {
		// Returns null when the click started nothing, for example when a dialog or toast was
		// shown instead.
		click(setting, className);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Clicks every matching icon in the tree, not just the first; a view that is not a group has
	 * no children to visit.
	 */
	private void click(View v, String className) {
		if (v instanceof ImageView && v.getTag() instanceof AppLocalTab
				&& ((AppLocalTab) v.getTag()).getClassName().equals(className)) {
			v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			click(((ViewGroup) v).getChildAt(i), className);
		}
	}

	@Test
	public void theTabsViewsMadeAgainKeepTheirRowsOfIcons() {
		openSetting();
		FragmentManager fm = main.getSupportFragmentManager();
		String rows = "";
		for (Fragment f : new ArrayList<>(fm.getFragments())) {
			// Detaching and attaching again makes each fragment build its view anew, and only
			// LifeServiceFragment's row count is recorded.
			fm.beginTransaction().detach(f).commitNow();
			fm.beginTransaction().attach(f).commitNow();
			rows += f instanceof LifeServiceFragment ? ((ViewGroup) f.getView()).getChildCount() : "";
		}
		for (int id : new int[] { R.id.ll_buttons, R.id.layout_SettingDefault, R.id.layout_SettingExtend }) {
			rows += ((ViewGroup) main.findViewById(id)).getChildCount();
		}
		assertEquals("3421", rows); // service rows, home tabs, setting rows, tool rows
	}

	@Test
	public void theHeaderFollowsLoginAndLogout() throws Exception {
		openSetting();
		assertEquals("登录/注册", text(setting, R.id.btn_loginOR_register));
		assertEquals(View.GONE, setting.findViewById(R.id.tv_user_name).getVisibility());
		signIn("13800000001", "123456");
		assertEquals("张伟", text(setting, R.id.tv_user_name));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.iv_user_icon).getVisibility());
		assertEquals("退出登录", text(setting, R.id.btn_loginOR_register));

		// Tapping the header button while signed in logs out at once.
		setting.findViewById(R.id.btn_loginOR_register).performClick();
		assertFalse(GlobalInfo.getInstance().isLogin());
		assertEquals("登录/注册", text(setting, R.id.btn_loginOR_register));
		assertEquals(View.GONE, setting.findViewById(R.id.tv_user_name).getVisibility());
	}

	@Test
	public void tabsWaitForLoginAndConfig() throws Exception {
		openSetting();
		// Signed out, base info starts nothing and shows a login prompt.
		assertNull(tab("base_info"));
		assertEquals("请先登录，再进行操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The service and about tabs open without sign-in.
		assertEquals(OnlineServiceActivity.class.getName(), tab("two_dimens").getComponent().getClassName());
		Intent about = tab("about_us");
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertTrue(text(aboutScreen, R.id.tv_version).endsWith("1.0.71.176"));

		// this city's study config cannot be had: the config never gets ready
		synchronized (server) {
			// An empty study entry for city 110100 keeps the config from ever becoming ready.
			server.getState().getJSONObject("cityConfigs").put("110100", JSONObject.parseObject("{\"study\":\"\"}"));
		}
		signIn("13800000001", "123456");
		assertNull(tab("base_info"));
		// The config-bound tab only toasts, while share still opens the order list.
		assertEquals("正在加载配置，请稍后...", ShadowToast.getTextOfLatestToast());
		assertEquals(OrderManageActivity.class.getName(), tab("share").getComponent().getClassName());
	}

	@Test
	public void baseInfoWebPagesAndModifyPassword() throws Exception {
		openSetting();
		signIn("13800000001", "123456");
		// Config must be ready before the tabs that depend on it open their screens.
		waitFor(() -> GlobalInfo.getInstance().configReady());
		BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class, tab("base_info")).setup().get();
		assertEquals("张伟", text(info, R.id.tv_name));
		assertEquals("13800000001", text(info, R.id.tv_mobile));
		assertEquals("110101199001011234", text(info, R.id.tv_id_number));
		assertEquals("北京市", text(info, R.id.tv_city));
		assertEquals("北京东城驾驶员继续教育学校", text(info, R.id.tv_dept));
		assertEquals("道路旅客运输驾驶员", text(info, R.id.tv_work));

		Intent page = tab("WebView");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("安全教育", text(web, R.id.tv_title));
		assertEquals(View.GONE, web.findViewById(R.id.btn_agree).getVisibility());
		// Only with showagree does the agree button act, returning RESULT_OK.
		page.putExtra("showagree", true);
		web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		web.findViewById(R.id.btn_agree).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

		Intent modify = tab("modify_password");
		assertEquals(ChangePasswordVerifyActivity.class.getName(), modify.getComponent().getClassName());
		// The password change screen receives the signed-in mobile.
		assertEquals("13800000001", modify.getStringExtra("mobile"));
	}

	@Test
	public void updatePhotosKeepsTheNewPhotoInItsSlot() throws Exception {
		openSetting();
		signIn("13800000001", "123456");
		waitFor(() -> GlobalInfo.getInstance().configReady());
		UpdatePicActivity pics = Robolectric.buildActivity(UpdatePicActivity.class, tab("update_pic")).setup().get();
		pics.findViewById(R.id.iv_pic2).performClick();
		Intent camera = shadowOf(pics).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A camera result without a data bitmap is treated as a failed shot.
		shadowOf(pics).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals("拍照失败，请重新拍照", ShadowToast.getTextOfLatestToast());

		pics.findViewById(R.id.iv_pic2).performClick();
		camera = shadowOf(pics).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff336699);
		// A 60x80 bitmap in the data extra is the new photo for slot 2.
		shadowOf(pics).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> "照片已保存".equals(ShadowToast.getTextOfLatestToast()));
		String url = server.getUser("13800000001").getString("Url2");
		// The server's Url2 now holds the new photo's path, and the app's own user record ends
		// with the same path.
		assertTrue(url, url.startsWith("/files/photo_1001_2_"));
		assertTrue(GlobalInfo.getInstance().GetUserInfo().getUrl2().endsWith(url));
	}

	@Test
	public void certificationNeedsPhotosThenListsAndPrintsOrHints() throws Exception {
		openSetting();
		signIn("13800000001", "123456");
		waitFor(() -> GlobalInfo.getInstance().configReady());
		JSONObject user = server.getUser("13800000001");
		synchronized (server) {
			// Without the fourth photo, certification only hints at the upload screen.
			user.put("Url4", "");
		}
		tab("certification");
		waitFor(() -> "请在【设置】-【上传照片】中完善信息".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server) {
			// With the photo back and the exam passed, the tab opens the certificate list.
			user.put("Url4", "/files/photo_1001_4.png");
			user.getJSONArray("ProjectInfoList").getJSONObject(0).put("IsPassExam", "true");
		}
		click(setting, "certification");
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent certs = shadowOf(main).getNextStartedActivity();
		assertEquals(CertListActivity.class.getName(), certs.getComponent().getClassName());
		CertListActivity list = Robolectric.buildActivity(CertListActivity.class, certs).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_cert);
		// The list fills from the server, and one certificate is expected.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		// Tapping it submits a print request, which the server records under printed.
		lv.performItemClick(null, 0, 0);
		waitFor(() -> "证书打印申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(user.getJSONArray("ProjectInfoList").getJSONObject(0).getString("printed").endsWith("/files/cert_1.png"));

		// a city that prints no certificates gets the hint instead
		setting.findViewById(R.id.btn_loginOR_register).performClick();
		synchronized (server) {
			// Replaces the city's config with one whose common part turns printing off.
			server.getState().getJSONObject("cityConfigs").put("110100", JSONObject.parseObject("{\"common\":{\"IsShowPrint\":\"false\"}}"));
		}
		signIn("13800000001", "123456");
		waitFor(() -> GlobalInfo.getInstance().configReady());
		click(setting, "certification");
		// Certification then shows a dialog with a yes button and starts no screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
