/*
 * Exercises FaceRecognitionUtil against the AppTest server. The helper sent() parses the JSON text
 * the client placed in the single request parameter p, so each test can inspect the fields the
 * client built. The dynamic-photo test checks that quoted and bracketed arguments arrive as plain
 * strings and JSON arrays. The other test checks that the remaining face calls reach methods the
 * server answers with success, and that the JSON variant stores an image URL for the user.
 */
package com.quarolio.driverpartner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.quarolio.AppTest;
import com.quarolio.driverpartner.service.CommonService;

import org.junit.Test;

public class FaceRecognitionUtilTest extends AppTest {
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
	private final FaceRecognitionUtil face = new FaceRecognitionUtil();

	/**
	 * Requires the last request to carry a parameter named p holding JSON object text; a call
	 * without it makes this throw.
	 */
	private JSONObject sent() {
		return JSONObject.parseObject(server.getLastRequest().getJSONObject("params").getString("p"));
	}

	@Test
	public void theDynamicCallStripsTheQuotesAndBracketsOfItsListArguments() {
		String answer = face.faceRecognitionPhotoByDynamic("13800000001", "'" + PNG + "'", "['" + PNG + "','" + PNG + "','" + PNG + "']",
				"[3,10,7]", 2, 1, 0);
		assertTrue(CommonService.getCommonData(answer).isSuccess());
		JSONObject p = sent();
		assertEquals(PNG, p.getString("imgs"));
		assertEquals("[\"" + PNG + "\",\"" + PNG + "\",\"" + PNG + "\"]", p.getJSONArray("imgList").toJSONString());
		assertEquals("[3,10,7]", p.getJSONArray("randomList").toJSONString());
		assertEquals("13800000001/2/1/0", p.getString("mobile") + "/" + p.get("flag") + "/" + p.get("workid") + "/" + p.get("resourceid"));

		// A minimal case: the quotes around 'a' are removed and ['b'] becomes the one-element
		// array ["b"], so the stripping does not depend on argument length.
		face.faceRecognitionPhotoByDynamic("13800000001", "'a'", "['b']", "[5]", 2, 1, 0);
		p = sent();
		assertEquals("a [\"b\"] [5]", p.getString("imgs") + " " + p.getJSONArray("imgList").toJSONString() + " " + p.getJSONArray("randomList"));
	}

	@Test
	public void theOtherFaceCallsReachMethodsTheServerServes() {
		String id = "110101199001011234";
		for (String answer : new String[] { face.faceRecognitionByMobile("13800000001", PNG, 3),
				face.faceRecognitionPhotoByMobile("13800000001", PNG, 2, 1, 0), face.saveFaceImageByExam(id, PNG) }) {
			assertTrue(answer, CommonService.getCommonData(answer).isSuccess());
		}
		// This variant returns a CommonData directly, and the server then records a URL ending in
		// .png under Url3 for the user with this id.
		assertTrue(face.saveFaceImageByExamByJson(id, "1", PNG).isSuccess());
		assertTrue(server.getUser(id).getString("Url3").endsWith(".png"));
	}
}
