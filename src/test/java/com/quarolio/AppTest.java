package com.quarolio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.util.AppLocalConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Each test gets a fresh stand-in server (seeded from its data file) that the app reaches through server.base. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, "stubs/server/data.json");
		System.setProperty("server.base", server.getBaseUrl());
		AppLocalConfigUtil.initAppLocalConfig(RuntimeEnvironment.getApplication());
		GlobalInfo.getInstance().clearInfo();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background calls post their answers there). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
