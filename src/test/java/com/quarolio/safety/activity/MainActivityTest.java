/*
 * Exercises MainActivity's startup and navigation. The tests cover the first-start guide keyed on
 * a stored version, tab switching through the RadioGroup and ViewPager with the title bar and back
 * keys, and the message badge driven by broadcasts. They also cover the update check against the
 * server's newest version number. Each activity is built with start, which grants the camera and
 * storage permissions first. Storage is mounted before every test, and one test removes it. Update
 * tests set the server's newest version, then read the dialog that appears or the application's
 * isCanUse flag.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarolio.AppTest;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.puhaibo.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTest {

	@Before
	public void mountStorage() {
		// Mounted by default; the storage test switches it to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private MainActivity start(Intent intent) {
		// Grants the permissions before the activity is built, so setup runs with them already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private String title(MainActivity main) {
		// Returns null when the title bar is hidden, as on the first tab.
		return main.findViewById(R.id.rl_title).getVisibility() == View.VISIBLE
				? ((TextView) main.findViewById(R.id.regist_tittle)).getText().toString() : null;
	}

	private void back(MainActivity main) {
		// Dispatches both the down and the up event of one back press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theGuideShowsOnAVersionsFirstStartOnly() {
		MainActivity main = start(null);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
		UserGuideActivity page = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
		page.findViewById(R.id.btn_start).performClick();
		assertTrue(page.isFinishing());

		// A second start on the same version queues no guide.
		assertEquals(null, shadowOf(start(null)).getNextStartedActivity());
		// Recording a different version as the last one shown makes the next start show the guide
		// again.
		main.getSharedPreferences("sp_show_guide", 0).edit().putString("latest_version_for_guide_view", "1.0.70.175").commit();
		assertEquals(UserGuideActivity.class.getName(),
				shadowOf(start(null)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchByButtonAndPageWithTheirTitleBarAndBackKeys() {
		MainActivity main = start(null);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.button_list);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		View webBack = main.findViewById(R.id.iv_main_back);
		assertEquals(null, title(main));

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("资讯", title(main));
		assertEquals(View.GONE, webBack.getVisibility());
		// The pager's fragments are found by the tag the support pager adapter gives them,
		// "android:switcher:" plus the pager id and the position.
		WebView web = (WebView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.wv);
		shadowOf(web).pushEntryToHistory("https://service.example/files/news.html");
		// In each of two rounds, following a link inside the page shows the web back button. Round
		// 1 leaves with the back key and round 2 with the button. Each round adds one goBack call,
		// so the count equals i, and the button hides again.
		for (int i = 1; i <= 2; i++) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://service.example/files/more.html");
			shadowOf(web).pushEntryToHistory("https://service.example/files/more.html");
			assertEquals(View.VISIBLE, webBack.getVisibility());
			if (i == 1) {
				back(main);
			} else {
				webBack.performClick();
			}
			assertEquals(i, shadowOf(web).getGoBackInvocations());
			assertEquals(View.GONE, webBack.getVisibility());
		}
		// Neither back press reached the exit toast, because the web view handled both.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		// Paging to 3 checks radio button 3 and unchecks the previous one.
		pager.setCurrentItem(3);
		assertTrue(((RadioButton) tabs.getChildAt(3)).isChecked());
		assertFalse(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertEquals("生活服务", title(main));

		pager.setCurrentItem(0);
		// On the first page, the first back press only toasts, and the second finishes the
		// activity.
		back(main);
		assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());

		// The extra "3" lands on pager item 2, the settings page.
		MainActivity fromPayment = start(new Intent().putExtra("currentPosition", "3"));
		assertEquals(2, ((ViewPager) fromPayment.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("设置", title(fromPayment));
	}

	@Test
	public void aTabOfAnUnknownKindIsLeftOutAndTheOthersKeepTheirPagesAndTitles() {
		// The shared tab configuration is changed in place, so the finally block removes the added
		// tab for later tests.
		List<AppLocalTab> config = AppLocalConfig.getInstance().getMain().getTabs();
		config.add(1, new Gson().fromJson("{ClassName:'Video',Title:'视频'}", AppLocalTab.class));
		try {
			MainActivity main = start(null);
			RadioGroup tabs = (RadioGroup) main.findViewById(R.id.button_list);
			// With the unknown tab left out, five buttons remain, and button 1 still opens page 1
			// with its title.
			assertEquals(5, tabs.getChildCount());
			tabs.getChildAt(1).performClick();
			assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
			assertEquals("资讯", title(main));
		} finally {
			config.remove(1);
		}
	}

	@Test
	public void aMessageBroadcastShowsItsCountOnTheMessageTab() {
		MainActivity main = start(null);
		// The message tab is button 4, and its badge is that tab's second child.
		ViewGroup messageTab = (ViewGroup) ((RadioGroup) main.findViewById(R.id.button_list)).getChildAt(4);
		TextView badge = (TextView) messageTab.getChildAt(1);
		assertEquals(View.GONE, badge.getVisibility());
		for (int count : new int[] {7, 120}) {
			main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE_COUNT, count));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, badge.getVisibility());
			// Counts above 99 show 99: 7 shows "7" and 120 shows "99".
			assertEquals(String.valueOf(Math.min(count, 99)), badge.getText().toString());
		}
		main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE_COUNT, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A count of zero hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
		main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra(MainActivity.KEY_MESSAGE_COUNT, 3));
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the badge opens page 4 and hides it.
		badge.performClick();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(View.GONE, badge.getVisibility());
	}

	private Dialog updateDialog() throws Exception {
		// The dialog appears only after the version check has answered, so the test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerVersionDownloadsWithProgressAndAsksToInstall() throws Exception {
		// Version 177 brings up the update dialog in this test; the storage test uses the same
		// number and gets only the storage toast.
		server.setNewestVersion(177);
		// the save path is fixed when the class loads; Robolectric gives each test another storage folder
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(ServiceConstants.apkSavepath).getParent());
		MainActivity main = start(null);
		// Drops the guide intent, so the install intent is the next one read.
		shadowOf(main).getNextStartedActivity();
		Dialog dialog = updateDialog();
		// While the update dialog is open, the application reports that it cannot be used.
		assertFalse(BoaoApplication.getInstance().isCanUse());
		dialog.findViewById(R.id.layout_update).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		// Tapping update opens a separate download dialog.
		assertNotEquals(dialog, download);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("进度：100%", ((TextView) download.findViewById(R.id.progressCount_text)).getText().toString());
		File apk = new File(ServiceConstants.apkSavepath, "sijihuoban.apk");
		assertEquals("stand-in file update.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// After queuing the install intent, the process is killed.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitOnTheUpdateDialogLeavesAndAKnownNewerVersionBlocksLoginAndStudy() throws Exception {
		server.setNewestVersion(180);
		MainActivity main = start(null);
		shadowOf(main).getNextStartedActivity();
		Dialog dialog = updateDialog();

		ViewGroup home = (ViewGroup) main.findViewById(R.id.ll_buttons);
		// The first home button is blocked and shows the update toast.
		home.getChildAt(0).performClick();
		assertEquals("请先更新到最新版本，然后再进行操作", ShadowToast.getTextOfLatestToast());
		// Cleared, so the next toast is known to come from the login button.
		ShadowToast.reset();
		main.findViewById(R.id.btn_loginOR_register).performClick();
		assertEquals("请先更新到最新版本，然后再进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// A login screen opened before exit is finished by the dialog's exit button along with the
		// dialog, and the process is killed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		dialog.findViewById(R.id.layout_exit).performClick();
		assertTrue(login.isFinishing());
		assertFalse(dialog.isShowing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void noNewerVersionOrNoStorageLeavesTheAppUsable() throws Exception {
		server.setNewestVersion(177);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(null);
		// With storage removed, start only toasts and offers no update.
		assertEquals("当前SD卡不可用，导致自动升级功能不可用", ShadowToast.getTextOfLatestToast());

		server.setNewestVersion(176);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = start(null);
		// Shutting the application's executor down and waiting for it ends the background version
		// check. Idling the main looper then delivers its result, so the missing dialog is a final
		// answer, not an early read.
		ExecutorService executor = BoaoApplication.getInstance().getExecutorService();
		executor.shutdown();
		assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertTrue(BoaoApplication.getInstance().isCanUse());
		// Drops the guide intent, so the next intent read is the one the home button starts.
		shadowOf(main).getNextStartedActivity();
		((ViewGroup) main.findViewById(R.id.ll_buttons)).getChildAt(0).performClick();
		// With no newer version, the first home button opens the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
