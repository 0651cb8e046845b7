/*
 * Changes the password from Settings and checks that the next login needs the new one. Mismatched
 * entries are refused. Matching ones are stored on the server's account, and after logging out the
 * old password fails while the new one succeeds.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;

import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 6: change the password from Settings; the next log-in needs the new one. */
@RunWith(WeddingRunner.class)
public class ChangePasswordTest {

	@Test
	public void theNewPasswordTwiceChangesItAndTheNextLogInNeedsIt() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.settings(a);
		phone.item("personsettingListview2", 1);
		phone.type("change_password_edt", "newpass1");
		phone.type("change_password_agin_edt", "newpass2");
		phone.click("change_password_btn");
		// The toast appears without waiting for idle, so the mismatch is caught on the phone.
		assertEquals("前后输入密码不一致！", phone.toast());
		phone.type("change_password_agin_edt", "newpass1");
		phone.click("change_password_btn");
		phone.waitForIdle();
		assertEquals("修改成功", phone.toast());
		assertEquals("SettingActivity", phone.path());
		assertEquals("newpass1", a.password);

		// The third item of the second list logs out, and button 0 confirms it.
		phone.item("personsettingListview2", 2);
		phone.button(0);
		phone.type("login_name_edt", "ann@example.com");
		phone.type("login_password_edt", "secret1");
		phone.click("login_btn");
		phone.waitForIdle();
		assertEquals("邮箱或密码输入不正确,请重新输入", phone.toast());
		phone.type("login_password_edt", "newpass1");
		phone.click("login_btn");
		phone.waitForIdle();
		assertEquals("登录成功!", phone.toast());
	}
}
