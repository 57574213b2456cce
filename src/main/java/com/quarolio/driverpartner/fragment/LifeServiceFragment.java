/*
 * Builds a screen of tappable image tabs from the service tab list in AppLocalConfig and opens a
 * matching activity when one is tapped. onCreateView inflates the root once and caches it, so
 * initView and CreateTab run a single time per fragment instance. Each tab becomes an equal-weight
 * row holding an ImageView whose tag is the tab itself. onClick reads that tag back and asks
 * CreateActivityIntent for an intent, falling back to a short toast when the tab's class name has
 * no mapping.
 */
package com.quarolio.driverpartner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.util.PhotoUtils;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.OilCardReshageActivity;
import com.quarolio.safety.activity.TelChargeActivity;
import com.quarolio.safety.activity.WebViewActivity;

import java.util.List;

public class LifeServiceFragment extends Fragment implements View.OnClickListener {

	private List<AppLocalTab> mTabs;
	private LinearLayout mView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root is inflated and the tabs are built only on the first call; later calls reuse
		// the cached view and the rows already in it.
		if (mView == null) {
			mView = (LinearLayout) inflater.inflate(
					R.layout.fragment_life_serivce, container, false);
			initView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void initView() {
		FragmentActivity activity = this.getActivity();

		mTabs = AppLocalConfig.getInstance().getService().getTabs();
		for (int i = 0; i < mTabs.size(); i++) {
			CreateTab(activity, mTabs.get(i));
		}

	}

	/**
	 * Converts density-independent pixels to whole pixels, rounding to nearest: at density 1.5, 5
	 * dp gives 5 × 1.5 + 0.5 = 8.0, so 8; at density 2.0 it gives 10.5, which the cast cuts to 10.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private LinearLayout CreateTab(Context appContext, AppLocalTab tab) {
		LinearLayout linear = new LinearLayout(appContext);
		// Zero height with weight 1 gives every tab row an equal share of the root's space,
		// whatever the number of tabs.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1f);

		param.topMargin = dip2px(appContext, 5);
		param.bottomMargin = dip2px(appContext, 5);
		

		mView.addView(linear, param);

		param = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		param.leftMargin =  dip2px(appContext, 10);
		param.rightMargin = param.leftMargin;

		
		// getIdentifier returns 0 when no drawable has the tab's image name; the ImageView is then
		// added with no background but still takes clicks.
		int id = appContext.getResources().getIdentifier(
				tab.getImage(), "drawable",appContext.getPackageName());

		ImageView img = new ImageView(appContext);
		if (id > 0) {
			img.setBackground(PhotoUtils.loadDrawableFromResId(
					getActivity().getResources(), id));
		}
		// The tab object travels with the view, so onClick can recover it without an index lookup.
		img.setTag(tab);
		img.setOnClickListener(this);
		linear.addView(img, param);
		return linear;
	}

	private Intent CreateActivityIntent(AppLocalTab tab) {
		String className = tab.getClassName();
		// Only the three class names below map to activities; any other name yields null, which
		// onClick turns into a toast.
		if (className.equals("MobileFee")) {
			return new Intent(getActivity(), TelChargeActivity.class);
		} else if (className.equals("OilCard")) {
			return new Intent(getActivity(), OilCardReshageActivity.class);
		} else if (className.equals("WebView")) {
			// WebViewActivity
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", tab.getUrl());
			bundle.putString("title", tab.getTitle());
			bundle.putBoolean("showagree", false);
			intent.putExtras(bundle);

			return intent;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Exact class comparison, so an ImageView subclass would not pass; the views made in
		// CreateTab are plain ImageView instances.
		if (v.getClass() == ImageView.class) {
			AppLocalTab tab = (AppLocalTab) v.getTag();
			if (tab != null) {
				Intent newactivity = CreateActivityIntent(tab);
				if (newactivity != null) {
					startActivity(newactivity);
				} else {
					Toast.makeText(this.getActivity(), "暂未开通", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
