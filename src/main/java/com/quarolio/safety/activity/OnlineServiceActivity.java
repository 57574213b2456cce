/*
 * Shows a static online service page whose back icon closes the screen.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.puhaibo.activity.R;

public class OnlineServiceActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adds this screen to the application's shared activity list before the base onCreate
		// runs.
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlineservice);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
