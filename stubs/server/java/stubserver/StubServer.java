/*
 * Stand-in for the app's SOAP server (none can be reached here). One small HTTP server on 127.0.0.1
 * serves the three SOAP 1.1 services the app calls (/TransportKH.asmx, /Service1.asmx,
 * /OtherInterfaceKH.asmx, namespace http://tempuri.org/) and the files its data names under /files/.
 * Its state lives in memory, seeded from one JSON data file (stubs/server/data.json); each method
 * computes its answer from that state and its input, and the methods that change things change it.
 * Keys starting with an upper-case letter are the wire keys the app reads; lower-case keys are the
 * server's own (passwords, prices, links) and are never sent. Paths "/files/..." in the data are
 * sent as this server's own URLs.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every request passes through exchange(): a /files/ path is answered from uploaded pictures or
 * from bytes made up for a file the data names, and anything else must be a SOAP body whose first
 * element gives the method name and whose child elements give the parameters. A lone "param" field
 * holding JSON is unpacked into separate parameters. Handlers, registered by table() in the
 * constructor under service path plus method name, run inside synchronized(this), so they and the
 * public getters see the shared state one call at a time. A handler's text, mostly the
 * Success/RntData/Msg JSON from answer(), is XML-escaped into an <name>Result element of a
 * <name>Response, and an unknown method or a handler exception still gets HTTP 200 with Success
 * "false". Changes stay in memory and are never written back to the data file.
 */
public class StubServer {

	interface Handler {
		String run(Map<String, String> p) throws Exception;
	}

	private static final String NS = "http://tempuri.org/";
	private static final String T = "/TransportKH.asmx/", U = "/Service1.asmx/", O = "/OtherInterfaceKH.asmx/";

	private final HttpServer http;
	private final JSONObject state;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>(); // uploaded pictures
	private final Map<String, Handler> methods = new HashMap<String, Handler>();
	private final Random random = new Random();
	private JSONObject lastRequest;

	public static StubServer start(int port, String dataPath) throws Exception {
		return new StubServer(port, dataPath);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		StubServer s = start(port, args.length > 1 ? args[1] : "stubs/server/data.json");
		System.out.println("StubServer: " + s.getBaseUrl() + " (server.base), Ctrl-C stops it");
	}

