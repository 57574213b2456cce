/*
 * Reuses WebViewFragment as is; onAttach only forwards to the superclass.
 */
package com.quarolio.driverpartner.fragment;

import android.app.Activity;

public class MessagePushFragment extends WebViewFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
