/*
 * Lists the unpaid orders for one mobile number and lets the user pay or delete each one. onCreate
 * picks the mobile and personal id, either from the lesson-payment extras or from the logged-in
 * user. onResume calls requestData each time, which fetches on a background thread. Pay opens
 * NetworkPaymentActivity; the list reloads on return because onResume fires again. Delete asks for
 * confirmation, runs deleteOrder in the background, toasts the outcome and then requests the list
 * again. Every reply goes through one mHandler, which runs on the main thread and owns mOrders
 * together with OrderAdapter.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProductOrderInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理：用户未支付的订单，可以去支付（NetworkPaymentActivity）或删除。
 * 从选课缴费进入时（"fromLesson"）用传入的手机号和身份证号，否则用登录用户的。
 */
public class OrderManageActivity extends Activity {

	/**
	 * Values for Message.what. MSG_DELETE carries its success flag in arg1 rather than in what.
	 */
	private static final int MSG_DATA_FINISH = 1;
	private static final int MSG_DATA_ERROR = 2;
	private static final int MSG_DELETE = 3;

	/**
	 * Used for the fetch, for deletes and for payment. It is set once in onCreate.
	 */
	private String mMobile = "";
	private String mPersonalId = "";
	private ListView lvOrder;
	private TextView tvEmpty;
	private OrderAdapter mAdapter;
	private List<ProductOrderInfo> mOrders = new ArrayList<ProductOrderInfo>();
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_manage);
		mProgressDialog = ProgressDialog.createDialog(this);

		Intent intent = getIntent();
		// Callers from lesson payment must supply "Mobile" and "PersonalId". Otherwise the
		// globally stored user is read, so someone must be logged in.
		if (intent.getBooleanExtra("fromLesson", false)) {
			mMobile = intent.getStringExtra("Mobile");
			mPersonalId = intent.getStringExtra("PersonalId");
		} else {
			UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
			mMobile = userInfo.getPhoneNumber();
			mPersonalId = userInfo.getPersonalId();
		}
		// Only the personal id is normalised. An empty or missing id becomes "", so later code
		// never receives null from this field.
		if (StringUtil.isEmpty(mPersonalId)) {
			mPersonalId = "";
		}

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvOrder = (ListView) findViewById(R.id.lv_order);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		mAdapter = new OrderAdapter(this);
		// No fetch is started here, because onResume runs right after onCreate and performs the
		// first load.
		lvOrder.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 每次回到本界面（比如支付后）都重新取未支付订单
		requestData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void requestData() {
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonData data = ServiceUtil.getOrderPayInfo(mMobile, false);
				Message msg = mHandler.obtainMessage();
				if (data.isSuccess()) {
					msg.what = MSG_DATA_FINISH;
					msg.obj = ServiceUtil.rntDataToProductOrderInfo(data.getRntData());
				} else {
					msg.what = MSG_DATA_ERROR;
					msg.obj = data.getMsg();
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void deleteOrder(final ProductOrderInfo order) {
		showProgressDialog(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The order is identified to the server by its project id and work id, together
				// with the current mobile.
				CommonData data = ServiceUtil.deleteOrder(order.getProjectId(), order.getWorkId(), mMobile, false);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DELETE;
				// arg1 is 1 on success and 0 on failure. obj is left free for the server message,
				// which can be empty.
				msg.arg1 = data.isSuccess() ? 1 : 0;
				msg.obj = data.getMsg();
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			switch (msg.what) {
			case MSG_DATA_FINISH:
				// A successful fetch replaces the whole list rather than merging, so orders
				// removed on the server disappear.
				mOrders.clear();
				List<ProductOrderInfo> orders = (List<ProductOrderInfo>) msg.obj;
				if (orders != null) {
					mOrders.addAll(orders);
				}
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case MSG_DATA_ERROR:
				// On a fetch error the list is emptied and the empty view forced visible, so stale
				// rows are not offered for payment.
				mOrders.clear();
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(View.VISIBLE);
				Toast.makeText(OrderManageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_DELETE:
				String message = (String) msg.obj;
				// Example: a delete that succeeds with an empty server message toasts "订单已删除". A
				// failure with an empty message toasts "删除订单失败". A non-empty server message is
				// always shown as it is.
				if (StringUtil.isEmpty(message)) {
					message = msg.arg1 == 1 ? "订单已删除" : "删除订单失败";
				}
				Toast.makeText(OrderManageActivity.this, message, Toast.LENGTH_SHORT).show();
				// The list is refetched after every delete attempt, successful or not, so the rows
				// match the server.
				requestData();
				break;
			}
		}
	};

	private void doPay(ProductOrderInfo order) {
		Intent intent = new Intent(OrderManageActivity.this, NetworkPaymentActivity.class);
		intent.putExtra("OrderPrice", order.getOrderPrice());
		intent.putExtra("Mobile", mMobile);
		// The order's own personal id wins. The activity's id, which is possibly "", is used only
		// when the order has none.
		intent.putExtra("PersonalId", StringUtil.isEmpty(order.getPersonalId()) ? mPersonalId : order.getPersonalId());
		// The project and work ids are sent as strings through String.valueOf.
		intent.putExtra("projectId", String.valueOf(order.getProjectId()));
		intent.putExtra("WorkId", String.valueOf(order.getWorkId()));
		intent.putExtra("LearnTypes", order.getLearnTypes());
		startActivity(intent);
	}

	/**
	 * Deletion starts only from the positive button. The negative button has a null listener, so
	 * it just closes the dialog.
	 */
	private void confirmDelete(final ProductOrderInfo order) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除该订单吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteOrder(order);
					}
				}).setNegativeButton("取消", null).show();
	}

	private final class ViewHolder {
		TextView tvWorkName;
		TextView tvPrice;
		TextView tvCreateTime;
		Button btnPay;
		Button btnDelete;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_s2_order_manage, parent, false);
				holder = new ViewHolder();
				holder.tvWorkName = (TextView) convertView.findViewById(R.id.tv_work_name);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
				holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
				holder.btnPay = (Button) convertView.findViewById(R.id.btn_order_pay);
				holder.btnDelete = (Button) convertView.findViewById(R.id.btn_order_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProductOrderInfo order = mOrders.get(position);
			holder.tvWorkName.setText(order.getWorkName());
			holder.tvPrice.setText(String.format("\uffe5%s", order.getOrderPrice()));
			holder.tvCreateTime.setText("下单时间：" + order.getCreateTime());
			// Listeners are set again on every getView because rows are recycled. Each captures
			// the final order of its current position, so a reused row never acts on the order it
			// showed before.
			holder.btnPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doPay(order);
				}
			});
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(order);
				}
			});
			return convertView;
		}
	}

	private void showProgressDialog(boolean show) {
		// Guard against use after onDestroy has cleared the dialog, for example by a delete or
		// fetch reply that arrives late.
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
		// The dialog is dismissed before it is released, so no dialog window outlives the
		// activity.
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}
}
