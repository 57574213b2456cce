/*
 * Takes an order's price and course selection from the launching intent, lets the user choose
 * Alipay or WeChat Pay, and runs payment as a chain of worker threads that report to main-thread
 * handlers. A pay click saves the order on the server. mHandler_mobile receives that reply and, on
 * success, getOutTradeNo either fetches an Alipay order string and runs the Alipay SDK, with the
 * result going to mHandler, or fetches a WeChat order number and opens WeiXinPayActivity through
 * handler_order. mOrderCode from the save step feeds both branches, and the pay button stays
 * disabled while a request is in flight.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.pay.alipay.PayResult;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.glodon.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

public class NetworkPaymentActivity extends Activity {
	private RadioButton rbAlipay, rbWechatPay;
	private String mPrice;
	private String mMobile;
	private Button m_payButton;
	private int mProjectId =0; //学习项目id
	private String mWorkId =""; //工种id
	private String mLearnTypes=""; //学习类型
	private String mPersonalId="";
	private Thread m_payThread; // 线程
	/**
	 * These are the what codes handled by mHandler's switch; SDK_PAY_FLAG carries the result map
	 * from the Alipay SDK.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int MSG_USERINFO =9;
	private static final int MSG_USERINFOERROR =10;
	private static final int MSG_SAVEPAYINFO =11;
	private ProgressDialog mProgressDialog;
	private TextView tvOrderDesc,tvOrderTitle,tvOrderPrice;


	/**
	 * Set from the save reply and sent as-is to request the Alipay order string; handler_order
	 * expects it as a JSON object, a '|' and a second field.
	 */
	private String mOrderCode ="";//订单号
	/**
	 * True unless Alipay was checked at the last pay click; it is passed to the WeChat
	 * order-number request.
	 */
	boolean wxPay=true;

	/**
	 * True while the Alipay SDK thread started by handler_aliorder is still running, so
	 * PayByAlipay does not start a second payment over a live one.
	 */
	private Boolean isPaying(){
		return m_payThread!= null && m_payThread.isAlive();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this activity in the application's shared activity list before anything else.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features are fixed once content has been
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.netwrokpayment);
		mProgressDialog= ProgressDialog.createDialog(this);

		ImageView imgLeft = (ImageView) findViewById(R.id.iv_back);
		imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvOrderTitle=(TextView) findViewById(R.id.tv_ordertitle);
		tvOrderDesc=(TextView) findViewById(R.id.tv_orderdesc);
		tvOrderPrice=(TextView) findViewById(R.id.tv_orderprice);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mPrice = extras.getString("OrderPrice");
			// Normalises the price to two decimals, so "12.5" becomes "12.50" and "3" becomes
			// "3.00"; this formatted string is what is displayed, saved as TotalFee and passed to
			// WeChat Pay.
			double tmp=Double.parseDouble(mPrice);
			DecimalFormat df = new DecimalFormat("0.00");
			mPrice=df.format(tmp);
			mMobile = extras.getString("Mobile");
			mPersonalId=extras.getString("PersonalId");
			// Missing extras become "" (or project 0), so the JSON built later never holds null
			// for these fields.
			if(StringUtil.isEmpty(mPersonalId)){
				mPersonalId="";
			}
			String tmpProId=extras.getString("projectId");
			if(StringUtil.isEmpty(tmpProId)){
				mProjectId=0;
			}
			else {
				mProjectId=Integer.parseInt(tmpProId);
			}
			String workId=extras.getString("WorkId");
			if(StringUtil.isEmpty(workId)){
				mWorkId="";
			}
			else {
				mWorkId=workId;
			}
			String learnTypes=extras.getString("LearnTypes");
			if(StringUtil.isEmpty(learnTypes)){
				mLearnTypes="";
			}
			else{
				mLearnTypes=learnTypes;
			}

			tvOrderPrice.setText(String.format("\uffe5%S",mPrice));
		}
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


		// Each radio button forces the other to the opposite state, keeping the two mutually
		// exclusive. The nested setChecked calls stop because setting a state that already matches
		// fires no further change.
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
				// Records the method chosen at click time; getOutTradeNo checks the radio button
				// again rather than reading this flag.
				if(rbAlipay.isChecked()){
					wxPay=false;
				}
				else {
					wxPay=true;
				}

				// Disabled here to block repeat clicks; it is re-enabled by mHandler_mobile on
				// failure, by handler_order, or by the Alipay result.
				m_payButton.setEnabled(false);
				savePayInfoByMobile();
			}
		});

	}
	@Override
	public void onDestroy()
	{
		// Nulling the dialog makes any later showProgressDialog call from a pending message do
		// nothing.
		mProgressDialog=null;
		super.onDestroy();
	}
	/**
	 * Builds the device description that begins the Version field sent with the order.
	 */
	private String getHandSetInfo() {
		return
				"手机型号:" + android.os.Build.MODEL + ", " +
						"SDK版本:" + android.os.Build.VERSION.SDK + ", " +
						"系统版本:" + android.os.Build.VERSION.RELEASE;
	}
	/**
	 * Returns this app's versionName, or "" if the package lookup throws.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * Runs the blocking server save off the main thread. It reports to mHandler_mobile with what=1
	 * only when the save succeeded and returned a non-empty order code; otherwise what stays 0 and
	 * obj carries the server message.
	 */
	private void savePayInfoByMobile() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				JSONObject json = new JSONObject();
				json.put("ProjectId", mProjectId);
				json.put("IsPay", true);
				Date date = new Date(System.currentTimeMillis());
				// OpenTime is today's date as yyyy-MM-dd in the device's default time zone.
				SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
				String openTime = sdf.format(date);

				json.put("OpenTime", openTime);
				json.put("PaySource", 1);
				// The logged-in user's number takes priority over the Mobile extra.
				UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
				if(null!=userInfo)
					json.put("PhoneNumber", userInfo.getMobileNo());
				else
					json.put("PhoneNumber", mMobile);
				json.put("WorkList", mWorkId);
				json.put("LearnTypeList", mLearnTypes);
				json.put("TradeNo", "");
				json.put("TotalFee",mPrice);
				json.put("BuyerEmail", "");
				json.put("TradeStatus", "");
				json.put("Subject", "");
				json.put("Body", "");
				json.put("IsBookPrice", true);
				ProjectInfo  projectInfo = GlobalInfo.getInstance().getProjectInfo();
				// OneOrTwo defaults to "0" when no project is held globally.
				if(projectInfo!=null) {
					json.put("OneOrTwo", projectInfo.getOneOrTwo());
				}
				else{
					json.put("OneOrTwo", "0");
				}
				json.put("PersonalId", mPersonalId);
				// Gives model, SDK level and release, then "-Android:" and the versionName.
				json.put("Version", getHandSetInfo()+"-Android:"+ getVersion());

				Message message = mHandler_mobile.obtainMessage();
				message.what=0;
				Log.e("支付保存",json.toJSONString());
				CommonData commonData =  ServiceUtil.savePayInfoByMobile1(json.toJSONString());
				message.obj=commonData.getMsg();
				if(commonData.isSuccess()) {
					// This shared field is read later by PayByAlipay and handler_order.
					mOrderCode=commonData.getRntData();
					if(!"".equals(mOrderCode)){
						message.what=1;
					}
				}
				mHandler_mobile.sendMessage(message);
			}
		});
		thread.start();
	}

	/**
	 * Receives the save result and also the failures of both order requests, all posted with
	 * what=0 and the server message as obj; what=1 moves on to the payment step.
	 */
	Handler mHandler_mobile = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				getOutTradeNo();
			}
			else{
Toast.makeText(NetworkPaymentActivity.this,"提交订单失败，请重试！"+(String)msg.obj,Toast.LENGTH_LONG).show();
				m_payButton.setEnabled(true);
			}
		}
	};

	/**
	 * 展示处理进度对话框
	 *
	 * @param show
	 *            是否显示
	 */
	private void showProgressDialog(boolean show) {
		// Returns quietly once onDestroy has cleared the dialog.
		if(mProgressDialog==null){
			return ;
		}
		if (show == true)
		{
			mProgressDialog.show();
		}
		else
		{
			mProgressDialog.dismiss();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message here dismisses the progress dialog before its case runs.
			showProgressDialog(false);
			switch (msg.what) {
				case SDK_CHECK_FLAG: {
					Toast.makeText(NetworkPaymentActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				case MSG_SAVEPAYINFO:
				{
					// A negative arg1 marks a failed save, with obj holding the error text;
					// otherwise the user is routed on as after a successful payment.
					if(msg.arg1<0){
						String errorMsg=(String)msg.obj;
						Toast.makeText(NetworkPaymentActivity.this,"保存支持信息失败，请联系客服："+errorMsg,Toast.LENGTH_SHORT).show();
					}
					else
					{
                        DoLoginIntent();
					}
				}
				break;
				case MSG_USERINFO:
				{
					// Expects the UserInfo under the "userInfo" key of the message's data bundle.
					UserInfo userInfo = (UserInfo) msg.getData().getSerializable("userInfo");
					StartCoursesActivity(userInfo);
				}
				break;
				case MSG_USERINFOERROR:
				{
					Toast.makeText(NetworkPaymentActivity.this, "获取用户信息失败，请尝试退出后登陆", Toast.LENGTH_SHORT).show();
				}
				break;
				case SDK_PAY_FLAG: {
					// Re-enabled for every result, so the user can retry after a pending or failed
					// status.
					m_payButton.setEnabled(true);
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// DoLoginIntent is posted on this handler to run 100 ms later rather than
						// being called at once.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								DoLoginIntent();
							}
						},100);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(NetworkPaymentActivity.this, "支付结果确认中：" + payResult.getMemo()+"["+resultStatus+"]", Toast.LENGTH_SHORT)
									.show();

						} else {
							// 其他值就可以判断为支付失败
							Toast.makeText(NetworkPaymentActivity.this, "支付失败：" + payResult.getMemo()+"["+resultStatus+"]", Toast.LENGTH_SHORT).show();

						}

					}
					break;
				}
				default:
					break;
			}
		}

		// Opens SelectWorkActivity with the user and that user's project list; the list is cast to
		// Serializable, so its runtime type must implement it or the cast throws.
		private void StartCoursesActivity(UserInfo userInfo) {
			Intent intent = new Intent(NetworkPaymentActivity.this, SelectWorkActivity.class);
			intent.putExtra("userInfo", userInfo);
			intent.putExtra("projList", (Serializable) userInfo.getProjectInfoList());
			startActivity(intent);
		}
	};

	/**
	 * Runs on the main thread with the Alipay order string as obj, then starts a separate thread
	 * because PayTask.payV2 blocks until the Alipay flow finishes. The true argument asks the SDK
	 * to show its loading indicator, and the result map goes to mHandler as SDK_PAY_FLAG.
	 */
	Handler handler_aliorder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myOrderNum = (String) msg.obj;
			final Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(NetworkPaymentActivity.this);
					Map<String, String> result = alipay.payV2(myOrderNum, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// Kept in m_payThread so that isPaying can see the running payment.
			m_payThread = new Thread(payRunnable);
			m_payThread.start();

		}

	};

	// 订单号

	String myOrderNum="-1";
	/**
	 * Takes the WeChat order number from obj and builds the attach string from mOrderCode. The
	 * JSON part before '|' supplies six fields, then come the part after '|' and the price, all
	 * joined with '&'. For example, WorkList "5", LearnTypeList "2", PhoneNumber "p", IsBookPrice
	 * true, OneOrTwo "0", an empty PersonalId, a second part "A" and a price of "12.50" give
	 * "5&2&p&true&0&&A&12.50".
	 */
	Handler handler_order = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled before any check, so a rejected order still leaves the button usable.
			m_payButton.setEnabled(true);
			myOrderNum = (String) msg.obj;
			Log.e("下单接口返回", myOrderNum);
			// split takes a regex, so the pipe is escaped in order to split on a literal '|'.
			String [] messages= mOrderCode.split("\\|");
			JSONObject json = JSON.parseObject(messages[0]);
			String attachData = json.get("WorkList").toString();
			attachData += "&" + json.get("LearnTypeList").toString();
			attachData += "&" + json.get("PhoneNumber").toString();
			attachData += "&" + json.get("IsBookPrice").toString();
			attachData += "&" + json.get("OneOrTwo").toString();
			attachData += "&" + json.get("PersonalId").toString();
			attachData +="&"+messages[1]+"&"+mPrice;

			String goodsName=tvOrderTitle.getText().toString();
			// An order number of "-1", the field's initial value, stops the hand-off and shows a
			// retry notice.
			if(myOrderNum.equals("-1")){

Toast.makeText(NetworkPaymentActivity.this,"未获得服务器订单号，请重试！",Toast.LENGTH_SHORT).show();
				return;
			}

			// Hands the order to WeiXinPayActivity while this activity stays open underneath.
			Intent intent = new Intent(NetworkPaymentActivity.this, WeiXinPayActivity.class);
			intent.putExtra("Mobile", mMobile);
			intent.putExtra("goodsName", goodsName);
			intent.putExtra("orderMoney", mPrice);
			intent.putExtra("orderId", myOrderNum);
			intent.putExtra("attach", attachData);
			startActivity(intent);
		}

	};


	/**
	 * Requests the Alipay order string for mOrderCode on a worker thread. Success goes to
	 * handler_aliorder; failure goes to mHandler_mobile as what=0, which re-enables the button and
	 * shows the error.
	 */
	public void PayByAlipay(){
		if(isPaying())return;
		m_payButton.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = handler_aliorder.obtainMessage();
				CommonData order =ServiceUtil.GetAlipayMessage(mOrderCode);
				if (order.isSuccess()) {
					message.obj = order.getRntData();
					handler_aliorder.sendMessage(message);
				} else {
					mHandler_mobile.sendMessage(mHandler_mobile.obtainMessage(0, order.getMsg()));
				}

			}
		}).start();
	}

	/**
	 * Branches on the Alipay radio button's current state. The WeChat path passes wxPay, as set at
	 * the pay click, to the order-number request and reports to handler_order, or to
	 * mHandler_mobile on failure.
	 */
	public void getOutTradeNo(){
		if (rbAlipay.isChecked()==true){

			PayByAlipay();
		}
		else{

			Thread ordertThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = handler_order.obtainMessage();
					CommonData order =ServiceUtil.getOrderNu(wxPay);
					if (order.isSuccess()) {
						message.obj = order.getRntData();
						handler_order.sendMessage(message);
					} else {
						mHandler_mobile.sendMessage(mHandler_mobile.obtainMessage(0, order.getMsg()));
					}

				}
			});
			ordertThread.start();


		}
	}
	/**
	 * Logged-in users go to MainActivity with currentPosition "3"; others go to LoginActivity with
	 * the mobile number as the "mobile" extra. CLEAR_TOP finishes the activities stacked above an
	 * existing instance of the target, such as this screen.
	 */
	private void DoLoginIntent() {
		Intent intent;
		if (GlobalInfo.getInstance().isLogin()) {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentPosition", "3");
		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("mobile", mMobile);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Pairs with onPause to report this screen's sessions to the Umeng analytics agent.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
