/*
 * Drives the online exam screen: its question list, count-down clock, submission and scoring, the
 * face pictures it can require, and the dialogs after a pass. The controller field holds the
 * current exam; open and the After method pause, stop and destroy it so its timer thread ends
 * before another exam starts. Tests set study config defaults on the server before signing in,
 * answer by option letters through submit, and check the scores and periods the server stored.
 * Camera callbacks and the face handler are called directly, since no camera runs under the test.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.SignedInTest;
import com.quarolio.puhaibo.activity.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class OnlineCheckActivityTest extends SignedInTest {
	/**
	 * The current exam's controller; it is replaced by each open and is null until the first one.
	 */
	private ActivityController<OnlineCheckActivity> controller;

	/** Opens the exam (leaving the one before) and waits for its questions. */
	private ListView open() throws Exception {
		// Ends the previous exam before building a new one, so a test never has two timer threads
		// running.
		leave();
		controller = Robolectric.buildActivity(OnlineCheckActivity.class).setup();
		ListView lv = (ListView) controller.get().findViewById(R.id.listView_question);
		// The adapter is set only once the questions arrive, which is what this wait detects.
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	@After
	public void leave() {
		if (controller != null) {
			controller.pause().stop().destroy(); // ends the exam's timer thread
		}
	}

	/** A row's option views: radio buttons for single and judge questions, check boxes for multiple ones. */
	private ViewGroup options(ListView lv, int row) {
		ViewGroup options = (ViewGroup) lv.getAdapter().getView(row, null, lv).findViewById(R.id.ll_question_options);
		// Single and judge rows wrap their buttons in a RadioGroup, so its children are returned;
		// multiple-choice rows hold their check boxes directly.
		return options.getChildAt(0) instanceof RadioGroup ? (ViewGroup) options.getChildAt(0) : options;
	}

	/** Picks these option letters on the first rows, then submits. */
	private OnlineCheckActivity submit(ListView lv, String... answers) {
		for (int row = 0; row < answers.length; row++) {
			for (char letter : answers[row].toCharArray()) {
				// Each letter maps to a child index by its offset from 'A', so "ACB" clicks
				// indexes 0, 2 and 1. Rows past answers.length are left untouched.
				options(lv, row).getChildAt(letter - 'A').performClick();
			}
		}
		controller.get().findViewById(R.id.btn_commit).performClick();
		return controller.get();
	}

	private AlertDialog dialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aPassedExamIsSavedAuditedAndTheNextPeriodAnnounced() throws Exception {
		signIn("13800000002", 0);
		ListView lv = open();
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("3.【多选题】出车前应检查哪些项目？", ((TextView) row.findViewById(R.id.tv_question_title)).getText());
		assertEquals("A. 轮胎气压", ((CheckBox) options(lv, 2).getChildAt(0)).getText());
		assertEquals("错误", ((TextView) options(lv, 3).getChildAt(1)).getText());
		TextView clock = (TextView) controller.get().findViewById(R.id.tv_checkTime);
		// Shortly after opening, the clock reads between 29:50 and 29:59 left.
		waitFor(() -> clock.getText().toString().startsWith("距离考试结束：29:5"));

		// Five rows are answered, and for this user the server records a score of 100.
		OnlineCheckActivity exam = submit(lv, "B", "B", "ACB", "B", "A");
		waitForToast("考后申请已发送");
		assertEquals(100, on("13800000002", 0).getIntValue("score"));
		AlertDialog next = dialog();
		assertEquals("请重新登录学习下一周期!", shadowOf(next).getMessage());
		// Passing moves the project to period 2, and the dialog's positive button finishes the
		// exam.
		assertEquals("2", on("13800000002", 0).getString("OneOrTwo"));
		next.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(exam::isFinishing);
	}

	@Test
	public void aFailedExamIsRetakenAndPassingTheLastPeriodSaysAllIsLearned() throws Exception {
		signIn("13800000001", 0);
		// Of these two answers only the first matches the passing set, so one of five rows is
		// right: a score of 20. The screen finishes, and the exam is retaken by opening it again.
		OnlineCheckActivity exam = submit(open(), "B", "A");
		waitForToast("成绩为<20>，您未通过考核，请重新答题");
		assertTrue(exam.isFinishing());
		assertEquals(20, on("13800000001", 0).getIntValue("score"));

		// For this user the passed period is the last one, so the dialog says the current period
		// is done and IsPassExam becomes "true".
		submit(open(), "B", "B", "ABC", "B", "A");
		assertEquals("当前周期已考核完成！", shadowOf(dialog()).getMessage());
		assertEquals("true", on("13800000001", 0).getString("IsPassExam"));
	}

	@Test
	public void theStudyConfigAsksForAFacePictureDuringTheExam() throws Exception {
		// Turns face checks on in the server's default study config before sign-in, so the
		// signed-in user gets them.
		JSONObject study = server.getState().getJSONObject("configDefaults").getJSONObject("study");
		study.put("ExamFaceOnOff", "true");
		study.put("ExamFaceTime", "1");
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registers a front-facing camera in the shadow for the screen to open.
		ShadowCamera.addCameraInfo(0, front);
		signIn("13800000002", 0);
		ListView lv = open();
		OnlineCheckActivity exam = controller.get();
		FakeSurfaceHolder holder = shadowOf((SurfaceView) exam.findViewById(R.id.surfaceView_face)).getFakeSurfaceHolder();
		// The fake surface does not call its own callbacks, so the test calls surfaceCreated on
		// each one and then reports a 200 by 200 size.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, 200, 200);

		View box = exam.findViewById(R.id.rl_facebox);
		waitFor(() -> box.getVisibility() == View.VISIBLE);
		// While the face box is shown, the answer options are disabled.
		assertFalse(options(lv, 0).getChildAt(0).isEnabled());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		exam.jpegPictureCallback.onPictureTaken(jpeg.toByteArray(), null); // what the camera takes
		// Taking the picture hides the box, re-enables the options and stores one exam photo on
		// the server.
		waitFor(() -> box.getVisibility() == View.GONE);
		assertTrue(options(lv, 0).getChildAt(0).isEnabled());
		assertEquals(1, on("13800000002", null).getJSONObject("examPhotos").size());
	}

	@Test
	public void commitBeforeTheQuestionsOrAfterAFailedSaveIsNotLost() throws Exception {
		JSONObject study = server.getState().getJSONObject("configDefaults").getJSONObject("study");
		study.put("ExamFaceOnOff", "true");
		signIn("13800000002", 0);
		String work = on("13800000002", 0).getString("WorkId");
		// WorkId 99 matches no paper, so the screen reports that none was found. Committing in
		// that state must not fail.
		on("13800000002", 0).put("WorkId", "99");
		controller = Robolectric.buildActivity(OnlineCheckActivity.class).setup();
		waitForToast("未找到试卷");
		controller.get().findViewById(R.id.btn_commit).performClick();
		controller.pause().resume(); // asks for a face picture

		study.put("ExamFaceOnOff", "false");
		signIn("13800000002", 0);
		on("13800000002", 0).put("WorkId", work);
		ListView lv = open();
		// Changing WorkId after the questions have loaded makes the save fail. Restoring it and
		// submitting with no new letters sends the answers already picked, so they were kept.
		on("13800000002", 0).put("WorkId", "99");
		submit(lv, "B", "B", "ACB", "B", "A");
		waitForToast("未找到考核项目");
		on("13800000002", 0).put("WorkId", work);
		submit(lv);
		waitForToast("考后申请已发送");
	}

	@Test
	public void aQuickPauseLeavesOneClockRunning() throws Exception {
		signIn("13800000002", 0);
		open();
		// Reads the private timer thread field so the test can watch the first clock thread.
		Field clock = OnlineCheckActivity.class.getDeclaredField("t_countDownTime");
		clock.setAccessible(true);
		waitFor(() -> clock.get(controller.get()) != null);
		Thread first = (Thread) clock.get(controller.get());
		controller.pause().resume();
		// Waits up to 1.5 seconds; the first thread must end after the pause, leaving the resumed
		// screen's clock as the only one.
		first.join(1500);
		assertFalse(first.isAlive());
	}

	@Test
	public void moreDynamicChecksThanGesturePairsEachGetAGesture() throws Exception {
		JSONObject study = server.getState().getJSONObject("configDefaults").getJSONObject("study");
		study.put("ExamFaceOnOff", "true");
		study.put("FaceImgType", "3");
		// A dynamic check count of 4 matches the four rounds driven below.
		study.put("ExamDynamicCheckTime", "4");
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		signIn("13800000002", 0);
		// not made visible: no view asks which thread it is on
		controller = Robolectric.buildActivity(OnlineCheckActivity.class).create().start().resume();
		OnlineCheckActivity exam = controller.get();
		FakeSurfaceHolder holder = shadowOf((SurfaceView) exam.findViewById(R.id.motion_face)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Each round sends message 5 to the second face handler for the next gesture, then
		// delivers a picture.
		FutureTask<Void> checks = new FutureTask<Void>(() -> {
			for (int i = 0; i < 4; i++) {
				exam.mFaceCountDownHandler2.dispatchMessage(Message.obtain(null, 5)); // the next gesture
				exam.jpegPictureCallback.onPictureTaken(jpeg.toByteArray(), null);
			}
			return null;
		});
		Thread worker = new Thread(checks);
		worker.setDaemon(true); // a gesture search that never ends stays behind
		worker.start();
		// Fails if the four rounds have not finished within 10 seconds.
		checks.get(10, TimeUnit.SECONDS);
	}
}
