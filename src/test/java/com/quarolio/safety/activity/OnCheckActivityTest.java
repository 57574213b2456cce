/*
 * Checks the exam entry screen's start button against each condition it tests in turn:
 * permissions, product info, config loading, online support, learning done, exam needed, exam
 * place, already passed and payment. Each condition stops with its own toast. Tests sign in a test
 * user and change the global project, common and city config between taps. Server-side project
 * values are changed through on.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.quarolio.SignedInTest;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.funcation.ButtonClickFraquencyUtil;
import com.quarolio.driverpartner.model.CityConfig;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.puhaibo.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

public class OnCheckActivityTest extends SignedInTest {

	@Before
	public void forgetEarlierTaps() throws Exception {
		// a static, set by earlier tests on a clock that starts again with each test
		Field last = ButtonClickFraquencyUtil.class.getDeclaredField("lastFastClickTime");
		last.setAccessible(true);
		// A value of -1 places the last tap before the clock's start.
		last.setLong(null, -1);
	}

	/** Opens the exam entry, taps start check and waits for the message it shows. */
	private OnCheckActivity says(String message) throws Exception {
		// Builds a new screen on each call, so state carried between checks lives in the global
		// info and the server, not in the activity.
		return tap(Robolectric.buildActivity(OnCheckActivity.class).setup().get(), message);
	}

	private OnCheckActivity tap(OnCheckActivity screen, String message) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
		screen.findViewById(R.id.btn_startCheck).performClick();
		// A null message skips the wait, for taps answered by a permission prompt instead of a
		// toast.
		if (message != null) {
			waitForToast(message);
		}
		return screen;
	}

	private void grant() {
		// Grants the camera and storage permissions; tests that skip this meet the permission
		// request instead.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@Test
	public void aLearnedProjectStartsTheExam() throws Exception {
		signIn("13800000002", 0);
		grant();
		OnCheckActivity screen = says("开始考核");
		assertEquals(OnlineCheckActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachCheckStopsWithItsMessage() throws Exception {
		signIn("13800000003", -1);
		// The first permission answer is a denial and the toast asks for all permissions. The
		// second is a grant, and this user then has no product info.
		answer(says(null), -1);
		waitForToast("您需要同意全部权限才能进行此操作");
		answer(says(null), 0);
		waitForToast("未获得产品信息");
		// The config request is started while the test holds the server's lock, so the tap comes
		// before that load completes.
		synchronized (server) {
			GlobalInfo.getInstance().getClientConfig(0, "", null);
			says("正在加载配置，请稍后...");
		}

		signIn("13800000002", 0);
		ProjectInfo p = GlobalInfo.getInstance().getProjectInfo();
		CommonConfig common = GlobalInfo.getInstance().getCommonConfig();
		CityConfig city = GlobalInfo.getInstance().getCityConfig();
		// Each flag below is set to its failing value, checked, then restored so the next check is
		// reached; the toasts come in the order the screen checks them.
		p.setIsOnLine("false");
		says("本地区不支持在线学习");
		p.setIsOnLine("true");
		p.setIsLearned("false");
		says("课程未学习完成");
		p.setIsLearned("true");
		common.setIsNeedExam("false");
		says("您无需考核");
		common.setIsNeedExam("true");
		city.setOnLineExam("0");
		says("您无需在此考核，所属地区为机构统一考核");
		city.setOnLineExam("1");
		p.setIsPassExam("true");
		says("您已经通过考核");
		p.setIsPassExam("false");
		// With every local check passing, the server's payment flag decides the answer.
		on("13800000002", 0).put("isPay", false);
		says("请先进行订单支付"); // CheckExam's answer
	}

	@Test
	public void aPeriodPassedOnTheServerMovesTheProjectToTheNextPeriod() throws Exception {
		signIn("13800000002", 0);
		grant();
		// A pass stored on the server moves the project to period 2, whose course is not yet
		// learned.
		on("13800000002", 0).put("IsPassExam", "true");
		says("课程未学习完成"); // CheckExam on the new period
		assertEquals("2", on("13800000002", 0).getString("OneOrTwo"));
	}

	@Test
	public void aCheckThatStopsCanBeTappedAgain() throws Exception {
		signIn("13800000002", 0);
		grant();
		GlobalInfo.getInstance().getProjectInfo().setIsLearned("false");
		OnCheckActivity screen = says("课程未学习完成");
		GlobalInfo.getInstance().getProjectInfo().setIsLearned("true");
		on("13800000002", 0).put("isPay", false);
		// The same screen answers later taps, so a stopped check does not leave the button
		// blocked.
		tap(screen, "请先进行订单支付");
		on("13800000002", 0).put("isPay", true);
		tap(screen, "开始考核");
	}
}
