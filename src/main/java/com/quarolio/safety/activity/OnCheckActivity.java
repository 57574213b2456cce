/*
 * Runs the entry screen for the online exam. A tap on the start button goes through the permission
 * dispatcher, and only with camera and storage granted does it reach onneeds. A chain of local
 * checks on the global config and the current project either shows a toast or sets isChecking. Two
 * background threads then call the server in turn: first to switch the current project, then to
 * check exam eligibility. Each hands its result to a main-thread Handler, and success opens
 * OnlineCheckActivity.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.funcation.ButtonClickFraquencyUtil;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.NoDoubleClickListener;

import java.util.concurrent.ExecutorService;

public class OnCheckActivity extends Activity {
	private Button btn_startCheck ;
	private ProgressDialog mProgressDialog;

	private ProjectInfo mProject;
	private UserInfo mUser;
	private ExecutorService mexecute;

	private BoaoApplication instance = null;

	private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			
				case 123123:
					judgeAllCourseVideoHaveHaveLearend();
					break;
				default:
					break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application's shared activity list.
		BoaoApplication.getInstance().getActivityList().add(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oncheck);

		mUser = GlobalInfo.getInstance().GetUserInfo();
		mProject = GlobalInfo.getInstance().getProjectInfo();
		instance = BoaoApplication.getInstance();
		mexecute = instance.getExecutorService();
		initView();
		// Created after initView, but showProgressDialog tolerates a null dialog.
		mProgressDialog = ProgressDialog.createDialog(this);
	}

	@Override
	public void onDestroy() {
		// Clearing the dialog makes any later server callback skip showing or dismissing it once
		// the screen is gone.
		mProgressDialog = null;
		super.onDestroy();
	}
	
	private void showProgressDialog(boolean dialogShouldShow) {
		if(mProgressDialog == null) {
			return;
		}
		
		if(dialogShouldShow) {
			mProgressDialog.show();
		}else {
			mProgressDialog.dismiss();
		}
	}

	private void initView() {
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_startCheck = (Button) findViewById(R.id.btn_startCheck);


		// Double taps are filtered here, again by the frequency check in onneeds, and by
		// isChecking while a server check is running.
		btn_startCheck.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Calls onneeds at once if both permissions are held. Otherwise it requests them
				// and continues in onRequestPermissionsResult.
				OnCheckActivityPermissionsDispatcher.onneedsWithCheck(OnCheckActivity.this);
			}
		});
	}


	private String getHandSetInfo(){
		return android.os.Build.MODEL +" SDK"+ android.os.Build.VERSION.SDK+ " Android"+ android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Returns "Android:" followed by the app's version name, or an empty string if the package
	 * lookup throws.
	 */
	public String getVersion() {
	    try {
	        PackageManager manager = this.getPackageManager();
	        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
	    	return "Android:"+ info.versionName;
	    } catch (Exception e) {
			e.printStackTrace();
	        return "";
	    }
	}

	/**
	 * The checks run in a fixed order, and the first failing one shows its toast and returns. The
	 * project flags are strings read with Boolean.parseBoolean, so only "true" in any case passes,
	 * and null or any other text counts as false.
	 */
	private void judgeAllCourseVideoHaveHaveLearend() {
		if(!GlobalInfo.getInstance().configReady()){
			Toast.makeText(this, "正在加载配置，请稍后...", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(mProject == null) {
			Toast.makeText(this, "未获得产品信息", Toast.LENGTH_SHORT).show();
			return;
		}

		if(!Boolean.parseBoolean(mProject.getIsOnLine())) {
			Toast.makeText(this, "本地区不支持在线学习", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!Boolean.parseBoolean(mProject.getIsLearned())) {
			Toast.makeText(this, "课程未学习完成", Toast.LENGTH_SHORT).show();
			return;
		}

		if(!Boolean.parseBoolean(GlobalInfo.getInstance().getCommonConfig().getIsNeedExam())) {
			// When the exam is not needed, city code 420600 gets a message pointing to the web
			// page, and every other city is told no exam is needed.
			if (GlobalInfo.getInstance().getCommonConfig().getCityCode().equals("420600")){
				Toast.makeText(this, "不支持考核，请在网页上进行考核", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "您无需考核", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		// An onLineExam value of "0" stops the flow before any server call.
		if(GlobalInfo.getInstance().getCityConfig().getOnLineExam().equals("0")) {
			Toast.makeText(this, "您无需在此考核，所属地区为机构统一考核", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(Boolean.parseBoolean(mProject.getIsPassExam())) {
			Toast.makeText(this, "您已经通过考核", Toast.LENGTH_SHORT).show();
			return;
		}

		// Set before the server calls start, so onneeds ignores taps until toNext runs or the
		// server refuses.
		isChecking = true;
		doChangeCurProject(mProject.getId());
	}

	protected void doChangeCurProject(final String projectid) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on a new thread. The result goes back through mChangeCurProjectHandler to
				// the main thread, where the exam check follows.
				CommonData commonData = ServiceUtil.changeCurProject(projectid);
				Message msg = mChangeCurProjectHandler.obtainMessage();
				msg.obj = Boolean.parseBoolean(commonData.getSuccess());
				mChangeCurProjectHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	Handler mChangeCurProjectHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
				doCheckExam();
		}
	};

	private void doCheckExam() {
		showProgressDialog(true);
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The project id is parsed as an int for this call, and the phone number comes
				// from the cached user.
				CommonData commonData = ServiceUtil.checkExam(mUser.getPhoneNumber(), Integer.parseInt(mProject.getId()));
				Message msg = mCheckExamHandler.obtainMessage();
				msg.obj = commonData.getMsg();
				// A what value of 1 means the exam may start and 0 means refused, with the
				// server's message carried in obj for the toast.
				msg.what = commonData.isSuccess() ? 1 : 0;
				mCheckExamHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	private Handler mCheckExamHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showProgressDialog(false);
			String result = (String)msg.obj;
			if(msg.what == 0) {
				// Cleared on refusal so that the user can tap again.
				isChecking = false;
				Toast.makeText(OnCheckActivity.this, result, Toast.LENGTH_SHORT).show();
			}else {
				toNext();
			}
		};
	};

	private void toNext() {
		Toast.makeText(OnCheckActivity.this, "开始考核", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(OnCheckActivity.this, OnlineCheckActivity.class));
		isChecking = false;
	}

	/**
	 * Set when the local checks pass and the server calls start; cleared in toNext, after the exam
	 * screen is launched, or when the server refuses the exam. While it is set, further taps do nothing.
	 */
	private boolean isChecking = false;
	/**
	 * Reached only through the dispatcher once the permissions are held. It drops taps that come
	 * too fast or arrive while a check is running.
	 */
	void onneeds(){
		if (!ButtonClickFraquencyUtil.isFastDoubleClick()) {
			if (!isChecking) {
				judgeAllCourseVideoHaveHaveLearend();
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the outcome to the dispatcher, which routes it to onneeds, ondenied or onnever.
		OnCheckActivityPermissionsDispatcher.onRequestPermissionsResult(OnCheckActivity.this, requestCode, grantResults);
	}

	void ondenied(){
		Toast.makeText(OnCheckActivity.this, "您需要同意全部权限才能进行此操作", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the same message as ondenied.
	 */
	void onnever(){
		Toast.makeText(OnCheckActivity.this, "您需要同意全部权限才能进行此操作", Toast.LENGTH_SHORT).show();
	}
}
