/*
 * Checks the splash screen's agreement dialog. Confirming it leads to the main screen after a
 * delay, and later launches do not show the dialog. Declining closes the splash, and the dialog
 * returns on the next launch. The helpers advance the main looper's clock so delayed starts can be
 * timed.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.RadioGroup;

import com.quarolio.AppTest;
import com.quarolio.driverpartner.fragment.PrivateArgeementDialog;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTest {

	private DialogFragment agreement(SplashActivity splash) {
		// Idles the looper so pending fragment work is applied; the lookup returns null when no
		// dialog was shown.
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("");
	}

	private Intent after(SplashActivity splash, long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Takes the next started activity after advancing the clock, or null if none has started
		// by then.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void confirmingTheAgreementOpensTheMainScreenAndIsNotAskedAgain() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		DialogFragment dialog = agreement(splash);
		assertTrue(dialog instanceof PrivateArgeementDialog);

		dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
		// Nothing starts within 2900 ms, but the main screen has started by 3100 ms, so the start
		// comes about three seconds after confirming.
		assertNull(after(splash, 2900));
		Intent next = after(splash, 200);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.button_list);
		// The tab bar holds one button per tab in the local config.
		assertEquals(AppLocalConfig.getInstance().getMain().getTabs().size(), tabs.getChildCount());

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The acceptance is remembered, so a new splash shows no dialog and still opens the main
		// screen within 3000 ms.
		assertNull(agreement(again));
		assertEquals(MainActivity.class.getName(), after(again, 3000).getComponent().getClassName());
	}

	@Test
	public void decliningClosesAndAsksAgainNextTime() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		agreement(splash).getDialog().findViewById(R.id.tv_cancel).performClick();
		assertTrue(splash.isFinishing());
		// After declining, nothing starts even 4000 ms later.
		assertNull(after(splash, 4000));
		assertTrue(agreement(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof PrivateArgeementDialog);
	}
}
