/*
 * Binds a phone number from Settings with the code the server stores for that number. A ten-digit
 * number is refused on the phone. A wrong code is refused while the user stays signed in, and the
 * right code binds the number. A second bind with the same number is refused. The second test
 * starts from ExitAppActivity, asks for the code to be sent again, and binds the number the same
 * way.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.ExitAppActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 7: bind a phone number with the code the server sends to it. */
@RunWith(WeddingRunner.class)
public class BindPhoneTest {

	@Test
	public void askACodeEnterItAndSeeTheBoundNumber() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.settings(a);
		phone.item("personsettingListview", 2);
		// Ten digits, one short of the eleven required.
		phone.type("regis_name_edt", "1380000111");
		phone.click("regis_input");
		assertEquals("手机号为11为数字！", phone.toast());
		phone.type("regis_name_edt", "13800001111");
		phone.click("regis_input");
		phone.waitForIdle();
		assertEquals("VerifyPhoneAginActivity", phone.path());
		assertEquals("13800001111", phone.text("verify_mobile_edt"));

		phone.type("verify_password_edt", "000000");
		phone.click("verify_btn");
		phone.waitForIdle();
		assertEquals("验证码输入错误，请重试", phone.toast());
		// A wrong code leaves the signed-in user in the session.
		assertEquals(a.id, Session.getAttribute("userid"));
		// The code is read back from the server's Store, keyed by the number it was sent to.
		phone.type("verify_password_edt", store.codes.get("13800001111"));
		phone.click("verify_btn");
		phone.waitForIdle();
		assertEquals("VerifyPhoneTextActivity", phone.path());
		assertEquals("13800001111", phone.text("bind_phone_edt"));
		assertEquals("13800001111", a.mobile);

		// bound now: Settings shows it; starting over with the same number is refused
		phone.back();
		phone.item("personsettingListview", 2);
		assertEquals("13800001111", phone.text("bind_phone_edt"));
		// Cancelling the bind leads back to number entry, where the same number is refused because
		// it is already bound.
		phone.click("verify_cancel_bind");
		phone.type("regis_name_edt", "13800001111");
		phone.click("regis_input");
		phone.waitForIdle();
		assertEquals("用户已绑定手机", phone.toast());
		assertEquals("SettingActivity", phone.path());
	}

	@Test
	public void exitAppLeadsToTheCodeStepWithTheTypedNumber() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Accounts.signedIn(a);
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, ExitAppActivity.class));
		phone.type("regis_name_edt", "13800001111");
		phone.click("regis_input");
		assertEquals("13800001111", phone.text("verify_mobile_edt"));
		// Asks the server to send the code again.
		phone.click("verify_agin_btn");
		phone.waitForIdle();
		assertEquals("发送成功,请稍等.", phone.toast());
		phone.type("verify_password_edt", store.codes.get("13800001111"));
		phone.click("verify_btn");
		phone.waitForIdle();
		assertEquals("13800001111", a.mobile);
	}
}
