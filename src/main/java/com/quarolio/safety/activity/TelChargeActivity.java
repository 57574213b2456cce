/*
 * Hosts two recharge fragments in a ViewPager, with two radio tabs and a title that follow the
 * current page. The pager adapter creates each fragment lazily and caches it in a field, so the
 * same instance is returned on later calls. An offscreen limit of TAB_COUNT keeps both pages
 * alive. Tab clicks move the pager, and the page-change listener then updates the title, the
 * checked tab and mCurrentIndex. onConfigurationChanged uses mCurrentIndex to restore the page.
 */
package com.quarolio.safety.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarolio.driverpartner.fragment.FlowRechargeFragment;
import com.quarolio.driverpartner.fragment.TelChargeFragment;
import com.quarolio.puhaibo.activity.R;

public class TelChargeActivity extends FragmentActivity implements
		android.view.View.OnClickListener {

	/**
	 * Page last reported by onPageSelected. It starts at 0, matching the tab that is checked at
	 * startup.
	 */
	public int mCurrentIndex = 0;
	/**
	 * Page indices are 0 and 1 below this count. Both the adapter and setButtonChecked switch on
	 * them.
	 */
	public static final int TAB_COUNT = 2;
	public static final int TAB_TEL_RESHARGE = 0;
	private TextView mTitleTextView;
	public static final int TAB_FLOW_RESHARGE = 1;
	private RadioButton main_tab_tel_recharge;
	private RadioButton main_tab_flow_recharge;
	private ViewPager viewPager;
	private TelChargeFragment telChargeFragment = null;
	private FlowRechargeFragment flowRechargeFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tel_charge);
		initView();
		addListener();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.regist_tittle);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		main_tab_tel_recharge = (RadioButton) findViewById(R.id.main_tab_tel_recharge);
		main_tab_flow_recharge = (RadioButton) findViewById(R.id.main_tab_flow_recharge);
		main_tab_flow_recharge.setOnClickListener(this);
		main_tab_tel_recharge.setOnClickListener(this);
		// Checked in code because page 0 is shown first, and onPageSelected does not fire for the
		// initial page.
		main_tab_tel_recharge.setChecked(true);
		// A limit of 2 covers the only other page, so neither fragment is torn down when the user
		// swipes.
		viewPager.setOffscreenPageLimit(TAB_COUNT);
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {// 配置adapter.getItem
			@Override
			public Fragment getItem(int arg0) {
				// Each index maps to one cached fragment. The null branch is unreachable while
				// getCount returns TAB_COUNT.
				if (arg0 == TAB_TEL_RESHARGE) {
					if (telChargeFragment == null)
						telChargeFragment = new TelChargeFragment();
					return telChargeFragment;
				} else if (TAB_FLOW_RESHARGE == arg0) {
					if (flowRechargeFragment == null)
						flowRechargeFragment = new FlowRechargeFragment();
					return flowRechargeFragment;
				} else
					return null;
			}

			@Override
			public int getCount() {
				return TAB_COUNT;
			}

		});

	}

	/**
	 * Sets the title text and checks the tab for a page index; any other index leaves both
	 * unchanged.
	 */
	private void setButtonChecked(int i) {
		switch (i) {
		case TAB_TEL_RESHARGE:
			mTitleTextView.setText("话费充值");
			main_tab_tel_recharge.setChecked(true);
			break;
		case TAB_FLOW_RESHARGE:
			mTitleTextView.setText("流量充值");
			main_tab_flow_recharge.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void addListener() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Fires for swipes and for setCurrentItem calls that change the page, so both paths
			// keep the title, tab and index in step.
			@Override
			public void onPageSelected(int arg0) {
				setButtonChecked(arg0);
				mCurrentIndex = arg0;
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.main_tab_tel_recharge:

			// Re-applies the recorded page before switching. For example, on page 1 this first
			// shows the flow title and tab; setCurrentItem(0) then fires onPageSelected(0), which
			// sets the tel title and tab.
			setButtonChecked(mCurrentIndex);
			viewPager.setCurrentItem(TAB_TEL_RESHARGE);
			break;
		case R.id.main_tab_flow_recharge:
			viewPager.setCurrentItem(TAB_FLOW_RESHARGE);
			break;
		default:
			break;
		}
	}

	// 监听屏幕方向变化，
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is only logged; the real work is restoring the recorded page, and any
		// exception from this block is dropped.
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_PORTRAIT");
			}
			viewPager.setCurrentItem(mCurrentIndex);
		} catch (Exception e) {
		}
		return;
	}

}
