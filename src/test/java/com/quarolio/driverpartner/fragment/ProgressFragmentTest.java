/*
 * Checks the progress screen's figures against the test server. It also checks that leaving before
 * the answers arrive throws nothing, and that a project the server lacks ends in a toast.
 * progress() opens ProgressActivity, waits until the course list and finished share are filled,
 * and flattens them into one string. host() puts a single fragment into a bare FragmentActivity
 * for the lifecycle test.
 */
package com.quarolio.driverpartner.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.quarolio.SignedInTest;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.ProgressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

public class ProgressFragmentTest extends SignedInTest {

	/** The finished share, the exam state and each course row's name and studied/total time, as the screen shows them. */
	private String progress() throws Exception {
		ProgressActivity screen = Robolectric.buildActivity(ProgressActivity.class).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.listView_courseProgress);
		TextView share = (TextView) screen.findViewById(R.id.progressShow_videofinish);
		// The adapter and the share text are both filled by server answers, so both are waited
		// for.
		waitFor(() -> lv.getAdapter() != null && share.getText().length() > 0);
		StringBuilder sb = new StringBuilder(share.getText() + " "
				+ ((TextView) screen.findViewById(R.id.progressShow_isCheck)).getText());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is made from the adapter directly, so its text is read whether or not the
			// list has laid it out.
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			for (int id : new int[] { R.id.courseName, R.id.tv_time, R.id.tv_total }) {
				// Each row starts with "|" and its two times follow after spaces, as in |第一节
				// 道路运输法规 01:00 01:00.
				sb.append(id == R.id.courseName ? "|" : " ").append(((TextView) row.findViewById(id)).getText());
			}
		}
		return sb.toString();
	}

	@Test
	public void progressShowsTheFinishedShareTheExamStateAndEachCourse() throws Exception {
		signIn("13800000001", 0);
		assertEquals("33.3% 未通过|第一节 道路运输法规 01:00 01:00|第二节 旅客运输安全 00:30 01:30"
				+ "|第三节 突发事件处置 00:00 02:00", progress());

		// Marking the project passed on the server changes the exam state for this person, whose
		// courses are all studied.
		on("13800000002", 0).put("IsPassExam", "true");
		signIn("13800000002", 0);
		assertEquals("已完成 已通过|第一节 道路运输法规 01:00 01:00|第二节 旅客运输安全 01:30 01:30"
				+ "|第三节 突发事件处置 02:00 02:00", progress());
	}

	private ActivityController<FragmentActivity> host(Fragment f) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow adds the fragment at once, so its view exists when host returns.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return c;
	}

	@Test
	public void leavingBeforeTheProgressAnswersShowsNothing() throws Exception {
		signIn("13800000001", 0);
		ActivityController<FragmentActivity> first;
		synchronized (server) { // the list is answered once nothing else is pending
			first = host(new ProgressFragment());
			shadowOf(Looper.getMainLooper()).idle();
		}
		((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(15000); // the list is in: the schedule comes next
		synchronized (server) { // and fails, as does the list of the other one
			server.getUser("13800000001").getJSONArray("ProjectInfoList").clear();
		}
		first.pause().stop().destroy();
		// The second fragment class is hosted and torn down straight away, before its list can
		// answer.
		host(new ProgressFragmentZhang()).pause().stop().destroy();
		long end = System.currentTimeMillis() + 3000;
		// Three real seconds give the late answers time to reach the destroyed fragments; the test
		// passes if none of them throws.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void aProjectTheServerDoesNotKnowSaysSo() throws Exception {
		signIn("13800000001", 0);
		// With the project list on the server emptied, the progress request fails.
		server.getUser("13800000001").getJSONArray("ProjectInfoList").clear();
		Robolectric.buildActivity(ProgressActivity.class).setup();
		waitFor(() -> "获取进度信息失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
