/*
 * Displays the project's course-video progress and whether its exam was passed, using the project
 * from GlobalInfo. The first onResume, and each setUserVisibleHint(true) after the view is built,
 * call RequestData: it shows the dialog, fetches the resource list on a background thread, stores
 * it in GlobalInfo and reports to mHandler. A successful report runs RefreshUI, which sets both
 * labels, fills the list, and for a project not yet learned starts doGetSchedule, answered through
 * mGetScheduleHandler. The worker threads and the handlers share mResources and projectInfo.
 */
package com.quarolio.driverpartner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.ScheduleInfo;
import com.quarolio.driverpartner.util.CourseVideoUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.CourseVideoAdapter;
import com.glodon.androidorm.utils.StringUtil;

import java.util.List;

public class ProgressFragmentZhang extends Fragment {

	/**
	 * What codes read by mHandler; the schedule reply uses 1 for success and 0 for failure
	 * instead.
	 */
	private static final int MSG_DATA_FINISH = 1;
	private static final int MSG_DATA_ERROR = 2;

	private List<ResourceInfo> mResources = null;
	private TextView isPassCheck;
	private ListView listView_courseProgress;
	private TextView videofinish;
	private ProjectInfo projectInfo = null;
	private ProgressDialog mProgressDialog=null;
	/**
	 * Cleared on the first onResume so later resumes skip the fetch; setting it true again
	 * re-enables one fetch.
	 */
	public boolean mNeedRequestData = true;

