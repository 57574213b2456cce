/*
 * Shows one recharge order taken from the launching intent and pays it either by Alipay or by
 * handing it to WeiXinPayActivity. onCreate reads the PRODUCT_* extras into fields, and
 * getOrderContent and payByWechat later pack those fields in two different layouts. The Alipay
 * path runs on a worker thread held in m_payThread: it fetches an order string from the server,
 * calls the SDK's blocking payV2, and posts the outcome to mHandler. mHandler runs on the main
 * thread, re-enables the pay button and reports the result. Row click listeners and check-change
 * listeners keep the two radio buttons mutually exclusive.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.pay.alipay.PayResult;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 话费、流量、加油卡充值的支付：显示商品、价格和充值号码，用支付宝或微信支付。
 * 商品信息来自 PRODUCT_* extras（类型 1 话费、2 流量、3 加油卡）。
 */
public class ServiceProductNetworkPaymentActivity extends Activity {

	/**
	 * Message codes sent to mHandler by the Alipay worker; the handler ignores any other code.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int MSG_ALIPAY_ERROR = 2;

	private RadioButton rbAlipay, rbWechatPay;
	private Button m_payButton;
	private ProgressDialog mProgressDialog;
	/**
	 * The worker thread of the current Alipay attempt, kept so that isPaying can refuse a second
	 * attempt while it is alive.
	 */
	private Thread m_payThread;

	private String mProductName = "";
	private String mPrice = "";
	private int mProductType;
	private String mOrderNo = "";
	private String mProductId = "";
	private String mPhoneOrCardNo = "";

	/**
	 * True only while an Alipay worker is still running; payByWechat does not check it.
	 */
	private boolean isPaying() {
		return m_payThread != null && m_payThread.isAlive();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.netwrokpayment);
		mProgressDialog = ProgressDialog.createDialog(this);

		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Intent intent = getIntent();
		mProductName = intent.getStringExtra("PRODUCT_NAME_KEY");
		// The type defaults to 1 when the extra is missing; only type 3 changes the label shown
		// below.
		mProductType = intent.getIntExtra("PRODUCT_TYPE_KEY", 1);
		mOrderNo = intent.getStringExtra("PRODUCT_ORDER_NO_KEY");
		mProductId = intent.getStringExtra("PRODUCT_ID_KEY");
		// A missing id becomes an empty string, so the WeChat attach string carries an empty id
		// and not the text "null".
		if (mProductId == null) {
			mProductId = "";
		}
		mPhoneOrCardNo = intent.getStringExtra("PRODUCT_PHONE_OR_CARD_NO_KEY");
		// The price is reformatted to two decimals, for example "12.5" becomes "12.50" and "30"
		// becomes "30.00". This formatted text is both shown and sent on each payment path.
		mPrice = new DecimalFormat("0.00").format(Double.parseDouble(intent.getStringExtra("PRODUCT_PRICE_KEY")));

		((TextView) findViewById(R.id.tv_ordertitle)).setText(mProductName);
		// Type 3 (fuel card) gets the card-number label; every other type gets the recharge-number
		// label.
		String desc = mProductType == 3 ? "加油卡号：" : "充值号码：";
		((TextView) findViewById(R.id.tv_orderdesc)).setText(desc + mPhoneOrCardNo);
		((TextView) findViewById(R.id.tv_orderprice)).setText(String.format("\uffe5%s", mPrice));

