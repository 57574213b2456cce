/*
 * Builds a personal-center screen whose header shows the login state and whose body is a grid of
 * tab icons built from the local app setting. onCreateView inflates and fills the view only once,
 * caches it in mView and reuses it on later calls. Tapping an icon runs checkLogin, then
 * checkConfig, then CreateActivityIntent, which maps the tab's class name to an Intent or returns
 * null. loginResult keeps the header in step with GlobalInfo's login state and is called from
 * onResume, doActivityResult and logOut. The certification tab looks up user info on the
 * application's executor and posts the outcome to the handler, which opens the certificate flow or
 * shows a toast.
 */
package com.quarolio.driverpartner.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalSetting;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.PhotoUtils;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.AboutActivity;
import com.quarolio.safety.activity.BaseInfoActivity;
import com.quarolio.safety.activity.CertListActivity;
import com.quarolio.safety.activity.ChangePasswordVerifyActivity;
import com.quarolio.safety.activity.LessonPaymentActivity;
import com.quarolio.safety.activity.LoginActivity;
import com.quarolio.safety.activity.OnlineServiceActivity;
import com.quarolio.safety.activity.OrderManageActivity;
import com.quarolio.safety.activity.SelectOrganActivity;
import com.quarolio.safety.activity.UpdatePicActivity;
import com.quarolio.safety.activity.WebViewActivity;
import com.glodon.androidorm.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 个人中心界面
 */
