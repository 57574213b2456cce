/*
 * Plays one course video and records how long it was watched. The resource comes from GlobalInfo's
 * one-shot param or, when that is absent, from a background fetch of the current project's
 * resource list, which picks the first unfinished entry. Once playback is set up, mTickRunnable
 * counts seconds only while the video is actually playing. Completion or a back press calls
 * saveStudyTime, which stops the ticker and playback, sends the accumulated time to the server on
 * a worker thread, and finishes through mSaveHandler. The handlers and the back path finish
 * through finishWithResult, which reports RESULT_OK and puts the real outcome in "safe_end".
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.util.CourseVideoUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 学习一个课程资源：GlobalInfo.getParam()给出的资源，没有时取当前项目第一个未学完的资源。
 * 播放时每秒计一次学习时间，播完或返回时把累计学习时间保存到服务器，并带"safe_end"返回。
 */
public class StudyActivity extends Activity {

	/**
	 * Message codes for mResourceHandler. MSG_RESOURCE_FINISH means an unfinished resource was
	 * found, not that study has ended.
	 */
	private static final int MSG_RESOURCE_FINISH = 1;
	private static final int MSG_RESOURCE_ERROR = 2;
	private static final int MSG_RESOURCE_ALL_LEARNED = 3;

	private ProjectInfo mProjectInfo;
	private ResourceInfo mResource;
	private VideoView mVideoView;
	private TextView tvName, tvStudyTime;
	private ProgressDialog mProgressDialog;

