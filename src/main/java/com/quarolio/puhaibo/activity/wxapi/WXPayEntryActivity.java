/*
 * Shows the WeChat payment result and routes the user on from it. onCreate and onNewIntent pass
 * their intent to the WeChat API object, which calls back onResp. A zero error code marks success
 * and schedules DoLoginIntent on the main handler after 2000 ms. Any other code shows a toast and
 * closes the screen. The back image reads the same success flag: on success it navigates at once
 * and sets isFinish, so the delayed task skips its own navigation.
 */
package com.quarolio.puhaibo.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.funcation.ButtonClickFraquencyUtil;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.LoginActivity;
import com.quarolio.safety.activity.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    private ImageView image;
    private  TextView result;
    private TextView textView;

    /**
     * Set by onResp and read by the back button's click handler to choose between navigating
     * onward and just closing.
     */
    private boolean success = false;

    UserInfo userInfo;

    /**
     * Set when the back button has already navigated, so the delayed task posted in onResp skips a
     * second DoLoginIntent call.
     */
    boolean isFinish = false;

    /**
     * Created during construction on the main thread, so tasks posted to it run on the UI thread.
     */
    Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pay_result);

        userInfo = GlobalInfo.getInstance().GetUserInfo();

        // Built and registered with the same app id before handleIntent parses the launching
        // intent and calls onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, BoaoApplication.WECHAT_APP_ID, false);

        api.registerApp(BoaoApplication.WECHAT_APP_ID);

        api.handleIntent(getIntent(), this);

        // Runs after handleIntent; onResp touches only flags, the handler and a Toast, so it does
        // not need these views.
        initView();
	}

    private void initView(){
        image = (ImageView)findViewById(R.id.iv_back);
        result = (TextView)findViewById(R.id.pay_result);
        textView = (TextView)findViewById(R.id.return_main);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that isDoubleClick reports as repeats are ignored.
                if (!ButtonClickFraquencyUtil.isDoubleClick()) {

                    if(success){
                        isFinish = true;

                        DoLoginIntent();

                    }else{
                        finish();
                    }

                }
            }
        });
    }

    /**
     * 重新从服务端获取用户信息，并更新缓存的用户和项目信息
     */
    private void DoCoursesIntent(){

        // Does the network lookup off the UI thread and writes the results into GlobalInfo. get(0)
        // needs at least one project in the list; an empty list throws on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonData commonData = ServiceUtil.getUserInfoByMobile(userInfo.getPhoneNumber());

                if (commonData.isSuccess()) {

                    UserInfo userInfo = ServiceUtil.rntDataToUserInfo(commonData.getRntData());

                    if (userInfo != null) {

                        GlobalInfo.getInstance().setUserInfo(userInfo);

                        ProjectInfo projectInfo = userInfo.getProjectInfoList().get(0);

                        GlobalInfo.getInstance().setProjectInfo(projectInfo);

                    }

                }
            }
        }).start();

    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback intent before handleIntent parses it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(final BaseResp resp) {
		// Only error code 0 counts as success; every nonzero code takes the failure branch.
		if (resp.errCode == 0) {

            success = true;

            // The Thread object is used only as a Runnable: the handler calls run on the UI thread
            // after 2000 ms, and no new thread starts.
            handler.postDelayed(new Thread() {
                @Override
                public void run() {
                    super.run();

                    if(!isFinish) {
                        DoLoginIntent();
                    }

                }
            }, 2000);

		}else{

            success = false;

			Toast.makeText(this, "支付失败,请重试！", Toast.LENGTH_LONG).show();

			finish();
		}
	}

    private void DoLoginIntent(){
        Intent intent;

        // Logged-in users go to MainActivity with the string extra currentPosition "3". Otherwise
        // LoginActivity opens with the stored mobile number in its bundle.
        if (GlobalInfo.getInstance().isLogin()) {
            intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
            intent.putExtra("currentPosition", "3");
        } else {
            intent = new Intent(WXPayEntryActivity.this, LoginActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("mobile", BoaoApplication.Mobile);
            intent.putExtras(bundle);
        }
        // If the target activity is already in the task, the activities above it, this one
        // included, are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
