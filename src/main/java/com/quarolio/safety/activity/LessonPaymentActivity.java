/*
 * Collects a purchase order for courses and textbooks for one or two work types (ids 1 and 2),
 * then submits it and routes the user to the next screen. onCreate reads the launch extras and
 * calls RequestData, which fetches the city config, county list, language list and bought or
 * pending course keys on a worker thread, then posts MSG_DATA. The main-thread handler then
 * refreshes the form and calls getProductList for each work id; getProductListHandler fills the
 * two course grids and book lists from the results. The pay button validates the form, prices and
 * submits the order on a worker thread, and a successful MSG_COMMITORDER runs Pay, which branches
 * by region tag and config. Many fields are written on executor threads and read on the main
 * thread through Handler messages, and pickers open ListActivity and return through
 * onActivityResult.
 */
package com.quarolio.safety.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.adapter.LessonAdapter;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.Area;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.CostInfo;
import com.quarolio.driverpartner.model.Dept;
import com.quarolio.driverpartner.model.LanguageType;
import com.quarolio.driverpartner.model.LessonInfo;
import com.quarolio.driverpartner.model.ProductInfo;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.model.WorkInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.quarolio.driverpartner.util.PeroidUtil;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ProvinceCityAreaUtil;
import com.quarolio.driverpartner.util.RegisterUtil;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.driverpartner.util.Util;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.HeartService;
import com.glodon.androidorm.utils.DateUtils;
import com.glodon.androidorm.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen activity that also acts as the click listener for the training-count row (rlTime) and as
 * the checked-change listener for both work-type checkboxes.
 */
