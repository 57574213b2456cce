/*
 * Drives the whole app under Robolectric against a local test server, from first launch through
 * sign-in, saving a PNG of each screen. run starts the server on a free port and points the app at
 * it through the server.base property. It then builds each activity from the intent the previous
 * one started, handing results back by hand where a screen was started for one. idle advances the
 * main looper in 50 ms steps while also sleeping, so replies from background threads can arrive;
 * snap and draw lay the windows out at 480x800 and paint them.
 */
package com.quarolio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.LoginActivity;
import com.quarolio.safety.activity.MainActivity;
import com.quarolio.safety.activity.SplashActivity;
import com.quarolio.safety.activity.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the stand-in server and runs the app from its splash screen to the main screen and through a seeded
 * user's sign-in, writing a picture of each screen to target/screens/. Not part of the suite:
 * mvn -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppLauncher {
	/**
	 * Counts saved screens; snap raises it before naming a file, so files are numbered from 01 in
	 * the order taken.
	 */
	private int shot = 0;

	@Test
	public void run() throws Exception {
		// Port 0 lets the server pick a free port, and getBaseUrl reports the one it got.
		StubServer server = StubServer.start(0, "stubs/server/data.json");
		// Set before the first activity is built, because the app reads its server addresses from
		// this property.
		System.setProperty("server.base", server.getBaseUrl());
		System.out.println("stand-in server at " + server.getBaseUrl());
		// what the phone gives: storage, and the permissions the user grants when asked
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			idle(0);
			// The splash shows its agreement as a dialog fragment; that Dialog's window is drawn
			// over the splash and its confirm button tapped.
			Dialog agreement = ((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("")).getDialog();
			snap("agreement", splash, agreement);
			agreement.findViewById(R.id.tv_confirm).performClick();
			idle(500);
			snap("splash", splash, null);
			// Gives the splash time to start its next screen, whose intent is read just below.
			idle(2500);

			ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class,
					shadowOf(splash).getNextStartedActivity()).setup();
			MainActivity main = mainScreen.get();
			// A first start of MainActivity opens the user guide, which btn_start leaves.
			UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			snap("guide", guide, null);
			guide.findViewById(R.id.btn_start).performClick();
			idle(3000); // between two steps of the banner's auto-advance
			snap("main", main, null);

			((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
			main.findViewById(R.id.btn_loginOR_register).performClick();
			// Main starts login for a result, so the request intent is kept to hand the outcome
			// back later.
			Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
			// Main is paused and stopped as if covered by the login screen, and restarted once
			// login returns.
			mainScreen.pause().stop();
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
			((EditText) login.findViewById(R.id.username)).setText("13800000001");
			((EditText) login.findViewById(R.id.password)).setText("123456");
			((ToggleButton) login.findViewById(R.id.tb_agree)).setChecked(true);
			snap("login", login, null);
			login.findViewById(R.id.btn_login).performClick();
			// Sign-in waits on the server, so the loop polls in 100 ms steps for up to 15 s until
			// the login screen finishes.
			long end = System.currentTimeMillis() + 15000;
			while (!login.isFinishing() && System.currentTimeMillis() < end) {
				idle(100);
			}
			if (!login.isFinishing()) {
				throw new AssertionError("sign-in did not finish");
			}
			shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			mainScreen.restart().start().resume();
			idle(2000);
			System.out.println("signed in: " + GlobalInfo.getInstance().GetUserInfo().getPhoneNumber());
			snap("main-signed-in", main, null);
			((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
			idle(1000);
			snap("main-home-signed-in", main, null);
		} finally {
			server.stop();
		}
	}

	/** Lets ms pass on the app's clock and in real time, so that its server calls come back meanwhile. */
	private void idle(long ms) throws InterruptedException {
		// Steps of 50 ms on both clocks: idle(500) runs ten steps, while idle(0) runs none and
		// only drains what is already due.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's window at 480x800 and, over it, the dialog's window; writes the PNG. */
	private void snap(String name, Activity activity, Dialog dialog) throws Exception {
		// 480x800 pixels match the configured w480dp-h800dp screen at mdpi, where one dp is one
		// pixel.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The activity window is measured EXACTLY to fill the bitmap; the dialog gets AT_MOST, so
		// it keeps its own size and is centred.
		draw(activity.getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
		if (dialog != null) {
			// Dims the activity with translucent black before the dialog is drawn over it.
			canvas.drawColor(0x99000000);
			draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
		}
		// The third picture, named guide, becomes target/screens/03-guide.png.
		File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + activity.getClass().getSimpleName() + (dialog == null ? "" : " + dialog")
				+ " -> " + file.getAbsolutePath());
	}

	private void draw(View view, Canvas canvas, int mode) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, mode), View.MeasureSpec.makeMeasureSpec(800, mode));
		// Centres the view: a dialog measured 400x300 gets left 40 and top 250, and a full-size
		// window gets 0 and 0.
		int left = (480 - view.getMeasuredWidth()) / 2, top = (800 - view.getMeasuredHeight()) / 2;
		view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
		// The translation is saved and restored around the draw, so it does not carry over to the
		// next view drawn on this canvas.
		canvas.save();
		canvas.translate(left, top);
		view.draw(canvas);
		canvas.restore();
	}
}
