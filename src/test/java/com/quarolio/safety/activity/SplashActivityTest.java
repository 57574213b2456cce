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

	@Test
	public void confirmingTheAgreementOpensTheMainScreenWithTheConfiguredTabs() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().getFragments().get(0);
		assertTrue(dialog instanceof PrivateArgeementDialog);

		dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.button_list);
		assertEquals(AppLocalConfig.getInstance().getMain().getTabs().size(), tabs.getChildCount());
	}
}
