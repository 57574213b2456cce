/*
 * Shows a message passed in the "tip" extra and offers one way on. Confirm sends a logged-in user
 * to MainActivity at position "3" and anyone else to LoginActivity, passing the "Mobile" extra on
 * as "mobile"; the back icon just closes the screen.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

public class NoOnlinePayTipActivity extends Activity {

    private String mMobile="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BoaoApplication.getInstance().getActivityList().add(this);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features are fixed once content has been
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noonline_tip);
        // tip and mMobile keep their "" defaults when no extras arrive; a Bundle that is present
        // but lacks a key yields null instead.
        String tip="";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tip=extras.getString("tip");
            mMobile=extras.getString("Mobile");
        }
        TextView tvTip=(TextView)findViewById(R.id.tv_tip);
        tvTip.setText(tip);
        Button button = (Button) findViewById(R.id.btn_confirm);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DoLoginIntent();
            }
        });

        ImageView imgLeft = (ImageView) findViewById(R.id.iv_back);
        imgLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }


    /**
     * Same routing as the payment screen, but the mobile number travels in a Bundle added with
     * putExtras. CLEAR_TOP finishes the activities above an existing instance of the target.
     */
    private void DoLoginIntent() {
       Intent  intent;
        if (GlobalInfo.getInstance().isLogin()) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("currentPosition", "3");
        } else {
            intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mMobile);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reports resume and pause to the Umeng analytics agent; the two calls must stay paired.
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