	private StubServer(int port, String dataPath) throws Exception {
		state = JSON.parseObject(new String(Files.readAllBytes(new File(dataPath).toPath()), StandardCharsets.UTF_8),
				Feature.OrderedField);
		table();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		http.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live state (the data file's JSON); change it under synchronized(server) while the app runs. */
	public JSONObject getState() {
		return state;
	}

	/** The person whose mobile, ID number or id is key, null when none. */
	public synchronized JSONObject getUser(String key) {
		return user(key);
	}

	/** The last code GetAuthCode made for a mobile. */
	public synchronized String getAuthCode(String mobile) {
		return obj(state, "authCodes").getString(mobile);
	}

	/** The last SOAP request: path, method, params (as sent), SOAPAction, User-Agent, token (the SecurityToken's fields). */
	public synchronized JSONObject getLastRequest() {
		return lastRequest;
	}

	/** The version code the upgrade service reports (176, the app's own, in the data file). */
	public synchronized void setNewestVersion(int version) {
		state.put("newestVersion", version);
	}

	// ---------------------------------------------------------------- the methods

	private void table() {
		// sign-in, registration, password
		methods.put(T + "LoginByVer", p -> {
			JSONObject i = JSON.parseObject(p.get("info"));
			return login(i.getString("Mobile"), i.getString("Password"), i.getString("LoginKey"));
		});
		methods.put(T + "LoginByMobile", p -> login(p.get("mobile"), p.get("pwd"), UUID.randomUUID().toString()));
		methods.put(T + "IsOnline", p -> {
			JSONObject u = user(p.get("mobile"));
			return u == null ? noUser() : ok(s(p, "key").equals(u.getString("loginKey")), "");
		});
		methods.put(T + "GetAuthCode", p -> {
			String mobile = s(p, "mobile");
			if (!mobile.matches("1\\d{10}")) {
				return fail("请输入正确的手机号码");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			obj(state, "authCodes").put(mobile, code);
			System.out.println("StubServer: 验证码 " + mobile + " -> " + code);
			return ok(code, "验证码已发送");
		});
		methods.put(T + "UpdatePwdByMobile", p -> {
			JSONObject u = user(p.get("mobile"));
			if (u == null || s(p, "newpwd").isEmpty()) {
				return u == null ? fail("该手机号未注册") : fail("密码不能为空");
			}
			u.put("password", p.get("newpwd"));
			return ok(true, "密码修改成功");
		});
		methods.put(T + "SaveFastRegByApp", p -> {
			String[] c = s(p, "content").split(",", 3);
			if (c.length < 3) {
				return fail("信息不完整");
			}
			JSONObject u = user(c[0]) != null ? user(c[0]) : newUser(c[0], "");
			u.put(c[1], c[2]);
			return ok(true, "");
		});
		methods.put(T + "GetUserInfoByMobile", p -> {
			JSONObject u = user(p.get("mobile"));
			return u == null ? noUser() : ok(named(u), "");
		});

		// places, depts, configs, lists
		methods.put(T + "GetListOfProvince", p -> ok(arr("provinces"), ""));
		methods.put(T + "GetListOfCity", p -> {
			JSONObject pr = byCodeOrName(arr("provinces"), p.get("province"));
			return pr == null ? fail("未找到该省份") : ok(where(arr("cities"), "province", pr.getString("Code")), "");
		});
		methods.put(T + "GetListOfArea", p -> {
			JSONObject c = byCodeOrName(arr("cities"), p.get("city"));
			return c == null ? fail("未找到该地市") : ok(where(arr("areas"), "city", c.getString("Code")), "");
		});
		methods.put(T + "GetListOfOrgan", p -> {
			JSONArray list = new JSONArray();
			for (Object d : arr("depts")) {
				String area = ((JSONObject) d).getString("area");
				if (area.equals(p.get("pcode")) || cityOf(area).equals(p.get("pcode"))) {
					list.add(d);
				}
			}
			return ok(list, "");
		});
		methods.put(T + "GetDeptListByArea", p -> {
			JSONArray list = new JSONArray();
			for (Object d : where(arr("depts"), "area", s(p, "areacode"))) {
				if (i(p, "workid") < 0 || Arrays.asList(((JSONObject) d).getString("workIds").split(",")).contains(p.get("workid"))) {
					list.add(d);
				}
			}
			return ok(list, list.isEmpty() ? "该地区暂无机构" : "");
		});
		methods.put(T + "GetCityCommonConfig", p -> config(p.get("citycode"), "common"));
		methods.put(T + "GetCityConfig", p -> config(p.get("citycode"), "city"));
		methods.put(T + "GetCityStudyConfig", p -> config(p.get("citycode"), "study"));
		methods.put(T + "GetTimeExit", p -> config(p.get("cityCode"), "timeExit"));
		methods.put(T + "IsSymbiosisArea", p -> config(p.get("city"), "symbiosis"));
		methods.put(T + "IsExistNativePlace", p -> {
			JSONObject c = cityConfig(p.get("code"));
			return c == null ? fail("未找到该地区的配置") : ok(c.getJSONObject("common").getBooleanValue("IsExistNativePlace"), "");
		});
		methods.put(T + "GetListOfWorkId", p -> ok(arr("workTypes"), ""));
		methods.put(T + "GetListOfLanguageType", p -> ok(arr("languages"), ""));
		methods.put(T + "GetTrainNum", p -> ok(arr("trainNums"), ""));
		methods.put(T + "IsExistTrainNum", p -> {
			String code = s(p, "code");
			boolean need = code.length() >= 2 && arr("trainNumProvinces").contains(code.substring(0, 2));
			return ok(need, need ? "需要选择培训次数" : "不需要选择培训次数");
		});
		methods.put(T + "GetPosters", p -> ok(arr("posters"), ""));

		// study
		methods.put(T + "CheckStudy", p -> {
			JSONObject pr = projectOf(p.get("mobile"), p.get("ProjectId"));
			if (pr == null || !pr.getBooleanValue("IsOnLine")) {
				return fail(pr == null ? "未找到学习项目" : "本地区不支持在线学习");
			}
			return pr.getBooleanValue("isPay") ? ok(true, "") : answer(false, "AllowFrontPay", "请先进行订单支付");
		});
		methods.put(T + "IsFirstStudy", p -> {
			JSONObject u = user(p.get("pid"));
			return u == null ? noUser() : ok(!u.getBooleanValue("studied"), "");
		});
		methods.put(T + "IsLearning", p -> {
			JSONObject pr = project(p.get("projectid"));
			if (pr == null) {
				return fail("未找到学习项目");
			}
			if (pr.getBooleanValue("IsLearned")) {
				return ok(false, "本周期课程已学完，只能回看第一节课程");
			}
			return pr.getString("OneOrTwo").equals(p.get("oneortwo")) ? ok(true, "") : ok(false, "不是当前学习周期");
		});
		methods.put(T + "GetResourceListByOneOrTwo", p -> {
			JSONObject pr = project(p.get("projectid"));
			return pr == null ? fail("未找到学习项目") : ok(resources(pr), "");
		});
		methods.put(T + "GetScheduleOneOrTwo", p -> {
			JSONObject pr = project(p.get("projectid"));
			if (pr == null) {
				return fail("未找到学习项目");
			}
			double done = 0, total = 0;
			for (Object r : resources(pr)) {
				JSONObject ri = (JSONObject) r;
				done += Math.min(ri.getLongValue("Time"), ri.getLongValue("LearnTypeOfUsing"));
				total += ri.getLongValue("LearnTypeOfUsing");
			}
			JSONObject o = new JSONObject(true);
			o.put("FinisthScale", String.format("%.1f%%", total == 0 ? 0 : done * 100 / total));
			return ok(o, "");
		});
		methods.put(T + "SaveStudyTime", p -> {
			JSONObject pr = project(p.get("projectid"));
			JSONObject res = pr == null ? null : find(resources(pr), "Id", p.get("resourceid"));
			if (res == null) {
				return fail("未找到学习资源");
			}
			int time = Math.max(i(p, "studytime"), res.getIntValue("Time"));
			if ("true".equals(p.get("isfinish"))) {
				time = Math.max(time, res.getIntValue("LearnTypeOfUsing"));
			}
			obj(pr, "studied").put(res.getString("Id"), time);
			pr.put("cacheTime", pr.getIntValue("cacheTime") + Math.max(0, time - res.getIntValue("Time")));
			owner(pr).put("studied", true);
			if (allFinished(pr)) {
				pr.put("IsLearned", "true");
			}
			return ok(true, "学习时间已保存");
		});
		methods.put(T + "UpdatePeriod", p -> {
			JSONObject pr = project(p.get("projectid"));
			if (pr == null || !allFinished(pr)) {
				return fail(pr == null ? "未找到学习项目" : "还有未学完的课程");
			}
			pr.put("IsLearned", "true");
			return ok(true, "学习状态已更新");
		});
		methods.put(T + "ClearCacheTime", p -> {
			JSONObject pr = project(p.get("projectId"));
			if (pr == null) {
				return fail("未找到学习项目");
			}
			pr.put("cacheTime", 0);
			return ok(true, "");
		});
		methods.put(T + "GetNingXiaIsLearned", p -> {
			JSONObject u = user(p.get("mobile"));
			boolean all = true;
			for (Object x : u == null ? new JSONArray() : u.getJSONArray("ProjectInfoList")) {
				JSONObject pr = (JSONObject) x;
				if (pr.getString("WorkId").equals(p.get("workid"))) {
					all &= pr.getBooleanValue("IsLearned") && pr.getBooleanValue("IsPassExam");
				}
			}
			return ok(String.valueOf(all), "");
		});
		methods.put(T + "AuditStudyApply", p -> audit(p.get("ProjectId"), "studyAudit"));
		methods.put(T + "AuditExamApply", p -> audit(p.get("ProjectId"), "examAudit"));

		// exam
		methods.put(T + "CheckExam", p -> {
			JSONObject pr = projectOf(p.get("mobile"), p.get("ProjectId"));
			if (pr == null || !pr.getBooleanValue("isPay")) {
				return fail(pr == null ? "未找到考核项目" : "请先进行订单支付");
			}
			if (!pr.getBooleanValue("IsLearned") || pr.getBooleanValue("IsPassExam")) {
				return fail(pr.getBooleanValue("IsPassExam") ? "您已经通过考核" : "课程未学习完成");
			}
			return ok(true, "");
		});
		methods.put(T + "GetAllQuestionsByOneortwo", p -> {
			JSONObject pr = project(p.get("project"));
			JSONObject paper = pr == null ? null : find(arr("papers"), "workId", pr.getString("WorkId"));
			return paper == null ? fail("未找到试卷") : ok(paper, "");
		});
		methods.put(T + "GetAllExercises", p -> {
			JSONObject paper = find(arr("papers"), "workId", p.get("workid"));
			return paper == null ? fail("未找到试题") : ok(paper.getJSONArray("QuestionInfoList"), "");
		});
		methods.put(T + "SaveExam", p -> {
			JSONObject e = JSON.parseObject(p.get("exam"));
			JSONObject pr = project(e.getString("ProjectId"));
			JSONObject paper = pr == null ? null : find(arr("papers"), "workId", pr.getString("WorkId"));
			if (paper == null) {
				return fail("未找到考核项目");
			}
			Map<String, String> picked = new HashMap<String, String>();
			for (String a : s(e, "Answers").split("\\|")) {
				String[] f = a.split(",", -1);
				if (f.length > 1) {
					picked.put(f[0], f[1]);
				}
			}
			int score = 0;
			for (Object q : paper.getJSONArray("QuestionInfoList")) {
				JSONObject qi = (JSONObject) q;
				if (letters(qi.getString("Answer")).equals(letters(picked.get(qi.getString("Id"))))) {
					JSONObject ps = find(paper.getJSONArray("PaperScoreList"), "QuestionTypeId", qi.getString("QuestionTypeId"));
					score += ps == null ? 0 : (int) Double.parseDouble(ps.getString("Score"));
				}
			}
			boolean pass = score >= (int) Double.parseDouble(paper.getString("PassScore"));
			pr.put("score", score);
			if (pass) {
				pr.put("IsPassExam", "true");
			}
			return ok(pass, "成绩为" + score + "分，" + (pass ? "考核通过" : "考核未通过"));
		});
		methods.put(T + "ChangeCurProject", p -> {
			JSONObject pr = project(p.get("projectid"));
			if (pr == null || !pr.getBooleanValue("IsPassExam")) {
				return fail(pr == null ? "未找到学习项目" : "当前周期未考核通过");
			}
			int next = Integer.parseInt(pr.getString("OneOrTwo")) + 1;
			if (next > s(pr, "learnTypes").split(",").length) {
				return fail("所有周期已学完");
			}
			pr.put("OneOrTwo", String.valueOf(next));
			pr.put("IsLearned", "false");
			pr.put("IsPassExam", "false");
			pr.put("CurPeriodStart", now("yyyy-MM-dd'T'HH:mm:ss"));
			pr.put("studied", new JSONObject());
			pr.remove("studyAudit");
			pr.remove("examAudit");
			return ok(true, "已进入第" + next + "周期");
		});

		// faces: no face engine; a picture passes when it decodes as an image
		methods.put(T + "FaceRecognitionByMobile", p -> {
			JSONObject u = user(p.get("mobile"));
			if (u == null) {
				return noUser();
			}
			String path = keep(p.get("imgs"), "photo_" + u.getString("Id") + "_" + s(p, "flag"));
			if (path == null) {
				return answer(false, "false", "照片无法识别，请重新拍照");
			}
			u.put(i(p, "flag") == 0 ? "Url" : "Url" + i(p, "flag"), path);
			return ok(true, "照片已保存");
		});
		methods.put(T + "FaceRecognitionPhotoByMobile", p -> face(p.get("mobile"), p.get("imgs")));
		methods.put(T + "FaceRecognitionPhotoByDynamic", p -> {
			JSONObject j = JSON.parseObject(p.get("p"));
			for (Object img : j.getJSONArray("imgList")) {
				if (decode((String) img) == null) {
					return answer(false, "false", "人脸识别未通过");
				}
			}
			return face(j.getString("mobile"), j.getString("imgs"));
		});
		methods.put(T + "SaveFaceImageByExam", p -> examFace(p.get("pid"), p.get("imgs")));
		methods.put(T + "SaveFaceImageByExamByJson", p -> examFace(p.get("pid"), p.get("imgs")));

		// certificates
		methods.put(T + "GetCertImgList", p -> {
			JSONArray list = new JSONArray();
			JSONObject one = project(p.get("pid")), u = one != null ? owner(one) : user(p.get("pid"));
			for (Object x : u == null ? new JSONArray() : u.getJSONArray("ProjectInfoList")) {
				JSONObject pr = (JSONObject) x;
				JSONObject cert = find(arr("certificates"), "workId", pr.getString("WorkId"));
				if ((one == null ? pr.getString("WorkId").equals(p.get("workid")) : pr == one) && pr.getBooleanValue("IsPassExam") && cert != null) {
					list.add(cert);
				}
			}
			return ok(list, list.isEmpty() ? "暂无证书" : "");
		});
		methods.put(T + "PrintCertificate", p -> {
			JSONObject pr = project(p.get("projectid"));
			if (pr == null || !pr.getBooleanValue("IsPassExam")) {
				return fail(pr == null ? "未找到学习项目" : "未通过考核，不能打印证书");
			}
			pr.put("printed", s(p, "certificatePicUrl"));
			return ok(true, "证书打印申请已提交");
		});
		methods.put(T + "GetBase64ByUrl", p -> {
			JSONObject pr = project(p.get("projectId"));
			if (pr == null || !pr.getBooleanValue("IsPassExam")) {
				return fail("暂无证书");
			}
			String url = find(arr("certificates"), "workId", pr.getString("WorkId")).getString("CertificatePicUrl");
			return ok(Base64.getEncoder().encodeToString(file(url)), "");
		});

		// courses, prices, orders, payment
		methods.put(T + "GetListOfProduct", p -> cityConfig(p.get("code")) == null ? fail("未找到该地区的配置")
				: ok(where(arr("products"), "WorkId", i(p, "workid")), ""));
		methods.put(T + "GetListOfBook", p -> cityConfig(p.get("code")) == null ? fail("未找到该地区的配置")
				: ok(where(arr("books"), "WorkId", i(p, "workid")), ""));
		methods.put(T + "GetPriceInfoByBook", p -> price(s(p, "learntypes"), s(p, "booklist")));
		methods.put(T + "GetPriceInfo", p -> {
			StringBuilder books = new StringBuilder();
			for (String w : s(p, "worklist").split(",")) {
				JSONArray b = where(arr("books"), "WorkId", w.isEmpty() ? -1 : Integer.parseInt(w));
				if ("true".equals(p.get("isboolcost")) && !b.isEmpty()) {
					books.append(b.getJSONObject(0).getString("ProductCode")).append(",");
				}
			}
			return price(s(p, "learntypes"), books.toString());
		});
		methods.put(T + "FastBuyCycleByApp", p -> fastBuy(JSON.parseObject(p.get("info"))));
		methods.put(T + "GetLearnTypeStringByPhoneNumber", p -> learnTypes(p.get("mobile"), p.get("workid"), true));
		methods.put(T + "GetLearnTypeStringByNoPay", p -> learnTypes(p.get("mobile"), p.get("workid"), false));
		methods.put(T + "GetListOfPayOrder", p -> {
			JSONObject u = user(p.get("username"));
			return u == null ? noUser() : ok(orders(u, "true".equals(p.get("isPay"))), "");
		});
		methods.put(T + "DeleteProductOrder", p -> {
			JSONObject u = user(p.get("userName"));
			if (u == null) {
				return noUser();
			}
			boolean removed = false;
			for (Object o : orders(u, false)) {
				JSONObject oi = (JSONObject) o;
				if (oi.getString("ProjectId").equals(p.get("projectId")) && oi.getString("WorkId").equals(p.get("workId"))) {
					removed |= arr("orders").remove(oi);
				}
			}
			JSONObject pr = project(p.get("projectId"));
			if (pr != null && !pr.getBooleanValue("isPay") && where(arr("orders"), "ProjectId", pr.getIntValue("Id")).isEmpty()) {
				u.getJSONArray("ProjectInfoList").remove(pr);
			}
			return removed ? ok(true, "订单已删除") : fail("未找到未支付的订单");
		});
		Handler savePay = p -> {
			JSONObject pi = JSON.parseObject(p.get("pi"));
			JSONObject u = user(pi.getString("PhoneNumber")) != null ? user(pi.getString("PhoneNumber")) : user(pi.getString("PersonalId"));
			if (u == null) {
				return noUser();
			}
			JSONObject pay = new JSONObject(true);
			pay.put("orderNo", orderNo("ZF"));
			pay.put("pi", pi);
			arr("payments").add(pay);
			// "|" separates the pay JSON from the number: inside the JSON it goes as \u007c
			return ok(pi.toJSONString().replace("|", "\\u007c") + "|" + pay.getString("orderNo"), "支付信息已保存");
		};
		methods.put(T + "SavePayInfoByMobile", savePay);
		methods.put(T + "SavePayInfoByMobile1", savePay);
		methods.put(T + "GetAlipayMessage", p -> {
			// "<order JSON>|<number>": a course pay record's number or a recharge order's
			String text = s(p, "strJson"), no = text.substring(text.lastIndexOf('|') + 1);
			if (no.isEmpty() || find(arr("payments"), "orderNo", no) == null && !arr("rechargeOrders").contains(no)) {
				return fail("未找到订单");
			}
			JSONObject o = JSON.parseObject(text.substring(0, text.lastIndexOf('|')));
			String info = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + no + "&total_amount="
					+ s(o, "TotalFee") + "&subject=" + (s(o, "Subject").isEmpty() ? "继续教育课程" : o.getString("Subject"));
			return ok(info + "&sign=" + md5(info), "");
		});
		methods.put(T + "GetOrderNoForWx", p -> ok(orderNo("WX"), ""));
		methods.put(T + "GetListByCourseBox", p -> {
			JSONObject u = user(p.get("userid"));
			if (u == null) {
				return noUser();
			}
			JSONArray list = new JSONArray();
			for (Object o : orders(u, true)) {
				JSONObject oi = (JSONObject) o, pr = project(oi.getString("ProjectId"));
				if (pr == null || !oi.getString("eduType").equals(p.get("edutype"))) {
					continue;
				}
				JSONObject dept = find(arr("depts"), "Code", pr.getString("DeptCode"));
				JSONObject r = new JSONObject(true);
				r.put("Id", oi.getIntValue("id"));
				r.put("OrderNo", oi.getString("OrderNo"));
				r.put("UserId", u.getIntValue("Id"));
				r.put("PayMentTime", oi.getString("PayMentTime"));
				r.put("LearnHourId", pr.getIntValue("Id"));
				r.put("SchoolName", dept == null ? "" : dept.getString("Name"));
				r.put("Level", oi.getString("LearnTypes").split(",").length);
				r.put("Title", pr.getString("WorkName"));
				r.put("CourseCount", resources(pr).size());
				r.put("Status", pr.getBooleanValue("IsLearned") ? 4 : 3);
				r.put("ImgUrl", find(arr("workTypes"), "Id", pr.getString("WorkId")).getString("image"));
				list.add(r);
			}
			return ok(list, list.isEmpty() ? "暂无订单" : "");
		});
		methods.put(T + "GetListByCourse", p -> {
			JSONObject oi = find(arr("orders"), "id", i(p, "courseboxid"));
			JSONObject pr = oi == null ? null : project(oi.getString("ProjectId"));
			if (pr == null) {
				return fail("未找到课程");
			}
			JSONArray list = new JSONArray();
			for (Object r : resources(pr)) {
				JSONObject c = new JSONObject(true);
				c.put("Id", ((JSONObject) r).getIntValue("Id"));
				c.put("Name", ((JSONObject) r).getString("Name"));
				list.add(c);
			}
			return ok(list, "");
		});

		// upgrade service: plain text
		methods.put(U + "GetVersion", p -> state.getString("newestVersion"));
		methods.put(U + "GetUpdateURL", p -> str(out(state.getString("updateUrl"))));

		// recharge products: plain text, a JSON array, or an error text the app takes as a refusal
		methods.put(O + "GetChargeProducts", p -> {
			String mobile = s(p, "mobile"), isp = null;
			for (Map.Entry<String, Object> e : obj(state, "ispPrefixes").entrySet()) {
				if (mobile.matches("1\\d{10}") && ((JSONArray) e.getValue()).contains(mobile.substring(0, 3))) {
					isp = e.getKey();
				}
			}
			if (isp == null) {
				return "该号码不支持充值";
			}
			return JSON.toJSONString(out(with(where(arr("phoneProducts"), "type", s(p, "prodtype")), "ProdIsptype", isp)));
		});
		methods.put(O + "GetYKProducts", p -> {
			String no = s(p, "cardno");
			for (Object c : arr("oilCards")) {
				JSONObject card = (JSONObject) c;
				if (no.matches("\\d+") && no.startsWith(card.getString("prefix")) && no.length() == card.getIntValue("length")) {
					return JSON.toJSONString(out(with(where(arr("oilProducts"), "company", card.getString("company")), "Gamename",
							card.getString("Gamename"))));
				}
			}
			return "卡号有误";
		});
		methods.put(O + "GetRechargeOrderId", p -> {
			String no = orderNo("CZ" + s(p, "prodtype"));
			arr("rechargeOrders").add(no);
			return no;
		});
	}

	// ---------------------------------------------------------------- method helpers

	private String login(String mobile, String pwd, String key) {
		JSONObject u = user(mobile);
		if (u == null) {
			return noUser();
		}
		if (!u.getString("password").equals(pwd)) {
			return fail("用户名或密码错误");
		}
		if (key != null) {
			u.put("loginKey", key);
		}
		// a person without a city chooses one first
		return s(u, "CityCode").isEmpty() ? fail("XZFZJG") : ok(named(u), "登录成功");
	}

	/** The person as sent: with the names of their city and dept. */
	private JSONObject named(JSONObject u) {
		JSONObject o = (JSONObject) u.clone();
		JSONObject c = find(arr("cities"), "Code", s(u, "CityCode")), d = find(arr("depts"), "Code", s(u, "DeptCode"));
		o.put("CityName", c == null ? "" : c.getString("Name"));
		o.put("DeptName", d == null ? "" : d.getString("Name"));
		return o;
	}

	private String config(String code, String part) {
		JSONObject c = cityConfig(code);
		if (c == null) {
			return fail("未找到该地区的配置");
		}
		Object v = c.get(part);
		if (v instanceof JSONObject) {
			v = ((JSONObject) v).clone();
			((JSONObject) v).put("CityCode", cityOf(code));
		}
		return ok(v, "");
	}

	/** The configs of the city a city, area or dept code lies in: the defaults under the city's own values (an empty code: the defaults). */
	private JSONObject cityConfig(String code) {
		JSONObject own = code == null || code.isEmpty() ? new JSONObject() : obj(state, "cityConfigs").getJSONObject(cityOf(code));
		if (own == null) {
			return null;
		}
		JSONObject c = (JSONObject) JSON.parse(state.getJSONObject("configDefaults").toJSONString(), Feature.OrderedField);
		for (Map.Entry<String, Object> e : own.entrySet()) {
			if (e.getValue() instanceof JSONObject) {
				c.getJSONObject(e.getKey()).putAll((JSONObject) e.getValue());
			} else {
				c.put(e.getKey(), e.getValue());
			}
		}
		return c;
	}

	private String cityOf(String code) {
		JSONObject d = find(arr("depts"), "Code", code);
		JSONObject a = find(arr("areas"), "Code", d != null ? d.getString("area") : code);
		return a != null ? a.getString("city") : code == null ? "" : code;
	}

	private JSONArray resources(JSONObject pr) {
		JSONArray list = new JSONArray();
		for (Object x : where(arr("resources"), "WorkId", pr.getString("WorkId"))) {
			JSONObject r = (JSONObject) ((JSONObject) x).clone();
			int time = obj(pr, "studied").getIntValue(r.getString("Id"));
			r.put("Time", time);
			r.put("IsFinish", String.valueOf(time >= r.getIntValue("LearnTypeOfUsing")));
			r.put("StudyLanguageTypeId", pr.getString("StudyLanguageTypeId"));
			list.add(r);
		}
		return list;
	}

	private boolean allFinished(JSONObject pr) {
		return !resources(pr).isEmpty() && where(resources(pr), "IsFinish", "false").isEmpty();
	}

	private String audit(String projectId, String key) {
		JSONObject pr = project(projectId);
		if (pr == null || pr.getBooleanValue(key)) {
			return fail(pr == null ? "未找到学习项目" : "已提交过申请，请等待审核");
		}
		pr.put(key, true);
		return ok(true, "申请已提交");
	}

	private String face(String mobile, String img) {
		if (user(mobile) == null) {
			return noUser();
		}
		return decode(img) != null ? ok(true, "人脸识别通过") : answer(false, "false", "人脸识别未通过");
	}

	private String examFace(String pid, String img) throws Exception {
		JSONObject u = user(pid);
		if (u == null) {
			return noUser();
		}
		String path = keep(img, "exam_" + u.getString("Id") + "_" + obj(u, "examPhotos").size());
		if (path == null) {
			return answer(false, "false", "照片无法识别");
		}
		obj(u, "examPhotos").put(path, now("yyyy-MM-dd HH:mm:ss"));
		return ok(true, "照片已保存");
	}

	private String price(String learnTypes, String books) {
		double cost = 0, bookCost = 0;
		for (String lt : learnTypes.split("[,|]")) {
			JSONObject pr = find(arr("products"), "LearnType", lt.isEmpty() ? -1 : Integer.parseInt(lt));
			if (pr == null) {
				return fail("请选择课程");
			}
			cost += pr.getDoubleValue("price");
		}
		for (String b : books.split(",")) {
			JSONObject book = find(arr("books"), "ProductCode", b);
			bookCost += book == null ? 0 : book.getDoubleValue("price");
		}
		JSONObject o = new JSONObject(true);
		o.put("Cost", money(cost));
		o.put("UserCost", money(cost + bookCost));
		o.put("BookCost", money(bookCost));
		return ok(o, "");
	}

	/** One unpaid order (and, for a work the person has none of, one unpaid project) per chosen work type. */
	private String fastBuy(JSONObject o) {
		String mobile = s(o, "PhoneNumber"), pid = s(o, "PersonalId");
		JSONObject u = user(mobile) != null ? user(mobile) : user(pid) != null ? user(pid) : newUser(mobile, pid);
		if (s(u, "PersonalId").isEmpty()) {
			u.put("PersonalId", pid);
		}
		if (!s(o, "Address").isEmpty()) {
			u.put("Address", o.getString("Address"));
		}
		JSONObject dept = find(arr("depts"), "Code", s(o, "DeptCode"));
		if (dept != null && s(u, "CityCode").isEmpty()) {
			u.put("CityCode", cityOf(dept.getString("Code")));
			u.put("DeptCode", dept.getString("Code"));
		}
		int made = 0;
		for (Object x : o.getJSONArray("WorkTypeList")) {
			JSONObject w = (JSONObject) x;
			int workId = w.getIntValue("WorkId");
			List<String> lts = new ArrayList<String>();
			double cost = 0;
			for (String lt : s(o, "LearnTypes").split("[,|]")) {
				JSONObject prod = find(arr("products"), "LearnType", lt.isEmpty() ? -1 : Integer.parseInt(lt));
				if (prod != null && prod.getIntValue("WorkId") == workId) {
					lts.add(lt);
					cost += prod.getDoubleValue("price");
				}
			}
			for (String b : s(o, "BookList").split(",")) {
				JSONObject book = find(arr("books"), "ProductCode", b);
				cost += book != null && book.getIntValue("WorkId") == workId ? book.getDoubleValue("price") : 0;
			}
			if (lts.isEmpty()) {
				continue;
			}
			JSONObject work = find(arr("workTypes"), "Id", String.valueOf(workId));
			JSONObject pr = find(u.getJSONArray("ProjectInfoList"), "WorkId", String.valueOf(workId));
			if (pr == null) {
				pr = new JSONObject(true);
				pr.put("Id", String.valueOf(nextId("projectSeq")));
				pr.put("WorkId", String.valueOf(workId));
				pr.put("WorkName", work.getString("Name"));
				pr.put("OneOrTwo", "1");
				pr.put("StudyLanguageTypeId", s(o, "LanguageTypeId").isEmpty() ? "1" : o.getString("LanguageTypeId"));
				pr.put("City", dept != null ? cityOf(dept.getString("Code")) : s(u, "CityCode"));
				pr.put("Area", dept != null ? dept.getString("area") : "");
				pr.put("DeptCode", dept != null ? dept.getString("Code") : s(u, "DeptCode"));
				pr.put("CurPeriodStart", now("yyyy-MM-dd'T'HH:mm:ss"));
				pr.put("GetTime", s(w, "GetTime"));
				pr.put("IsOnLine", "true");
				pr.put("IsLearned", "false");
				pr.put("IsPassExam", "false");
				pr.put("IsChecked", false);
				pr.put("isPay", false);
				pr.put("learnTypes", "");
				pr.put("trainNum", o.getIntValue("TrainNum"));
				u.getJSONArray("ProjectInfoList").add(pr);
			}
			JSONObject order = new JSONObject(true);
			order.put("id", nextId("orderSeq"));
			order.put("OrderNo", orderNo("DD"));
			order.put("ProjectId", pr.getIntValue("Id"));
			order.put("WorkId", workId);
			order.put("WorkName", work.getString("Name"));
			order.put("LearnTypes", String.join(",", lts));
			order.put("OrderPrice", money(cost));
			order.put("PersonalId", s(u, "PersonalId"));
			order.put("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
			order.put("userId", u.getString("Id"));
			order.put("isPay", false);
			order.put("eduType", "1");
			arr("orders").add(order);
			made++;
		}
		return made == 0 ? fail("请选择课程再提交") : ok(true, "订单已提交");
	}

	private String learnTypes(String mobile, String workId, boolean paid) {
		JSONObject u = user(mobile);
		String lts = "";
		for (Object o : u == null ? new JSONArray() : orders(u, paid)) {
			if (((JSONObject) o).getString("WorkId").equals(workId)) {
				lts = join(lts, ((JSONObject) o).getString("LearnTypes"));
			}
		}
		return ok(lts, "");
	}

	private JSONArray orders(JSONObject u, boolean paid) {
		JSONArray list = new JSONArray();
		for (Object o : where(arr("orders"), "userId", u.getString("Id"))) {
			if (((JSONObject) o).getBooleanValue("isPay") == paid) {
				list.add(o);
			}
		}
		return list;
	}

	private JSONObject newUser(String mobile, String pid) {
		JSONObject u = new JSONObject(true);
		u.put("Id", String.valueOf(nextId("userSeq")));
		u.put("PersonalId", pid);
		u.put("Name", "");
		u.put("PhoneNumber", mobile);
		u.put("MobileNo", mobile);
		for (String k : new String[] { "CityCode", "DeptCode", "Address", "Url", "Url1", "Url2", "Url3", "Url4" }) {
			u.put(k, "");
		}
		u.put("ProjectInfoList", new JSONArray());
		u.put("password", mobile); // a person made by a purchase signs in with the mobile as password
		arr("users").add(u);
		return u;
	}

	private JSONObject user(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		for (Object x : arr("users")) {
			JSONObject u = (JSONObject) x;
			for (String k : new String[] { "PhoneNumber", "MobileNo", "PersonalId", "Id" }) {
				if (key.equals(u.getString(k))) {
					return u;
				}
			}
		}
		return null;
	}

	private JSONObject project(String id) {
		for (Object u : arr("users")) {
			JSONObject pr = find(((JSONObject) u).getJSONArray("ProjectInfoList"), "Id", id);
			if (pr != null) {
				return pr;
			}
		}
		return null;
	}

	private JSONObject projectOf(String userKey, String projectId) {
		JSONObject u = user(userKey);
		return u == null ? null : find(u.getJSONArray("ProjectInfoList"), "Id", projectId);
	}

	private JSONObject owner(JSONObject pr) {
		for (Object u : arr("users")) {
			if (((JSONObject) u).getJSONArray("ProjectInfoList").contains(pr)) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	/** Keeps an uploaded picture under /files/ and gives its path; null when it is no picture. */
	private String keep(String base64, String name) throws Exception {
		byte[] bytes = decode(base64);
		if (bytes == null) {
			return null;
		}
		String format = ImageIO.getImageReaders(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))).next().getFormatName();
		String path = "/files/" + name + "_" + nextId("fileSeq") + ("png".equalsIgnoreCase(format) ? ".png" : ".jpg");
		files.put(path, bytes);
		return path;
	}

	private static byte[] decode(String base64) {
		try {
			String b = base64 == null ? "" : base64.replaceFirst("^data:[^,]*,", "");
			byte[] bytes = Base64.getMimeDecoder().decode(b);
			return ImageIO.read(new ByteArrayInputStream(bytes)) != null ? bytes : null;
		} catch (Exception e) {
			return null;
		}
	}

	private int nextId(String seq) {
		int n = state.getIntValue(seq) + 1;
		state.put(seq, n);
		return n;
	}

	private String orderNo(String prefix) {
		return prefix + now("yyyyMMddHHmmss") + String.format("%04d", nextId("noSeq"));
	}

	// ---------------------------------------------------------------- answers

	private String ok(Object rntData, String msg) {
		return answer(true, rntData, msg);
	}

	private String fail(String msg) {
		return answer(false, "", msg);
	}

	private String noUser() {
		return fail("用户不存在");
	}

	/** The {"Success","RntData","Msg"} text: RntData is the JSON text of an object or array, else the plain value. */
	private String answer(boolean success, Object rntData, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("Success", String.valueOf(success));
		o.put("RntData", rntData instanceof JSON ? JSON.toJSONString(out(rntData)) : String.valueOf(out(rntData)));
		o.put("Msg", msg);
		return o.toJSONString();
	}

	/** What goes on the wire: without the server's own (lower-case) keys, "/files/..." as this server's URL. */
	private Object out(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = new JSONObject(true);
			for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
				if (!Character.isLowerCase(e.getKey().charAt(0))) {
					o.put(e.getKey(), out(e.getValue()));
				}
			}
			return o;
		}
		if (v instanceof JSONArray) {
			JSONArray a = new JSONArray();
			for (Object x : (JSONArray) v) {
				a.add(out(x));
			}
			return a;
		}
		return v instanceof String && ((String) v).startsWith("/files/") ? getBaseUrl() + v : v;
	}

	// ---------------------------------------------------------------- HTTP and SOAP

	private void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] bytes;
				synchronized (this) {
					bytes = file(path);
				}
				send(ex, bytes == null ? 404 : 200, contentType(path), bytes == null ? "not found".getBytes() : bytes);
				return;
			}
			Document doc = xml(ex.getRequestBody());
			Element method = doc == null ? null : firstElement(doc.getElementsByTagNameNS("*", "Body").item(0));
			if (method == null) {
				send(ex, 400, "text/plain", "no SOAP request".getBytes());
				return;
			}
			String name = method.getLocalName();
			Map<String, String> p = fields(method);
			JSONObject last = new JSONObject(true);
			last.put("path", path);
			last.put("method", name);
			last.put("params", new JSONObject(new LinkedHashMap<String, Object>(p)));
			last.put("SOAPAction", ex.getRequestHeaders().getFirst("SOAPAction"));
			last.put("User-Agent", ex.getRequestHeaders().getFirst("User-Agent"));
			last.put("token", fields(doc.getElementsByTagNameNS("*", "SecurityToken").item(0)));
			if (p.size() == 1 && p.containsKey("param") && p.get("param").trim().startsWith("{")) {
				for (Map.Entry<String, Object> e : JSON.parseObject(p.get("param")).entrySet()) { // platform mode
					p.put(e.getKey(), str(e.getValue()));
				}
			}
			String text;
			synchronized (this) {
				lastRequest = last;
				Handler h = methods.get(path + "/" + name);
				try {
					text = h == null ? fail("未知的方法: " + name) : h.run(p);
				} catch (Exception e) {
					e.printStackTrace();
					text = fail("服务器错误: " + e);
				}
			}
			System.out.println("StubServer: " + path + " " + name + " " + brief(p) + " -> " + brief(text));
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
					+ name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + escape(text) + "</" + name + "Result></" + name
					+ "Response></soap:Body></soap:Envelope>";
			send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	/** Uploaded pictures, else a small picture made here (or placeholder bytes) for a file the data names. */
	private byte[] file(String path) throws Exception {
		if (files.containsKey(path)) {
			return files.get(path);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/files/videos/")) {
			return find(arr("resources"), "LetvvuOfUsing", name.replaceFirst("\\.[a-z0-9]+$", "")) == null ? null
					: ("stand-in video " + name).getBytes(StandardCharsets.UTF_8);
		}
		if (!state.toJSONString().contains("\"" + path + "\"")) {
			return null;
		}
		if (!path.matches(".*\\.(png|jpg|jpeg)$")) {
			return ("stand-in file " + name).getBytes(StandardCharsets.UTF_8);
		}
		BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		g.setColor(c);
		g.fillRect(0, 0, 320, 160);
		g.setColor(c.brighter());
		g.fillRoundRect(40, 40, 240, 80, 24, 24);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", bos);
		return bos.toByteArray();
	}

