/*
 * Lets the user replace any of five photos with a new camera shot. A click on an ImageView stores
 * its index in mSlot and opens the camera. onActivityResult takes the returned bitmap, and
 * uploadPicture sends it Base64-encoded with that index to the server on a worker thread. When the
 * server accepts it, the worker re-reads the user record to refresh the five URLs in mUserInfo,
 * and mHandler puts the new bitmap straight into the matching view.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.FaceRecognitionUtil;
import com.quarolio.driverpartner.util.ImageUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 上传照片：用户的五张照片（Url、Url1…Url4），点一张拍新照片，交给服务器存到该位置（0–4）
 */
public class UpdatePicActivity extends Activity {

	/**
	 * Message codes for mHandler; the camera request code is checked only in onActivityResult.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int MSG_UPLOAD_FAIL = 3;
	private static final int MSG_UPLOAD_OK = 4;

	/**
	 * View i shows user URL i (Url for 0, Url1 to Url4 for 1 to 4), and i is the slot sent on
	 * upload.
	 */
	private ImageView[] mPics = new ImageView[5];
	/** 正在拍照的照片位置 */
	private int mSlot = 0;
	private UserInfo mUserInfo;
	private ProgressDialog mProgressDialog;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_pic);
		mProgressDialog = ProgressDialog.createDialog(this);
		mUserInfo = GlobalInfo.getInstance().GetUserInfo();
		mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_user)
				.showImageOnLoading(R.drawable.icon_user).showImageForEmptyUri(R.drawable.icon_user).build();

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int[] ids = new int[] { R.id.iv_pic0, R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3, R.id.iv_pic4 };
		for (int i = 0; i < ids.length; i++) {
			// Each listener captures its own copy of the loop index.
			final int slot = i;
			mPics[i] = (ImageView) findViewById(ids[i]);
			mPics[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSlot = slot;
					// No output file is given, so the camera app returns only a small thumbnail in
					// the "data" extra, which onActivityResult reads.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			});
		}

		showPics(mUserInfo);
	}

	private void showPics(UserInfo userInfo) {
		String[] urls = new String[] { userInfo.getUrl(), userInfo.getUrl1(), userInfo.getUrl2(), userInfo.getUrl3(),
				userInfo.getUrl4() };
		for (int i = 0; i < urls.length; i++) {
			// URLs that GlobalInfo.isPicUrl rejects are passed as null, so the loader shows the
			// placeholder icon set in mOptions.
			ImageLoader.getInstance().displayImage(GlobalInfo.isPicUrl(urls[i]) ? urls[i] : null, mPics[i], mOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled shots and results for other requests are ignored without a message.
		if (requestCode != REQUEST_CODE_CAMERA || resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		if (data != null && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		if (bitmap == null) {
			Toast.makeText(this, "拍照失败，请重新拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// mSlot still holds the index that was tapped before the camera opened.
		uploadPicture(mSlot, bitmap);
	}

	private void uploadPicture(final int slot, final Bitmap bitmap) {
		showProgressDialog(true);
		// The bitmap is encoded on the main thread, before the worker starts.
		final String base64 = ImageUtil.getBitmapStrBase64(bitmap);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceRecognitionUtil faceUtil = new FaceRecognitionUtil();
				CommonData data = CommonService.getCommonData(
						faceUtil.faceRecognitionByMobile(mUserInfo.getPhoneNumber(), base64, slot));
				Message msg = mHandler.obtainMessage();
				// Success needs both a successful response and rntData that parses as true.
				// Anything else, including a successful call that returns false, goes to the
				// failure branch with the server's message.
				if (data.isSuccess() && Boolean.parseBoolean(data.getRntData())) {
					// 照片已存到服务器，取回新的照片地址
					CommonData userData = ServiceUtil.getUserInfoByMobile(mUserInfo.getPhoneNumber());
					if (userData.isSuccess()) {
						// If the re-read fails, the old URLs stay in place but the upload is still
						// reported as successful.
						setUrls(ServiceUtil.rntDataToUserInfo(userData.getRntData()));
					}
					msg.what = MSG_UPLOAD_OK;
					// The slot goes in arg1, and the bitmap and message go in obj, so the handler
					// knows which view to update.
					msg.arg1 = slot;
					msg.obj = new Object[] { bitmap, data.getMsg() };
				} else {
					msg.what = MSG_UPLOAD_FAIL;
					msg.obj = data.getMsg();
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void setUrls(UserInfo userInfo) {
		// Only the five URL fields are copied; the rest of mUserInfo is left unchanged.
		mUserInfo.setUrl(userInfo.getUrl());
		mUserInfo.setUrl1(userInfo.getUrl1());
		mUserInfo.setUrl2(userInfo.getUrl2());
		mUserInfo.setUrl3(userInfo.getUrl3());
		mUserInfo.setUrl4(userInfo.getUrl4());
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			switch (msg.what) {
			case MSG_UPLOAD_OK:
				// 显示刚拍的照片，不等图片地址重新加载
				ImageLoader.getInstance().cancelDisplayTask(mPics[msg.arg1]);
				Object[] result = (Object[]) msg.obj;
				mPics[msg.arg1].setImageBitmap((Bitmap) result[0]);
				String okMessage = (String) result[1];
				Toast.makeText(UpdatePicActivity.this, StringUtil.isEmpty(okMessage) ? "照片上传成功" : okMessage,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_UPLOAD_FAIL:
				String message = (String) msg.obj;
				if (StringUtil.isEmpty(message)) {
					// An empty server message falls back to a generic prompt to retake the photo.
					message = "照片不合格，请重新拍照";
				}
				Toast.makeText(UpdatePicActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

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
	protected void onDestroy() {
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
