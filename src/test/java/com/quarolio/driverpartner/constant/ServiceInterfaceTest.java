/*
 * Checks three things about ServiceInterface and ServiceConstants. Token keys follow the AppKind
 * of whichever AppLocalConfig is installed at the time of the call. The server.base property
 * replaces scheme, host and port while keeping each path. The insurance link embeds the project
 * id.
 */
package com.quarolio.driverpartner.constant;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.quarolio.AppTest;
import com.quarolio.driverpartner.model.AppLocalConfig;

import org.junit.Test;

public class ServiceInterfaceTest extends AppTest {

	@Test
	public void theTokenKeyFollowsTheAppKindReadAtEachCall() {
		// The shared config singleton is swapped for each kind and restored in finally, so other
		// tests keep the one they had.
		AppLocalConfig local = AppLocalConfig.getInstance();
		String[] keys = { "YOUR_TOKEN_KEY_KIND_0", "", "YOUR_TOKEN_KEY_KIND_2", "" };
		try {
			for (int kind = 0; kind < keys.length; kind++) {
				// A config that holds only App.AppKind is enough for the key lookup.
				AppLocalConfig.setInstance(new Gson().fromJson("{\"App\":{\"AppKind\":" + kind + "}}", AppLocalConfig.class));
				assertEquals(keys[kind], ServiceInterface.getTokenKey());
				assertEquals("YOUR_OTHER_TOKEN_KEY", ServiceInterface.getOtherTokenKey());
			}
		} finally {
			AppLocalConfig.setInstance(local);
		}
	}

	@Test
	public void serverBaseReplacesSchemeHostAndPortAndKeepsThePath() {
		String base = server.getBaseUrl();
		assertEquals(base + "/TransportKH.asmx", ServiceInterface.getWebService());
		assertEquals(base + "/Service1.asmx", ServiceInterface.getUpdateWebService());
		assertEquals(base + "/OtherInterfaceKH.asmx", ServiceInterface.getServiceProductService());
		assertEquals(base + "/api/payment/savepaylog", ServiceInterface.getNotifyURL());
		// An empty property and a cleared one both fall back to the built-in addresses.
		for (String unset : new String[] { "", null }) {
			if (unset == null) {
				System.clearProperty("server.base");
			} else {
				System.setProperty("server.base", unset);
			}
			assertEquals("https://service.example/TransportKH.asmx", ServiceInterface.getWebService());
			assertEquals("http://upgrade.example:8800/Service1.asmx", ServiceInterface.getUpdateWebService());
		}
		// Puts the base back so the rest of this run reaches the test server.
		System.setProperty("server.base", base);
	}

	@Test
	public void carInsurancePutsTheProjectIdAfterEtl3AndLeavesTidEmpty() {
		// With project id 15 the session id reads ETL-3-15 and tid is left empty.
		assertEquals("http://p-pro-complex-h5.hzins.com/views/boaojiaoyu/home.html?channel=ETL_2016&sessionId=ETL-3-15&tid=",
				ServiceConstants.getCar_insurance("15"));
	}
}
