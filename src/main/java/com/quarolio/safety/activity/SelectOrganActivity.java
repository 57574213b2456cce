/*
 * Picks a certificate city in two levels using one ListView. mShowCities decides which list a
 * tapped row indexes and what Back does. Every load or save runs on the application executor and
 * posts to mHandler. On the main thread the handler replaces mProvinces or mCities and rebuilds
 * the adapter. Saving a city calls ServiceUtil.saveFastRegByApp. Success leads to
 * doLessonPaymentIntent, which closes this screen. An error is shown as a toast and leaves the
 * current list as it is.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.City;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.Province;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ProvinceCityAreaUtil;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the certificate city of the "mobile" extra: a province, then one of its cities, saves it
 * for the mobile and goes on to LessonPaymentActivity for a first purchase in that city. Back on the city list returns to
 * the provinces.
 */
public class SelectOrganActivity extends Activity {

	/**
	 * Message.what values. Each background task sends exactly one of them.
	 */
	private static final int MSG_ERROR = 0;
	private static final int MSG_PROVINCES = 1;
	private static final int MSG_CITIES = 2;
	private static final int MSG_CITY_SAVED = 3;

	/**
	 * Stays "" when no "mobile" extra is given, and then "" is what gets saved and forwarded.
	 */
	private String mMobile = "";
	private TextView mTipTextView;
	private ListView mListView;
	private ProgressDialog mProgressDialog;
	private List<Province> mProvinces = new ArrayList<Province>();
	private List<City> mCities = new ArrayList<City>();
	/** 当前显示的是地市列表 */
	private boolean mShowCities = false;

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			showProgressDialog(false);
			switch (msg.what) {
			case MSG_PROVINCES:
				// The field is replaced before the adapter is rebuilt, so row positions match list
				// indexes when a row is tapped.
				mProvinces = (List<Province>) msg.obj;
				showProvinces();
				break;
			case MSG_CITIES:
				mCities = (List<City>) msg.obj;
				showCities();
				break;
			case MSG_CITY_SAVED:
				// obj is the City saved in saveCity, so the handler forwards exactly the saved
				// city.
				doLessonPaymentIntent((City) msg.obj);
				break;
			case MSG_ERROR:
				// Errors do not change mShowCities. A failed city load leaves the province list
				// active.
				Toast.makeText(SelectOrganActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_organ);
		mProgressDialog = ProgressDialog.createDialog(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("mobile") != null) {
			mMobile = bundle.getString("mobile");
		}
		mTipTextView = (TextView) findViewById(R.id.tv_tip);
		mListView = (ListView) findViewById(R.id.lv_organ);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: on the province list, tapping row 2 loads cities for mProvinces.get(2).
				// On the city list the same tap saves mCities.get(2).
				if (mShowCities) {
					saveCity(mCities.get(position));
				} else {
					loadCities(mProvinces.get(position));
				}
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// The first list is requested as soon as the views are wired.
		loadProvinces();
	}

	/**
	 * 取得省份列表
	 */
	private void loadProvinces() {
		showProgressDialog(true);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				ProvinceCityAreaUtil pcau = new ProvinceCityAreaUtil();
				// The request JSON is built by the helper and sent through CommonService. The
				// helper is used again to parse the returned data.
				CommonData commonData = CommonService.getCommonData(pcau.getList_ProvincesJson());
				Message msg = mHandler.obtainMessage();
				if (commonData.isSuccess()) {
					msg.what = MSG_PROVINCES;
					msg.obj = pcau.getList_Provinces(commonData.getRntData());
				} else {
					msg.what = MSG_ERROR;
					msg.obj = commonData.getMsg();
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 取得省份下的地市列表
	 */
	private void loadCities(final Province province) {
		showProgressDialog(true);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				ProvinceCityAreaUtil pcau = new ProvinceCityAreaUtil();
				// Cities are requested by the code of the tapped province.
				CommonData commonData = CommonService.getCommonData(pcau.getList_CityJson(province.getCode()));
				Log.d("SelectOrganActivity", "GetListOfCity " + province.getCode() + " " + commonData.getSuccess());
				Message msg = mHandler.obtainMessage();
				if (commonData.isSuccess()) {
					msg.what = MSG_CITIES;
					msg.obj = pcau.getList_Cities(commonData.getRntData());
				} else {
					msg.what = MSG_ERROR;
					msg.obj = commonData.getMsg();
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 保存所选发证地市后进入选课缴费
	 */
	private void saveCity(final City city) {
		showProgressDialog(true);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				// Stores the city code under the field name "CityCode" for this mobile.
				CommonData commonData = ServiceUtil.saveFastRegByApp(mMobile, "CityCode", city.getCode());
				Message msg = mHandler.obtainMessage();
				msg.what = commonData.isSuccess() ? MSG_CITY_SAVED : MSG_ERROR;
				// On success the City object travels in obj. On failure the server message does.
				msg.obj = commonData.isSuccess() ? city : commonData.getMsg();
				mHandler.sendMessage(msg);
			}
		});
	}

	private void showProvinces() {
		// The flag changes only when a list is drawn, not when a request starts. While cities are
		// loading, a tap still indexes the province list.
		mShowCities = false;
		mTipTextView.setText(R.string.s1_select_province);
		List<String> names = new ArrayList<String>();
		for (Province province : mProvinces) {
			names.add(province.getName());
		}
		// Each switch builds a new ArrayAdapter from the names, in the same order as mProvinces.
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void showCities() {
		mShowCities = true;
		mTipTextView.setText(R.string.s1_select_city);
		List<String> names = new ArrayList<String>();
		for (City city : mCities) {
			names.add(city.getName());
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * 选定发证地市后进入选课缴费（首次购买）
	 */
	private void doLessonPaymentIntent(City city) {
		// 微信支付结果页未登录时用它回到登录页
		BoaoApplication.Mobile = mMobile;
		Intent intent = new Intent(this, LessonPaymentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mMobile);
		bundle.putString("cityCode", city.getCode());
		bundle.putString("personId", "");
		bundle.putString("workId", "");
		bundle.putString("tag", "yes");
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing removes the picker from the back stack, so Back on the payment screen does not
		// return here.
		finish();
	}

	private void goBack() {
		// From the city list, Back redraws the provinces already held, without a new request. From
		// the province list it closes the screen.
		if (mShowCities) {
			showProvinces();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key goes through goBack as well. Returning true consumes it so the
		// default finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showProgressDialog(boolean bshow) {
		if (mProgressDialog == null) {
			return;
		}
		if (bshow) {
			// Touches outside cannot dismiss the dialog while a request is running.
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} else {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses before releasing the dialog. Replies that arrive after this find null and skip
		// the dialog.
		showProgressDialog(false);
		mProgressDialog = null;
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
