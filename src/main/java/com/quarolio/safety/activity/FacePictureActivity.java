/*
 * takePicture launches the camera. onActivityResult takes the returned bitmap, shows it and
 * uploads it as Base64 text. uploadPicture runs the face check on a new thread and, on a pass,
 * refreshes the signed-in user's photo URL before posting to mUploadHandler. mUploadHandler then
 * closes with RESULT_OK or opens FaceFailDialog. btnTake stays disabled while an upload runs.
 */
package com.quarolio.safety.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.fragment.FaceFailDialog;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.FaceRecognitionUtil;
import com.quarolio.driverpartner.util.ImageUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 采集本人照片：用相机拍一张照片交给服务器比对保存（照片位置0）。通过返回RESULT_OK；
 * 未通过弹出FaceFailDialog，确定重新拍照，取消则不带结果关闭。
 */
public class FacePictureActivity extends FragmentActivity {

	private static final int REQUEST_CODE_CAMERA = 1;

	private UserInfo mUserInfo;
	private ProjectInfo mProjectInfo;
	private ImageView ivFace;
	private Button btnTake;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_face_picture);
		mProgressDialog = ProgressDialog.createDialog(this);

		// "userInfo" must be present; the upload thread reads its phone number without a null
		// check.
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		// The project comes from the "student" extra and only fills the work name, so it may be
		// absent.
		mProjectInfo = (ProjectInfo) getIntent().getSerializableExtra("student");

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivFace = (ImageView) findViewById(R.id.iv_face);
		if (mProjectInfo != null) {
			((TextView) findViewById(R.id.tv_work_name)).setText(mProjectInfo.getWorkName());
		}
		btnTake = (Button) findViewById(R.id.btn_take_picture);
		btnTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
	}

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures and other request codes are ignored; the screen stays as it was.
		if (requestCode != REQUEST_CODE_CAMERA || resultCode != RESULT_OK) {
			return;
		}
		// 相机应用在"data"中返回缩略图
		Bitmap bitmap = null;
		if (data != null && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		// Some camera apps return no bitmap here; the user is asked to retry.
		if (bitmap == null) {
			Toast.makeText(this, "拍照失败，请重新拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		ivFace.setImageBitmap(bitmap);
		// The bitmap is encoded to Base64 on the main thread before the upload starts.
		uploadPicture(ImageUtil.getBitmapStrBase64(bitmap));
	}

	private void uploadPicture(final String base64) {
		showProgressDialog(true);
		// Disabled to stop a second capture during the upload; the handler re-enables it for both
		// outcomes.
		btnTake.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceRecognitionUtil faceUtil = new FaceRecognitionUtil();
				String faceBack = faceUtil.faceRecognitionByMobile(mUserInfo.getPhoneNumber(), base64, 0);
				// Parses the raw service reply into CommonData.
				CommonData data = CommonService.getCommonData(faceBack);
				Message msg = mUploadHandler.obtainMessage();
				// Starts as a failure carrying the service message and is raised to 1 only below.
				msg.what = 0;
				msg.obj = data.getMsg();
				// A pass needs both a successful call and data reading "true" in any case; any
				// other text, e.g. "false" or "", counts as a failure.
				if (data.isSuccess() && Boolean.parseBoolean(data.getRntData())) {
					msg.what = 1;
					// 照片已存到服务器，取回照片地址，首页下次不再要求采集
					CommonData userData = ServiceUtil.getUserInfoByMobile(mUserInfo.getPhoneNumber());
					UserInfo current = GlobalInfo.getInstance().GetUserInfo();
					// If this refresh fails or nobody is signed in, the upload still counts as a
					// pass; only the cached URL stays old.
					if (userData.isSuccess() && current != null) {
						// Only the URL is copied into the existing global UserInfo; its other
						// fields stay as they were.
						current.setUrl(ServiceUtil.rntDataToUserInfo(userData.getRntData()).getUrl());
					}
				}
				Log.i("FacePictureActivity", "faceRecognitionByMobile>>" + faceBack);
				mUploadHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			btnTake.setEnabled(true);
			String message = (String) msg.obj;
			// 1 only when the face check passed.
			if (msg.what == 1) {
				Toast.makeText(FacePictureActivity.this, StringUtil.isEmpty(message) ? "照片采集成功" : message,
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				// An empty message shows no toast before the dialog.
				if (!StringUtil.isEmpty(message)) {
					Toast.makeText(FacePictureActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				FaceFailDialog dialog = new FaceFailDialog();
				// Confirm starts a new capture that returns through onActivityResult; cancel
				// closes without setting a result, so the caller gets RESULT_CANCELED.
				dialog.setOnPrivateAgreementBtnClickListener(new FaceFailDialog.OnPrivateAgreementBtnClickListener() {
					@Override
					public void onCancle() {
						finish();
					}

					@Override
					public void onConfirm() {
						takePicture();
					}
				});
				dialog.show(FacePictureActivity.this);
			}
		}
	};

	private void showProgressDialog(boolean show) {
		// Null after onDestroy, so a late upload reply skips the dialog.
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
	protected void onDestroy() {
		// Dismissed before destruction so the dialog doesn't outlive its window.
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the Umeng session for this screen; onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
