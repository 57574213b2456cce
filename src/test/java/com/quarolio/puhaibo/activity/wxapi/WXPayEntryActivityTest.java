/*
 * Drives the WeChat pay result screen. It opens WeiXinPayActivity to get the intent that screen
 * starts next, adds error code 0 to it, and opens WXPayEntryActivity with that intent twice. With
 * no UserInfo in GlobalInfo the screen moves on to LoginActivity carrying the mobile; once a
 * UserInfo is set, it moves to MainActivity with currentPosition "3".
 */
package com.quarolio.puhaibo.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quarolio.ScreenTest;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.safety.activity.LoginActivity;
import com.quarolio.safety.activity.MainActivity;
import com.quarolio.safety.activity.WeiXinPayActivity;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.junit.Test;

import java.time.Duration;

public class WXPayEntryActivityTest extends ScreenTest {

	@Test
	public void aPaidAnswerReturnsHomeWhenSignedInElseToSignIn() throws Exception {
		WeiXinPayActivity wx = open(WeiXinPayActivity.class, new Intent().putExtra("Mobile", "13900000007")
				.putExtra("goodsName", "").putExtra("orderMoney", "85.00").putExtra("orderId", "WX1").putExtra("attach", ""));
		// Reuses the intent WeiXinPayActivity started, so the entry screen receives its extras
		// plus the error code.
		Intent paid = new Intent(next(wx)).putExtra(StandInWXAPI.EXTRA_ERR_CODE, 0);
		BoaoApplication.Mobile = "13900000007";
		WXPayEntryActivity out = open(WXPayEntryActivity.class, paid);
		// Idling the main looper for two seconds lets delayed work posted on it run before the
		// next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent login = next(out);
		assertEquals(LoginActivity.class.getName() + " 13900000007", login.getComponent().getClassName() + " " + login.getStringExtra("mobile"));

		// Any UserInfo, even an empty one, switches the result screen to the signed-in path.
		GlobalInfo.getInstance().setUserInfo(new UserInfo());
		WXPayEntryActivity in = open(WXPayEntryActivity.class, paid);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent main = next(in);
		assertEquals(MainActivity.class.getName() + " 3", main.getComponent().getClassName() + " " + main.getStringExtra("currentPosition"));
	}
}
