/*
 * Checks the service layer's request envelope and reply parsing. One test calls
 * ServiceUtil.getListOfWorkId and inspects the last request the AppTest server recorded: its path,
 * SOAP action, user agent and signed token. Another feeds CommonService.getCommonData good, empty
 * and malformed text. A third checks that ServiceProductService.postData uses its own endpoint and
 * key. Each test that stops the server does so only after the requests it needs to succeed.
 */
package com.quarolio.driverpartner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.AppTest;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.util.ServiceUtil;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;

public class CommonServiceTest extends AppTest {

	@Test
	public void eachCallCarriesASignedSecurityTokenTheUserAgentAndTheSoapAction() throws Exception {
		// Seconds since the epoch, read before the call, so the token's TimeStamp must fall within
		// five seconds of it.
		long now = System.currentTimeMillis() / 1000;
		assertTrue(ServiceUtil.getListOfWorkId().isSuccess());
		JSONObject r = server.getLastRequest();
		assertEquals("/TransportKH.asmx", r.getString("path"));
		assertEquals("http://tempuri.org/GetListOfWorkId", r.getString("SOAPAction"));
		assertEquals("Android" + Build.VERSION.RELEASE + "(" + Build.MODEL + ")+SJHB(1.0.71.176)", r.getString("User-Agent"));
		JSONObject t = r.getJSONObject("token");
		assertEquals("YOUR_TOKEN_KEY_KIND_0", t.getString("Key"));
		assertTrue(Math.abs(t.getLongValue("TimeStamp") - now) <= 5);
		String nonce = t.getString("RandomStr");
		assertTrue(nonce, nonce.matches("[A-Za-z0-9]{6}"));
		// MD5 of secret + timestamp + nonce with its characters sorted, in upper-case hex
		char[] c = ("YOUR_SIGN_SECRET" + t.getString("TimeStamp") + nonce).toCharArray();
		// Sorting makes the signature independent of concatenation order, e.g. "b1a" and "ab1"
		// both become "1ab" before hashing.
		Arrays.sort(c);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(new String(c).getBytes("UTF-8"));
		// BigInteger with signum 1 reads the digest as unsigned, and %032X pads it to 32
		// upper-case hex digits, so a digest with leading zero bytes still matches the sent
		// Signature.
		assertEquals(String.format("%032X", new BigInteger(1, md5)), t.getString("Signature"));

		// A second call must draw a new nonce; with 62 possible characters in each of six places,
		// a repeat is possible but rare.
		ServiceUtil.getListOfWorkId();
		assertFalse(nonce.equals(server.getLastRequest().getJSONObject("token").getString("RandomStr")));
	}

	@Test
	public void getCommonDataReadsGoodTextAndFlagsEmptyAndMalformedText() {
		CommonData d = CommonService.getCommonData("{\"Success\":\"true\",\"RntData\":\"[1]\",\"Msg\":\"ok\"}");
		assertEquals("true/[1]/ok", d.getSuccess() + "/" + d.getRntData() + "/" + d.getMsg());
		// Empty text gives success false, empty RntData and the timeout message, while text that
		// is not a JSON object gives the network-error message instead.
		d = CommonService.getCommonData("");
		assertEquals("false//请求超时", d.getSuccess() + "/" + d.getRntData() + "/" + d.getMsg());
		for (String bad : new String[] { "oops", "[1,2]", "null" }) {
			d = CommonService.getCommonData(bad);
			assertEquals("false//网络异常，请检查网络。", d.getSuccess() + "/" + d.getRntData() + "/" + d.getMsg());
		}
		// an unreachable server: postData hands the exception on as text, which reads as malformed
		server.stop();
		assertEquals("网络异常，请检查网络。", ServiceUtil.getListOfWorkId().getMsg());
	}

	@Test
	public void serviceProductServiceSendsItsOwnKeyAndGivesTheRawTextOrEmpty() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("prodtype", "3");
		// This postData returns the raw result text rather than a CommonData, so the order number
		// is checked only by its prefix.
		String no = ServiceProductService.postData(p, "GetRechargeOrderId", "GetRechargeOrderIdResult");
		assertTrue(no, no.startsWith("CZ3"));
		JSONObject r = server.getLastRequest();
		assertEquals("/OtherInterfaceKH.asmx", r.getString("path"));
		assertEquals("{\"Key\":\"YOUR_OTHER_TOKEN_KEY\"}", r.getJSONObject("token").toJSONString());
		server.stop();
		// Once the server is stopped, the same call yields the empty string.
		assertEquals("", ServiceProductService.postData(p, "GetRechargeOrderId", "GetRechargeOrderIdResult"));
	}
}