	/**
	 * Built without a looper, so it is tied to the thread creating the fragment and receives
	 * worker results on that thread.
	 */
	private Handler mGetScheduleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭progressdialog
			showProgressDialog(false);
			// getActivity returns null after detaching, so a reply that arrives then changes no
			// views.
			if (getActivity() == null)
				return;
			if (msg.what == 1) {
				videofinish.setText((String) msg.obj);
			} else {
				if (mResources != null) {
					// With no server scale, the label falls back to the local share: 2 finished
					// out of 5 gives "40.0%".
					videofinish.setText(String.format("%.1f%%",
							calcTotalProcess(mResources) * 100));

				} else {
					videofinish.setText("未完成");
				}
				Toast.makeText(ProgressFragmentZhang.this.getActivity(),
						(String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// 关闭progressdialog
			showProgressDialog(false);
			if (getActivity() == null)
				return;
			switch (message.what) {
			case MSG_DATA_FINISH: // 获取成功
				RefreshUI();
				break;
			case MSG_DATA_ERROR:
				Toast.makeText(ProgressFragmentZhang.this.getActivity(), "获取进度信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_progress, container,
				false);
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		listView_courseProgress = (ListView) rootView
				.findViewById(R.id.listView_courseProgress);
		isPassCheck = (TextView) rootView.findViewById(R.id.progressShow_isCheck);
		videofinish = (TextView) rootView
				.findViewById(R.id.progressShow_videofinish);
		// Creating the dialog here means showProgressDialog is a no-op until the view has been
		// built.
		mProgressDialog = ProgressDialog.createDialog(getActivity());
		projectInfo = GlobalInfo.getInstance().getProjectInfo();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// The dialog is closed, and after this showProgressDialog does nothing, so worker results
		// arriving late skip the dialog.
		showProgressDialog(false);
		mProgressDialog=null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mNeedRequestData) {
			mNeedRequestData = false;
			RequestData();
		}
	}
	//当前fragment对用户可见的，或不可见的回调方法；
	//和Activity的生命周期没有直接关系；
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// projectInfo is assigned only in onCreateView, so hints arriving earlier do nothing and
		// no fetch starts without a project.
		if (projectInfo != null) {
			if (isVisibleToUser) {
				RequestData();
			} else {
				showProgressDialog(false);
			}
		}

	}

	private void RequestData() {
		// Begins with whatever list GlobalInfo holds; only a successful fetch replaces it.
		mResources = GlobalInfo.getInstance().getCourseVideoList();
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_FINISH;
				// 默认语言类型为1
				Integer lan = 1;
				// Language 1 is used unless the project gives a non-empty language id; that id and
				// the project's numeric fields must parse with Integer.valueOf.
				String l = projectInfo.getStudyLanguageTypeId();

				if (!StringUtil.isEmpty(l))
				{
					// 使用项目库中的language
					lan = Integer.valueOf(l);
				}

				CommonData result = CourseVideoUtil
						.getResourceListByOneOrTwo(Integer.valueOf(projectInfo.getId()),
								Integer.valueOf(projectInfo.getWorkId()),
								Integer.valueOf(projectInfo.getOneOrTwo()), lan);

				if (result.isSuccess()) {
					mResources = CourseVideoUtil.rntDataToResourceInfoList(result.getRntData());
					GlobalInfo.getInstance().setCourseVideoList(
							mResources);

				} else {
					msg.what = MSG_DATA_ERROR;
					msg.obj = result.getMsg();
				}

				// Posted whether the fetch worked or not, so mHandler closes the dialog either
				// way.
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	private void RefreshUI() {
		if (projectInfo != null) {
			// Only a case-insensitive "true" means learned; any other value, or null, leads to a
			// schedule request instead.
			if (Boolean.parseBoolean(projectInfo.getIsLearned()))
				videofinish.setText("已完成");
			else {
				doGetSchedule();
			}

			if (Boolean.parseBoolean(projectInfo.getIsPassExam()))
				isPassCheck.setText("已通过");
			else
				isPassCheck.setText("未通过");
		}

		// The first refresh that has a list creates the adapter; every later refresh only passes
		// it the new list and notifies it.
		if (mResources != null) {
			if (listView_courseProgress.getAdapter() == null)
				listView_courseProgress.setAdapter(new CourseVideoAdapter(
						getActivity(), mResources, "1", projectInfo));
		}

		((CourseVideoAdapter) listView_courseProgress.getAdapter())
				.setList(mResources);
		((CourseVideoAdapter) listView_courseProgress.getAdapter())
				.notifyDataSetChanged();
	}

	/**
	 * 请求计划表学习状态
	 */
	private void doGetSchedule() {

		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Integer lan = 1;
				String l = projectInfo.getStudyLanguageTypeId();
				if (!StringUtil.isEmpty(l))
					lan = Integer.valueOf(l);
				CommonData result = CourseVideoUtil.getScheduleOneOrTwo(
						Integer.valueOf(projectInfo.getId()), Integer.valueOf(projectInfo.getWorkId()),
						Integer.valueOf(projectInfo.getOneOrTwo()), lan);
				Message msg = new Message();
				if (result.isSuccess()) {
					ScheduleInfo scInfo = CourseVideoUtil.rntDataToScheduleInfo(result.getRntData());
					// Success sends the server's finish scale string for the label as is; failure
					// sends the server message for a toast.
					msg.what = 1;
					msg.obj = scInfo.getFinisthScale();
				} else {
					msg.what = 0;
					msg.obj = result.getMsg();
				}
				mGetScheduleHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Returns a fraction from 0 to 1: 1 when the project is learned, 0 for an empty list, else
	 * finished over total, such as 2 / 5 = 0.4.
	 */
	private double calcTotalProcess(List<ResourceInfo> resInfos) {
		if (Boolean.parseBoolean(projectInfo.getIsLearned()))
			return 1;
		double total = 0;
		double finishedCount = 0;
		for (int i = 0; i < resInfos.size(); i++) {
			ResourceInfo ri = resInfos.get(i);
			total += 1;
			if (Boolean.parseBoolean(ri.getIsFinish()))
				finishedCount += 1;

		}
		if (total > 0) {
			return (finishedCount / total);
		}
		return 0;
	}

	/**
	 * 设置progressDialog显示
	 * 
	 * @param isShow
	 */
	private void showProgressDialog(boolean isShow) {
		// The dialog is null before onCreateView and after onDestroy.
		if (mProgressDialog == null)
			return;
		if (isShow) {
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

}
