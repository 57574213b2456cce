/*
 * Walks the course purchase screen through the rules it keeps per city code. Those rules decide
 * which containers and lesson grids show, which form fields are checked before paying, and where a
 * finished order sends the user. Tests reach the screen by signing in, through the organ picker,
 * from a ready project, or from a settings tab. They then make choices with the ScreenTest
 * helpers, pay, and read the result back from the test server's JSON state. The lessons helper
 * returns a grid as a digit string such as "311". order() reads the newest order as its learn
 * types, price and paid flag.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quarolio.ScreenTest;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.AppLocalTab;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;

public class LessonPaymentActivityTest extends ScreenTest {

	/**
	 * Clicks pay and returns the latest toast, for steps that are expected to be refused.
	 */
	String pay(Activity buy) {
		buy.findViewById(R.id.btn_pay).performClick();
		return toast();
	}

	void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps lesson i and waits for the grid to read after (in Gansu and Ningxia once the study answer is in). */
	void tap(Activity buy, int grid, int i, String after) throws Exception {
		lessons(buy, grid, i);
		waitFor(() -> lessons(buy, grid).equals(after));
	}

	/**
	 * Takes the last element of the server's orders array, the one the latest payment added; with
	 * no orders the index is -1 and the call fails.
	 */
	String order() {
		JSONArray orders = server.getState().getJSONArray("orders");
		JSONObject o = orders.getJSONObject(orders.size() - 1);
		// Joined with spaces, e.g. "101 85.00 false" for learn type 101, price 85.00, unpaid.
		return o.get("LearnTypes") + " " + o.get("OrderPrice") + " " + o.get("isPay");
	}

	String screen(Intent i) {
		// The greedy pattern strips everything up to the last dot, so
		// ".activity.OrderManageActivity" gives "OrderManageActivity".
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void aUserWithoutProjectSignsInBuysACourseAndIsSentToTheOrders() throws Exception {
		// Account 13800000003 has no project, so sign-in leads straight to the purchase screen.
		Intent start = next(login("13800000003"));
		assertEquals("LessonPaymentActivity", screen(start));
		LessonPaymentActivity buy = loaded(start);
		assertEquals("汉语", text(buy, R.id.tv_languagetype));
		assertEquals("旅客运输驾驶员继续教育读本", text(buy, R.id.tv_book));
		assertEquals("蒙古语", pick(buy, R.id.rl_languagetype, 1));
		assertEquals("嘉峪关市区", pick(buy, R.id.city_container, 0));
		waitFor(() -> text(buy, R.id.organ_name).equals("嘉峪关运输从业人员培训中心"));
		buy.findViewById(R.id.chk_passenger).performClick();
		tap(buy, R.id.gv_lesson, 0, "311");
		buy.findViewById(R.id.btn_pay).performClick();

		Intent orders = next(buy);
		assertEquals("OrderManageActivity", screen(orders));
		assertEquals("13800000003 620202199203031234", orders.getStringExtra("Mobile") + " " + orders.getStringExtra("PersonalId"));
		assertEquals("101 85.00 false", order());
		JSONObject project = server.getUser("13800000003").getJSONArray("ProjectInfoList").getJSONObject(0);
		// The purchase also created the user's first project, holding the language id and
		// department code checked here.
		assertEquals("2 62020101", project.get("StudyLanguageTypeId") + " " + project.get("DeptCode"));
	}

	@Test
	public void inGansuOneLessonOfOneWorkTypeIsChosenAtATime() throws Exception {
		// City code 620200, the Gansu case this test is named for: face identification shows and
		// the licence date stays editable.
		LessonPaymentActivity buy = first("13900000001", "620200");
		assertEquals(View.VISIBLE, buy.findViewById(R.id.cb_isfaceidentify).getVisibility());
		assertTrue(buy.findViewById(R.id.par_licensedate).isEnabled());
		buy.findViewById(R.id.chk_passenger).performClick();
		// Traced by the grid strings: 311, then 131 after lesson 1, 111 after tapping lesson 1
		// again, and 113 after lesson 2. At most one lesson is chosen, and a second tap clears it.
		tap(buy, R.id.gv_lesson, 0, "311");
		tap(buy, R.id.gv_lesson, 1, "131");
		tap(buy, R.id.gv_lesson, 1, "111");
		tap(buy, R.id.gv_lesson, 2, "113");
		// Checking goods unchecks passenger and the grid reads 111 again, so a choice does not
		// carry over to the other work type.
		buy.findViewById(R.id.chk_goods).performClick();
		assertFalse(((CheckBox) buy.findViewById(R.id.chk_passenger)).isChecked());
		assertEquals("111", lessons(buy, R.id.gv_lesson));
	}

	@Test
	public void elsewhereLessonsToggleAndANewMobileFromTheCityPickerStudiesAtOnceAndKeepsItsCity() throws Exception {
		SelectOrganActivity organ = open(SelectOrganActivity.class, new Intent().putExtra("mobile", "13900000002"));
		ListView places = (ListView) organ.findViewById(R.id.lv_organ);
		// The picker first lists four places; picking one narrows the list to one entry, and
		// picking that opens the purchase screen.
		waitFor(() -> places.getCount() == 4);
		places.performItemClick(null, 0, 0);
		waitFor(() -> places.getCount() == 1);
		places.performItemClick(null, 0, 0);
		LessonPaymentActivity buy = loaded(next(organ));
		// Here the city, organ, face identification and both lesson grids are hidden until a work
		// type is chosen.
		assertEquals(View.GONE, buy.findViewById(R.id.city_container).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.organ_container).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.cb_isfaceidentify).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.gv_lesson).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.gv_lesson2).getVisibility());
		// With the id still empty, the id check refuses payment first.
		assertEquals("请输入正确的身份证号", pay(buy));
		type(buy, R.id.edt_personid, "11010119900101002X");
		buy.findViewById(R.id.chk_passenger).performClick();
		assertEquals(View.VISIBLE, buy.findViewById(R.id.gv_lesson).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.gv_lesson2).getVisibility());
		// Lessons toggle freely here: tapping 0 and 1 gives 331, tapping 1 again gives 311, and
		// once more gives 331, unlike Gansu's single choice.
		assertEquals("331", lessons(buy, R.id.gv_lesson, 0, 1));
		assertEquals("311", lessons(buy, R.id.gv_lesson, 1));
		assertEquals("331", lessons(buy, R.id.gv_lesson, 1));
		buy.findViewById(R.id.btn_pay).performClick();

		Intent main = next(buy);
		assertEquals("MainActivity 3", screen(main) + " " + main.getStringExtra("currentPosition"));
		assertEquals("请输入正确的身份证号", toast()); // and no "初始化页面失败" on the way
		// The account created for this new mobile has the mobile itself as its password.
		assertEquals("13900000002", server.getUser("13900000002").getString("password"));
		// Both lessons went into one order, learn types 101 and 102, priced 145.00 in all.
		assertEquals("101,102 145.00 false", order());
		// the chosen city was saved: the next sign-in goes straight to the project
		assertEquals("110100", server.getUser("13900000002").getString("CityCode"));
		// After this password change, login returns a finished screen, so this sign-in needed no
		// city or project step.
		server.getUser("13900000002").put("password", "123456");
		assertTrue(login("13900000002").isFinishing());
		assertEquals("110100", GlobalInfo.getInstance().getProjectInfo().getCity());
	}

	@Test
	public void eachMissingChoiceIsNamedBeforeTheOrderGoesOut() throws Exception {
		LessonPaymentActivity buy = first("13900000003", "410100");
		// Ten characters are refused as an id; the full 18-character id ending in X then passes,
		// and the next missing field is named.
		type(buy, R.id.edt_personid, "4101021990");
		assertEquals("请输入正确的身份证号", pay(buy));
		type(buy, R.id.edt_personid, "41010219900101123X");
		assertEquals("请填写籍贯", pay(buy));
		type(buy, R.id.et_native_place, "河南郑州");
		assertEquals("请选择县", pay(buy));
		// The third area lists no organ, so payment then names the missing organ.
		assertEquals("上街区", pick(buy, R.id.city_container, 2));
		waitFor(() -> text(buy, R.id.organ_name).equals("暂无"));
		assertEquals("请选择继续教育机构", pay(buy));
		// Back to the first area, which has an organ, so the next refusal is about the work type.
		pick(buy, R.id.city_container, 0);
		waitFor(() -> text(buy, R.id.organ_name).equals("郑州中原驾驶员培训学校"));
		assertEquals("请选择从业类型", pay(buy));
		buy.findViewById(R.id.chk_goods).performClick();
		assertEquals("请选择课程再提交", pay(buy));
		// With goods chosen, the lessons appear in the second grid, gv_lesson2.
		assertEquals("311", lessons(buy, R.id.gv_lesson2, 0));
		assertEquals("[无]", pick(buy, R.id.rl_book2, 1));
		buy.findViewById(R.id.btn_pay).performClick();
		assertEquals("OrderManageActivity", screen(next(buy)));
		assertEquals("201 60.00 false", order());

		// The server's state is changed while holding the server's monitor, as the other edits
		// here are.
		synchronized (server) {
			// An empty language list leaves nothing to choose, so the next screen's payment names
			// the missing language.
			server.getState().put("languages", new JSONArray());
		}
		LessonPaymentActivity noLanguage = first("13900000004", "410100");
		type(noLanguage, R.id.edt_personid, "41010219900101123X");
		assertEquals("请选择语言", pay(noLanguage));
	}

	@Test
	public void aFirstPurchaseInNingxiaOffersGoodsOnlyAndSignsInWithTheMobile() throws Exception {
		LessonPaymentActivity buy = first("13900000005", "640100");
		// For 640100, the Ningxia case, the passenger container is hidden, leaving goods only, and
		// the Ningxia notice shows.
		assertEquals(View.GONE, buy.findViewById(R.id.parssenger_container).getVisibility());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.ningxia_text).getVisibility());
		pick(buy, R.id.city_container, 0);
		waitFor(() -> text(buy, R.id.organ_name).equals("银川兴庆驾驶员培训学校"));
		assertEquals("宁夏博奥继续教育中心", pick(buy, R.id.organ_container, 1));
		type(buy, R.id.edt_personid, "640104199001011234");
		buy.findViewById(R.id.chk_goods).performClick();
		tap(buy, R.id.gv_lesson2, 0, "311");
		buy.findViewById(R.id.btn_pay).performClick();

		// A first purchase here signs in with the mobile and goes to MainActivity instead of the
		// orders screen, remembering the login name in the login preferences.
		assertEquals("MainActivity", screen(next(buy)));
		assertEquals("13900000005", buy.getSharedPreferences("etl_driverpartner_login_config", 0).getString("loginname", ""));
		assertTrue(GlobalInfo.getInstance().isLogin());
		assertEquals("64010402", server.getUser("13900000005").getString("DeptCode"));
	}

	@Test
	public void aFirstPurchaseInNingxiaWhoseSignInWithTheMobileFailsIsToldSo() throws Exception {
		LessonPaymentActivity buy = first("13800000003", "640100"); // an account whose password is not the mobile
		pick(buy, R.id.city_container, 0);
		waitFor(() -> text(buy, R.id.organ_name).equals("银川兴庆驾驶员培训学校"));
		type(buy, R.id.edt_personid, "620202199203031234");
		buy.findViewById(R.id.chk_goods).performClick();
		tap(buy, R.id.gv_lesson2, 0, "311");
		// The sign-in with the mobile fails, so the screen shows the user-info toast and enables
		// the pay button again.
		buy.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "获取用户信息失败，请尝试退出后登陆".equals(toast()));
		assertTrue(buy.findViewById(R.id.btn_pay).isEnabled());
	}

	@Test
	public void inNingxiaANewPeriodWaitsUntilAllAreLearnedAndPassed() throws Exception {
		// Builds the user through ServiceUtil and sets the global user and project in place of a
		// sign-in; project 1 is the account's goods project.
		UserInfo user = ServiceUtil.rntDataToUserInfo(ServiceUtil.getUserInfoByMobile("13800000002").getRntData());
		ProjectInfo goods = user.getProjectInfoList().get(1);
		GlobalInfo.getInstance().setUserInfo(user);
		GlobalInfo.getInstance().setProjectInfo(goods);
		// The project's own ids and period are passed as extras; tag is "no", while a sign-in
		// without a project passes "yes".
		LessonPaymentActivity buy = loaded(new Intent().putExtra("mobile", "13800000002").putExtra("personId", user.getPersonalId())
				.putExtra("cityCode", goods.getCity()).putExtra("projectId", goods.getId()).putExtra("workId", goods.getWorkId())
				.putExtra("PeriodStart", goods.getCurPeriodStart()).putExtra("AreaCode", goods.getArea())
				.putExtra("DeptCode", goods.getDeptCode()).putExtra("tag", "no"));
		waitFor(() -> text(buy, R.id.organ_name).equals("宁夏博奥继续教育中心"));
		assertEquals(View.GONE, buy.findViewById(R.id.parssenger_container).getVisibility());
		// The work type is fixed by the existing project, so its checkbox cannot be changed.
		assertFalse(buy.findViewById(R.id.chk_goods).isEnabled());
		assertEquals("311", lessons(buy, R.id.gv_lesson2));
		synchronized (server) { // the study answer comes after the tap
			lessons(buy, R.id.gv_lesson2, 1);
		}
		waitFor(() -> "请学完和考完所有周期再进行购买新周期!".equals(toast()));
		// The refused tap leaves the grid as it was.
		assertEquals("311", lessons(buy, R.id.gv_lesson2));
		buy.findViewById(R.id.organ_container).performClick();
		// The organ picker started from here offers only the project's own organ.
		assertEquals("[宁夏博奥继续教育中心]", next(buy).getSerializableExtra("ItemList").toString());
	}

	/**
	 * Depth-first search of the view tree for a view tagged with an AppLocalTab of the given class
	 * name; returns the first match in child order, or null.
	 */
	View tab(View v, String name) {
		if (v.getTag() instanceof AppLocalTab && ((AppLocalTab) v.getTag()).getClassName().equals(name)) {
			return v;
		}
		// The ViewGroup test comes before the cast in the loop condition, so a leaf view never
		// enters the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = tab(((ViewGroup) v).getChildAt(i), name);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void aHenanUserBuyingFromTheSettingsPicksATrainCount() throws Exception {
		// Moves user 13800000001 and its first project to Henan city, area and department codes
		// before signing in.
		synchronized (server) {
			JSONObject u = server.getUser("13800000001"), p = u.getJSONArray("ProjectInfoList").getJSONObject(0);
			u.put("CityCode", "410100");
			u.put("DeptCode", "41010201");
			p.putAll(JSONObject.parseObject("{City:'410100',Area:'410102',DeptCode:'41010201'}"));
		}
		login("13800000001");
		MainActivity main = open(MainActivity.class, new Intent().putExtra("currentPosition", "3"));
		waitFor(() -> GlobalInfo.getInstance().configReady());
		// Drains every intent queued by the sign-in and MainActivity, so next(main) afterwards
		// returns the one the tab click starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// A missing tab makes tab return null, and the click then fails with a
		// NullPointerException.
		tab(main.getWindow().getDecorView(), "selected_course").performClick();
		LessonPaymentActivity buy = loaded(next(main));
		// Waits for both the training-count row and the organ name.
		waitFor(() -> buy.findViewById(R.id.rl_time).getVisibility() == View.VISIBLE
				&& text(buy, R.id.organ_name).equals("郑州中原驾驶员培训学校"));
		assertEquals("中原区", text(buy, R.id.tv_area_name));
		assertEquals("211", lessons(buy, R.id.gv_lesson));
		assertEquals("231", lessons(buy, R.id.gv_lesson, 0, 1));
		// Payment is refused until a training count is picked.
		assertEquals("请选择培训次数", pay(buy));
		assertEquals("第2次", pick(buy, R.id.rl_time, 1));
		buy.findViewById(R.id.btn_pay).performClick();
		assertEquals("OrderManageActivity", screen(next(buy)));
		// The second training count gives learn type 102 at 85.00.
		assertEquals("102 85.00 false", order());
	}
}
