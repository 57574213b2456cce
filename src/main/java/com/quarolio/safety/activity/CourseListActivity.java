/*
 * Shows the current project's ordered course list and sends the learner to StudyActivity.
 * RequestData loads the resources on a worker thread and posts them to mHandler, which binds
 * CourseVideoAdapter2 and offers the completion dialog when no item reports "false". A row tap or
 * a replay-button tap stores the chosen resource in GlobalInfo and starts StudyActivity. Each tap
 * sets mNeedRequestData, and onResume reads it to decide whether to reload progress when the
 * learner comes back. projectInfo is read on the main thread and also reassigned on the worker
 * thread.
 */
package com.quarolio.safety.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.util.CourseVideoUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseListActivity extends ListActivity {

	/**
	 * Starts as the list cached in GlobalInfo and is replaced by the fetched list on success; the
	 * handler binds msg.obj rather than this field.
	 */
	private List<ResourceInfo> mResources = null;
	private ProjectInfo projectInfo = null;
	private ProgressDialog mProgressDialog = null;
	private static final int MSG_DATA_FINISH = 1;
	private static final int MSG_DATA_ERROR = 2;

	private Intent intent;

	/**
	 * True on first display so onResume fetches once; afterwards only the click handlers set it,
	 * true when the chosen item is unfinished so returning refreshes progress.
	 */
	public boolean mNeedRequestData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		// Window features must be requested before content is set, or Android throws at this call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		projectInfo = GlobalInfo.getInstance().getProjectInfo();
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		intent = getIntent();
		// Created once here and reused by showProgressDialog for every fetch.
		mProgressDialog = ProgressDialog.createDialog(this);
	}

	@Override
	protected void onDestroy() {
		// Closed, then nulled so a list that arrives after the screen is destroyed dismisses no dialog.
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}

	/**
	 * 提醒是否提交的弹出框
	 */
	private void showDialogs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示:");
		builder.setMessage("已完成学习!");
		builder.setCancelable(false);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// The server update runs off the main thread because Android forbids network calls
				// on it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("projectid", getProjectId());
						// 通知服务器,把学习状态改为看完了
						CommonData data = ServiceUtil.UpdatePeriod("UpdatePeriod", params);
						Log.d("isLearned", data.getSuccess() + data.getMsg());
						dialog.dismiss();
					}
				}).start();
			}
		});
		// Skips showing a dialog while the activity is finishing, since its window is going away.
		if (!isFinishing()) {
			builder.show();
		}
	}

	/**
	 * Returns 0 when no project is loaded; the project id string is parsed with Integer.parseInt.
	 */
	private int getProjectId() {
		int projectId = 0;
		if (projectInfo != null) {
			projectId = Integer.parseInt(projectInfo.getId());
		}
		return projectId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before fetching, so later resumes only refetch if a click set it
		// back to true.
		if (mNeedRequestData) {
			mNeedRequestData = false;
			RequestData();
		}
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views; the worker thread in RequestData only posts into it.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Dismissed for both outcomes before the message is handled.
			showProgressDialog(false);
			switch (msg.what) {
			case MSG_DATA_FINISH:
				List<ResourceInfo> resources = (List<ResourceInfo>) msg.obj;
				CourseVideoAdapter2 adapter = new CourseVideoAdapter2(CourseListActivity.this, resources, "1", projectInfo);
				adapter.setOnButtonClickListener(mButtonClickListener);
				setListAdapter(adapter);
				// Collects the distinct isFinish strings. For example, ["true","true"] gives
				// {"true"} and shows the dialog, and ["true","false"] does not. An empty list
				// gives an empty set, so it also shows the dialog.
				Set<String> set = new HashSet<String>();
				for (int i = 0; i < resources.size(); i++) {
					set.add(resources.get(i).getIsFinish());
				}
				Log.d("isLearned", projectInfo.getIsLearned());
				if (!set.contains("false")) {
					showDialogs();
				}
				break;
			case MSG_DATA_ERROR:
				// Any server message carried in msg.obj is not shown; the toast text is fixed.
				Toast.makeText(CourseListActivity.this, "获取进度信息失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * 点击课程进入学习界面，需按顺序学习
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.i("bobby", "onListItemClick>>" + position);
		// Row 0 always opens. Row n opens only if row n−1 is not "false": with [true,false,false],
		// tapping row 2 shows the order warning. When the launching intent has isSix set, every
		// row after the first is blocked with its warnMessage instead.
		if (position > 0) {
			if (intent.getBooleanExtra("isSix", false)) {
				String warnMessage = intent.getStringExtra("warnMessage");
				Toast.makeText(CourseListActivity.this, warnMessage, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// TextUtils.equals accepts null, so a previous row with no isFinish value does not
				// block.
				String isFinish = ((ResourceInfo) getListAdapter().getItem(position - 1)).getIsFinish();
				if (TextUtils.equals("false", isFinish)) {
					Log.i("bobby", "onListItemClick>> order is error");
					Toast.makeText(CourseListActivity.this, R.string.course_list_warning, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		ResourceInfo temp = (ResourceInfo) getListAdapter().getItem(position);
		// A finished item is passed to StudyActivity as the selected resource and no reload
		// follows. An unfinished one clears the selection and forces a reload on return.
		if ("true".equals(temp.getIsFinish())) {
			GlobalInfo.getInstance().getCommonConfig().setIsSelCourse(true);
			GlobalInfo.getInstance().setParam(temp);
			mNeedRequestData = false;
		} else {
			GlobalInfo.getInstance().getCommonConfig().setIsSelCourse(false);
			GlobalInfo.getInstance().setParam(null);
			mNeedRequestData = true;
		}

		final Intent intent = new Intent(CourseListActivity.this, StudyActivity.class);
		startActivityForResult(intent, 100);

	}

	/**
	 * Receives clicks from the replay button, which the adapter shows only on finished rows. It
	 * always marks the course as selected and passes the item, reloading only if its isFinish is
	 * not "true".
	 */
	private final CourseVideoAdapter2.OnButtonClickListener mButtonClickListener = new CourseVideoAdapter2.OnButtonClickListener() {

		@Override
		public void onButtonClick(int pos) {
			Log.i("bobby", "onButtonClick>>" + pos);
			GlobalInfo.getInstance().getCommonConfig().setIsSelCourse(true);
			ResourceInfo temp = (ResourceInfo) getListAdapter().getItem(pos);
			if ("true".equals(temp.getIsFinish())) {
				mNeedRequestData = false;
			} else {
				mNeedRequestData = true;
			}
			GlobalInfo.getInstance().setParam(temp);
			final Intent intent = new Intent(CourseListActivity.this, StudyActivity.class);
			startActivityForResult(intent, 100);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && data != null) {
			boolean isSafeEnd = data.getBooleanExtra("safe_end", true);
		}
	}

	/**
	 * The null check makes calls after onDestroy do nothing.
	 */
	private void showProgressDialog(boolean isShow) {
		if (mProgressDialog == null) {
			return;
		}
		if (isShow) {
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

	private void RequestData() {
		// The cached list is taken first; the spinner stays up until the handler receives the
		// worker's message.
		mResources = GlobalInfo.getInstance().getCourseVideoList();
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_FINISH;
				// Language id defaults to 1 when the project has no study language type id.
				Integer studyLanguageid = 1;
				// Re-read on the worker thread so the fetch uses the project currently held by
				// GlobalInfo.
				projectInfo = GlobalInfo.getInstance().getProjectInfo();
				try {
					if (!StringUtil.isEmpty(projectInfo.getStudyLanguageTypeId())) {
						studyLanguageid = Integer.valueOf(projectInfo.getStudyLanguageTypeId());
					}
				} catch (NullPointerException e) {
				}
				CommonData data = CourseVideoUtil.getResourceListByOneOrTwo(Integer.valueOf(projectInfo.getId()), Integer.valueOf(projectInfo.getWorkId()),
						Integer.valueOf(projectInfo.getOneOrTwo()), studyLanguageid);
				if (data.isSuccess()) {// 成功
					// The converted list is cached in GlobalInfo, where the next RequestData picks
					// it up first, and is handed to the handler.
					mResources = CourseVideoUtil.rntDataToResourceInfoList(data.getRntData());
					GlobalInfo.getInstance().setCourseVideoList(mResources);
					msg.obj = mResources;
				} else {
					// On failure the message type changes to the error case and carries the server
					// message text.
					msg.what = MSG_DATA_ERROR;
					msg.obj = data.getMsg();
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
}