		rbAlipay = (RadioButton) findViewById(R.id.rd_alipay);
		rbWechatPay = (RadioButton) findViewById(R.id.rd_wechatpay);
		((RelativeLayout) findViewById(R.id.rl_alipay)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbAlipay.setChecked(true);
				rbWechatPay.setChecked(false);
			}
		});
		((RelativeLayout) findViewById(R.id.rl_wechatpay)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbWechatPay.setChecked(true);
				rbAlipay.setChecked(false);
			}
		});
		// Each button's change listener sets the other button to the opposite state, so checking
		// either one unchecks its partner, even when the button itself is tapped and not its row.
		rbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rbWechatPay.setChecked(!isChecked);
			}
		});
		rbWechatPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rbAlipay.setChecked(!isChecked);
			}
		});

		m_payButton = (Button) findViewById(R.id.btn_pay);
		m_payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anything other than a checked Alipay button goes to WeChat.
				if (rbAlipay.isChecked()) {
					payByAlipay();
				} else {
					payByWechat();
				}
			}
		});
	}

	/**
	 * 订单内容：商品的JSON，"|"后接订单号（与课程支付交给服务器的格式相同）
	 */
	private String getOrderContent() {
		JSONObject json = new JSONObject();
		json.put("ProductType", mProductType);
		json.put("ProductId", mProductId);
		json.put("PhoneNumber", mPhoneOrCardNo);
		json.put("TotalFee", mPrice);
		json.put("Subject", mProductName);
		json.put("Body", mProductName);
		// The result is the JSON text, then a single "|", then the order number. For order number
		// A1 it ends in "}|A1".
		return json.toJSONString() + "|" + mOrderNo;
	}

	private void payByAlipay() {
		// A second tap while a worker is alive does nothing; the button also stays disabled until
		// mHandler receives a result.
		if (isPaying()) {
			return;
		}
		m_payButton.setEnabled(false);
		showProgressDialog(true);
		final String orderContent = getOrderContent();
		m_payThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// This network call runs off the main thread. On failure, the server's message
				// goes to the handler and the Alipay SDK is never opened.
				CommonData order = ServiceUtil.GetAlipayMessage(orderContent);
				if (!order.isSuccess()) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_ALIPAY_ERROR;
					msg.obj = order.getMsg();
					mHandler.sendMessage(msg);
					return;
				}
				PayTask alipay = new PayTask(ServiceProductNetworkPaymentActivity.this);
				// payV2 blocks this worker until the Alipay flow ends and then returns its result
				// map; the true argument asks the SDK to show its loading indicator.
				Map<String, String> result = alipay.payV2(order.getRntData(), true);
				Message msg = mHandler.obtainMessage();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		});
		m_payThread.start();
	}

	private void payByWechat() {
		// The recharge number is used as the mobile only when no user info is available; otherwise
		// the account's phone number replaces it.
		String mobile = mPhoneOrCardNo;
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		if (userInfo != null) {
			mobile = userInfo.getPhoneNumber();
		}
		// Five fields are joined with "&" in this order: type, product id, number, order number,
		// price. For type 1, id 7, number N, order A1 and price 12.50 the result is
		// "1&7&N&A1&12.50".
		String attach = mProductType + "&" + mProductId + "&" + mPhoneOrCardNo + "&" + mOrderNo + "&" + mPrice;
		Intent intent = new Intent(ServiceProductNetworkPaymentActivity.this, WeiXinPayActivity.class);
		intent.putExtra("Mobile", mobile);
		intent.putExtra("goodsName", mProductName);
		intent.putExtra("orderMoney", mPrice);
		intent.putExtra("orderId", mOrderNo);
		intent.putExtra("attach", attach);
		startActivity(intent);
	}

	/**
	 * This handler is created as a field while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread. For every message it first hides the progress dialog
	 * and re-enables the pay button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			m_payButton.setEnabled(true);
			switch (msg.what) {
			case MSG_ALIPAY_ERROR:
				Toast.makeText(ServiceProductNetworkPaymentActivity.this, "提交订单失败，请重试！" + msg.obj,
						Toast.LENGTH_LONG).show();
				break;
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();
				Log.i("ServiceProductPay", "alipay result " + resultStatus + " " + payResult.getMemo());
				// resultStatus 为9000代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ServiceProductNetworkPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Only the 9000 status closes the screen; pending and failed results leave it
					// open so the user can pay again.
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 代表支付结果还在等待确认
					Toast.makeText(ServiceProductNetworkPaymentActivity.this,
							"支付结果确认中：" + payResult.getMemo() + "[" + resultStatus + "]", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ServiceProductNetworkPaymentActivity.this,
							"支付失败：" + payResult.getMemo() + "[" + resultStatus + "]", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void showProgressDialog(boolean show) {
		// onDestroy sets mProgressDialog to null, so a handler message that arrives afterwards
		// skips the dialog.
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
		// Umeng session tracking needs this call paired with the one in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