	private static String contentType(String path) {
		return path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Document xml(InputStream in) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** The child elements' names and texts. */
	private static Map<String, String> fields(Node parent) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				m.put(n.getLocalName(), n.getTextContent());
			}
		}
		return m;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- small JSON helpers

	private JSONArray arr(String key) {
		if (state.getJSONArray(key) == null) {
			state.put(key, new JSONArray());
		}
		return state.getJSONArray(key);
	}

	private static JSONObject obj(JSONObject o, String key) {
		if (o.getJSONObject(key) == null) {
			o.put(key, new JSONObject(true));
		}
		return o.getJSONObject(key);
	}

	/** The first element whose key has this value (compared as text). */
	private static JSONObject find(JSONArray a, String key, Object value) {
		JSONArray w = where(a, key, value);
		return w.isEmpty() ? null : w.getJSONObject(0);
	}

	private static JSONArray where(JSONArray a, String key, Object value) {
		JSONArray list = new JSONArray();
		for (Object x : a == null ? new JSONArray() : a) {
			Object v = ((JSONObject) x).get(key);
			if (v != null && value != null && str(v).equals(str(value))) {
				list.add(x);
			}
		}
		return list;
	}

	/** Copies of the items, each with key set to value. */
	private static JSONArray with(JSONArray a, String key, Object value) {
		JSONArray list = new JSONArray();
		for (Object x : a) {
			JSONObject o = (JSONObject) ((JSONObject) x).clone();
			o.put(key, value);
			list.add(o);
		}
		return list;
	}

	private JSONObject byCodeOrName(JSONArray a, String key) {
		return find(a, "Code", key) != null ? find(a, "Code", key) : find(a, "Name", key);
	}

	private static String str(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	private static String s(Map<String, ?> m, String key) {
		return str(m.get(key));
	}

	private static int i(Map<String, String> p, String key) {
		try {
			return (int) Double.parseDouble(p.get(key));
		} catch (Exception e) {
			return -1;
		}
	}

	private static String join(String a, String b) {
		return a == null || a.isEmpty() ? b : b == null || b.isEmpty() ? a : a + "," + b;
	}

	/** An answer's letters in order, so "CA" and "AC" match. */
	private static String letters(String s) {
		char[] c = (s == null ? "" : s.replaceAll("[^A-Za-z]", "").toUpperCase()).toCharArray();
		Arrays.sort(c);
		return new String(c);
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String brief(Object o) {
		if (o instanceof Map) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				m.put(String.valueOf(e.getKey()), brief(e.getValue()));
			}
			return m.toString();
		}
		String s = String.valueOf(o);
		return s.length() > 200 ? s.substring(0, 200) + "…" : s;
	}
}
