/*
 * Shows a web page from the "url" argument in a WebView with JavaScript enabled. A progress bar is
 * visible while the page loads, and the page title appears in a header once progress reaches 100.
 * Links open inside the same WebView. If a back ImageView has been supplied, it is hidden or shown
 * depending on the current URL or the history. The host either forwards the back key to onKeyDown
 * or calls goBackWebView.
 */
package com.quarolio.driverpartner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolio.puhaibo.activity.R;

public class WebViewFragment extends Fragment {

	private WebView mWebView;
	private String mUrl;
	private View mView;
	private TextView mWebTitleTextView;//html里面的title
	private ProgressBar mWebProgressBar;
	private String mWebTitle;

	private ImageView mBackImageView = null;
	/**
	 * If this is null, the visibility toggling is skipped. It must be set before navigation starts
	 * to take effect.
	 */
	public void setBackImageView(ImageView mBackImageView) {
		this.mBackImageView = mBackImageView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached, but initView runs on every onCreateView, so the page is reloaded and
		// both clients are set again each time.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_webview, container,
					false);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		initView();
		return mView;
	}

	private void initView() {
		// Requires arguments that contain "url".
		mUrl = getArguments().getString("url");
		mWebTitleTextView = (TextView)mView.findViewById(R.id.txtTitle);
		mWebProgressBar = (ProgressBar)mView.findViewById(R.id.loadingProgress);
		mWebView = (WebView) mView.findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setWebChromeClient(new WebChromeClient(){
			//Web视图
			public void onReceivedTitle(WebView view, String title) {
				// The title is only stored here. It is shown once progress reaches 100.
				mWebTitle = title;
				super.onReceivedTitle(view, title);
			}
			public void onProgressChanged(WebView view, int newProgress) {
				//在进度条中显示网页加载的进度，并进行其他的处理。
				/*****************************html 的title***************************/
				mWebTitleTextView.setText("");
				mWebProgressBar.setVisibility(View.VISIBLE);
				mWebProgressBar.setProgress((newProgress * 100));
				if (newProgress == 100) {
					mWebProgressBar.setVisibility(View.GONE);
					mWebTitleTextView.setText(mWebTitle);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps navigation inside this WebView.
				view.loadUrl(url);
				if (mBackImageView != null) {
					// Compares the exact string with the initial URL, so returning to the start
					// page hides the icon.
					if (mUrl.equals(url)) {
						mBackImageView.setVisibility(View.GONE);
					} else {
						mBackImageView.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});
	}
	/**
	 * Reads canGoBack right after goBack and sets the icon from that value.
	 */
	private void initBackImageView() {
		if (mBackImageView != null) {
			if (!mWebView.canGoBack()) {
				mBackImageView.setVisibility(View.GONE);
			} else {
				mBackImageView.setVisibility(View.VISIBLE);
			}
		}
	}
	public void goBackWebView() {
		mWebView.goBack();
		initBackImageView();
	}

	public boolean canGoBack() {
		if (mWebView != null) {
			return mWebView.canGoBack();
		}
		return false;
	}

	/**
	 * Returns true only when the WebView had history to go back to. Otherwise the host should
	 * handle the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& mWebView.canGoBack()) { // 表示按返回键
				// 时的操作
				mWebView.goBack(); // 后退
				initBackImageView();
				return true; // 已处理
			}
		}
		return false;
	}
}