@SuppressLint("HandlerLeak")
public class LessonPaymentActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final String TAG = LessonPaymentActivity.class.getSimpleName();
	/**
	 * Message code for getProductListHandler; arg1 carries the work id whose products and books
	 * were fetched.
	 */
	private static final int GETLISTOFPRODUCT = 888;
	/**
	 * Request codes passed to startActivityForResult for ListActivity pickers; onActivityResult
	 * switches on them to decide which text view receives the chosen "Value".
	 */
	private static final int RESULT_CODE_TIME = 777;
	private static final int RESULT_CODE_LANGUAGE = 222;
	private static final int RESULT_CODE_CITY = 333;
	private static final int RESULT_CODE_DEPT  = 444;
	private static final int RESULT_CODE_BOOK1  = 781;
	private static final int RESULT_CODE_BOOK2  = 782;
	/**
	 * Set from the isSymbiosisArea service result in RequestData; when false, RefreshBaseUI hides
	 * the county and institution rows and Pay skips the front-pay branch.
	 */
	private boolean mIsSymbiosisArea = false;
	/**
	 * Copied from the city config in RequestData; controls whether the native-place row is shown
	 * and whether an empty native place blocks payment.
	 */
	private boolean mIsExistNativePlace = false;
	/**
	 * Codes for the main handler; worker runnables set msg.what to one of these, and later
	 * failures overwrite earlier ones before the single send.
	 */
	private static final int MSG_DEPT_ERROR = 3;		//机构列表异常
	private static final int MSG_DEPT_FINISH = 4;		//机构列表完成
	private static final int MSG_CITY_ERROR = 5;    //市区回调异常
	private static final int MSG_LANGUAGE_ERROR = 6;    //语言列表异常
	private static final int MSG_COMMITORDER = 7;      //提交订单结果
	private static final int MSG_COSTPRICE = 8;      //获取金额异常
	private static final int MSG_USERINFO = 9;      //获取用户信息成功
	private static final int MSG_USERINFOERROR = 10;      //获取用户信息失败
	private static final int MSG_DATA = 11;			 //进入界面显示数据
	private static final int MSG_DATA_ERROR = 12;
	/**
	 * Sent by the onCreate training-count check: YES_HENAM shows the training-count row, NO_HENAM
	 * only logs.
	 */
	private static final int YES_HENAM = 555;
	private static final int NO_HENAM = 666;
	/**
	 * Built during field initialisation, so the fragment's static weak reference points at this
	 * instance before onCreate runs; showDateDialog reuses this one fragment with fresh arguments
	 * for every date picker.
	 */
	private DatePickFragment datePick = DatePickFragment.newsInstances(this);
	/**
	 * Set by showDateDialog to "passenger", "goods", "license" or "license2" and read in setData
	 * to choose which date view receives the picked date.
	 */
	private String dateType;
	private ProgressDialog mProgressDialog;
	private List<LanguageType> mLanguageTypes = new ArrayList<LanguageType>();
	private RelativeLayout rlCity;
	private List<Area> mAreas = new ArrayList<Area>();
	private TextView tvAreaName;
	private RelativeLayout rlDept;
	private List<Dept> mDepts = new ArrayList<Dept>();	
	private TextView tvDeptName;
	private CheckBox chkPassenger;
	private RelativeLayout rlPassenger;
	private CheckBox chkGoods;
	private RelativeLayout rlGoods;
	private TextView tvPassengerDate;
	private TextView tvGoodsDate;
	private EditText edtPersonID;
	private Bundle bundle;
	private Button btnPay;
	private String mProjectId = "";
	/**
	 * -1 means the caller passed no workId; 1 or 2 locks the screen to that work type and enables
	 * fetching bought and pending course keys.
	 */
	private int mWorkId  = -1;
	private String mPeriodStart = "";
	private String mAreaCode = "";
	private String mDeptCode = "";
	private String lessonPrice;
	private String mCityCode;
	private String mLearnTypes;
	/**
	 * Book choices for work ids 1 and 2 as returned by getProductListHandler; getBook and getBook2
	 * map the displayed name back to a product code through these lists.
	 */
	private ArrayList<ProductInfo> mBooks = null;
	private ArrayList<ProductInfo> mBooks2 = null;
	private GridView gridView;
	private GridView gridView2;
	private CommonConfig mCommonConfig = null;
	private RelativeLayout mBookLayout;
	private RelativeLayout mBookLayout2;
	private TextView mBookTextView;
	private TextView mBookTextView2;

	String strNativePlace;//籍贯
	private EditText edtNativePlace;
	private RelativeLayout rlNativePlace;
	private TextView tvLanguageType;
	private RelativeLayout rlLanguageType;
	/**
	 * Learn-type keys already bought (lsBuyInfo) and selected but unpaid (lsSelectInfo);
	 * RefreshUI1 and RefreshUI2 turn matches into buy statuses 2 and 3.
	 */
	private List<String> lsBuyInfo = new ArrayList<String>();
	private List<String> lsSelectInfo = new ArrayList<String>();
	private List<LessonInfo> lsLessonInfo = new ArrayList<LessonInfo>();
	private List<LessonInfo> lsLessonInfo2 = new ArrayList<LessonInfo>();
	private LessonAdapter adapter;
	private LessonAdapter adapter2;
	private ExecutorService mexecute;	
	private RelativeLayout mLicenseLayout;
	private RelativeLayout mLicenseLayout2;
	private TextView tv_licenseDate;
	private TextView tv_licenseDate2;
	private BoaoApplication instance = null;
	private List<ProjectInfo> projectInfoList;
	private ProjectInfo mProjectInfo;
	private String personId;
	private Boolean mIsPaying = false;	
	private String mMobile ;

	private RelativeLayout rlTime;
	private TextView tvTime ;
	/**
	 * Position returned by the training-count picker; defaults to 0 and is sent as TrainNum in the
	 * order JSON.
	 */
	private int time_position  ;
	/**
	 * First two characters of the city code, compared with the ServiceConstants region tags to
	 * pick region-specific branches.
	 */
	private String mTag="";
	private CheckBox chkBuyBook;
	private CheckBox chkIsFaceIdentify;
	private TextView ningxia;
	/**
	 * String result of the learned-state query, stored by handler message 7000000; the grid click
	 * callbacks allow a new selection only while it equals "true".
	 */
	private String buy = "true";
	/**
	 * Training-count list fetched in onCreate; GetCurrentTimeCode and SelectTime read its raw
	 * string, so both need the fetch to have finished.
	 */
	private CommonData trainNum;		//培训次数
	private Handler isExistTrainNumHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this activity in the application's activity list before any other setup.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.lessonpayment);

		gridView = (GridView) findViewById(R.id.gv_lesson);
		gridView2 = (GridView) findViewById(R.id.gv_lesson2);
		mBookLayout = (RelativeLayout) findViewById(R.id.rl_book);
		mLicenseLayout = (RelativeLayout) findViewById(R.id.rl_licensedate);
		mBookLayout2 = (RelativeLayout) findViewById(R.id.rl_book2);
		mLicenseLayout2 = (RelativeLayout) findViewById(R.id.rl_licensedate2);
		ningxia = (TextView) findViewById(R.id.ningxia_text);

		mBookTextView = (TextView) findViewById(R.id.tv_book);
		mBookTextView2 = (TextView) findViewById(R.id.tv_book2);
		btnPay = (Button) findViewById(R.id.btn_pay);

		instance = BoaoApplication.getInstance();
		mexecute = instance.getExecutorService();
		mProjectInfo = GlobalInfo.getInstance().getProjectInfo();
		projectInfoList = GlobalInfo.getInstance().getProjectInfoList();

		bundle = this.getIntent().getExtras();
		if(bundle != null) {
			// All extras are read up front; personId and projectId fall back to "" so later
			// isEmpty checks work, while workId stays -1 unless a non-empty value parses.
			mCityCode = bundle.getString("cityCode");
			mMobile = bundle.getString("mobile");
			mTag = mCityCode.substring(0,2);
			personId = bundle.getString("personId");
			if (personId == null){personId = "";}

			mProjectId = bundle.getString("projectId");
			if(mProjectId == null) {mProjectId = "";}

			String wId = bundle.getString("workId");
			if(!StringUtil.isEmpty(wId)) {mWorkId = Integer.valueOf(wId);}
			mPeriodStart = bundle.getString("PeriodStart");
			mAreaCode = bundle.getString("AreaCode");
			mDeptCode = bundle.getString("DeptCode");
		}

		chkBuyBook = (CheckBox)findViewById(R.id.cb_cost);
		chkIsFaceIdentify = (CheckBox)findViewById(R.id.cb_isfaceidentify);
		if (CommonConfig.getIsDifferent(mCityCode)) {
			chkIsFaceIdentify.setVisibility(View.VISIBLE);
		} else {
			chkIsFaceIdentify.setVisibility(View.GONE);
		}

		rlLanguageType = (RelativeLayout) findViewById(R.id.rl_languagetype);
		tvLanguageType = (TextView) findViewById(R.id.tv_languagetype);
		rlNativePlace = (RelativeLayout) findViewById(R.id.rl_native_place);
		edtNativePlace = (EditText) findViewById(R.id.et_native_place);

		rlCity = (RelativeLayout) findViewById(R.id.city_container);
		tvAreaName = (TextView) findViewById(R.id.tv_area_name);
		rlDept = (RelativeLayout) findViewById(R.id.organ_container);
		tvDeptName = (TextView) findViewById(R.id.organ_name);
		Log.e("onCreate: ", mCityCode+"。。。。。"+mTag);
		rlPassenger = (RelativeLayout) findViewById(R.id.parssenger_container);
		// With the NingXia tag and a "tag" extra of "yes", the passenger date row is hidden; this
		// needs the "tag" extra to be present.
		if (mTag.equals(ServiceConstants.NingXia) && bundle.getString("tag").equals("yes")) //宁夏第一次在线购买则隐藏
		{
			rlPassenger.setVisibility(View.GONE);
		} else {
			rlPassenger.setVisibility(View.VISIBLE);
		}
		if(mTag.equals(ServiceConstants.NingXia)){
			ningxia.setVisibility(View.VISIBLE);
		}else {
			ningxia.setVisibility(View.GONE);
		}
		rlGoods = (RelativeLayout) findViewById(R.id.goods_container);
		chkPassenger = (CheckBox) findViewById(R.id.chk_passenger);
		chkGoods = (CheckBox) findViewById(R.id.chk_goods);
		tvPassengerDate = (TextView) findViewById(R.id.parssenger_time);
		tvGoodsDate = (TextView) findViewById(R.id.goods_time);
		edtPersonID = (EditText) findViewById(R.id.edt_personid);
		tv_licenseDate = (TextView) findViewById(R.id.par_licensedate);
		tv_licenseDate2 = (TextView) findViewById(R.id.par_licensedate2);
		rlTime=(RelativeLayout)findViewById(R.id.rl_time);
		tvTime=(TextView)findViewById(R.id.tv_time);
		rlTime.setOnClickListener(this);


		chkGoods.setOnCheckedChangeListener(this);
		chkPassenger.setOnCheckedChangeListener(this);

		mIsPaying = false;
		// Main-thread handler that only toggles the training-count row, because the view can't be
		// touched from the executor thread that does the lookup.
		isExistTrainNumHandler = new Handler(){
			public void handleMessage(Message msg){
				if (msg.what == YES_HENAM){
					Log.d("LessonPaymentActivity","是河南");
					rlTime.setVisibility(View.VISIBLE);
				}else if (msg.what == NO_HENAM){
					Log.d("LessonPaymentActivity","不是河南");
				}
			}
		};
		if(mexecute == null) {
			mexecute = instance.getExecutorService();
		}
		// Fetches the training-count list and asks whether the project's area needs a training
		// count; a success whose message equals the fixed "no selection needed" text sends
		// NO_HENAM, any other success sends YES_HENAM, and a failure sends nothing.
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				trainNum = ServiceUtil.getTrainNum();
				if(mProjectInfo != null) {
					CommonData cd = ServiceUtil.isExistTrainNum(mProjectInfo.getArea());
					if(cd.isSuccess()) {
						if (cd.getMsg().equals("不需要选择培训次数")){
							isExistTrainNumHandler.sendEmptyMessage(NO_HENAM);
						}else {
							isExistTrainNumHandler.sendEmptyMessage(YES_HENAM);

						}
					}
				}
			}
		});

		chkPassenger.setFocusable(true); 
		chkPassenger.setFocusableInTouchMode(true); 
		chkPassenger.requestFocus(); 
		// Work types from GlobalInfo label the two checkboxes by id (1 passenger, 2 goods); with
		// fewer than two entries the goods row is hidden. Integer.parseInt throws if an id isn't
		// numeric.
		List<WorkInfo> LsWorkInfo = GlobalInfo.getInstance().getWorkInfos();
		if(LsWorkInfo != null) {
			if(LsWorkInfo.size() < 2) {
				rlGoods.setVisibility(View.GONE);
			}
			for(int i = 0; i < LsWorkInfo.size();i++) {
				WorkInfo workInfo = LsWorkInfo.get(i);
				int id = Integer.parseInt(workInfo.getId());
				if(id == 1) {
					chkPassenger.setText(workInfo.getName());
				}else if(id == 2)
				{
					chkGoods.setText(workInfo.getName());
				}
			}
		}

		//初始化年月数据
		tvPassengerDate.setText(formatDate(mPeriodStart));
		// The goods validity date starts as a copy of the passenger date, which formatDate already
		// turned into yyyy-MM-dd or today's date.
		tvGoodsDate.setText(tvPassengerDate.getText().toString());
		tv_licenseDate.setText(formatDate(mPeriodStart));
		tv_licenseDate2.setText(formatDate(mPeriodStart));
		// License dates stay editable only for city codes listed in isGanSu; in every other case
		// the date pickers on those rows return early because the views are disabled.
		if (!TextUtils.isEmpty(mCityCode) && isGanSu()) {//甘肃特有，允许用户自行修改发证时间
			tv_licenseDate.setEnabled(true);
			tv_licenseDate2.setEnabled(true);
		} else {
			tv_licenseDate.setEnabled(false);
			tv_licenseDate2.setEnabled(false);
		}

		//如果注册时选择的资格证发证时间包含当前工种，就使用注册的时间
		if(mProjectInfo != null) {
			// When the caller fixed the work id, the license date for that work type is replaced
			// by the project's stored get-time.
			if(mWorkId == 1) {
				tv_licenseDate.setText(formatDate(mProjectInfo.getGetTime()));
			}else  if(mWorkId == 2) {
				tv_licenseDate2.setText(formatDate(mProjectInfo.getGetTime()));
			}
		}

		//上哪边的工种 注册就只能是哪个工种
		if (mWorkId == 1) {
			// A fixed work id checks and locks that checkbox and hides the other row, so only one
			// type can be bought. setChecked fires onCheckedChanged, which shows that grid.
			chkPassenger.setChecked(true);
			chkPassenger.setEnabled(false);
			tvPassengerDate.setEnabled(false);
			rlGoods.setVisibility(View.GONE);
		} else if (mWorkId == 2) {
			chkGoods.setChecked(true);
			chkGoods.setEnabled(false);
			tvGoodsDate.setEnabled(false);
			rlPassenger.setVisibility(View.GONE);
		}

		mProgressDialog = ProgressDialog.createDialog(this);

		ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A known ID number is copied into the ID field and its row hidden; the pay button still
		// validates that text against the ID pattern.
		if(!StringUtil.isEmpty(personId)) {
			//有身份证号码 隐藏身份证号码栏
			LinearLayout ll_personId = (LinearLayout) findViewById(R.id.ll_personid);
			edtPersonID.setText(personId);
			ll_personId.setVisibility(View.GONE);
		}

		// Listeners are attached before RequestData starts, because the data callbacks later
		// refresh views that these listeners depend on.
		InitWorkTypeListener();
		InitPayListener();
		RequestData(mCityCode,false);
	}

	@Override
	public void onDestroy() {
		mProgressDialog=null;
		super.onDestroy();
	}

	/**
	 * Turns a server timestamp in yyyy-MM-dd'T'HH:mm:ss form into yyyy-MM-dd. Null or empty gives
	 * today's date; text that doesn't parse, including a plain yyyy-MM-dd string from setData, is
	 * returned unchanged.
	 */
	private String formatDate(final String dateStr) {

		if(dateStr ==null  || "".equals(dateStr) ){
			SimpleDateFormat  formatter2   =   new SimpleDateFormat("yyyy-MM-dd"); 
			return formatter2.format(new Date());
		}
		
		String dateformat = "yyyy-MM-dd'T'HH:mm:ss";
		SimpleDateFormat sdf_1 = new SimpleDateFormat(dateformat);
		Date dT = null;
		try {
			dT = new Date(sdf_1.parse(dateStr).getTime());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
			return formatter.format(dT);
		} catch (Exception e) {
			e.printStackTrace();
			return dateStr;
		}

	}

	/**
	 * Runs from MSG_DATA on the main thread once RequestData has filled mCommonConfig, mAreas and
	 * mLanguageTypes; returns without changes when no config is loaded. It wires the pickers,
	 * shows or hides rows by area flags, and preselects the county from the AreaCode extra.
	 */
	private void RefreshBaseUI() {
		if(mCommonConfig == null) {return;}
		//刷新基本信息页面
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		if(userInfo != null) {
			edtNativePlace.setText(userInfo.getAddress());
		}
		InitSelectLanguageTypeListener();
		InitSelectBookListener();
		// The county and institution pickers are wired only in a symbiosis area; otherwise both
		// rows are hidden, and the pay checks skip them because they test visibility.
		if(mIsSymbiosisArea == false) {
			rlCity.setVisibility(View.GONE);
			rlDept.setVisibility(View.GONE);
		}else{
			InitSelectCityListener();
			InitDeptSelectListener();
		}//END IF mIsSymbiosisArea

		if(mIsExistNativePlace == true) {
			rlNativePlace.setVisibility(View.VISIBLE);
		}else{
			rlNativePlace.setVisibility(View.GONE);
		}//END IF mIsExistNativePlace

		// The config value is parsed as a boolean string, so anything other than "true"
		// (case-insensitive) keeps the buy-book box enabled.
		if(Boolean.parseBoolean(mCommonConfig.getIsDisenableSelectBook())) {
			chkBuyBook.setEnabled(false);
		}
		doSetAreas();
	}//END METHOD RefreshBaseUI

	/**
	 * Applies server state to the passenger grid: status 3 for keys in lsSelectInfo, then status 2
	 * for keys in lsBuyInfo, so a key in both lists ends as 2. When passenger is unchecked, only
	 * codes listed in isGanSu reset every item to 1.
	 */
	public void RefreshUI1(){
		//刷新页面
		if(chkPassenger != null && adapter != null){
			if(chkPassenger.isChecked()){
				//改变checkbox图片
				int count = adapter.getCount();
				System.out.println(count+"----count");
				for (int i = 0; i < count; i++) {
					LessonInfo lessonInfo = (LessonInfo) adapter.getItem(i);
					//已选未支付的选项状态为3
					for(int j = 0;j < lsSelectInfo.size();j++){
						if(lessonInfo.getKey().equals(lsSelectInfo.get(j))){
							lessonInfo.setBuyStatus(3);
						}
					}

					// buySize is read once per item; lsBuyInfo is only filled by RequestData on
					// the worker thread.
					int buySize = lsBuyInfo.size();
					System.out.println(count+"----buySize");
					System.out.println(lessonInfo.getKey()+"--"+lessonInfo.getTitle()+"---"+lessonInfo.getTitle());

					//已经购买了的选项状态为2
					for(int j = 0;j < buySize;j++){
						if(lessonInfo.getKey().equals(lsBuyInfo.get(j))){
							lessonInfo.setBuyStatus(2);
						}
					}

				}//END FOR

			}else {
				if (isGanSu()) {
					//改变checkbox图片
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {
						LessonInfo lessonInfo = (LessonInfo) adapter.getItem(i);
						lessonInfo.setBuyStatus(1);
					}//END FOR
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same status pass as RefreshUI1, but for the goods grid (adapter2) and the goods checkbox.
	 */
	public void RefreshUI2(){
		//刷新页面
		if(chkGoods != null && adapter2 != null){
			if(chkGoods.isChecked()){
				//改变checkbox图片
				int count = adapter2.getCount();
				System.out.println(count+"----count");
				for (int i = 0; i < count; i++) {
					LessonInfo lessonInfo = (LessonInfo) adapter2.getItem(i);

					// 已选未支付的选项状态为3
					for (int j = 0; j < lsSelectInfo.size(); j++) {
						if (lessonInfo.getKey().equals(lsSelectInfo.get(j))) {
							lessonInfo.setBuyStatus(3);
						}
					}

					int buySize = lsBuyInfo.size();
					System.out.println(count+"----buySize");
					System.out.println(lessonInfo.getKey()+"--"+lessonInfo.getTitle()+"---"+lessonInfo.getTitle());

					// 已经购买了的选项状态为2
					for (int j = 0; j < buySize; j++) {
						if (lessonInfo.getKey().equals(lsBuyInfo.get(j))) {
							lessonInfo.setBuyStatus(2);
						}
					}

				}//END FOR

			}else {
				if (isGanSu()) {
					//改变checkbox图片
					int count = adapter2.getCount();
					for (int i = 0; i < count; i++) {
						LessonInfo lessonInfo = (LessonInfo) adapter2.getItem(i);
						lessonInfo.setBuyStatus(1);
					}//END FOR
				}
			}
			adapter2.notifyDataSetChanged();
		}
	}

	/**
	 * True only for the thirteen fixed city codes listed below; both license date pickers and the
	 * single-work-type rule in onCheckedChanged depend on it.
	 */
	private boolean isGanSu() {
		Log.d("ganSuCheck","mCityCode:"+mCityCode);
		if (!TextUtils.isEmpty(mCityCode) && (mCityCode.equals("621000")
				|| mCityCode.equals("620200")
				|| mCityCode.equals("620300")
				|| mCityCode.equals("620400")
				|| mCityCode.equals("620500")
				|| mCityCode.equals("620600")
				|| mCityCode.equals("620700")
				|| mCityCode.equals("620800")
				|| mCityCode.equals("620900")
				|| mCityCode.equals("621100")
				|| mCityCode.equals("621200")
				|| mCityCode.equals("622900")
				|| mCityCode.equals("623000"))) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing after onDestroy has nulled mProgressDialog, so late handler messages can call
	 * it without a null check.
	 */
	private void showProgressDialog(boolean isShow) {
		if(mProgressDialog==null){
			return;
		}
		if(isShow) {
			mProgressDialog.show();
		}else{
			mProgressDialog.dismiss();
		}
	}//END METHOD

	/**
	 * Rounds to the nearest pixel: with density 2.0, 100 dp gives 100*2+0.5 = 200.5, which casts
	 * to 200.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 查询是否已学完全部周期，结果在主线程保存到 buy，之后执行 after
	 */
	private void getBuy(final String mobile,final int workid,final Runnable after){
		if (mexecute == null) {
			mexecute = instance.getExecutorService();
		}
		// The query runs on the executor; the result message and the after runnable are both
		// posted to the same main-thread handler, so buy is updated from message 7000000 before
		// after runs.
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				CommonData commonData =  ServiceUtil.GetNingXiaIsLearned(mobile,workid);
				Message m = handler.obtainMessage();
				m.what = 7000000;
				// Only getRntData is forwarded, so a failed call still overwrites buy with
				// whatever data the failure returned.
				m.obj = commonData.getRntData();
				handler.sendMessage(m);
				handler.post(after);
			}
		});
	}

	/**
	 * 初始化课程列表
	 */
	private void InitLessonGridView(final List<ProductInfo> lsProductInfo){
		// Every product becomes a LessonInfo with status 1 (not bought), keyed by its learn type
		// as a string; the list is replaced, not appended to.
		lsLessonInfo = new ArrayList<LessonInfo>();
		for (int i = 0; i <lsProductInfo.size(); i++) {
			ProductInfo productInfo = lsProductInfo.get(i);
			LessonInfo lessonInfo = new LessonInfo(productInfo.getProductName(),productInfo.getLearnType()+"",1);
			lsLessonInfo.add(lessonInfo);
		}

		//检测行数
		int lsSize = lsProductInfo.size();
		// The grid shows two columns, so rows = ceil(n/2); for example 5 products give 2 + 1 = 3
		// rows and a height of 300 dp.
		lsSize = (lsSize / 2) + (lsSize % 2);
		//设置GridView高度
		ViewGroup.LayoutParams para = gridView.getLayoutParams();
		int heigh = dip2px(this, lsSize * 100);
		para.height = heigh;
		gridView.setLayoutParams(para);

		gridView.setAdapter(new LessonAdapter(lsLessonInfo, this));
		adapter = (LessonAdapter) gridView.getAdapter();

		// A tap toggles one course: for the NingXia and GanSu tags it first checks the learned
		// state through getBuy, and for other tags it flips status 1 and 3 in place.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (!chkPassenger.isChecked() && !chkGoods.isChecked()) {
					Toast.makeText(LessonPaymentActivity.this, "请先选择从业资格类型，再选择课程", Toast.LENGTH_SHORT).show();
					return;
				}
				LessonInfo lssonInfo = (LessonInfo) parent.getAdapter().getItem(position);
				int buyStatus = lssonInfo.getBuyStatus();

				UserInfo u = GlobalInfo.getInstance().GetUserInfo();
				if (mTag != null) {
					//获取学习状态
					String phone = u == null ? mMobile : u.getPhoneNumber();

					//宁夏、甘肃地区，处理逻辑（学习状态返回后）
					if (mTag.equals(ServiceConstants.NingXia) || mTag.equals(ServiceConstants.GanSu)) {
						// The learned-state query is keyed by the tapped product's work id;
						// buyStatus was captured before the query, so the callback works from the
						// status at tap time.
						getBuy(phone,lsProductInfo.get(position).getWorkId(),new Runnable() { @Override public void run() {

							// In this branch only one course can be pending at a time: the tapped
							// course moves to 3 (or stays 2), and every other non-bought course
							// falls back to 1.
							if (buy.equals("true")) {
								int count = lsLessonInfo.size();
								for (int i = 0; i < count; i++) {
									LessonInfo lessonInfo = lsLessonInfo.get(i);
									int tmp_buyStatus = lessonInfo.getBuyStatus();

									//被选中情况
									if (i == position) {
										//选中课程状态为未购买/已购买/已选
										if (buyStatus == 1) {//未购买，则状态变更为选中
											// On a repeat purchase (tag extra "no"), a new course
											// can be picked only once the project's IsLearned flag
											// parses as true; returning here leaves the whole list
											// unchanged.
											if (bundle.getString("tag").equals("no")) {//非首次购买时，已购课程必须先学完
												if (!Boolean.parseBoolean(mProjectInfo.getIsLearned())) {
													Toast.makeText(LessonPaymentActivity.this, "已购买课程未学完，请先完成学习", Toast.LENGTH_SHORT).show();
													return;
												}
												lessonInfo.setBuyStatus(3);
											} else{
												lessonInfo.setBuyStatus(3);
											}
										} else if (buyStatus == 2) {
											lessonInfo.setBuyStatus(2);
										} else {
											lessonInfo.setBuyStatus(1);
										}
										//未被选择情况
									} else {
										//其他课程：已购买保持不变，其余恢复为未购买
										if (1 == tmp_buyStatus) {
											// Courses that weren't tapped keep status 2 if bought;
											// statuses 1 and 3 both reset to 1, which clears any
											// earlier pending pick.
											lessonInfo.setBuyStatus(1);
										} else if (tmp_buyStatus == 2) {
											lessonInfo.setBuyStatus(2);
										} else {
											lessonInfo.setBuyStatus(1);
										}
									}
								}//FOR END
							}else {
								Toast.makeText(LessonPaymentActivity.this,"请学完和考完所有周期再进行购买新周期!",Toast.LENGTH_SHORT).show();
							}
							((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
						}});
						//其他地区，逻辑相同
					}else {
						// Other regions allow several pending courses: 1 and 3 swap, and a bought
						// course (2) ignores the tap.
						if (1 == buyStatus){
							lssonInfo.setBuyStatus(3);
						}else if (3 == buyStatus){
							lssonInfo.setBuyStatus(1);
						}
					}
				}else {
					if (1 == buyStatus){
						lssonInfo.setBuyStatus(3);
					}else if (3 == buyStatus){
						lssonInfo.setBuyStatus(1);
					}
				}
				((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
			}
		});
	}//END METHOD


	/**
	 * 初始化课程列表
	 */
	private void InitLessonGridView2(final List<ProductInfo> lsProductInfo){
		// Mirror of InitLessonGridView for the goods work type, using lsLessonInfo2, gridView2 and
		// adapter2, with the same height rule and click rules.
		lsLessonInfo2 = new ArrayList<LessonInfo>();
		for (int i = 0; i < lsProductInfo.size(); i++) {
			ProductInfo productInfo = lsProductInfo.get(i);
			LessonInfo lessonInfo = new LessonInfo(productInfo.getProductName(),productInfo.getLearnType()+"",1);
			lsLessonInfo2.add(lessonInfo);
		}

		//检测行数
		int lsSize = lsProductInfo.size();
		lsSize = (lsSize / 2) + (lsSize % 2);
		//设置GridView高度
		ViewGroup.LayoutParams para = gridView2.getLayoutParams();
		int heigh = dip2px(this, lsSize * 100);
		para.height = heigh;
		gridView2.setLayoutParams(para);

		gridView2.setAdapter(new LessonAdapter(lsLessonInfo2, this));
		adapter2 = (LessonAdapter) gridView2.getAdapter();

		gridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (!chkPassenger.isChecked() && !chkGoods.isChecked()) {
					Toast.makeText(LessonPaymentActivity.this, "请先选择从业资格类型，再选择课程", Toast.LENGTH_SHORT).show();
					return;
				}

				LessonInfo lssonInfo = (LessonInfo) parent.getAdapter().getItem(position);
				int buyStatus = lssonInfo.getBuyStatus();

				UserInfo u = GlobalInfo.getInstance().GetUserInfo();
				if (mTag != null) {
					//获取学习状态
					String phone = u == null ? mMobile : u.getPhoneNumber();

					//宁夏、甘肃地区，处理逻辑（学习状态返回后）
					if (mTag.equals(ServiceConstants.NingXia) || mTag.equals(ServiceConstants.GanSu)) {
						// Same learned-state gate as the passenger grid, but updates lsLessonInfo2
						// and refreshes gridView2.
						getBuy(phone,lsProductInfo.get(position).getWorkId(),new Runnable() { @Override public void run() {

							if (buy.equals("true")) {
								int count = lsLessonInfo2.size();
								for (int i = 0; i < count; i++) {
									LessonInfo lessonInfo = lsLessonInfo2.get(i);
									int tmp_buyStatus = lessonInfo.getBuyStatus();

									//被选中情况
									if (i == position) {
										//选中课程状态为未购买/已购买/已选
										if (buyStatus == 1) {//未购买，则状态变更为选中
											if (bundle.getString("tag").equals("no")) {//非首次购买时，已购课程必须先学完
												if (!Boolean.parseBoolean(mProjectInfo.getIsLearned())) {
													Toast.makeText(LessonPaymentActivity.this, "已购买课程未学完，请先完成学习", Toast.LENGTH_SHORT).show();
													return;
												}
												lessonInfo.setBuyStatus(3);
											} else{
												lessonInfo.setBuyStatus(3);
											}
										} else if (buyStatus == 2) {
											lessonInfo.setBuyStatus(2);
										} else {
											lessonInfo.setBuyStatus(1);
										}
										//未被选择情况
									} else {
										//其他课程：已购买保持不变，其余恢复为未购买
										if (1 == tmp_buyStatus) {
											lessonInfo.setBuyStatus(1);
										} else if (tmp_buyStatus == 2) {
											lessonInfo.setBuyStatus(2);
										} else {
											lessonInfo.setBuyStatus(1);
										}
									}
								}//FOR END
							}else {
								Toast.makeText(LessonPaymentActivity.this,"请学完和考完所有周期再进行购买新周期!",Toast.LENGTH_SHORT).show();
							}
							((BaseAdapter)gridView2.getAdapter()).notifyDataSetChanged();
						}});
					}else {
						if (1 == buyStatus){
							lssonInfo.setBuyStatus(3);
						}else if (3 == buyStatus){
							lssonInfo.setBuyStatus(1);
						}
					}
				}else {
					if (1 == buyStatus){
						lssonInfo.setBuyStatus(3);
					}else if (3 == buyStatus){
						lssonInfo.setBuyStatus(1);
					}
				}
				((BaseAdapter)gridView2.getAdapter()).notifyDataSetChanged();
			}
		});
	}//END METHOD  

	/**
	 * 获取城市信息
	 * @param argCityCode
	 */
	private void RequestData(final String argCityCode,final boolean isbuy) {
		// With isbuy false this loads everything the form needs and posts exactly one message
		// (MSG_DATA, MSG_CITY_ERROR, MSG_LANGUAGE_ERROR or MSG_DATA_ERROR). With isbuy true it
		// only refreshes the stored config and posts nothing.
		showProgressDialog(true);
		if(mexecute == null) {
			mexecute = instance.getExecutorService();			
		}
		mexecute.execute(new Runnable() {
			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				msg.what = MSG_DATA;
				// 获取配置
				mCommonConfig = GlobalInfo.getInstance().getCommonConfig();
				CommonData commonData = ServiceUtil.getCityCommonConfig(argCityCode);
				if(commonData.isSuccess()) {
					mCommonConfig = ServiceUtil.rntDataToCityCommonConfig(commonData.getRntData());
					GlobalInfo.getInstance().setCommonConfig(mCommonConfig);

					//再次购买的时候不用查询城市配置信息
					if(isbuy)
					{
						return;
					}

					mIsExistNativePlace = mCommonConfig.getIsExistNativePlace();

					//获取是不是共生区
					CommonData commoData = ServiceUtil.isSymbiosisArea(mCityCode);
					if(commoData.isSuccess()) {
						mIsSymbiosisArea = Boolean.parseBoolean(commoData.getRntData());
						// Bought and pending keys are fetched only when a work id was fixed; each
						// comma-separated token becomes one entry in the list.
						if(mWorkId != -1) {
							//获取已购买的课程列表
							PeroidUtil learnType = new PeroidUtil();
							commonData = CommonService.getCommonData(learnType.getLearnTypeStringByPhoneNumber(mMobile,mWorkId));
							if(commonData.isSuccess()) {
								String[] strLearn = commonData.getRntData().split(",");
								for(int index = 0; index < strLearn.length; index ++) {
									lsBuyInfo.add(index,strLearn[index]);
								}
							}

							//获取已选未支付的课程列表
							commonData = CommonService.getCommonData(learnType.GetLearnTypeStringByNoPay(mMobile,mWorkId));
							if(commonData.isSuccess()) {
								String[] strLearn = commonData.getRntData().split(",");
								for(int index = 0; index < strLearn.length; index ++) {
									lsSelectInfo.add(strLearn[index]);
								}
							}
						}

						//获取最下级城市下拉
						ProvinceCityAreaUtil pcau = new ProvinceCityAreaUtil();
						// A county-list failure sets MSG_CITY_ERROR, but a later language failure
						// overwrites it with MSG_LANGUAGE_ERROR, and a language success leaves it
						// in place; in either error case MSG_DATA is never sent.
						commonData = CommonService.getCommonData(pcau.getList_AreaJson(mCityCode));
						if(commonData.isSuccess()) {
							mAreas = pcau.getList_Areas(commonData.getRntData());
						}else {
							msg.what = MSG_CITY_ERROR;//获取县列表失败
						}
						//获取语言类型下拉
						RegisterUtil registerUtil = new RegisterUtil();
						commonData = CommonService.getCommonData(registerUtil.getJson_LanguageType());
						if(commonData.isSuccess()) { 
							mLanguageTypes = registerUtil.getList_LanguageType(commonData.getRntData());
						}else {
							msg.what = MSG_LANGUAGE_ERROR;//获取语言种类错误
						}
						handler.sendMessage(msg);
					}
					else{
						// Failure to learn the symbiosis flag, or to load the city config, sends
						// MSG_DATA_ERROR, which disables the pay button for this screen.
						msg.what = MSG_DATA_ERROR;//获取是否是共生区异常
						handler.sendMessage(msg);
					}
				}else {
					msg.what = MSG_DATA_ERROR;//获取城市信息配置异常
					handler.sendMessage(msg);
				}
			}//END RUN
		});
	}//END METHOD

	/**
	 * Maps the book name shown on screen back to its product code. It returns "" when books aren't
	 * shown by config, when no name matches, or when the added "[无]" entry (whose code is "") is
	 * chosen.
	 */
	private String getBook() {
		String rValue = "";
		if (mBooks != null  && Boolean.parseBoolean(mCommonConfig.getIsShowBookPrice())) {
			String value = mBookTextView.getText().toString();
			for (int index = 0; index < mBooks.size(); index ++) {
				if(mBooks.get(index).getProductName().equals(value)) {
					rValue=  mBooks.get(index).getProductCode();
					break;
				}
			}
		}
		return rValue;
	}

	private String getBook2() {
		String rValue = "";
		if (mBooks2 != null && Boolean.parseBoolean(mCommonConfig.getIsShowBookPrice())) {
			String value = mBookTextView2.getText().toString();
			for (int index = 0; index < mBooks2.size(); index ++) {
				if(mBooks2.get(index).getProductName().equals(value)) {
					rValue = mBooks2.get(index).getProductCode();
					break;
				}
			}
		}
		return rValue;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shows or hides a work type's grid, book row and license row. For city codes listed in
		// isGanSu, checking one type unchecks the other, which fires this listener again for that
		// box.
		switch(buttonView.getId()) {
		case R.id.chk_passenger:{
			if (isChecked){
				if (isGanSu()) {
					chkGoods.setChecked(false);
				}
				gridView.setVisibility(View.VISIBLE);

				// The book row appears only once config allows book prices; a config that loads
				// later doesn't re-show a row for an already checked box.
				if(mCommonConfig != null && Boolean.parseBoolean(mCommonConfig.getIsShowBookPrice()) ) {
					mBookLayout.setVisibility(View.VISIBLE);
				}
				mLicenseLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				gridView.setVisibility(View.GONE);
				mBookLayout.setVisibility(View.GONE);
				mLicenseLayout.setVisibility(View.GONE);
			}
			// RefreshUI1 also runs on uncheck, so GanSu city codes reset that grid to status 1.
			RefreshUI1();
			break;

		}//END CASE R.id.chk_passenger

		case R.id.chk_goods:{
			if (isChecked){
				if (isGanSu()) {
					chkPassenger.setChecked(false);
				}
				gridView2.setVisibility(View.VISIBLE);

				if(mCommonConfig != null && Boolean.parseBoolean(mCommonConfig.getIsShowBookPrice()) ) {
					mBookLayout2.setVisibility(View.VISIBLE);
				}
				mLicenseLayout2.setVisibility(View.VISIBLE);
			}
			else
			{
				gridView2.setVisibility(View.GONE);
				mBookLayout2.setVisibility(View.GONE);
				mLicenseLayout2.setVisibility(View.GONE);
			}
			RefreshUI2();
			break;

		}//END CASE R.id.chk_goods
		}//END SWITCH
	}//END METHOD
	
	/**
	 * Checks run in a fixed order and the first failure shows a toast and stops: ID, language,
	 * native place, county, institution, work type, courses, training count. Only then is the
	 * order priced and submitted on the executor.
	 */
	private void InitPayListener() {
		btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String personalIdString = edtPersonID.getText().toString();
				// Accepts 15 characters (14 digits plus one letter or digit) or 18 characters (17
				// digits plus one letter or digit); matches() needs the whole text to fit.
				String personalIdRegex =
						"(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
				Pattern pattern = Pattern.compile(personalIdRegex);
				Matcher matcher = pattern.matcher(personalIdString);

				if(!matcher.matches() ){
					changeToast("请输入正确的身份证号");
					return;
				}

				if(TextUtils.isEmpty(tvLanguageType.getText().toString()) && rlLanguageType.getVisibility() == View.VISIBLE){
					changeToast("请选择语言");
					return;
				}

				//验证附加信息
				strNativePlace = edtNativePlace.getText().toString();
				if(mIsExistNativePlace && TextUtils.isEmpty(strNativePlace)) {
					changeToast("请填写籍贯");
					return;
				}

				// County and institution are required only while their rows are visible; an empty
				// code means the displayed name matched no loaded entry.
				if(TextUtils.isEmpty(GetAreaCodeByName()) && rlCity.getVisibility() == View.VISIBLE) {
					changeToast("请选择县");
					return;
				}else if (TextUtils.isEmpty(GetCurrentDeptCode()) && rlDept.getVisibility() == View.VISIBLE){
					changeToast("请选择继续教育机构");
					return;
				}


				if((chkGoods.isChecked() == false) && (chkPassenger.isChecked() == false)) {
					changeToast("请选择从业类型");
					return;
				}

				// At least one course in status 3 is required; GetSelectLessons returns null or ""
				// when none is pending.
				mLearnTypes = GetSelectLessons();
				if(TextUtils.isEmpty(mLearnTypes)) {
					changeToast("请选择课程再提交");
					return;
				}

				// The training count is required only when YES_HENAM made its row visible.
				if(TextUtils.isEmpty(GetCurrentTimeCode()) && rlTime.getVisibility() == View.VISIBLE){
					changeToast("请选择培训次数");
					return;
				}

				// Refreshes the stored config for the institution code on the executor; with isbuy
				// true, no message reaches the handler.
				RequestData(GetCurrentDeptCode(),true);

				// The button stays disabled until an error message (MSG_COSTPRICE,
				// MSG_USERINFOERROR or a failed MSG_COMMITORDER) enables it again, which blocks
				// double submits.
				btnPay.setEnabled(false);
				showProgressDialog(true);
				if(mexecute == null) {
					mexecute = instance.getExecutorService();
				}
				mexecute.execute(new Runnable() {
					@Override
					public void run() {
						// The activity may have closed while the task waited on the executor; in
						// that case nothing is sent.
						if(isDestroyed() || isFinishing()){
							return;
						}
						Message msg = new Message();
						// arg1 -1 marks a failure for MSG_COMMITORDER and MSG_COSTPRICE; only a
						// confirmed order sets it to 1.
						msg.arg1 = -1;

						String workTypes = "";
						String bookIds = "";
						// With both types checked, the book codes are joined by a comma in
						// passenger-then-goods order, so an empty passenger book and a goods code
						// X give ",X".
						if((chkPassenger.isChecked() == true) && (chkGoods.isChecked() == true)) {
							bookIds = getBook() + "," + getBook2();
							workTypes = "1,2";
						}else  if(chkPassenger.isChecked()) {
							bookIds = getBook();
							workTypes = "1";
						}else  if(chkGoods.isChecked()) {
							bookIds = getBook2();
							workTypes = "2";
						}

						// The price is requested for the selected institution, work types, course
						// keys and books; CostInfo's total, user and book costs are copied into
						// the order unchanged.
						CommonData commonData = ServiceUtil.getPriceInfoByBook(GetCurrentDeptCode(),workTypes,mLearnTypes,bookIds);
						if(!commonData.isSuccess()) {
							msg.what = MSG_COSTPRICE;
							msg.obj = commonData.getMsg();
							handler.sendMessage(msg);
							return;
						}

						CostInfo costInfo = ServiceUtil.rntDataToCostInfo(commonData.getRntData());
						JSONObject jsOrder = new JSONObject();
						jsOrder.put("PhoneNumber", mMobile);
						jsOrder.put("Cost", costInfo.getCost());
						jsOrder.put("UserCost", costInfo.getUserCost());
						jsOrder.put("BookCost", costInfo.getBookCost());
						jsOrder.put("IsPay", "false");
						jsOrder.put("LearnTypes", mLearnTypes);
						jsOrder.put("WorkTypeList", GetWrokTypeList());
						jsOrder.put("PersonalId", edtPersonID.getText().toString());
						jsOrder.put("DeptCode", GetCurrentDeptCode());
						jsOrder.put("LanguageTypeId", GetLanguageTypeIdByName());
						jsOrder.put("IsFaceIdentify", chkIsFaceIdentify.isChecked());
						// IsRegister is true when no ID number came with the launch extras,
						// meaning the ID was typed on this screen.
						jsOrder.put("IsRegister", StringUtil.isEmpty(personId));

						jsOrder.put("TrainNum",time_position);
						jsOrder.put("Address", strNativePlace);
						jsOrder.put("BookList", bookIds);

						// The user's share of the price is kept in lessonPrice.
						lessonPrice = costInfo.getUserCost();
						String jsonOrder = jsOrder.toString();
						Log.e("购买信息:", jsonOrder);
						System.out.println("购买信息:"+jsonOrder);
						PeroidUtil periodUtil = new PeroidUtil();
						commonData = CommonService.getCommonData(periodUtil.fastBuyCycleByApp(jsonOrder));
						if(!commonData.isSuccess()) {
							msg.what = MSG_COMMITORDER;
							msg.obj = commonData.getMsg();
							handler.sendMessage(msg);
							return;
						}

						// The order call can succeed while its data says "false"; that case is
						// reported with the service message, and only a data value of "true" sends
						// arg1 = 1.
						boolean isSuccess = Boolean.parseBoolean(commonData.getRntData());
						if (!isSuccess) {
							msg.what = MSG_COMMITORDER;
							msg.obj = commonData.getMsg();
							handler.sendMessage(msg);
						}else {
							msg.what = MSG_COMMITORDER;
							msg.arg1 = 1;
							handler.sendMessage(msg);
						}
					}
				});
			}
		});
	}
	
	//初始化机构选择事件
	private void InitDeptSelectListener() {
		rlDept.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until the institution list has loaded, and asks for a county first
				// because the list is fetched per county.
				if(mDepts.size() == 0){
					return;
				}
				if(StringUtil.isEmpty(GetAreaCodeByName())){
					changeToast("请先选择所在的城市");
					return;
				}
				if(mDepts != null && mTag != null) {
					SelectDept();
				}
			}
		});
		
	}
	
	/**
	 * Builds one entry per checked type with WorkId "1" or "2", an empty CertNum, the license date
	 * as GetTime and the validity date shown in its row as ValidTime.
	 */
	private  JSONArray GetWrokTypeList() {
		JSONArray jsWorkArray = new JSONArray();
		JSONObject jsWorkType = null;
		
		if(chkPassenger.isChecked() == true)
		{
			jsWorkType = new JSONObject();
			jsWorkType.put("WorkId", "1");
			jsWorkType.put("CertNum","");
			jsWorkType.put("GetTime",tv_licenseDate.getText().toString());
			jsWorkType.put("ValidTime", tvPassengerDate.getText().toString());
			jsWorkArray.add(jsWorkType);
		}
		
		if(chkGoods.isChecked() == true)
		{
			jsWorkType = new JSONObject();
			jsWorkType.put("WorkId", "2");
			jsWorkType.put("CertNum","");
			jsWorkType.put("GetTime",tv_licenseDate2.getText().toString());
			jsWorkType.put("ValidTime", tvGoodsDate.getText().toString());
			jsWorkArray.add(jsWorkType);
		}
		return jsWorkArray;
	}
	
	//初始化语言选择事件
	private void InitSelectLanguageTypeListener() {
		// Picks the first language by default so the required language check passes without
		// opening the picker.
		rlLanguageType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectLanguageType();
			}
		});
		
		if(mLanguageTypes != null && mLanguageTypes.size() > 0) {
			doSetLanguageName(mLanguageTypes.get(0).getName());
		}
	}
	 
	//初始化选择教材事件
	private void InitSelectBookListener() {
		mBookLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectBook();
			}
		});

		mBookLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectBook2();
			}
		});
	}//END METHOD 
	
	//初始化城市选择事件
	private void InitSelectCityListener() {
		// The county picker opens only after the county list has loaded at least one entry.
		rlCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAreas.size() > 0) {
					SelectCity();
				}
			}
		});

	}
	
	//初始化工种选择事件
	private void InitWorkTypeListener() {
		// Each date row opens the shared date picker only when its date view is enabled, and
		// Util.isFastDoubleClick filters repeated taps so the fragment isn't shown twice.
		rlPassenger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tvPassengerDate.isEnabled()){
					return;
				}
				if(Util.isFastDoubleClick()){
					return;
				}
				showDateDialog("passenger",tvPassengerDate.getText().toString());
			}
		});
		
		rlGoods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tvGoodsDate.isEnabled()){
					return;
				}
				if(Util.isFastDoubleClick()){
					return;
				}
				showDateDialog("goods",tvGoodsDate.getText().toString());
			}
		});

		mLicenseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tv_licenseDate.isEnabled()){
					return;
				}
				if(Util.isFastDoubleClick()){
					return;
				}
				showDateDialog("license",tv_licenseDate.getText().toString());
			}
		});

		mLicenseLayout2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tv_licenseDate2.isEnabled()){
					return;
				}
				if(Util.isFastDoubleClick()){
					return;
				}
				showDateDialog("license2",tv_licenseDate2.getText().toString());
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerBuy = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			UserInfo userInfo = (UserInfo)msg.obj;
			if (bundle.getString("tag").equals("yes")){
				SharedPreferences sp = getSharedPreferences("etl_driverpartner_login_config", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("loginname", userInfo.getPhoneNumber());
				editor.putString("password",userInfo.realPassword);
				editor.commit();
			}

			DoIntent(userInfo);
		}
	};
	

	private void doSetLanguageName(String argLanguageName) {
		tvLanguageType.setText(argLanguageName);
		tvLanguageType.setTextColor(Color.BLACK);		
	}

	private void doSetBookName(String argBookName) {
		mBookTextView.setText(argBookName);
		mBookTextView.setTextColor(Color.BLACK);		
	}

	private void doSetBookName2(String argBookName) {
		mBookTextView2.setText(argBookName);
		mBookTextView2.setTextColor(Color.BLACK);		
	}
	
	/**
	 * Shows the picked county, resets the license-date enabled state by isGanSu, and then loads
	 * that county's institutions for mWorkId on the executor.
	 */
	private void doSetAreaName(String argAreaName) {
		tvAreaName.setText(argAreaName);
		tvAreaName.setTextColor(Color.BLACK);
		if(!TextUtils.isEmpty(mCityCode) && isGanSu()) {
			tv_licenseDate.setEnabled(true);
			tv_licenseDate2.setEnabled(true);
		}else {
			tv_licenseDate.setEnabled(false);
			tv_licenseDate2.setEnabled(false);
		}
		showProgressDialog(true);
		if(mexecute == null) {
			mexecute = instance.getExecutorService();
		}
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ProvinceCityAreaUtil pcau = new ProvinceCityAreaUtil();
				// The county code is looked up from tvAreaName on the worker thread, so it
				// reflects the name set just above.
				String areaCode = GetAreaCodeByName(); 
				CommonData commonData = CommonService.getCommonData(pcau.getDeptListByArea(areaCode,mWorkId+""));
				Message msg = handler.obtainMessage();
				// Defaults to MSG_DEPT_ERROR with the service message as text; on success the
				// institution list is replaced and MSG_DEPT_FINISH selects a default.
				msg.what = MSG_DEPT_ERROR;
				if(commonData.isSuccess()) {
					mDepts.clear();
					mDepts = pcau.getList_Depts(commonData.getRntData());
					msg.what = MSG_DEPT_FINISH;
				}
				msg.obj = commonData.getMsg();
				handler.sendMessage(msg);
			}
		});
	}//END METHOD
	
	private void doSetTimeName(String argTimeName) {
		tvTime.setText(argTimeName);
		tvTime.setTextColor(Color.BLACK);		
	}
	
	private void doSetDeptName(String argDeptName) {
		tvDeptName.setText(argDeptName);
		tvDeptName.setTextColor(Color.BLACK);		
	}
	
	/**
	 * Runs on the main thread with the results of getProductList. Missing "products" or "books"
	 * keys are passed to rntDataToProductInfoList as null, and a null list skips that part.
	 */
	private Handler getProductListHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == GETLISTOFPRODUCT) {
				int workId = msg.arg1;
				Bundle bd = msg.getData();
				ArrayList<ProductInfo> lsProductInfo = ServiceUtil.rntDataToProductInfoList(bd.getString("products"));				
				if(lsProductInfo != null) {
					if(workId == 1){
						InitLessonGridView(lsProductInfo);
						RefreshUI1();
					}else if(workId == 2) {
						InitLessonGridView2(lsProductInfo);
						RefreshUI2();
					}
				}

				ArrayList<ProductInfo> lsBookProductInfo = ServiceUtil.rntDataToProductInfoList(bd.getString("books"));
				if(lsBookProductInfo != null) {					 
					if(mCommonConfig != null) {
						// Unless book selection is disabled, a "[无]" entry with an empty code is
						// appended, so choosing it makes getBook return "" and orders no book.
						if(!Boolean.parseBoolean(mCommonConfig.getIsDisenableSelectBook())) {
							ProductInfo pi = new ProductInfo();
							pi.setProductCode("");
							pi.setProductName("[无]");
							lsBookProductInfo.add(pi);
						}
					}
					
					if(workId == 1) {
						mBooks = lsBookProductInfo;						
						if(mBooks.size() > 0) {
							doSetBookName(mBooks.get(0).getProductName());	
						}
					}else if(workId == 2) {
						mBooks2 = lsBookProductInfo;
						if(mBooks2.size() > 0) {
							doSetBookName2(mBooks2.get(0).getProductName());	
						}
					}
				}

			}
			// The progress dialog is dismissed even when the message isn't GETLISTOFPRODUCT.
			showProgressDialog(false);
		}
	};

	/**
	 * 处理列表选择返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 resets mIsPaying whatever the result; no request with that code is
		// started in this class.
		if(requestCode == 111) {
			mIsPaying = false;
		}

		// Cancelled pickers change nothing; every picker returns the chosen text as "Value", and
		// the training-count picker also returns "Position".
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case RESULT_CODE_TIME:{
				String selectedTime = data.getStringExtra("Value");
				time_position = data.getIntExtra("Position",0);
				doSetTimeName(selectedTime);
				break;
			}//END CASE
			case RESULT_CODE_LANGUAGE:{
				String languageName = data.getStringExtra("Value");
				doSetLanguageName(languageName);
				break;
			}//END CASE
			case RESULT_CODE_CITY:{
				String areaName = data.getStringExtra("Value");
				doSetAreaName(areaName);
				break;
			}//END CASE
			case RESULT_CODE_DEPT:{
				String deptName = data.getStringExtra("Value");
				doSetDeptName(deptName);
				break;
			}//END CASE
			case RESULT_CODE_BOOK1:{
				String bookName = data.getStringExtra("Value");
				doSetBookName(bookName);
				break;
			}//END CASE
			case RESULT_CODE_BOOK2:{
				String bookName = data.getStringExtra("Value");
				doSetBookName2(bookName);
				break;
			}//END CASE
			}
		}
	}//END  METHOD 
	
	
	//根据名称获取城市编码
	private String GetAreaCodeByName() {
		// Matches on the displayed name, so two counties with the same name resolve to the first
		// one; no match returns "".
		if(mAreas == null) {return "";}
		String areaName = tvAreaName.getText().toString();
		for(int index = 0; index < mAreas.size(); index ++) {
			Area area = mAreas.get(index);
			if(area.getName().equals(areaName)) {
				return area.getCode();
			}
		}
		return "";
	}
	
	private int GetLanguageTypeIdByName() {
		// Falls back to language id 1 when the list is missing or no name matches; parseInt throws
		// on a non-numeric id.
		if(mLanguageTypes == null) {return 1;}
		String languageTypeName = tvLanguageType.getText().toString();
		for(int index = 0; index < mLanguageTypes.size(); index ++) {
			LanguageType languageType = mLanguageTypes.get(index);
			if(languageType.getName().equals(languageTypeName)) {
				return Integer.parseInt(languageType.getId());
			}
		}
		return 1;
	}
	
	
	//根据名称获取机构编码
	private String GetCurrentDeptCode() {		
		String currentDeptName = tvDeptName.getText().toString();
		for(int index = 0; index < mDepts.size(); index ++) {
			Dept dept = mDepts.get(index);
			if(dept.getName().equals(currentDeptName)) {
				return dept.getCode();
			}
		}
		return "";
	}
	/**
	 * 获取当前选择的培训次数
	 */
	private String GetCurrentTimeCode() {
		// Uses a substring test on the raw training-count data, so any shown text found inside
		// that string counts as chosen; this fails if trainNum hasn't loaded.
		String currentTimeName = tvTime.getText().toString();
		if (trainNum.getRntData().contains(currentTimeName)){
			return currentTimeName;
		}
		return "";
	}



	/**
	 * Main-thread dispatcher for all worker results; it owns the progress dialog, the pay button's
	 * enabled state and error toasts.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(final android.os.Message msg) {
			switch(msg.what) {		
			case MSG_CITY_ERROR: {
				showProgressDialog(false);
				changeToast("获取县列表失败，请稍后重试");
				break;
			}
			case MSG_DEPT_ERROR: {
				showProgressDialog(false);
				changeToast((String)msg.obj);
				break;
			}
			case MSG_DEPT_FINISH: {
				showProgressDialog(false);
				// After the institution list loads, no default is chosen when the city code is
				// empty or equals "621000"; every other code calls SetDefaultDept.
				if(TextUtils.isEmpty(mCityCode) || "621000".equals(mCityCode)) {

				}else{
					SetDefaultDept();
				}
				break;
			}
			case MSG_LANGUAGE_ERROR: {
				showProgressDialog(false);
				changeToast("获取语言列表失败，请稍后重试");
				break;
			}
			case MSG_COMMITORDER: {
				// A failed order shows the service message and enables the button again; a success
				// keeps the dialog up and hands over to Pay.
				if(msg.arg1 < 0) {
					showProgressDialog(false);
					btnPay.setEnabled(true);
					changeToast((String)msg.obj);
				}
				else {
					showProgressDialog(true);
					Pay();					
				}
				break;
			}
			case MSG_COSTPRICE: {
				showProgressDialog(false);
				btnPay.setEnabled(true);
				if(msg.arg1 < 0) {
					changeToast((String)msg.obj);
				}
				break;
			}
			case MSG_USERINFO:{
				StartCoursesActivity((UserInfo)msg.getData().getSerializable("userInfo"));
				break;
			}
			case MSG_USERINFOERROR:{
				showProgressDialog(false);
				btnPay.setEnabled(true);
				changeToast("获取用户信息失败，请尝试退出后登陆");
				break;
			}
			// Result of getBuy's learned-state query; it must arrive before getBuy's posted
			// runnable, which the shared handler queue keeps in order.
			case 7000000:{
				buy = (String)msg.obj;
				break;
			}
			// Data loaded: the form is refreshed first, because RefreshBaseUI adds the "[无]" book
			// entry based on mCommonConfig, and then products for both work ids are fetched in
			// parallel.
			case MSG_DATA: {
				showProgressDialog(true);
				//更新基本信息相关数据				
				RefreshBaseUI();	
				showProgressDialog(true);
				getProductList(1);
				showProgressDialog(true);
				getProductList(2);
				break;
			}
			case MSG_DATA_ERROR: {
				changeToast("初始化页面失败，退出后重试");
				btnPay.setEnabled(false);
				break;
			}
			}
		}
	};

	/**
	 * 显示信息
	 * @param text_tip
	 */
	public void changeToast(String text_tip) {
		// Shows text in the custom toast layout, long duration, anchored bottom-center with fixed
		// offsets.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, null);

		TextView tx_content = (TextView) layout.findViewById(R.id.tx_toast);
		tx_content.setText(text_tip);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 12, 180);
		toast.setDuration(Toast.LENGTH_LONG);		
		toast.setView(layout);
		toast.show();
	}//END METHOD

	//选择语言
	private void SelectLanguageType() {
		// Each picker passes only display names to ListActivity; the chosen name comes back as
		// "Value" and is mapped back to a code by matching names.
		if(mLanguageTypes == null || mLanguageTypes.size() == 0) {return;}
		List<String> lsData = new ArrayList<String>();		
		Intent intent = new Intent(LessonPaymentActivity.this,ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.languagetype));
		for(int i = 0; i < mLanguageTypes.size(); i++) {
			lsData.add(mLanguageTypes.get(i).getName());
		}
		bundle.putSerializable("ItemList",(Serializable) lsData); 
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_LANGUAGE);
	}
	
	//选择教材
	private void SelectBook() {
		if(mBooks == null || mBooks.size() == 0) {return;}
		List<String> lsData = new ArrayList<String>();		
		Intent intent = new Intent(LessonPaymentActivity.this,ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "教材");
		for(int i = 0; i < mBooks.size(); i++) {
			lsData.add(mBooks.get(i).getProductName());
		}
		bundle.putSerializable("ItemList",(Serializable) lsData); 
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_BOOK1);
	}

	//选择教材
	private void SelectBook2() {
		if(mBooks2 == null || mBooks2.size() == 0) {return;}
		List<String> lsData = new ArrayList<String>();
		Intent intent = new Intent(LessonPaymentActivity.this,ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", "教材");
		for(int i = 0; i < mBooks2.size(); i++) {
			lsData.add(mBooks2.get(i).getProductName());
		}
		bundle.putSerializable("ItemList",(Serializable) lsData);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_BOOK2);
	}

	//选择城市
	private void SelectCity() {
		if(mAreas == null)  {return;}
		List<String> lsData = new ArrayList<String>();		
		Intent intent = new Intent(LessonPaymentActivity.this,ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.city));
		for(int i = 0; i < mAreas.size(); i++) {
			lsData.add(mAreas.get(i).getName());
		}
		bundle.putSerializable("ItemList",(Serializable) lsData); 
		intent.putExtras(bundle);		
		startActivityForResult(intent, RESULT_CODE_CITY);
	}
	
	//选择机构
	private void SelectDept() {
		if(mDepts == null)  {return;}
		List<String> lsData = new ArrayList<String>();		
		Intent intent = new Intent(LessonPaymentActivity.this,ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.organ));
		for(int i = 0; i < mDepts.size(); i++) {
			String name = mDepts.get(i).getName();
			// For the NingXia tag, work id 1 lists only institutions whose name lacks a fixed
			// fragment and work id 2 only those containing it; other cases list all.
			if(mWorkId == 1 && mTag.equals(ServiceConstants.NingXia)){
				if (!name.contains("博奥")){
					lsData.add(name);
				}
			}else if (mWorkId == 2 && mTag.equals(ServiceConstants.NingXia)){
				if (name.contains("博奥")){
					lsData.add(name);
				}
			}else{
				lsData.add(name);
			}
		}
		bundle.putSerializable("ItemList",(Serializable) lsData); 
		intent.putExtras(bundle);		
		startActivityForResult(intent, RESULT_CODE_DEPT);
	}

	private void SelectTime() {
		// Drops the first and last character of the training-count data, splits on commas and
		// keeps characters 1 to 3 of each piece; a piece shorter than four characters throws. "暂无"
		// is shown only if the list comes out empty.
		String[] strLearn = trainNum.getRntData().substring(1,trainNum.getRntData().length()-1).split(",");
		List<String> lsData = new ArrayList<String>();
		for (int i = 0;i<strLearn.length;i++){
			lsData.add(strLearn[i].substring(1,4));
		}
		if(lsData.size() == 0){
			lsData.add("暂无");
		}


		Intent intent = new Intent(LessonPaymentActivity.this,ListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.px_time));
		bundle.putSerializable("ItemList",(Serializable) lsData);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CODE_TIME);
	}

	/**
	 * Joins the keys of status-3 courses with commas, for example keys 1 and 3 give "1,3". When
	 * both types have picks the result is passenger|goods, such as "1,3|2"; otherwise the goods
	 * result, when goods is checked, overrides the passenger one.
	 */
	private String GetSelectLessons()
	{
		String rValue = "";
		String passengerLearn =null;
		String goodsLearn = null;
		if(chkPassenger.isChecked() && adapter != null) {

			StringBuffer sbLessons = new StringBuffer();
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				LessonInfo lessonInfo = (LessonInfo) adapter.getItem(i);
				int buyStatus = lessonInfo.getBuyStatus();
				if (3 == buyStatus) {
					sbLessons.append(lessonInfo.getKey() + ",");
				}
			}
			
			if(!TextUtils.isEmpty(sbLessons)) {
				passengerLearn = sbLessons.substring(0, sbLessons.length() - 1);
			}
			rValue = passengerLearn;
		}
		
		if(chkGoods.isChecked() && adapter2 != null) {
			StringBuffer sbLessons = new StringBuffer();
			int count = adapter2.getCount();
			for (int i = 0; i < count; i++) {
				LessonInfo lessonInfo = (LessonInfo) adapter2.getItem(i);
				int buyStatus = lessonInfo.getBuyStatus();
				if (3 == buyStatus) {
					sbLessons.append(lessonInfo.getKey() + ",");
				}
			}

			if(!TextUtils.isEmpty(sbLessons)) {
				goodsLearn = sbLessons.substring(0, sbLessons.length() - 1);
			}
			rValue = goodsLearn;
		}

		if(chkPassenger.isChecked() && chkGoods.isChecked()
				&& !TextUtils.isEmpty(passengerLearn) && !TextUtils.isEmpty(goodsLearn)) {
			return passengerLearn + "|" + goodsLearn;
		}
		return rValue;
	}//END METHOD 
	
	/**
	 * Returns "1,2", "1" or "2" for the checked types, and "-1" when neither is checked.
	 */
	private String GetPayWorkId() {
		if(chkGoods.isChecked() && chkPassenger.isChecked()) {
			return "1,2";
		}else if(chkPassenger.isChecked()) {
			return "1";
		}else if(chkGoods.isChecked()) {
			return "2";
		}
		return "-1";
	}

	/**
	 * Runs after a confirmed order. It fills personId from the typed ID if needed, then either
	 * loads the user's info (DoCoursesIntent) or, in a symbiosis area without pay-after-study,
	 * goes to order management or to the offline-payment tip screen.
	 */
	private void Pay() {
		if(StringUtil.isEmpty(personId)){
			personId = edtPersonID.getText().toString();
		}
		//宁夏单独处理
		if (mTag !=null && mTag.equals(ServiceConstants.NingXia))
		{
			DoCoursesIntent();
		}else {
			if(mIsSymbiosisArea) {		
				if(Boolean.parseBoolean(mCommonConfig.getIsStudyOfPay())) {
					DoCoursesIntent();
				}else{
					showProgressDialog(false);
					btnPay.setEnabled(true);
					if(Boolean.parseBoolean(mCommonConfig.getIsAllowFrontPay())) //是否允许前置付费
					{
						Intent intent ;
						// This branch runs only for tags other than NingXia, so the NingXia test
						// here always picks OrderManageActivity.
						if (mTag.equals(ServiceConstants.NingXia) && bundle.getString("tag").equals("yes")){
							intent = new Intent(LessonPaymentActivity.this,LoginActivity.class);
						}else{
							intent = new Intent(LessonPaymentActivity.this,OrderManageActivity.class);
						}
						intent.putExtra("PersonalId", personId);
						intent.putExtra("Mobile", mMobile);
						intent.putExtra("projectId", mProjectId);
						intent.putExtra("fromLesson", true);
						startActivity(intent);
						finish();
					}
					else
					{
						Intent intent = new Intent(LessonPaymentActivity.this,NoOnlinePayTipActivity.class);
						// Clears the project info in GlobalInfo before showing the tip, which is
						// built from the shown county and institution names.
						GlobalInfo.getInstance().clearInfo();   //去掉项目信息列表
						Bundle b = new Bundle();

						String tip = String.format("%s地区不支持在线缴费，请到%s缴费后再学习", tvAreaName.getText().toString(),tvDeptName.getText().toString());
						b.putString("tip", tip);
						b.putString("Mobile", mMobile);
						intent.putExtras(b);
						startActivity(intent);
					}
				}
			}
			else{
				DoCoursesIntent();
			}
		}

	}//END METHOD

	/**
	 * Fetches the user by mobile number on the executor and stores it and its first project in
	 * GlobalInfo; this throws if the project list is empty. It then posts MSG_USERINFO with the
	 * user, or MSG_USERINFOERROR.
	 */
	private void DoCoursesIntent(){
		//购买成功加载用户信息
		if(mexecute == null) {
			mexecute = instance.getExecutorService();
		}
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				CommonData commonData = ServiceUtil.getUserInfoByMobile(mMobile);
				if(commonData.isSuccess()) {
					UserInfo userInfo = ServiceUtil.rntDataToUserInfo(commonData.getRntData());

					if(userInfo != null) {
						GlobalInfo.getInstance().setUserInfo(userInfo);
						ProjectInfo p = userInfo.getProjectInfoList().get(0);
						GlobalInfo.getInstance().setProjectInfo(p);

						Bundle bundle = new Bundle();
						bundle.putSerializable("userInfo", userInfo);
						msg.what = MSG_USERINFO;
						msg.setData(bundle);
					}else {
						msg.what = MSG_USERINFOERROR;
					}
				}else {
					msg.what = MSG_USERINFOERROR;
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Returns "Android:" plus the app's versionName, or "" if the package lookup fails.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return "Android:" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	private String getHandSetInfo() {  
		String handSetInfo = Build.MODEL +   
				" SDK" + Build.VERSION.SDK +   
				" Android" + Build.VERSION.RELEASE;   
		return handSetInfo;   
	}//end 获取手机信息

	/**
	 * Routes after login. App kind 2 returns RESULT_OK and closes; an empty city code opens
	 * organisation selection; more than one project opens the main screen on the project at
	 * SelectWorkActivity.position; exactly one opens it on that project; none reopens this screen
	 * as a first purchase when config allows buying.
	 */
	private void DoIntent(UserInfo user) {
		showProgressDialog(false);
		if (user == null)
			return;

		if (AppLocalConfig.getInstance().getApp().getAppKind() == 2) {
			GlobalInfo.getInstance().setProjectInfo(null);
			this.setResult(Activity.RESULT_OK, null);
			LessonPaymentActivity.this.finish();
			return;
		}

		GlobalInfo.getInstance().setProjectInfoList(user.getProjectInfoList());
		/** 城市编码为空时，先去选择机构 */
		if (StringUtil.isEmpty(user.getCityCode())) {
			// This path starts SelectOrganActivity but doesn't finish this activity.
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("mobile", user.getPhoneNumber());
			intent.setClass(LessonPaymentActivity.this, SelectOrganActivity.class);
			intent.putExtras(b);
			startActivity(intent);
			return;
		}

		if (user.getProjectInfoList().size() > 1) {
			ProjectInfo projectInfo = user.getProjectInfoList().get(SelectWorkActivity.position);
			GlobalInfo.getInstance().setProjectInfo(projectInfo);
			projectInfo.setIsChecked(true);
			GlobalInfo.getInstance().getClientConfig(0, projectInfo.getCity(), null);

			Intent intent = new Intent(LessonPaymentActivity.this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("currentPosition", "3");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		} else if (user.getProjectInfoList().size() == 1) {
			ProjectInfo projectInfo = user.getProjectInfoList().get(0);
			GlobalInfo.getInstance().setProjectInfo(projectInfo);

			String deptCode = user.getDeptCode();
			// When the user has no institution code, the client config is requested by city code
			// instead.
			if (deptCode.isEmpty())
				deptCode = user.getCityCode();
			GlobalInfo.getInstance().getClientConfig(0, deptCode, null);

			Intent intent = new Intent(LessonPaymentActivity.this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("currentPosition", "3");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			LessonPaymentActivity.this.finish();
		}
		else {
			CommonConfig config =  GlobalInfo.getInstance().getCommonConfig();
			if(config != null && Boolean.parseBoolean(config.getIsShowBuyProduct())) {
				// Reopens this screen with an empty workId and tag "yes", so the new instance
				// treats it as a first purchase with no fixed work type.
				Intent intent = new Intent(LessonPaymentActivity.this, LessonPaymentActivity.class);
				Bundle b = new Bundle();
				b.putString("mobile", user.getPhoneNumber());
				b.putString("personId", user.getPersonalId());
				b.putString("cityCode", user.getCityCode());
				b.putString("workId", "");
				b.putString("tag","yes");
				intent.putExtras(b);
				startActivity(intent);
			}else {
				changeToast("本地区不支持在线购买，请到当地机构购买");
			}
		}
	}

	/**
	 * For the NingXia tag, logs in again on the executor (first purchase with the mobile as both
	 * login name and password, otherwise with the saved credentials) before handlerBuy routes on.
	 * Other tags go straight to the main screen.
	 */
	private void StartCoursesActivity(UserInfo userInfo) {
		if (mTag.equals(ServiceConstants.NingXia)){
			if(mexecute == null) {
				mexecute = instance.getExecutorService();
			}
			mexecute.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject js = new JSONObject();
					String mobileNo = "";
					String pwd = "";
					if (bundle.getString("tag").equals("yes")) {
						//宁夏第一次购买
						js.put("Mobile", mMobile);
						js.put("Password", mMobile);
					} else {
						//宁夏非第一次购买
						SharedPreferences sp = getSharedPreferences("etl_driverpartner_login_config", MODE_PRIVATE);
						mobileNo = sp.getString("loginname", "");
						pwd = sp.getString("password", "");

						js.put("Mobile", mobileNo);
						js.put("Password", pwd);
					}

					js.put("PhoneSysVer",getHandSetInfo());
					js.put("AppVer",getVersion());

					// A fresh random key with the dashes removed is sent with the login and stored
					// in the config that HeartService reads.
					String loginKey = UUID.randomUUID().toString().replace("-","");
					js.put("LoginKey",loginKey);
					CommonData commonData = ServiceUtil.loginByVer(js.toJSONString());
					UserInfo user = commonData.isSuccess() ? ServiceUtil.rntDataToUserInfo(commonData.getRntData()) : null;
					if (user == null) {
						handler.sendEmptyMessage(MSG_USERINFOERROR);
						return;
					}

					// realPassword and phoneNumber are rewritten in this order: realPassword
					// becomes the returned phone number, the mobile text is saved, phoneNumber
					// becomes mMobile, and realPassword finally becomes mMobile, which handlerBuy
					// may store.
					user.realPassword = user.getPhoneNumber();

					user.setMobileNo(user.getPhoneNumber());
					SharedPreferences sp = getSharedPreferences("etl_driverpartner_login_config", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("mobileText", user.getPhoneNumber());
					editor.commit();

					user.setPhoneNumber(mMobile);

					// Global state is cleared before the new user is set, so stale project data
					// doesn't survive the login.
					GlobalInfo.getInstance().clearInfo();

					//获取最新个人信息
					GlobalInfo.getInstance().setUserInfo(user);
					user.realPassword = mMobile;

					Message m = handlerBuy.obtainMessage();
					m.obj = user;
					// Config is loaded by institution code when present, else by city code, and
					// the heartbeat service starts only if that config loads.
					if (!StringUtil.isEmpty(user.getCityCode())) {
						CommonData config;
						if (TextUtils.isEmpty(user.getDeptCode())) {
							config = ServiceUtil.getCityCommonConfig(user.getCityCode());
						} else {
							config = ServiceUtil.getCityCommonConfig(user.getDeptCode());
						}
						if (config.isSuccess()) {
							CommonConfig commonConfig = ServiceUtil.rntDataToCityCommonConfig(config.getRntData());
							commonConfig.setLoginKey(loginKey);
							GlobalInfo.getInstance().setCommonConfig(commonConfig);
							startService(new Intent(LessonPaymentActivity.this,HeartService.class));
						}
					}

					handlerBuy.sendMessage(m);
				}
			});
		}
		else
		{
			showProgressDialog(false);
			Intent intent = new Intent(LessonPaymentActivity.this,MainActivity.class);
			Bundle bundle = new Bundle();			
			bundle.putString("currentPosition", "3");
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Selects the county whose code equals the AreaCode extra, which also starts the institution
	 * load; with no match nothing is selected.
	 */
	private void doSetAreas() {
		if(StringUtil.isEmpty(mAreaCode)) {return;}
		for(int index = 0; index < mAreas.size(); index ++) {
			if(mAreaCode.equals(mAreas.get(index).getCode())) {
				if(mAreas.get(index).getName() != null) {
					doSetAreaName(mAreas.get(index).getName());	
				}
				break;
			}
		}
		return;
	}

	/**
	 * Fetches products and books for one work id on the executor and always sends
	 * GETLISTOFPRODUCT, with failed parts left out of the bundle so the handler skips them.
	 */
	private void getProductList(final int workId) {
		showProgressDialog(true);
		if(mexecute == null) {
			mexecute = instance.getExecutorService();			
		}
		mexecute.execute(new Runnable() {
			@Override
			public void run() {
				Message  message = new Message();
				message.what = GETLISTOFPRODUCT;
				message.arg1 = workId;
				Bundle bd = new Bundle();
				if(workId != -1) {
					CommonData cd = ServiceUtil.getListOfProduct(mCityCode,workId);
					if(cd.isSuccess()) {
						bd.putString("products", cd.getRntData());
					}
					cd = ServiceUtil.getListOfBook(mCityCode,workId);
					if(cd.isSuccess()) {
						bd.putString("books", cd.getRntData());
					}
				}
				message.setData(bd);
				getProductListHandler.sendMessage(message);
			}
		});
	}//END METHOD
	
	/**
	 * Picks a default institution: for NingXia with work id 1 or 2 the first name passing the same
	 * name filter as SelectDept, otherwise the first entry. A matching DeptCode extra then
	 * overrides it.
	 */
	private void SetDefaultDept() {
		Log.e("数据：", mDepts.size()+"单打独斗的多多多多多多");
		if(mDepts.size() > 0) {
			
			for(int i = 0; i < mDepts.size(); i ++){
				if(mWorkId == 1 && mTag.equals(ServiceConstants.NingXia)){
					if (!mDepts.get(i).getName().contains("博奥")){
						doSetDeptName(mDepts.get(i).getName());
						break;
					}
				}else if (mWorkId == 2 && mTag.equals(ServiceConstants.NingXia)){
					if (mDepts.get(i).getName().contains("博奥")){
						doSetDeptName(mDepts.get(i).getName());
						break;
					}
				}else{
					// In the general case the first institution is written on every pass of the
					// loop, so the result is always mDepts[0].
					tvDeptName.setText(mDepts.get(0).getName());
				}
				
			}
			
			if(StringUtil.isEmpty(mDeptCode)) {return;}
			for(int index = 0; index < mDepts.size(); index ++) {
				if(mDeptCode.equals(mDepts.get(index).getCode())) {
					if(mWorkId == 1 && mTag.equals(ServiceConstants.NingXia)){
						if (!mDepts.get(index).getName().contains("博奥")){
							doSetDeptName(mDepts.get(index).getName());
							break;
						}
					}else if (mWorkId == 2 && mTag.equals(ServiceConstants.NingXia)){
						if (mDepts.get(index).getName().contains("博奥")){
							doSetDeptName(mDepts.get(index).getName());
							break;
						}
					}else{
						doSetDeptName(mDepts.get(index).getName());
						break;
					}
					
				}
			}
		}else {
			// An empty institution list shows "暂无", which GetCurrentDeptCode can't resolve, so the
			// pay check blocks while the row is visible.
			tvDeptName.setText("暂无");
		}
		return;
	}



/*************************************************年月选择***************************************************/
	
	private Date str2Date(final String dateStr) {
		// Parses yyyy-MM-dd; null, empty or unparseable text falls back to the current date and
		// time.
		if(dateStr==null  || dateStr.equals("") ){
			return new Date();
		}
		SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd");  
		Date dT  = null;
		try {
			dT = new Date(formatter.parse(dateStr).getTime());
		} catch (Exception e) {
			e.printStackTrace();
			dT = new Date();//默认当前日期
		}
		return  dT;
	}
	
	/**
	 * Splits the current date text into year, month and day arguments. The month is lowered by one
	 * because DatePickerDialog counts months from 0, so a month of 07 becomes 6.
	 */
	private void showDateDialog(String type,String ymd) {
		dateType = type;
		Date data_str = str2Date(ymd);
	    Bundle  bundle = new Bundle();
	    SimpleDateFormat  formatter;
	    formatter = new SimpleDateFormat("yyyy"); 
	    bundle.putInt("year",Integer.parseInt( formatter.format(data_str) ) );
	    
	    formatter = new SimpleDateFormat("MM"); 
	    int month = Integer.parseInt( formatter.format(data_str) ) ;
	    month = month-1;
	    bundle.putInt("month", month );
	    
	    formatter = new SimpleDateFormat("dd"); 
	    bundle.putInt("day",Integer.parseInt( formatter.format(data_str) ) );
	    bundle.putString("type", type);
	    datePick.setArguments(bundle);
	    datePick.show(getFragmentManager(), "dateDialog");
	}
	
	
	public static class DatePickFragment extends DialogFragment {
		/**
		 * Static, so it holds the activity from the latest newsInstances call; the weak reference
		 * lets that activity be collected.
		 */
		private static WeakReference<LessonPaymentActivity> wRefActivity;

		public static DatePickFragment newsInstances(LessonPaymentActivity activity){
			DatePickFragment newFragment = new DatePickFragment();
			wRefActivity = new WeakReference<LessonPaymentActivity>(activity);
			return newFragment;
		}
		
	    @Override
	    public Dialog onCreateDialog(final Bundle savedInstanceState) {
	        // 使用参数中的年月日作为初始日期
	        Dialog dG = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Future dates are rejected here with a toast; past or today's dates are
					// passed back with the month raised to 1-based.
					if (!DateUtils.isAfterToday(year, monthOfYear, dayOfMonth)) {
						wRefActivity.get().setData(year,monthOfYear+1,dayOfMonth);
					}else {
						Toast.makeText(getActivity(), "设置时间必须在今天之前（包括今天）", Toast.LENGTH_SHORT).show();
					}
				}
			},getArguments().getInt("year"), getArguments().getInt("month"), getArguments().getInt("day"));
	        return dG;
	    }
	    
	}
	
	/**
	 * True when the parsed date is before now; since str2Date gives midnight, today counts as
	 * before now unless parsing failed and fell back to the current time.
	 */
	public Boolean isBeforeToday(String time) {
		Date dT1 = str2Date(time);
        Date dT2 = new Date(System.currentTimeMillis());
		return dT2.after(dT1);
	}
	
	
	/**
	 * Zero-pads month and day, so 3 and 7 become "03" and "07". formatDate can't parse the
	 * resulting yyyy-MM-dd text and returns it unchanged.
	 */
	public void setData(int year,int month,int day ) {
		
		String month_str = (month<10) ? String.format("0%d", month) : String.format("%d", month);
		String day_str = (day<10) ? String.format("0%d", day) : String.format("%d", day);
		String ymd = String.format("%d-%s-%s", year,month_str,day_str);
		

		// The date is checked against today again, so a date rejected here never reaches the
		// target view.
		if(isBeforeToday(ymd)) {
			if(dateType.equals("passenger")) {
				tvPassengerDate.setText(formatDate(ymd));
			}else if(dateType.equals("goods")) {
				tvGoodsDate.setText(formatDate(ymd));
			}
			else if (dateType.equals("license") || dateType.equals("license2")) {
				if (dateType.equals("license")) {
					tv_licenseDate.setText(formatDate(ymd));
				} else if (dateType.equals("license2")) {
					tv_licenseDate2.setText(formatDate(ymd));
				}
			}
		}else {
			changeToast("设置时间必须在今天之前（包括今天）！");			
		}
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume and pause of this screen to MobclickAgent analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Only rlTime registers this activity as its click listener, so every click here opens the
	 * training-count picker.
	 */
	@Override
	public void onClick(View v) {
		SelectTime();
	}
}
