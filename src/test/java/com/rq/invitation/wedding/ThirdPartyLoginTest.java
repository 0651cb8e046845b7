/*
 * Covers QQ and Sina Weibo sign-in, started from the lobby's login screen, against the shared
 * store. A new account is sent to RegisAginActivity to complete its profile, and a known account
 * skips it. One test closes the server between two steps of a sign-in and checks that no wait
 * dialog stays up. signIn presses the lobby's left button and one sign-in button, then waits for
 * the requests to finish.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.net.protocol.UserThirdRegister;
import com.rq.invitation.wedding.server.Store;
import com.rq.invitation.wedding.server.WeddingServer;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 4: QQ and Sina Weibo sign-in; a new account completes its profile in RegisAgin. */
@RunWith(WeddingRunner.class)
public class ThirdPartyLoginTest {

	/** The lobby's left button to LoginActivity, then one of its sign-in buttons. */
	private static void signIn(Phone phone, String button) {
		phone.click("title_leftImg");
		phone.click(button);
		phone.waitForIdle();
	}

	@Test
	public void qqNewUserCompletesTheProfileWithAnEmailOfItsOwn() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.lobby();
		signIn(phone, "loginmain_tencent");
		assertEquals("RegisAginActivity", phone.path());
		// The sign-in created an account at once. It is found by the userid the app saved, and
		// regType is 1 for QQ, where the Sina test expects 2.
		Store.Account a = store.accounts.get(SharedDateBase.loadFromDB("userid"));
		assertEquals(1, a.regType);

		phone.type("regis_name_edt", "李四");
		phone.type("regis_email_edt", "ann@example.com");
		phone.type("regis_passowrd_edt", "secret2");
		phone.click("girl");
		phone.click("regis_heading");
		phone.item("popup", 1);
		phone.answer(Accounts.picture());
		phone.answer(Accounts.picture());
		phone.click("regis_input");
		phone.waitForIdle();
		// the server refused the e-mail: told, and the wait is over
		assertEquals("头像上传失败,请到设置界面重新设置头像!", phone.toast());
		assertNull(phone.dialog());
		assertEquals("RegisAginActivity", phone.path());

		phone.type("regis_email_edt", "li@example.com");
		phone.click("regis_input");
		phone.waitForIdle();
		assertEquals("MainActivity > LobbyInvActivity > LobbyListActivity", phone.path());
		assertEquals("李四", a.name);
		// Ticking "girl" is stored as sex "0". The session's big head is the same value the server
		// holds for the account.
		assertEquals("0", a.sex);
		assertEquals("li@example.com", a.email);
		assertEquals("secret2", a.password);
		assertEquals(a.head, Session.getAttribute("userbighead"));
	}

	@Test
	public void sinaUserKnownFromAnEarlierSignInLogsStraightIn() {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Accounts.lobby();
		signIn(phone, "loginmain_sina");
		assertEquals("RegisAginActivity", phone.path());
		phone.back();
		// The second Sina sign-in finds the account made by the first and lands on
		// SettingActivity, and the store still holds only that one account.
		signIn(phone, "loginmain_sina");
		assertEquals("SettingActivity", phone.path());
		assertEquals(1, store.accounts.size());
		Store.Account a = store.accounts.values().iterator().next();
		assertEquals(2, a.regType);
		assertEquals(a.name, phone.text("setting_name"));
	}

	@Test
	public void qqKnownUserWhoseProfileFetchFailsIsNotLeftWaiting() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Accounts.lobby();
		signIn(phone, "loginmain_tencent");
		phone.back();
		WeddingServer server = Phone.server();
		try {
			phone.click("title_leftImg");
			// Keeps the UserThirdRegister from before the click. The first loop runs main-looper
			// tasks one at a time until a new one is set. The second loop sleeps until its
			// resUserId is non-zero, meaning the answer has arrived, and only then is the server
			// closed.
			UserThirdRegister before = NetworkingPop.tools.userThirdRegister;
			phone.view("loginmain_tencent").performClick();
			// the sign-in runs up to sending 1113; its answer comes, and the server is gone
			// before the app handles it and asks 1104
			while (NetworkingPop.tools.userThirdRegister == before) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			while (NetworkingPop.tools.userThirdRegister.resUserId == 0) {
				Thread.sleep(10);
			}
			server.close();
			phone.waitForIdle();
			assertEquals("LoginActivity", phone.path());
			// Dismisses the dialog that the failed request leaves on LoginActivity, so the check
			// below sees only what remains on screen.
			phone.button(0);
			// QQ's wait dialog ("请求中,请稍等...", not cancelable) is down
			assertFalse(phone.show(), phone.show().contains("请求中"));
		} finally {
			Phone.server();
		}
	}
}
