/*
 * Checks ServiceUtil's request builders, its generic call path and its RntData converters. The
 * helper wire runs one builder, fails if the reply names an unknown method, and reduces the
 * recorded request to method name, sorted parameter names and success flag, which pins every
 * builder to its wire contract. The call test changes the static ServiceConstants.UpdateRLogNum
 * and the AppLocalConfig singleton, and restores both in finally blocks. The converter test
 * records how each converter falls back on text it cannot parse.
 */
package com.quarolio.driverpartner.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.quarolio.AppTest;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.model.AppLocalConfig;
import com.quarolio.driverpartner.model.CommonData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class ServiceUtilTest extends AppTest {

	/** The builder's method, its sorted parameter names and whether the stand-in's answer is a success. */
	private String wire(Callable<CommonData> builder) throws Exception {
		// The builder runs first so that getLastRequest returns the request it just made.
		CommonData d = builder.call();
		JSONObject r = server.getLastRequest();
		// A message starting with the unknown-method text means the builder named a method the
		// server does not serve, which fails even when success is expected false.
		assertFalse(d.getMsg(), d.getMsg().startsWith("未知的方法"));
		// TreeSet sorts the names, so params {pwd, mobile} become "mobile,pwd" whatever the map
		// order; a request with no params leaves the middle field empty, as in
		// "GetListOfWorkId::true".
		return r.getString("method") + ":" + String.join(",", new TreeSet<String>(r.getJSONObject("params").keySet())) + ":" + d.isSuccess();
	}

	@Test
	public void everyRequestBuilderCallsAMethodTheServerServesWithItsParameterNames() throws Exception {
		String m1 = "13800000001", m2 = "13800000002";
		HashMap<String, Object> period = new HashMap<String, Object>();
		// projectid 21 is the map's only key, so UpdatePeriod must send exactly that one
		// parameter.
		period.put("projectid", 21);
		String pi = "{\"PhoneNumber\":\"" + m1 + "\"}";
		// Actual and expected strings alternate, and the initializer runs the calls in array
		// order. Wire names do not always follow the Java names: getOrderPayInfo posts
		// GetListOfPayOrder, getOrderNu posts GetOrderNoForWx, and getListByOrderInfo posts the
		// same GetListByCourseBox as getListByCourseBox. A false in the last field, as for
		// GetAlipayMessage, ChangeCurProject, PrintCertificate and GetBase64ByUrl, is the expected
		// answer to these arguments, not an unserved method.
		String[] expected = {
			wire(() -> ServiceUtil.loginByMobile(m1, "123456")), "LoginByMobile:mobile,pwd:true",
			wire(() -> ServiceUtil.loginByVer("{\"Mobile\":\"" + m1 + "\",\"Password\":\"123456\",\"LoginKey\":\"k\"}")), "LoginByVer:info:true",
			wire(() -> ServiceUtil.isOnline(m1, "k")), "IsOnline:key,mobile:true",
			wire(() -> ServiceUtil.UpdatePeriod("UpdatePeriod", period)), "UpdatePeriod:projectid:true",
			wire(() -> ServiceUtil.getUserInfoByMobile(m1)), "GetUserInfoByMobile:mobile:true",
			wire(() -> ServiceUtil.getOrderPayInfo(m1, true)), "GetListOfPayOrder:isPay,username:true",
			wire(() -> ServiceUtil.getListOfWorkId()), "GetListOfWorkId::true",
			wire(() -> ServiceUtil.getCityCommonConfig("110100")), "GetCityCommonConfig:citycode:true",
			wire(() -> ServiceUtil.getCityConfig("110100")), "GetCityConfig:citycode:true",
			wire(() -> ServiceUtil.getCityStudyConfig("110100")), "GetCityStudyConfig:citycode:true",
			wire(() -> ServiceUtil.getTimeExit("620200")), "GetTimeExit:cityCode:true",
			wire(() -> ServiceUtil.getAllExercises(1, 1)), "GetAllExercises:languatetypeid,workid:true",
			wire(() -> ServiceUtil.getAllQuestionsByOneortwo(11, 1, 1)), "GetAllQuestionsByOneortwo:languatetypeid,oneortwo,project:true",
			wire(() -> ServiceUtil.getAuthCode(m1)), "GetAuthCode:mobile:true",
			wire(() -> ServiceUtil.savePayInfoByMobile(pi)), "SavePayInfoByMobile:pi:true",
			wire(() -> ServiceUtil.savePayInfoByMobile1(pi)), "SavePayInfoByMobile1:pi:true",
			wire(() -> ServiceUtil.GetAlipayMessage("{}|none")), "GetAlipayMessage:strJson:false",
			wire(() -> ServiceUtil.getOrderNu(true)), "GetOrderNoForWx::true",
			wire(() -> ServiceUtil.updatePwdByMobile("13800000003", "654321")), "UpdatePwdByMobile:mobile,newpwd:true",
			wire(() -> ServiceUtil.saveFastRegByApp("13800000003", "Name", "王芳")), "SaveFastRegByApp:content:true",
			wire(() -> ServiceUtil.auditStudyApply("21")), "AuditStudyApply:ProjectId:true",
			wire(() -> ServiceUtil.auditExamApply("21")), "AuditExamApply:ProjectId:true",
			wire(() -> ServiceUtil.checkExam(m2, 21)), "CheckExam:ProjectId,mobile:true",
			wire(() -> ServiceUtil.checkStudy(m1, 11)), "CheckStudy:ProjectId,mobile:true",
			wire(() -> ServiceUtil.saveExam("{\"ProjectId\":\"21\",\"Answers\":\"\"}")), "SaveExam:exam:true",
			wire(() -> ServiceUtil.isSymbiosisArea("110100")), "IsSymbiosisArea:city:true",
			wire(() -> ServiceUtil.isExistNativePlace("410100")), "IsExistNativePlace:code:true",
			wire(() -> ServiceUtil.changeCurProject("11")), "ChangeCurProject:projectid:false",
			wire(() -> ServiceUtil.getCertImgList("110101199001011234", 1)), "GetCertImgList:pid,workid:true",
			wire(() -> ServiceUtil.printCert("11", "x")), "PrintCertificate:certificatePicUrl,projectid:false",
			wire(() -> ServiceUtil.isLearning("110100", 11, 1)), "IsLearning:citycode,oneortwo,projectid:true",
			wire(() -> ServiceUtil.getTrainNum()), "GetTrainNum::true",
			wire(() -> ServiceUtil.isExistTrainNum("41")), "IsExistTrainNum:code:true",
			wire(() -> ServiceUtil.getPosters()), "GetPosters::true",
			wire(() -> ServiceUtil.getListOfProduct("110100", 1)), "GetListOfProduct:code,workid:true",
			wire(() -> ServiceUtil.getListOfBook("110100", 1)), "GetListOfBook:code,workid:true",
			wire(() -> ServiceUtil.getPriceInfo("110100", "1", "101", true)), "GetPriceInfo:city,isboolcost,learntypes,worklist:true",
			wire(() -> ServiceUtil.getPriceInfoByBook("110100", "1", "101", "B101")), "GetPriceInfoByBook:booklist,city,learntypes,worklist:true",
			wire(() -> ServiceUtil.deleteOrder(22, 2, m2, false)), "DeleteProductOrder:isUsing,projectId,userName,workId:true",
			wire(() -> ServiceUtil.isFirstStudy("110101199001011234")), "IsFirstStudy:pid:true",
			wire(() -> ServiceUtil.getListByCourse(1, 1)), "GetListByCourse:courseboxid,edutype:true",
			wire(() -> ServiceUtil.getListByCourseBox(1, m1)), "GetListByCourseBox:edutype,userid:true",
			wire(() -> ServiceUtil.getListByOrderInfo(1, m1)), "GetListByCourseBox:edutype,userid:true",
			wire(() -> ServiceUtil.getBase64Image("11")), "GetBase64ByUrl:projectId:false",
			wire(() -> ServiceUtil.GetNingXiaIsLearned(m2, 1)), "GetNingXiaIsLearned:mobile,workid:true",
			wire(() -> ServiceUtil.ClearCacheTime(11)), "ClearCacheTime:projectId:true" };
		// Steps by two over the pairs, so each builder needs exactly one expectation after it; an
		// odd length would throw on the last index.
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i + 1], expected[i]);
		}
	}

	@Test
	public void callDropsUpdateRLogAndInPlatformModeSendsTheMapAsOneParam() throws Exception {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", "13800000001");
		// By default, call posts the map flat, with one request parameter per key.
		assertTrue(ServiceUtil.call("GetUserInfoByMobile", p).isSuccess());
		assertEquals("{\"mobile\":\"13800000001\"}", server.getLastRequest().getString("params"));
		// With UpdateRLogNum at "1", call returns null for UpdateRLog without posting, which is
		// why the last recorded method stays GetUserInfoByMobile.
		ServiceConstants.UpdateRLogNum = "1";
		try {
			assertNull(ServiceUtil.call("UpdateRLog", p));
			assertEquals("GetUserInfoByMobile", server.getLastRequest().getString("method"));
		} finally {
			ServiceConstants.UpdateRLogNum = "0";
		}
		// Back at "0", UpdateRLog is posted like any other method.
		ServiceUtil.call("UpdateRLog", p);
		assertEquals("UpdateRLog", server.getLastRequest().getString("method"));

		AppLocalConfig local = AppLocalConfig.getInstance();
		// Platform mode is turned on by replacing the shared AppLocalConfig instance with one
		// parsed by Gson; the previous instance is kept in local and restored in finally.
		AppLocalConfig.setInstance(new Gson().fromJson("{\"IsPlatform\":true,\"App\":{}}", AppLocalConfig.class));
		try {
			assertTrue(ServiceUtil.call("GetUserInfoByMobile", p).isSuccess());
			// In platform mode, the whole map is serialized to JSON text and sent as the single
			// parameter param, hence the escaped quotes.
			assertEquals("{\"param\":\"{\\\"mobile\\\":\\\"13800000001\\\"}\"}", server.getLastRequest().getString("params"));
			// the named helpers post flat whatever the mode
			ServiceUtil.getUserInfoByMobile("13800000001");
			assertEquals("{\"mobile\":\"13800000001\"}", server.getLastRequest().getString("params"));
		} finally {
			AppLocalConfig.setInstance(local);
		}
	}

	@Test
	public void convertersParseTheirTextAndFallBackAsTheirCommentsSay() {
		assertEquals("13800000001", ServiceUtil.rntDataToUserInfo("{\"PhoneNumber\":\"13800000001\"}").getPhoneNumber());
		try {
			// This converter has no fallback: text that is not an object throws a
			// RuntimeException, which the empty catch accepts.
			ServiceUtil.rntDataToUserInfo("oops");
			fail("non-object text must throw");
		} catch (RuntimeException expected) {
		}
		assertEquals(2, ServiceUtil.rntDataToExamInfo("{\"PassScore\":\"60\",\"QuestionInfoList\":[{},{}]}").getQuestionInfoList().size());
		// list converters: an empty list on bad text, null for null
		assertEquals(0, ServiceUtil.rntDataToProductOrderInfo("oops").size());
		// Null input gives null rather than an empty list, unlike unparsable text.
		assertNull(ServiceUtil.rntDataToProductOrderInfo(null));
		assertEquals(0, ServiceUtil.rntDataToWorkInfoList("{").size());
		assertEquals(0, ServiceUtil.rntDataToQuestionInfoList("x").size());
		assertEquals(0, ServiceUtil.rntDataToCertList("x").size());
		assertEquals(0, ServiceUtil.rntDataToCourseInfos("x").size());
		assertEquals(0, ServiceUtil.rntDataToCourseBoxInfos("x").size());
		assertEquals(0, ServiceUtil.rntDataToResourceInfoList("x").size());
		assertEquals(0, ServiceUtil.rntDataToOrderinfoList("x").size());
		// The product list is an ArrayList exactly, not another List implementation.
		assertEquals(ArrayList.class, ServiceUtil.rntDataToProductInfoList("[{}]").getClass());
		assertEquals(0, ServiceUtil.rntDataToProductInfoList("x").size());
		// object converters: null on bad text
		assertNull(ServiceUtil.rntDataToCityCommonConfig("x"));
		assertNull(ServiceUtil.rntDataToCityConfig("x"));
		assertNull(ServiceUtil.rntDataToCityStudyConfig("x"));
		assertNull(ServiceUtil.rntDataToCostInfo("x"));
		// A parsable object keeps its field as text, trailing zeros included.
		assertEquals("85.00", ServiceUtil.rntDataToCostInfo("{\"UserCost\":\"85.00\"}").getUserCost());
		// course hours: an empty array gives null, a null element 0
		assertArrayEquals(new int[] { 3, 0, 5 }, ServiceUtil.rntDataToCourseHour("[3,0,5]"));
		assertNull(ServiceUtil.rntDataToCourseHour("[]"));
		assertArrayEquals(new int[] { 1, 0 }, ServiceUtil.rntDataToCourseHour("[1,null]"));
	}
}
