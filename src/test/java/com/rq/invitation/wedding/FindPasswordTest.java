/*
 * Checks password recovery by e-mail. From the lobby, the login screen leads to
 * FindPasswordActivity, which refuses a malformed address and an unknown one and returns to login
 * for a seeded address. WriteActivity offers the same form and toasts success.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.rq.invitation.wedding.controller.WriteActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 5: recover a password by e-mail. */
@RunWith(WeddingRunner.class)
public class FindPasswordTest {

	@Test
	public void aKnownEmailIsAnsweredAnUnknownOneRefused() {
		Store store = Phone.server().store;
		store.clear();
		Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.lobby();
		phone.click("title_leftImg");
		phone.click("login_text");
		// An address with no top-level domain: the message is read right after the click, with no
		// waitForIdle before it.
		phone.type("find_password_edt", "ann@example");
		phone.click("find_password_btn");
		assertEquals("邮箱输入错误,请重新输入", phone.text("find_password_toast"));
		// Well-formed but not in the store: after the server's answer the screen stays and shows
		// the same message.
		phone.type("find_password_edt", "bob@example.com");
		phone.click("find_password_btn");
		phone.waitForIdle();
		assertEquals("FindPasswordActivity", phone.path());
		assertEquals("邮箱输入错误,请重新输入", phone.text("find_password_toast"));

		phone.type("find_password_edt", "ann@example.com");
		phone.click("find_password_btn");
		phone.waitForIdle();
		// A known address goes back to the login screen, which makes its password notice visible.
		assertEquals("LoginActivity", phone.path());
		assertEquals(View.VISIBLE, phone.view("login_password_toast").getVisibility());
	}

	@Test
	public void writeActivityTellsTheRecoveryWithoutThePassword() {
		Store store = Phone.server().store;
		store.clear();
		Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, WriteActivity.class));
		phone.type("find_password_edt", "ann@example.com");
		phone.click("find_password_btn");
		phone.waitForIdle();
		assertEquals("取回成功", phone.toast());
	}
}
