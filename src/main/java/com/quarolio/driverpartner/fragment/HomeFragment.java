/*
 * Builds the home screen from the locally configured home layout. It shows a row of clickable tab
 * images and an auto-advancing banner pager. A tab click first passes canToNext, which checks the
 * app-usable flag and login, then branches on the tab's class name. The Study path chains
 * background server calls, each posting back to its own main-thread Handler: check eligibility,
 * maybe fetch the first-study flag and show the terms page, check the face photo and learning
 * status, and finally request camera and storage permissions before opening a study screen. The
 * worker threads later read mUserInfo and mProjectInfo, which canToNext fills.
 */
package com.quarolio.driverpartner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalHome;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.PhotoUtils;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.CourseListActivity;
import com.quarolio.safety.activity.FacePictureActivity;
import com.quarolio.safety.activity.LoginActivity;
import com.quarolio.safety.activity.OnCheckActivity;
import com.quarolio.safety.activity.OrderInfoListActivity;
import com.quarolio.safety.activity.OrderManageActivity;
import com.quarolio.safety.activity.ProgressActivity;
import com.quarolio.safety.activity.StudyActivity;
import com.quarolio.safety.activity.WebViewActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mBannerViewPager;

    /**
     * Banner entries from the local home config; each entry's image name is resolved to a drawable
     * in initView.
     */
    private List<AppLocalTab> oBanners;

    private LinearLayout mButtonsLayout;

    /**
     * Starts true, so the first Study click asks the server whether the terms must be shown. It is
     * reassigned only from a successful server answer, after which a false value sends later
     * clicks straight to doStudyIntent.
     */
    private boolean mIsFirstStudy = true;

    /**
     * Cleared only after a poster fetch succeeds, so onResume keeps retrying the fetch while it
     * fails.
     */
    private boolean isFirstLoadBanner = true;

    /**
     * Receives the first-study answer. what 1 means the server call succeeded and obj carries its
     * rntData text; "true" opens the terms page with an agree button, and any other text
     * (parseBoolean gives false) continues to doStudyIntent. what 0 only hides the spinner.
     */
    private Handler mIsFirstStudyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Worker threads can answer after the fragment is detached, when there is no activity
            // to start screens or show toasts from.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                String flagText = (String) msg.obj;
                mIsFirstStudy = Boolean.parseBoolean(flagText);
                if (mIsFirstStudy) {
                    Intent it = new Intent(getActivity(), WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ServiceInterface.getTermsOfServiceUrl());
                    bundle.putString("title", "服务条款");
                    bundle.putBoolean("showagree", true);
                    it.putExtras(bundle);
                    // Started from the activity, so the result reaches the activity and is handled
                    // when it passes REQUEST_CODE_TermsOfService to doActivityResult.
                    getActivity().startActivityForResult(it, REQUEST_CODE_TermsOfService);
                    showProgressDialog(false);
                } else {
                    doStudyIntent();
                }
            } else {
                showProgressDialog(false);
            }
        }
    };

    private AlertDialog mLoginDialog;

    private ImageView[] mImageViews;

    private ProgressDialog mProgressDialog;

    private boolean mProgressDialogVisible;

    private UserInfo mUserInfo;

    private ProjectInfo mProjectInfo;

    /**
     * Both are written by the doStudyIntent worker thread and read by NeedsPermission as extras
     * for CourseListActivity.
     */
    private boolean isSix;
    private String warnMessage;

    private View mView;

    /**
     * Used with the fragment's own startActivityForResult in NeedsPermission; the other two codes
     * are started through the activity.
     */
    public static final int REQUEST_CODE_STUDY = 100;

    public static final int REQUEST_CODE_FACE_RECOGN = 101;

    public static final int REQUEST_CODE_TermsOfService = 102;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so tabs and banners are built only on the first
        // onCreateView.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, container, false);
            mHome = AppLocalConfig.getInstance().getHome();
            initView();
        }

        // A cached view may still be attached to the container of an earlier call, and a view with
        // a parent cannot be added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private AppLocalHome mHome;

    /**
     * Creates the progress dialog first, since showProgressDialog does nothing until it exists.
     * Then one tab image per configured tab, then one banner image per configured banner.
     */
    private void initView() {
        mProgressDialog = ProgressDialog.createDialog(getActivity());
        mProgressDialogVisible = false;

        mButtonsLayout = (LinearLayout) mView.findViewById(R.id.ll_buttons);
        List<AppLocalTab> tabs = mHome.getTabs();
        for (int i = 0; i < tabs.size(); i++) {
            AppLocalTab tab = tabs.get(i);
            CreateTabs(mButtonsLayout, tab);
        }

        mBannerViewPager = (ViewPager) mView.findViewById(R.id.viewPager);

        oBanners = mHome.getBanners();
        mImageViews = new ImageView[oBanners.size()];
        for (int i = 0; i < oBanners.size(); i++) {
            AppLocalTab tab = oBanners.get(i);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // getIdentifier returns 0 when no drawable has that name, so such a banner keeps an
            // empty background until network images arrive.
            int drawableId = getActivity().getResources().getIdentifier(tab.getImage(), "drawable",
                    getActivity().getPackageName());
            if (drawableId > 0) {
                imageView.setBackground(PhotoUtils.loadDrawableFromResId(getActivity()
                        .getResources(), drawableId));
            }

            mImageViews[i] = imageView;
        }

        // The page count equals the banner count, and every page reuses the prebuilt views in
        // mImageViews.
        mBannerViewPager.setAdapter(new MyAdapter(mImageViews.length));
        mBannerViewPager.setOnPageChangeListener(this);

        // onPageSelected copies the selected position into mBannerNum, which the timer then
        // advances.
        mBannerViewPager.setCurrentItem(mImageViews.length * 100);
        // First automatic advance after 2 s; the runnable then reschedules itself every 5 s.
        mBannerHandler.postDelayed(mBannerRunnable, 2000);

        mLoginDialog = new AlertDialog.Builder(getActivity()).setMessage("请先在“设置”里登录，再进行操作")
                .setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLoginDialog.dismiss();
                    }
                }).create();
    }

    /**
     * Pages map onto mImageViews by position modulo the banner count. instantiateItem inserts the
     * view at index 0 and ignores the exception thrown when the view is already attached. Views
     * are never removed in destroyItem, so each one is its own page key in isViewFromObject.
     */
    public class MyAdapter extends PagerAdapter {
        int length;

        public MyAdapter(int length) {
            this.length = length;
        }

        @Override
        public int getCount() {
            return length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            } catch (Exception e) {

            }
            return mImageViews[position % mImageViews.length];
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Adds one image to the row with weight 1.0, so tabs share the row width evenly. The tab model
     * is stored in the view tag, where onClick reads it back. A name with no matching drawable
     * leaves the image empty but still clickable.
     */
    private void CreateTabs(LinearLayout linearLayout, AppLocalTab tab) {
        LinearLayout.LayoutParams rowlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        rowlp.resolveLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        Context context = getActivity();

        ImageView imageView = new ImageView(context);
        try {
            linearLayout.addView(imageView, rowlp);
            int id = context.getResources().getIdentifier(tab.getImage(), "drawable",
                    context.getPackageName());
            if (id > 0) {
                imageView.setImageResource(id);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }

            imageView.setTag(tab);
            imageView.setOnClickListener(this);

        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }

    /**
     * Skips everything until initView has created the dialog; the flag only mirrors the last
     * requested state.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog == null) {
            return;
        }

        if (show) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
        mProgressDialogVisible = show;
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onPageScrollStateChanged(int num) {
    }

    @Override
    public void onPageScrolled(int num, float arg1, int num2) {
    }

    /**
     * Keeps the timer counter on the page the user swiped to, so automatic advancing continues
     * from there.
     */
    @Override
    public void onPageSelected(int num) {
        mBannerNum = num;
        setImageBackground(num % mImageViews.length);
    }

    private void setImageBackground(int selectItems) {
    }

    /**
     * The app-usable flag is checked before login, so an outdated app only shows a toast. When
     * logged out, login opens from the activity with CODE_START_STUDY and the click is dropped. On
     * success it caches the user and project info that later worker threads read.
     */
    private boolean canToNext() {
        if (!((BoaoApplication) getActivity().getApplication()).isCanUse()) {
            Toast.makeText(getActivity(), "请先更新到最新版本，然后再进行操作", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!GlobalInfo.getInstance().isLogin()) {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(it, LoginActivity.CODE_START_STUDY);
            return false;
        }
        mUserInfo = GlobalInfo.getInstance().GetUserInfo();
        mProjectInfo = GlobalInfo.getInstance().getProjectInfo();
        return true;
    }

    /**
     * Only RESULT_OK matters. Face capture done leads to the permission-gated study start; terms
     * agreed re-enters doStudyIntent, which checks the face photo again. Other codes are ignored.
     */
    public void doActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_FACE_RECOGN:
                if (resultCode == Activity.RESULT_OK) {
                    startStudyActivity();
                }
                break;
            case REQUEST_CODE_TermsOfService:
                if (resultCode == Activity.RESULT_OK) {
                    doStudyIntent();
                }
                break;
        }
    }

    /**
     * The project fields are parsed on the calling thread before any work starts, so non-numeric
     * values throw NumberFormatException here. Without a valid face picture URL, face capture
     * opens first and its result returns through doActivityResult.
     */
    private void doStudyIntent() {
        final String citycode = mUserInfo.getDeptCode();
        final int oneortwo = Integer.parseInt(mProjectInfo.getOneOrTwo());
        final int projectId = Integer.parseInt(mProjectInfo.getId());

        if (!GlobalInfo.isPicUrl(mUserInfo.getUrl())) {
            showProgressDialog(false);
            Intent it = new Intent(getActivity(), FacePictureActivity.class);
            it.putExtra("userInfo", this.mUserInfo);
            it.putExtra("student", GlobalInfo.getInstance().getProjectInfo());
            getActivity().startActivityForResult(it, REQUEST_CODE_FACE_RECOGN);
        } else {
            // Example: success "true", rntData "false", and a city config with isRebroadcast
            // "true" give what 1 with isSix true and warnMessage set to the server message.
            // Learning allowed outright gives what 1 with isSix false; every other outcome gives
            // what 0.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommonData commonData = ServiceUtil.isLearning(citycode, projectId, oneortwo);
                    Message m = new Message();
                    if (commonData.getSuccess().equals("true")) {
                        if (Boolean.parseBoolean(commonData.getRntData())) {
                            m.what = 1;
                            isSix = false;
                        } else {
                            warnMessage = commonData.getMsg();
                            String msg = ServiceUtil.getCityStudyConfig(
                                    GlobalInfo.getInstance().GetUserInfo().getDeptCode()).getRntData();
                            if (Boolean.parseBoolean(ServiceUtil.rntDataToCityStudyConfig(msg).getIsRebroadcast())) {
                                m.what = 1;
                                isSix = true;
                            } else {
                                isSix = false;
                                m.what = 0;
                            }
                        }
                    } else {
                        m.what = 0;
                    }
                    // The server message travels in every case but is shown only when the outcome
                    // is what 0.
                    m.obj = commonData.getMsg();
                    mStartStudyActivityHandler.sendMessage(m);
                }
            }).start();

        }
    }

    /**
     * what 1 starts the permission check and then a study screen, keeping the spinner until then;
     * what 0 hides it and toasts the server message.
     */
    private Handler mStartStudyActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                startStudyActivity();
            } else {
                showProgressDialog(false);
                String message = (String) msg.obj;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The study screen opens only after the dispatcher confirms camera and storage access.
     */
    private void startStudyActivity() {
        Log.e("权限", "startStudyActivity");
        HomeFragmentPermissionsDispatcher.NeedsPermissionWithCheck(HomeFragment.this);
    }

    /**
     * CourseListActivity is chosen only when the study config exists, has a video source, and has
     * isRebroadcast "true"; every other case opens StudyActivity. It is started from the fragment,
     * so REQUEST_CODE_STUDY comes back to the fragment, not the activity.
     */
    void NeedsPermission() {
        StudyConfig studyConfig = GlobalInfo.getInstance().getStudyConfig();
        Log.i("bobby", "startStudyActivity>>" + studyConfig);
        Intent it = new Intent();
        if (studyConfig != null && studyConfig.getVideoSource() != null) {
            if (Boolean.parseBoolean(studyConfig.getIsRebroadcast())) {
                it.putExtra("isSix", isSix);
                it.putExtra("warnMessage", warnMessage);
                it.setClass(getActivity(), CourseListActivity.class);
            } else {
                it.setClass(getActivity(), StudyActivity.class);
            }
        } else {
            it.setClass(getActivity(), StudyActivity.class);
        }
        startActivityForResult(it, REQUEST_CODE_STUDY);
        showProgressDialog(false);
    }

    /**
     * Hands the grant result to the dispatcher, which calls NeedsPermission or one of the denial
     * handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeFragmentPermissionsDispatcher.onRequestPermissionsResult(HomeFragment.this, requestCode, grantResults);
    }

    /**
     * No rationale UI is shown; the request is repeated at once.
     */
    void OnShowRationale(final PermissionRequest request) {
        Log.e("权限", "OnShowRationale");
        request.proceed();
    }

    /**
     * Hides the spinner left running by the study chain, so tabs become clickable again.
     */
    void OnPermissionDenied() {
        Log.e("权限", "OnPermissionDenied");
        showProgressDialog(false);
        Toast.makeText(getActivity(), "您需要同意全部权限才能进行此操作", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same outcome as a plain denial: hide the spinner and show a toast.
     */
    void OnNeverAskAgin() {
        Log.e("权限", "OnNeverAskAgin");
        showProgressDialog(false);
        Toast.makeText(getActivity(), "您需要同意全部权限才能进行此操作", Toast.LENGTH_SHORT).show();
    }


    /**
     * Showing the spinner first makes onClick reject further taps until a handler in the chain
     * hides it. The worker packs the server message and rntData into a Bundle for
     * mCheckStudyHandler.
     */
    private void doCheckStudy() {
        showProgressDialog(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonData data = ServiceUtil.checkStudy(mUserInfo.getPhoneNumber(),
                        Integer.parseInt(mProjectInfo.getId()));
                Message m = mCheckStudyHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("msg", data.getMsg());
                b.putString("result", data.getRntData());
                m.obj = b;
                m.what = data.isSuccess() ? 1 : 0;
                mCheckStudyHandler.sendMessage(m);
            }
        }).start();
    }

    /**
     * On failure it hides the spinner. An rntData of "AllowFrontPay" opens a dialog whose confirm
     * button goes to order management; any other value toasts the server message. On success the
     * spinner stays on while the chain continues.
     */
    private Handler mCheckStudyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            Bundle b = (Bundle) msg.obj;
            String serverMsg = b.getString("msg");
            if (msg.what == 0) {
                showProgressDialog(false);

                String result = b.getString("result");
                // Comparing from the literal keeps a null rntData on the toast branch instead of
                // throwing.
                if (!"AllowFrontPay".equals(result)) {
                    Toast.makeText(getActivity().getApplicationContext(), serverMsg, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("请先进行订单支付")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), OrderManageActivity.class);
                                    startActivity(intent);
                                }
                            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                // Stays true until a successful answer clears it, so the terms check repeats on
                // every Study click until then.
                if (mIsFirstStudy) {
                    getIsFirstStudy();
                } else {
                    doStudyIntent();
                }
            }
        }
    };

    /**
     * Only views whose class is exactly ImageView are handled, which matches the tabs built in
     * CreateTabs. The Order tab skips the config-ready and busy checks, and its tag must parse as
     * an int passed on as edutype. Other tabs need a loaded config and no running spinner; unknown
     * class names do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getClass() == ImageView.class) {
            AppLocalTab tab = (AppLocalTab) view.getTag();
            if (tab == null) {
                return;
            }
            if (!canToNext()) {
                return;
            }

            String className = tab.getClassName();
            if (className.equals("Order")) {
                int tag = Integer.parseInt(tab.getTag());
                GlobalInfo.getInstance().getClientConfig(tag, "", null);
                Intent intent = new Intent(getActivity(), OrderInfoListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("edutype", tag);
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }

            if (!GlobalInfo.getInstance().configReady()) {
                Toast.makeText(getActivity().getApplicationContext(), "正在加载配置，请稍后...",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                Toast.makeText(getActivity().getApplicationContext(), "正在运行，请稍后...",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (className.equals("Study")) {
                doCheckStudy();
            } else if (className.equals("Exam")) {
                startActivity(new Intent(getActivity(), OnCheckActivity.class));
            } else if (className.equals("Process")) {
                startActivity(new Intent(getActivity(), ProgressActivity.class));
            }
            return;
        }
    }

    /**
     * Ever-growing page counter shared by the timer and onPageSelected; only its value modulo the
     * banner count picks a page.
     */
    private int mBannerNum = 0;

    private Handler mBannerHandler = new Handler();

    /**
     * Reschedules itself first so the 5 s cycle keeps running until onDestroy removes it.
     * mBannerViewHandler wraps the ever-growing counter: with 3 banners, counter 7 selects page 1.
     */
    private Runnable mBannerRunnable = new Runnable() {
        @Override
        public void run() {
            mBannerHandler.postDelayed(mBannerRunnable, 5000);
            mBannerNum++;
            mBannerViewHandler.sendEmptyMessage(mBannerNum);
        }
    };

    /**
     * Runs on the main thread, where ViewPager may be changed; msg.what carries the counter.
     */
    private final Handler mBannerViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            mBannerViewPager.setCurrentItem(msg.what % mImageViews.length);
        }
    };

    /**
     * On success obj is a JSON array of image URLs. Each URL is loaded over the banner view of the
     * same index; surplus URLs are ignored, and banners without a URL keep their local drawable.
     */
    public Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                isFirstLoadBanner = false;
                String json = (String) msg.obj;
                Gson gson = new Gson();
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> banners = gson.fromJson(json, listType);
                for (int i = 0; i < banners.size() && i < mImageViews.length; i++) {
                    ImageLoader.getInstance().displayImage(banners.get(i), mImageViews[i]);
                }
            }
        }
    };


    /**
     * Fetches poster URLs off the main thread and always posts the result, with rntData as obj.
     */
    public void getBannerFromNet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonData commonData = ServiceUtil.getPosters();
                Message m = bannerHandler.obtainMessage();
                if (commonData.getSuccess().equals("true")) {
                    m.what = 1;
                } else {
                    m.what = 0;
                }
                m.obj = commonData.getRntData();
                bannerHandler.sendMessage(m);
            }
        }).start();
    }

    /**
     * Queries by the cached user's personal id; what 1 only when the server reports success, with
     * rntData as obj.
     */
    private void getIsFirstStudy() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonData commonData = ServiceUtil.isFirstStudy(mUserInfo.getPersonalId());
                Message m = mIsFirstStudyHandler.obtainMessage();
                if (commonData.getSuccess().equals("true")) {
                    m.what = 1;
                } else {
                    m.what = 0;
                }
                m.obj = commonData.getRntData();
                mIsFirstStudyHandler.sendMessage(m);
            }
        }).start();
    }

    /**
     * Removes pending ticks; the runnable reschedules itself and would otherwise keep firing.
     */
    @Override
    public void onDestroy() {
        mBannerHandler.removeCallbacks(mBannerRunnable);
        super.onDestroy();
    }

    /**
     * Banners load only for a logged-in user and stop reloading after the first success.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (GlobalInfo.getInstance().isLogin() && isFirstLoadBanner) {
            getBannerFromNet();
        }
    }
}