@SuppressLint("ValidFragment")
public class SettingFragment extends Fragment implements OnClickListener
	{
	/**
	 * Taken from the application in onCreateView; getUserInfo submits its lookup here, so it
	 * relies on onCreateView having run first.
	 */
	private ExecutorService mexecute;
	/**
	 * Used when starting LoginActivity from the host activity and matched again in
	 * doActivityResult.
	 */
	private static final int REQUEST_CODE_LOGIN = 152;
	private BoaoApplication instance = null;
	/**
	 * Preferences file whose "mobileText" entry is passed to the password-change screen.
	 */
	private static final String SP_LOGINCONFIG = "etl_driverpartner_login_config";
	/**
	 * Built once in initView and shown by checkLogin whenever a tab needs a logged-in user.
	 */
	private AlertDialog mLoginDialog;
	private AppLocalSetting m_Setting;
	private Button btn_login_register;
	private ImageView mUserIcon;
	private TextView mUserName;
	private View mView;
	private UserInfo mUserInfo;

	@SuppressLint("ValidFragment")
	public SettingFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflation, view lookup and icon creation happen only on the first call, so later calls
		// reuse the same widgets and listeners.
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.fragment_setting, container, false);
			m_Setting = AppLocalConfig.getInstance().getSetting();
			initView();
			initData();
		}
		// A cached view may still be attached to the container of an earlier call, and Android
		// refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        instance = BoaoApplication.getInstance();
        mexecute = instance.getExecutorService();
		return mView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header on each resume so that a login or logout done on another screen
        // shows here.
        loginResult(GlobalInfo.getInstance().isLogin());
    }

    /**
     * Receives the result of getUserInfo's background task. A value of 1 means all five photo URLs
     * passed the check, so the certificate flow opens. A value of 2 means at least one URL failed,
     * so the user is asked to upload photos. A message left at 0 after a failed lookup matches
     * neither case and is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doShowCertList();
                    break;
                case 2:
                    Toast.makeText(getActivity(),"请在【设置】-【上传照片】中完善信息",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void getUserInfo()
    {
        mUserInfo = GlobalInfo.getInstance().GetUserInfo();
        mexecute.execute(new Runnable() {
            @Override
            public void run() {
                CommonData commonData;
                Message message = new Message();
                // The lookup by phone number runs on the executor thread, not the thread that
                // received the click.
                commonData = ServiceUtil.getUserInfoByMobile(mUserInfo.getPhoneNumber());
                if (commonData.isSuccess()) {
                    UserInfo userInfo = ServiceUtil.rntDataToUserInfo(commonData.getRntData());
                    // All five URLs must pass; for example, if only getUrl3 fails, what becomes 2.
                    if(GlobalInfo.isPicUrl(userInfo.getUrl()) &&
                            GlobalInfo.isPicUrl(userInfo.getUrl1()) &&
                            GlobalInfo.isPicUrl(userInfo.getUrl2()) &&
                            GlobalInfo.isPicUrl(userInfo.getUrl3()) &&
                            GlobalInfo.isPicUrl(userInfo.getUrl4())){
                        message.what = 1;
                    }else{
                        message.what = 2;
                    }
                }
                // Sent even when the lookup fails, with what still 0.
                handler.sendMessage(message);
            }
        });
    }

    private void initView()
	{
		Context context = getActivity();
		View layout = mView.findViewById(R.id.ll_user);
		// getIdentifier returns 0 when no drawable has that name, so the header keeps its layout
		// background in that case.
		int resId = context.getResources().getIdentifier(m_Setting.getBackgroundImage(), "drawable",
				"com.quarolio.puhaibo.activity");
		if (resId > 0)
		{
			Drawable drawable = PhotoUtils.loadDrawableFromResId(getResources(), resId);
			layout.setBackground(drawable);
		}
		btn_login_register = (Button) mView.findViewById(R.id.btn_loginOR_register);
		btn_login_register.setOnClickListener(this);

		mUserIcon = (ImageView)mView.findViewById(R.id.iv_user_icon);

		mUserName = (TextView)mView.findViewById(R.id.tv_user_name);
        // The only button just closes the prompt; it does not open the login screen.
        mLoginDialog = new AlertDialog.Builder(getActivity()).setMessage("请先登录，再进行操作").setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mLoginDialog.dismiss();
                    }
                })
                .create();
	}

	private void initData()
	{
		// Holds the current row; a new row is created every four tabs.
		LinearLayout widgePanel = null;
		FragmentActivity actvity = getActivity();
		// 屏幕横向展现4个分类图标，根据纵向个数动态的调整竖向的尺寸
		LinearLayout.LayoutParams checkparamter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0, (float) 1);
		// The same parameter object is reused for every row. Height 0 with weight 1 makes rows
		// share the height equally, so 8 tabs give 2 rows, each half the panel.
		checkparamter.resolveLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
		if (m_Setting != null)
		{
			LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout_SettingDefault);
			List<AppLocalTab> tabs = m_Setting.getTabs();
			for (int i = 0; i < tabs.size(); i++)
			{
				AppLocalTab tab = tabs.get(i);
				// Indices 0, 4, 8… start a new row, so 6 tabs become a row of 4 and a row of 2.
				if ((i % 4) == 0 || widgePanel == null)
				{
					widgePanel = new LinearLayout(actvity);
					layout.addView(widgePanel, checkparamter);
				}
				CreateTabs(widgePanel, tab);
			}
		}
		TextView textTool = (TextView) mView.findViewById(R.id.tv_tool);
		LinearLayout toolLayout = (LinearLayout) mView.findViewById(R.id.layout_SettingExtend);

		List<AppLocalTab> tools = m_Setting.getTools();
		if (tools != null && tools.size() > 0)
		{
			textTool.setVisibility(View.VISIBLE);
			toolLayout.setVisibility(View.VISIBLE);
			// Reset so the first tool starts a fresh row inside toolLayout instead of joining the
			// last tab row.
			widgePanel = null;
			for (int i = 0; i < tools.size(); i++)
			{
				AppLocalTab tab = tools.get(i);
				if (widgePanel == null || (i % 4) == 0)
				{
					widgePanel = new LinearLayout(actvity);
					toolLayout.addView(widgePanel, checkparamter);
				}
				CreateTabs(widgePanel, tab);
			}
		}
		else
		{
			// With a null or empty tools list, both the heading and its panel are hidden.
			textTool.setVisibility(View.GONE);
			toolLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one icon with weight 1, so icons in a row split its width equally. The tab object is
	 * stored as the view tag for onClick to read back.
	 */
	private void CreateTabs(LinearLayout widgePanel, AppLocalTab tabEnity)
	{

		LinearLayout.LayoutParams tabparamter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, (float) 1);
		tabparamter.resolveLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);

		Context actvity = getActivity();

		ImageView iconImage = new ImageView(actvity);
		try
		{
			widgePanel.addView(iconImage, tabparamter);
			// The drawable is looked up by the tab's image name. If none is found, the icon stays
			// blank but is still tagged and clickable.
			int resId = actvity.getResources().getIdentifier(tabEnity.getImage(), "drawable", "com.quarolio.puhaibo.activity");
			if (resId > 0)
			{
				iconImage.setImageResource(resId);
				iconImage.setScaleType(ScaleType.CENTER);
				// Each icon whose drawable is found pauses the calling thread for 300 ms, so 8
				// such icons delay view creation by 2.4 s.
				Thread.sleep(300);
			}
			iconImage.setTag(tabEnity);
			iconImage.setOnClickListener(this);
		}
		catch (Exception e)
		{
			// Any exception, including an interrupted sleep, is only printed. If it occurs before
			// setTag, the icon has no tag and onClick ignores it.
			System.out.print(e.getMessage());
		}
	}

	/**
	 * An app kind of 2 skips the check. An empty class name, "two_dimens", "share" and "about_us"
	 * also pass without loaded config. Any other tab shows a toast and is blocked until GlobalInfo
	 * reports the config ready.
	 */
	private boolean checkConfig(AppLocalTab tab)
	{
		String clsName = tab.getClassName();
		int appKind = AppLocalConfig.getInstance().getApp().getAppKind();
		// appKind为2时不需要验证配置
		if (appKind == 2)
		{
			return true;
		}
		// 除二维码、分享与关于我们外，其余tab都需要接口配置已加载
		if (StringUtil.isEmpty(clsName) == false && clsName.equals("two_dimens") == false && clsName.equals("share") == false
				&& clsName.equals("about_us") == false)
		{
			if (GlobalInfo.getInstance().configReady())
			{
				return true;
			}
			Toast.makeText(getActivity().getApplicationContext(), "正在加载配置，请稍后...", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Only an empty class name, "two_dimens" and "about_us" skip the login requirement, so "share"
	 * needs login even though it skips the config check. onClick calls this check first, so a
	 * logged-out user sees the login prompt rather than the config toast.
	 */
	private boolean checkLogin(AppLocalTab tab)
	{
		String clsName = tab.getClassName();
		// 特定activity不需要判断登录状态
		if (StringUtil.isEmpty(clsName) == false && clsName.equals("two_dimens") == false && clsName.equals("about_us") == false)
		{
			boolean isLogin = GlobalInfo.getInstance().isLogin();
			if (isLogin == false)
			{
				mLoginDialog.show();
				return false;
			}
		}
		return true;
	}

    /**
	 * 创建activity的intent
	 */
	private Intent CreateActivityIntent(AppLocalTab tab)
	{
		String clsName = tab.getClassName();
		if (clsName.equals("base_info"))
		{
			return new Intent(getActivity(), BaseInfoActivity.class);
			// 修改登陆密码
		}
		else if (clsName.equals("modify_password"))
		{
			Intent intent = new Intent(getActivity(), ChangePasswordVerifyActivity.class);
			// The mobile number comes from the stored login preferences and is "" when none was
			// saved.
			SharedPreferences preferences = getActivity().getSharedPreferences(SP_LOGINCONFIG, Context.MODE_PRIVATE);
			Bundle bundle = new Bundle();
			bundle.putString("mobile", preferences.getString("mobileText", ""));
			intent.putExtras(bundle);
			return intent;
		}
		else if (clsName.equals("update_pic"))
		{
			return new Intent(getActivity(), UpdatePicActivity.class);
			// 选课缴费
		}
		else if (clsName.equals("selected_course"))
		{
			return  doGetSelectLesson();
			// 在线购买
		}
		else if (clsName.equals("share"))
		{
			// Boolean.parseBoolean is true only for "true" in any letter case, so any other value
			// shows the toast and falls through to return null.
			if (!Boolean.parseBoolean(GlobalInfo.getInstance().getCommonConfig().getIsShowBuyProduct()))
			{
				Toast.makeText(getActivity(), "不支持在线购买，请联系机构", Toast.LENGTH_SHORT).show();
			}
			else
			{
				return new Intent(getActivity(), OrderManageActivity.class);
			}
		}
		else if (clsName.equals("two_dimens"))
		{
			return new Intent(getActivity(), OnlineServiceActivity.class);
		}
		else if(clsName.equals("certification"))
		{
			// Returns null; navigation happens later through the handler, once the background
			// lookup finishes.
			getUserInfo();
		}
		else if (clsName.equals("about_us")){
			/**
			 * 关于我们
			 */
			return new Intent(getActivity(), AboutActivity.class);
		}
		else if (clsName.equals("WebView") || clsName.equals("education") || clsName.equals("signin"))
		{
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", tab.getUrl());
			bundle.putString("title", tab.getTitle());
			bundle.putBoolean("showagree", false);
			intent.putExtras(bundle);
			return intent;
		}
		// Unknown class names and refused cases return null, and onClick then starts nothing.
		return null;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_loginOR_register)
		{
			// When the application reports it cannot be used, both login and logout are blocked
			// until the app is updated.
			if (((BoaoApplication) getActivity().getApplication()).isCanUse())
			{
				if (GlobalInfo.getInstance().isLogin())
				{

					logOut();
				}
				else
				{
					Intent afterUpdateIntent = new Intent(getActivity(), LoginActivity.class);
					// Started from the host activity, so the result reaches that activity rather
					// than this fragment.
					getActivity().startActivityForResult(afterUpdateIntent, REQUEST_CODE_LOGIN);
				}
			}
			else
			{

				Toast.makeText(getActivity(), "请先更新到最新版本，然后再进行操作", Toast.LENGTH_SHORT).show();
			}

		}
		else if (v.getClass() == ImageView.class)
		{
			AppLocalTab tab = (AppLocalTab) v.getTag();
			// The checks short-circuit in order, so checkConfig runs only for a logged-in or
			// exempt tab.
			if (tab != null && checkLogin(tab) && checkConfig(tab))
			{
				Intent intent = CreateActivityIntent(tab);
				if (intent != null)
				{
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Falls back from the trimmed name to the real phone number to the phone number, and returns
	 * "" when there is no user.
	 */
	private String getUserName()
	{
		String name = "";
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
		if (userInfo == null)
			return name;
		if (!StringUtil.isEmpty(userInfo.getName()))
		{
			name = userInfo.getName().trim();

		}
		else if (!StringUtil.isEmpty(userInfo.realPhoneNumber))
		{
			name = userInfo.realPhoneNumber;

		}
		else
		{
			name = userInfo.getPhoneNumber();
		}
		return name;
	}

    public void doActivityResult(int requestCode, int resultCode, Intent data, Context context)
    {
        if (requestCode == REQUEST_CODE_LOGIN)
        {
            // 取消返回但已登录时也按登录成功处理
            loginResult(resultCode == Activity.RESULT_OK
                    || (resultCode == Activity.RESULT_CANCELED && GlobalInfo.getInstance().isLogin()));
        }
        else if (requestCode == LoginActivity.CODE_START_STUDY)
        {
            // For the start-study request, only RESULT_OK updates the header and shows the toast;
            // any other result is ignored.
            if (resultCode == Activity.RESULT_OK)
            {
                loginResult(Activity.RESULT_OK == resultCode);
                Toast.makeText(context, "登录成功，可以开始学习了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void loginResult(boolean bOk)
    {
        if (bOk)
        {
            // The views exist only after onCreateView, so calls made before that change nothing.
            if (mUserIcon != null && mUserName != null && btn_login_register != null)
            {
                mUserIcon.setVisibility(View.VISIBLE);
                String uri = GlobalInfo.getInstance().GetUserInfo().getUrl();
                // The default icon is set first. ImageLoader then replaces it once the image
                // loads, and uses the same icon while loading, on failure or for an empty URI.
                mUserIcon.setImageResource(R.drawable.icon_user);

                ImageLoader.getInstance().displayImage(uri, mUserIcon, new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_user).showImageOnLoading(R.drawable.icon_user)
                        .showImageForEmptyUri(R.drawable.icon_user).cacheInMemory().cacheOnDisc().build());

                mUserName.setVisibility(View.VISIBLE);
                mUserName.setText(getUserName());
                btn_login_register.setText(R.string.logout);
            }
        }
        else
        {
            if (mUserIcon != null && mUserName != null && btn_login_register != null)
            {
                mUserIcon.setVisibility(View.GONE);
                mUserName.setVisibility(View.GONE);
                mUserName.setText("");
                btn_login_register.setText(R.string.loginORregist);
            }
        }
    }

    private void logOut()
	{
		// Global user data is cleared before the header is reset.
		GlobalInfo.getInstance().clearInfo();
		loginResult(false);
	}

	/**
	 * 显示证件列表
	 */
	private void doShowCertList()
	{
	    final Dialog newDLes,newDialog;
		CommonConfig config = GlobalInfo.getInstance().getCommonConfig();
		ProjectInfo project = GlobalInfo.getInstance().getProjectInfo();
		UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();

		// 取城市代码前2位
		String key = userInfo.getCityCode().substring(0,2);
		// In that region, work id "1" shows the hint dialog and "2" opens the certificate list.
		// Any other id, or any other region, takes the general branch below.
		if(key.equals(ServiceConstants.NingXia) && project.getWorkId().equals("1")){
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hint,null);
			newDLes = new Dialog(getActivity(),R.style.mDialog);
			final TextView yes = (TextView)view.findViewById(R.id.yes);
			newDLes.setCanceledOnTouchOutside(false);
			// The dialog can be closed only with its yes button.
			newDLes.setCancelable(false);
			newDLes.requestWindowFeature(Window.FEATURE_NO_TITLE);
			newDLes.setContentView(view);
			yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					newDLes.dismiss();
				}
			});
			newDLes.show();
		}else{
			if(key.equals(ServiceConstants.NingXia) && project.getWorkId().equals("2")){
				Intent intent = new Intent(getActivity(), CertListActivity.class);
				intent.putExtra("project",project);
				intent.putExtra("userInfo",userInfo);
				startActivity(intent);
			}else{

				// Only a toast; the print-setting check below still runs afterwards.
				if(Boolean.parseBoolean(project.getIsOnLine()) == false){
					Toast.makeText(getActivity(),"本地区不支持在线学习",Toast.LENGTH_SHORT).show();
				}
				// Unless isShowPrint parses as true, the hint dialog is shown instead of the
				// certificate list.
				if(Boolean.parseBoolean(config.getIsShowPrint()) == false){
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hint,null);
					newDialog = new Dialog(getActivity(),R.style.mDialog);
					final TextView yes = (TextView)view.findViewById(R.id.yes);
					newDialog.setCanceledOnTouchOutside(false);
					newDialog.setCancelable(false);
					newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示标题
					newDialog.setContentView(view);
					yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							newDialog.dismiss();
						}
					});
					newDialog.show();
				}else{
					Intent intent = new Intent(getActivity(), CertListActivity.class);
					intent.putExtra("project",project);
					intent.putExtra("userInfo",userInfo);
					startActivity(intent);
				}
			}
		}
	}

    /**
	 *  选课缴费
	 */
	private Intent doGetSelectLesson(){

		// Both refusal branches show a toast and return null, so no screen opens.
		if(!Boolean.parseBoolean(GlobalInfo.getInstance().getCommonConfig().getIsShowBuyProduct())){
			Toast.makeText(getActivity(),"不支持在线购买，请联系机构",Toast.LENGTH_SHORT).show();
			return null;
		} else {
			ProjectInfo projectInfo= GlobalInfo.getInstance().getProjectInfo();
			if(Boolean.parseBoolean(projectInfo.getIsOnLine()) == false){
				Toast.makeText(getActivity(),"本地区不支持在线学习",Toast.LENGTH_SHORT).show();
				return null;
			}
			UserInfo userInfo = GlobalInfo.getInstance().GetUserInfo();
			String dlsCode = projectInfo.getCity();
			// With no city in the project, the user first picks an organization; otherwise the
			// payment screen gets the full project context.
			if (StringUtil.isEmpty(dlsCode)) {
				Intent intent = new Intent(getActivity(), SelectOrganActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("mobile", userInfo.getPhoneNumber());
				intent.putExtras(bundle);
				return intent;
				//dlsCode有值
			} else {
				Intent intent = new Intent(getActivity(), LessonPaymentActivity.class);
				Bundle bundle = new Bundle();
				// Also stores the phone number in a static application field before returning the
				// intent.
				BoaoApplication.Mobile = userInfo.getPhoneNumber();
				bundle.putString("mobile", userInfo.getPhoneNumber());
				bundle.putString("personId", userInfo.getPersonalId());
				bundle.putString("cityCode", dlsCode);
				bundle.putString("projectId", projectInfo.getId());
				bundle.putString("workId", projectInfo.getWorkId());
				bundle.putString("PeriodStart", projectInfo.getCurPeriodStart());
				bundle.putString("AreaCode", projectInfo.getArea());
				bundle.putString("DeptCode", projectInfo.getDeptCode());
				bundle.putString("tag", "no");
				intent.putExtras(bundle);
				return intent;
			}
		}
	}
}
