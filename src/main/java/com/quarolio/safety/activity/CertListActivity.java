/*
 * Lists the certificate images for the project's work type and sends a print request for the
 * tapped one. requestData and printCert both show the progress dialog, make the ServiceUtil call
 * on a new thread, and post the outcome to mHandler. mHandler hides the dialog and updates mCerts,
 * the empty label or a toast on the main thread. mCerts is changed only in the handler and is read
 * by CertAdapter and the click listener.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CertImgLink;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 证书：当前项目工种的证书图片列表（extras "project"、"userInfo"），点一张证书申请打印
 */
public class CertListActivity extends Activity {

	private static final int MSG_DATA_FINISH = 1;
	private static final int MSG_DATA_ERROR = 2;
	private static final int MSG_PRINT = 3;

	/**
	 * Taken from the "project" and "userInfo" extras; the worker threads read both without a null
	 * check, so callers must supply them.
	 */
	private ProjectInfo mProjectInfo;
	private UserInfo mUserInfo;
	private ListView lvCert;
	private TextView tvEmpty;
	private CertAdapter mAdapter;
	/**
	 * Backing list for the adapter; each successful load replaces its whole content.
	 */
	private List<CertImgLink> mCerts = new ArrayList<CertImgLink>();
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cert_list);
		mProgressDialog = ProgressDialog.createDialog(this);
		mProjectInfo = (ProjectInfo) getIntent().getSerializableExtra("project");
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvCert = (ListView) findViewById(R.id.lv_cert);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		mAdapter = new CertAdapter(this);
		lvCert.setAdapter(mAdapter);
		lvCert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes mCerts directly because the list has no header views.
				printCert(mCerts.get(position));
			}
		});

		// The first load starts at once; the spinner stays up until the handler gets a result.
		requestData();
	}

	private void requestData() {
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The work id is held as a string and parsed to the int the service takes.
				CommonData data = ServiceUtil.getCertImgList(mUserInfo.getPersonalId(),
						Integer.parseInt(mProjectInfo.getWorkId()));
				Message msg = mHandler.obtainMessage();
				if (data.isSuccess()) {
					msg.what = MSG_DATA_FINISH;
					// The list is built here, off the main thread, and handed over whole in
					// msg.obj.
					msg.obj = ServiceUtil.rntDataToCertList(data.getRntData());
				} else {
					msg.what = MSG_DATA_ERROR;
					// On failure, the service message becomes the toast text.
					msg.obj = data.getMsg();
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void printCert(final CertImgLink cert) {
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the project id and the certificate's image URL; whatever message comes
				// back is toasted, whether or not the print succeeded.
				CommonData data = ServiceUtil.printCert(mProjectInfo.getId(), cert.getCertificatePicUrl());
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_PRINT;
				msg.obj = data.getMsg();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every outcome hides the dialog first, so one dismiss covers all three cases.
			showProgressDialog(false);
			switch (msg.what) {
			case MSG_DATA_FINISH:
				// Clearing before refilling makes a reload replace rather than append; a null list
				// leaves it empty, and the empty label shows.
				mCerts.clear();
				List<CertImgLink> certs = (List<CertImgLink>) msg.obj;
				if (certs != null) {
					mCerts.addAll(certs);
				}
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(mCerts.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_DATA_ERROR:
				// On error the empty label is shown and the current list is left as it was.
				tvEmpty.setVisibility(View.VISIBLE);
				Toast.makeText(CertListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_PRINT:
				Toast.makeText(CertListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Caches each row's two child views so getView looks them up only when a row is first
	 * inflated.
	 */
	private final class ViewHolder {
		ImageView ivCert;
		TextView tvName;
	}

	private class CertAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CertAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mCerts.size();
		}

		@Override
		public Object getItem(int position) {
			return mCerts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated against the parent without attaching, so the ListView's layout params
				// apply.
				convertView = mInflater.inflate(R.layout.item_s2_cert, parent, false);
				holder = new ViewHolder();
				holder.ivCert = (ImageView) convertView.findViewById(R.id.iv_cert);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_cert_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CertImgLink cert = mCerts.get(position);
			holder.tvName.setText(cert.getName());
			// The shared ImageLoader fetches the picture from the certificate URL into this row's
			// image view.
			ImageLoader.getInstance().displayImage(cert.getCertificatePicUrl(), holder.ivCert);
			return convertView;
		}
	}

	private void showProgressDialog(boolean show) {
		// Null after onDestroy, so results arriving later skip the dialog.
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
		// Dismissed before destruction so the dialog doesn't outlive its window; nulling it makes
		// later calls do nothing.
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
