/*
 * Buys a lesson as a signed-out user in a city without online payment and follows the tip screen
 * that appears instead of payment. Signed out, confirming the tip opens the login screen prefilled
 * with the mobile. Once user info is stored globally, the same tip intent opens the main screen
 * with currentPosition 3.
 */
package com.quarolio.safety.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.quarolio.ScreenTest;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.puhaibo.activity.R;

import org.junit.Test;

public class NoOnlinePayTipActivityTest extends ScreenTest {

	@Test
	public void aCityWithoutOnlinePayShowsTheTipWhoseConfirmLeadsToSignInOrHome() throws Exception {
		LessonPaymentActivity buy = first("13900000006", "620100");
		// Picks the first city and waits for its school to load before entering the ID number and
		// choosing a lesson.
		pick(buy, R.id.city_container, 0);
		waitFor(() -> text(buy, R.id.organ_name).equals("兰州城关驾驶员培训学校"));
		((TextView) buy.findViewById(R.id.edt_personid)).setText("620102199001011234");
		buy.findViewById(R.id.chk_passenger).performClick();
		lessons(buy, R.id.gv_lesson, 0);
		waitFor(() -> lessons(buy, R.id.gv_lesson).equals("311"));
		buy.findViewById(R.id.btn_pay).performClick();
		Intent tip = next(buy);
		// Buying does not sign the user in.
		assertFalse(GlobalInfo.getInstance().isLogin());

		NoOnlinePayTipActivity screen = open(NoOnlinePayTipActivity.class, tip);
		assertEquals("城关区地区不支持在线缴费，请到兰州城关驾驶员培训学校缴费后再学习", text(screen, R.id.tv_tip));
		screen.findViewById(R.id.btn_confirm).performClick();
		LoginActivity login = open(LoginActivity.class, next(screen));
		assertEquals("13900000006", text(login, R.id.username));
		// The mobile fills both the username and password fields.
		assertEquals("13900000006", text(login, R.id.password));

		// Signs in by storing the server's user info in the global instance, then reopens the same
		// tip intent.
		GlobalInfo.getInstance().setUserInfo(ServiceUtil.rntDataToUserInfo(ServiceUtil.getUserInfoByMobile("13900000006").getRntData()));
		NoOnlinePayTipActivity signedIn = open(NoOnlinePayTipActivity.class, tip);
		signedIn.findViewById(R.id.btn_confirm).performClick();
		Intent main = next(signedIn);
		assertEquals(MainActivity.class.getName() + " 3", main.getComponent().getClassName() + " " + main.getStringExtra("currentPosition"));
	}
}