	/** 本次播放已学习的秒数 */
	private int mStudySeconds = 0;
	/**
	 * mPrepared gates saving on back press and restarting on resume. mCompleted marks a natural
	 * end of the video. mSaving keeps the save to a single run.
	 */
	private boolean mPrepared = false;
	private boolean mCompleted = false;
	private boolean mSaving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_study);
		mProgressDialog = ProgressDialog.createDialog(this);
		mProjectInfo = GlobalInfo.getInstance().getProjectInfo();

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow shares the system back path, so it also saves study time once the
				// video is prepared.
				onBackPressed();
			}
		});
		tvName = (TextView) findViewById(R.id.tv_resource_name);
		tvStudyTime = (TextView) findViewById(R.id.tv_study_time);
		mVideoView = (VideoView) findViewById(R.id.vv_study);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// mPrepared is set before playback starts, so onBackPressed and onResume treat the
				// video as ready.
				mPrepared = true;
				mVideoView.start();
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A natural end counts as finished no matter how many seconds were counted; see
				// isFinish in saveStudyTime.
				mCompleted = true;
				saveStudyTime();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("StudyActivity", "video error " + what + "," + extra);
				Toast.makeText(StudyActivity.this, "视频播放失败，请检查网络", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView neither shows its own
				// dialog nor calls the completion listener, and no time is saved here.
				return true;
			}
		});

		// 资源只用一次，用完即清，下次进入时重新选择
		mResource = GlobalInfo.getInstance().getParam();
		GlobalInfo.getInstance().setParam(null);
		if (mResource != null) {
			startStudy();
		} else {
			requestResource();
		}
	}

	/**
	 * 取当前项目的资源列表，找第一个未学完的资源
	 */
	private void requestResource() {
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mResourceHandler.obtainMessage();
				// The language defaults to 1 when the project has no study language id.
				Integer lan = 1;
				if (!StringUtil.isEmpty(mProjectInfo.getStudyLanguageTypeId())) {
					lan = Integer.valueOf(mProjectInfo.getStudyLanguageTypeId());
				}
				CommonData data = CourseVideoUtil.getResourceListByOneOrTwo(Integer.valueOf(mProjectInfo.getId()),
						Integer.valueOf(mProjectInfo.getWorkId()), Integer.valueOf(mProjectInfo.getOneOrTwo()), lan);
				if (data.isSuccess()) {
					List<ResourceInfo> resources = CourseVideoUtil.rntDataToResourceInfoList(data.getRntData());
					// The whole list is stored globally before a resource is chosen.
					GlobalInfo.getInstance().setCourseVideoList(resources);
					// This starts as all learned and is replaced by the first resource whose
					// isFinish text does not parse as true under Boolean.parseBoolean, which
					// accepts only "true" ignoring case. An empty list therefore finishes the
					// screen as all learned.
					msg.what = MSG_RESOURCE_ALL_LEARNED;
					for (int i = 0; i < resources.size(); i++) {
						if (!Boolean.parseBoolean(resources.get(i).getIsFinish())) {
							msg.what = MSG_RESOURCE_FINISH;
							msg.obj = resources.get(i);
							break;
						}
					}
				} else {
					msg.what = MSG_RESOURCE_ERROR;
					msg.obj = data.getMsg();
				}
				mResourceHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mResourceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			switch (msg.what) {
			case MSG_RESOURCE_FINISH:
				// The found resource fills the still-null mResource before playback starts.
				mResource = (ResourceInfo) msg.obj;
				startStudy();
				break;
			case MSG_RESOURCE_ALL_LEARNED:
				Toast.makeText(StudyActivity.this, "课程已全部学完", Toast.LENGTH_SHORT).show();
				finishWithResult(true);
				break;
			case MSG_RESOURCE_ERROR:
				Toast.makeText(StudyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// A failed fetch reports safe_end false, while all learned reports true.
				finishWithResult(false);
				break;
			}
		}
	};

	private void startStudy() {
		tvName.setText(mResource.getName());
		showStudyTime();
		StudyConfig studyConfig = GlobalInfo.getInstance().getStudyConfig();
		// A missing study config is treated like an empty video source.
		String videoSource = studyConfig == null ? null : studyConfig.getVideoSource();
		if (StringUtil.isEmpty(videoSource)) {
			Toast.makeText(this, "未获取到视频地址，请稍后再试", Toast.LENGTH_SHORT).show();
			// This returns before the ticker is scheduled, so nothing is counted. mPrepared stays
			// false, so back then finishes with safe_end true.
			return;
		}
		// The configured prefix and the resource's video id are concatenated directly, with no
		// separator added.
		String url = videoSource + mResource.getLetvvuOfUsing();
		Log.i("StudyActivity", "play " + url);
		mVideoView.setVideoURI(Uri.parse(url));
		mTickHandler.postDelayed(mTickRunnable, 1000);
	}

	private Handler mTickHandler = new Handler();

	/**
	 * 每秒一次，视频在播放时计入学习时间
	 */
	private Runnable mTickRunnable = new Runnable() {
		@Override
		public void run() {
			// The ticker reposts itself before checking, so it keeps running through pauses and
			// buffering but counts a second only while isPlaying is true.
			mTickHandler.postDelayed(mTickRunnable, 1000);
			if (mVideoView.isPlaying()) {
				mStudySeconds++;
				showStudyTime();
			}
		}
	};

	private void showStudyTime() {
		// For example, 125 seconds and a duration of 1800 show "02:05" and 30 minutes. The minutes
		// use integer division, so a duration of 1799 shows 29.
		tvStudyTime.setText(String.format("本次学习：%02d:%02d    课程时长：%d分钟", mStudySeconds / 60, mStudySeconds % 60,
				mResource.getLearnTypeOfUsing() / 60));
	}

	/**
	 * 保存该资源累计的学习时间；学习时间达到资源时长或视频播完即为学完
	 */
	private void saveStudyTime() {
		// Both completion and back press can call this; the flag limits it to one server save and
		// one finish.
		if (mSaving) {
			return;
		}
		mSaving = true;
		mTickHandler.removeCallbacks(mTickRunnable);
		// The ticker and playback stop before the total is taken, so mStudySeconds cannot change
		// afterwards.
		mVideoView.stopPlayback();
		// The total is the time already stored on the resource plus this session, for example 300
		// + 125 = 425. Against a duration of 420 that counts as finished even if the video did not
		// reach its end.
		final int studyTime = (int) mResource.getTime() + mStudySeconds;
		final boolean isFinish = mCompleted || studyTime >= mResource.getLearnTypeOfUsing();
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonData data = CourseVideoUtil.saveStudyTime(Integer.parseInt(mProjectInfo.getId()),
						Integer.parseInt(mResource.getId()), studyTime, isFinish);
				Message msg = mSaveHandler.obtainMessage();
				// A what of 1 means saved and 0 means failed; the handler passes this on as
				// safe_end.
				msg.what = data.isSuccess() ? 1 : 0;
				msg.obj = data.getMsg();
				mSaveHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mSaveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			if (msg.what == 1) {
				Toast.makeText(StudyActivity.this, "学习时间已保存", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(StudyActivity.this, "保存学习时间失败：" + msg.obj, Toast.LENGTH_SHORT).show();
			}
			finishWithResult(msg.what == 1);
		}
	};

	private void finishWithResult(boolean safeEnd) {
		Intent intent = new Intent();
		intent.putExtra("safe_end", safeEnd);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Without a prepared video there is no time to save. While a save is running, back is
		// ignored, so the pending result is not replaced.
		if (mResource == null || !mPrepared) {
			// 还没有开始播放，没有学习时间可保存
			if (!mSaving) {
				mTickHandler.removeCallbacks(mTickRunnable);
				finishWithResult(true);
			}
			return;
		}
		saveStudyTime();
	}

	private void showProgressDialog(boolean show) {
		if (mProgressDialog == null) {
			return;
		}
		if (show) {
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only a video that is ready, not yet over and not being saved is restarted; onPause
		// paused it.
		if (mPrepared && !mCompleted && !mSaving) {
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the ticker here keeps it from touching views after the activity is destroyed.
		mTickHandler.removeCallbacks(mTickRunnable);
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}
}
