/*
 * Loads the logged-in user's orders once per creation and shows them. requestData shows the
 * progress dialog and fetches on a plain background thread: ServiceUtil.getListByOrderInfo, then
 * conversion with rntDataToOrderinfoList. The result or the error text is posted to mHandler. The
 * handler runs on the main thread; it hides the dialog, refills mOrders, notifies OrderAdapter and
 * switches the empty-text view. mOrders is shared between the handler and the adapter and is only
 * changed inside the handler.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.OrderInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：登录用户在某个教育类型（extra "edutype"）下的订单，每行显示机构、订单号和支付时间
 */
public class OrderInfoListActivity extends Activity {

	/**
	 * Values for Message.what, sent by the background thread and switched on in mHandler.
	 */
	private static final int MSG_DATA_FINISH = 1;
	private static final int MSG_DATA_ERROR = 2;

	/**
	 * Defaults to 0 when the caller gives no "edutype" extra.
	 */
	private int mEduType;
	private ListView lvOrder;
	private TextView tvEmpty;
	private OrderAdapter mAdapter;
	/**
	 * OrderAdapter reads this list directly. It must only change on the main thread, followed by
	 * notifyDataSetChanged, or the ListView sees a count that disagrees with its data.
	 */
	private List<OrderInfo> mOrders = new ArrayList<OrderInfo>();
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_info_list);
		mProgressDialog = ProgressDialog.createDialog(this);
		mEduType = getIntent().getIntExtra("edutype", 0);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvOrder = (ListView) findViewById(R.id.lv_order);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		mAdapter = new OrderAdapter(this);
		lvOrder.setAdapter(mAdapter);

		requestData();
	}

	private void requestData() {
		showProgressDialog(true);
		// The user is read on the main thread before the thread starts. Its id is read inside the
		// thread.
		final UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service call runs off the main thread because it is a blocking request.
				// Android forbids network work on the UI thread.
				CommonData data = ServiceUtil.getListByOrderInfo(mEduType, userInfo.getId());
				Message msg = mHandler.obtainMessage();
				if (data.isSuccess()) {
					msg.what = MSG_DATA_FINISH;
					msg.obj = ServiceUtil.rntDataToOrderinfoList(data.getRntData());
				} else {
					msg.what = MSG_DATA_ERROR;
					msg.obj = data.getMsg();
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that creates it. This field is
	 * set during construction on the main thread, so handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			// The list is cleared for both outcomes. An error therefore leaves an empty list with
			// the empty text visible, as well as the toast.
			mOrders.clear();
			if (msg.what == MSG_DATA_FINISH) {
				List<OrderInfo> orders = (List<OrderInfo>) msg.obj;
				// A successful response that converts to null is treated like an empty result.
				if (orders != null) {
					mOrders.addAll(orders);
				}
			} else {
				Toast.makeText(OrderInfoListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			mAdapter.notifyDataSetChanged();
			// Example: success with three orders hides tv_empty. Success with null, or any error,
			// shows it.
			tvEmpty.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * Holds one row's TextViews in the row's tag, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {
		TextView tvSchool;
		TextView tvOrderNo;
		TextView tvPayTime;
	}

	private class OrderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public OrderAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflating with attachToRoot false gives the row the ListView's layout params
				// without adding it to the parent. The ListView adds it itself.
				convertView = mInflater.inflate(R.layout.item_s2_order_info, parent, false);
				holder = new ViewHolder();
				holder.tvSchool = (TextView) convertView.findViewById(R.id.tv_school);
				holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
				holder.tvPayTime = (TextView) convertView.findViewById(R.id.tv_pay_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderInfo order = mOrders.get(position);
			holder.tvSchool.setText(order.getSchoolName());
			// Each getView sets every field of the row, which overwrites what a recycled row
			// showed before.
			holder.tvOrderNo.setText("订单号：" + order.getOrderNo());
			holder.tvPayTime.setText("支付时间：" + order.getPayMentTime());
			return convertView;
		}
	}

	private void showProgressDialog(boolean show) {
		// A null dialog means onDestroy has run, so a reply that arrives late does nothing to the
		// dialog.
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
		// The dialog is dismissed before its reference is dropped. A dialog still showing when its
		// activity is destroyed leaks its window.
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
