/*
 * Walks registration from the lobby through the e-mail form, the terms page and the profile step,
 * then checks the account the store ends with and the saved user id. The second test feeds a table
 * of bad inputs to the first form, where each row holds the e-mail, the password, the repeat and
 * the expected toast. It then shows that unticking the terms box blocks the next step and that no
 * account was added.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.controller.RegisActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 2: register by e-mail and password, agree to the terms, then name, sex and avatar. */
@RunWith(WeddingRunner.class)
public class RegisterTest {

	@Test
	public void registerWithNameSexAndAvatarThenBackOnTheTabs() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Accounts.lobby();
		phone.click("title_leftImg");
		phone.click("login_register");
		// The terms page is opened and left before the fields are typed, so returning from it is
		// shown to land back on the form.
		phone.click("agree_src");
		assertEquals("ServiceAndAgreement", phone.path());
		phone.back();
		phone.type("regis_user_edt", "bob@example.com");
		phone.type("regis_password_edt", "secret1");
		phone.type("regis_password_agin", "secret1");
		phone.click("regis_next_btn");
		phone.waitForIdle();
		assertEquals("RegisAginActivity", phone.path());

		phone.type("regis_name_edt", "Bob");
		// A Latin name is refused first, and then a Chinese name with no sex chosen is refused.
		phone.click("regis_input");
		assertEquals("不能输入中文以外的字符!", phone.toast());
		phone.type("regis_name_edt", "张三");
		phone.click("regis_input");
		assertEquals("请选择性别", phone.toast());
		phone.click("boy");
		phone.click("regis_heading");
		// Popup item 1 starts picking a picture, and the two answers feed the two successive
		// activity results with the same picture.
		phone.item("popup", 1);
		phone.answer(Accounts.picture());
		phone.answer(Accounts.picture());
		phone.click("regis_input");
		phone.waitForIdle();

		Store.Account a = store.accountByEmail("bob@example.com");
		assertEquals("张三", a.name);
		// Choosing boy stores sex 1, and the avatar's file name must be among the server's
		// uploaded files.
		assertEquals("1", a.sex);
		assertNotNull(Phone.server().files.get(a.head));
		assertEquals(a.id, SharedDateBase.loadFromDB("userid"));
		assertEquals("MainActivity > LobbyInvActivity > LobbyListActivity", phone.path());
	}

	@Test
	public void theFormsMistakesAreToldAndATakenEmailIsRefused() {
		Store store = Phone.server().store;
		store.clear();
		Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, RegisActivity.class));
		// The rows probe the e-mail format, passwords of 5 and 13 characters just outside the 6 to
		// 12 range, a mismatched repeat, and an e-mail already seeded.
		String[][] cases = {
				{ "ann@example", "secret1", "secret1", "输入邮箱不合法！请重新输入！" },
				{ "bob@example.com", "12345", "12345", "请输入6-12密码！" },
				{ "bob@example.com", "1234567890123", "1234567890123", "请输入6-12密码！" },
				{ "bob@example.com", "secret1", "secret2", "两次输入密码不一致！" },
				{ "ann@example.com", "secret1", "secret1", "账户已存在，注册失败!" } };
		for (String[] c : cases) {
			phone.type("regis_user_edt", c[0]);
			phone.type("regis_password_edt", c[1]);
			phone.type("regis_password_agin", c[2]);
			phone.click("regis_next_btn");
			phone.waitForIdle();
			// The e-mail is the assertion message, so a failing row can be told apart.
			assertEquals(c[0], c[3], phone.toast());
		}
		phone.type("regis_user_edt", "bob@example.com");
		// After this click the terms are not agreed, so the next step is refused and the screen
		// stays.
		phone.click("agree_check");
		phone.click("regis_next_btn");
		assertEquals("请确认已阅读结婚啦服务条款！", phone.toast());
		assertEquals("RegisActivity", phone.path());
		// Only the seeded account exists, so no row of the table registered one.
		assertEquals(1, store.accounts.size());
	}
}
