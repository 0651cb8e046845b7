/*
 * Both tests give the store an account, reach the login screen from the lobby through
 * title_leftImg and fill in e-mail and password. One checks what a successful login stores; the
 * other checks the two refusals.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 3: log in with e-mail and password, then on to where the user was heading. */
@RunWith(WeddingRunner.class)
public class LoginTest {

	@Test
	public void logInFromTheLobbyLandsInSettingsWithTheProfile() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.lobby();
		phone.click("title_leftImg");
		phone.type("login_name_edt", "ann@example.com");
		phone.type("login_password_edt", "secret1");
		phone.click("login_btn");
		phone.waitForIdle();

		assertEquals("SettingActivity", phone.path());
		assertEquals("安妮", phone.text("setting_name"));
		assertEquals("ann@example.com", phone.text("text_user2"));
		// A login stores the account id and password in SharedDateBase, and the Session's "ispay"
		// attribute as a short.
		assertEquals(a.id, SharedDateBase.loadFromDB("userid"));
		assertEquals("secret1", SharedDateBase.loadStrFromDB("password"));
		assertEquals((short) 1, Session.getAttribute("ispay"));
	}

	@Test
	public void aShortOrWrongPasswordIsTold() {
		Store store = Phone.server().store;
		store.clear();
		Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.lobby();
		phone.click("title_leftImg");
		phone.type("login_name_edt", "ann@example.com");
		phone.type("login_password_edt", "12345");
		phone.click("login_btn");
		// "12345" has only five characters, so it is refused with no request sent; no waitForIdle
		// is needed.
		assertEquals("请输入6-12位数字和字母组成的密码！", phone.toast());
		phone.type("login_password_edt", "secret2");
		phone.click("login_btn");
		phone.waitForIdle();
		assertEquals("邮箱或密码输入不正确,请重新输入", phone.toast());
		assertEquals("LoginActivity", phone.path());
		// After the refusals no account id has been saved, so it reads 0.
		assertEquals(0, SharedDateBase.loadFromDB("userid"));
	}
}
