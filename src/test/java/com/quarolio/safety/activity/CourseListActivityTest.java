/*
 * Checks the course list screen against the test server's per-user study record. The screen shows
 * each row as finished, in progress or not started, decides which rows may be opened, and saves
 * the time spent playing a course's video back to the server. Tests seed the record with on(...)
 * before signIn, open the list, and reach StudyActivity by building it from the intent a tapped
 * row queues. The controller field keeps the list's lifecycle, so a test can pause and resume the
 * same activity before it waits for the new statuses.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.quarolio.SignedInTest;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CourseListActivityTest extends SignedInTest {
	/**
	 * Set by open; lets a test pause and resume the list it is checking.
	 */
	private ActivityController<CourseListActivity> controller;

	private CourseListActivity open(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(CourseListActivity.class, intent).setup();
		CourseListActivity list = controller.get();
		// The adapter is only present once the course data has loaded, so callers always get a
		// filled list.
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	/** The status each row shows. */
	private String statuses(CourseListActivity list) {
		ListView lv = list.getListView();
		StringBuilder sb = new StringBuilder();
		// Builds each row fresh with getView so the text reflects the adapter's current data;
		// three courses give e.g. "已完成 未开始 未开始".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.courseStatus)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	/** Taps a row; the StudyActivity it opens, or null. */
	private StudyActivity tap(CourseListActivity list, int row) {
		// Passes null as the view and the row as both position and id. A row the list refuses
		// queues nothing, so the next intent is null.
		list.getListView().performItemClick(null, row, row);
		Intent next = shadowOf(list).getNextStartedActivity();
		return next == null ? null : Robolectric.buildActivity(StudyActivity.class, next).setup().get();
	}

	private String name(StudyActivity study) {
		return ((TextView) study.findViewById(R.id.tv_resource_name)).getText().toString();
	}

	@Test
	public void studyingACourseInOrderSavesItsTimeAndTheListShowsItFinished() throws Exception {
		// Course 501 starts with 60 seconds, which the list shows as finished; 502 and 503 have no
		// time.
		on("13800000001", 0).put("studied", JSON.parseObject("{\"501\": 60}"));
		signIn("13800000001", 0);
		CourseListActivity list = open(new Intent().putExtra("isSix", false));
		assertEquals("已完成 未开始 未开始", statuses(list));
		// Row 2 follows the unfinished course 502, so it opens nothing and the list's warning
		// string appears as a toast.
		assertEquals(null, tap(list, 2));
		assertEquals(list.getString(R.string.course_list_warning), ShadowToast.getTextOfLatestToast());

		// The 89 seconds are saved and the row shows in progress. One more second later brings 502
		// to 90 and the row to finished, so time from separate visits adds up rather than being
		// replaced.
		study(tap(list, 1), 89);
		assertEquals(89, on("13800000001", 0).getJSONObject("studied").getIntValue("502"));
		// The statuses are read again only after a pause and resume of the same activity.
		controller.pause().resume();
		waitFor(() -> "已完成 学习中 未开始".equals(statuses(list)));

		study(tap(list, 1), 1);
		controller.pause().resume();
		waitFor(() -> "已完成 已完成 未开始".equals(statuses(list)));
		assertEquals(90, on("13800000001", 0).getJSONObject("studied").getIntValue("502"));
	}

	@Test
	public void allFinishedSendsUpdatePeriodAndARebroadcastOnlyReplaysTheFirstCourse() throws Exception {
		// Every course has time, so the finished dialog shows as soon as the list opens.
		on("13800000001", 0).put("studied", JSON.parseObject("{\"501\": 60, \"502\": 90, \"503\": 120}"));
		signIn("13800000001", 0);
		// With isSix true, only row 0 may be opened, and the other rows toast the warnMessage
		// passed here.
		CourseListActivity list = open(new Intent().putExtra("isSix", true).putExtra("warnMessage", "只能回看第一节课程"));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已完成学习!", shadowOf(done).getMessage());
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dismissing with the negative button must still mark the user as learned on the server;
		// the wait covers the server update and the dialog closing together.
		waitFor(() -> on("13800000001", 0).getBooleanValue("IsLearned") && !done.isShowing());

		assertEquals(null, tap(list, 1));
		assertEquals("只能回看第一节课程", ShadowToast.getTextOfLatestToast());
		StudyActivity replay = tap(list, 0);
		assertEquals("第一节 道路运输法规", name(replay));
		// Going back without playing still ends with RESULT_OK and leaves 501's 60 seconds as they
		// were.
		replay.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(replay).getResultCode());
		assertEquals(60, on("13800000001", 0).getJSONObject("studied").getIntValue("501"));
	}

	@Test
	public void aFinishedCourseOffersItsReplayButton() throws Exception {
		on("13800000001", 0).put("studied", JSON.parseObject("{\"501\": 60}"));
		signIn("13800000001", 0);
		CourseListActivity list = open(new Intent());
		ListView lv = list.getListView();
		View row = lv.getAdapter().getView(0, null, lv);
		View replay = row.findViewById(R.id.videoButton);
		assertEquals(View.VISIBLE, replay.getVisibility());
		replay.performClick();
		assertEquals(StudyActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Passing the old row as the convertView rebinds the same view for unfinished course 502,
		// so its replay button must be hidden again rather than left visible from row 0.
		lv.getAdapter().getView(1, row, lv); // the row reused for an unfinished course
		assertEquals(View.GONE, replay.getVisibility());
	}

	/** Plays the second course's video for so many seconds, then goes back. */
	private void study(StudyActivity study, int seconds) throws Exception {
		waitFor(() -> "第二节 旅客运输安全".equals(name(study)));
		VideoView video = (VideoView) study.findViewById(R.id.vv_study);
		String url = shadowOf(video).getVideoURIString();
		assertEquals(server.getBaseUrl() + "/files/videos/v502", url);
		// MediaInfo(90000, 0) means a 90 000 ms duration and no preparation delay, so prepare()
		// returns at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(url);
		player.prepare();
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		study.onBackPressed();
		waitFor(study::isFinishing);
	}
}
