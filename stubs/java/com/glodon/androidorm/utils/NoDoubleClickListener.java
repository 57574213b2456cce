/*
 * Replaces com.glodon.androidorm.utils.NoDoubleClickListener (androidorm, not served by any registry
 * here). Working replacement: a click within 1 s of the last one let through is dropped.
 */
package com.glodon.androidorm.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;

	private boolean clicked = false;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (!clicked || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			clicked = true;
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
