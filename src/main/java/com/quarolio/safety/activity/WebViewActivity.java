/*
 * Loads the "url" extra in an in-app WebView with JavaScript enabled and keeps link navigation
 * inside it. The back key first steps back through the page history.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.puhaibo.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the "url" extra under the "title" extra. With "showagree" an agree button returns
 * RESULT_OK; leaving any other way returns nothing.
 */
public class WebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BoaoApplication.getInstance().getActivityList().add(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);

		// These defaults apply only when the intent has no extras; with extras, a missing key
		// makes url or title null.
		String url = "";
		String title = "";
		boolean showAgree = false;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url");
			title = bundle.getString("title");
			showAgree = bundle.getBoolean("showagree", false);
		}
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);

		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面内的链接在本页打开
				view.loadUrl(url);
				// Returning true after loading the link here keeps it in this WebView and stops it
				// being handed to another app.
				return true;
			}
		});
		// A null url leaves the WebView blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}

		Button btnAgree = (Button) findViewById(R.id.btn_agree);
		if (showAgree) {
			btnAgree.setVisibility(View.VISIBLE);
			btnAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});
		} else {
			// Without the flag, the button is hidden and gets no click listener.
			btnAgree.setVisibility(View.GONE);
		}

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先回到上一页
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// With no page history left, back falls through to the default key handling.
		return super.onKeyDown(keyCode, event);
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
