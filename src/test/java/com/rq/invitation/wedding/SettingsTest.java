/*
 * Checks the settings screens for a seeded, signed-in account: the profile values shown, a new
 * avatar uploaded and mirrored into Session, the about page, and switching account back to login
 * with the saved password cleared. It also checks that the partner's name is saved to the store
 * account, the screen and SharedDateBase.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.MyOtherActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 8: settings: own profile, a new avatar, about, switch account; the partner's name. */
@RunWith(WeddingRunner.class)
public class SettingsTest {

	@Test
	public void profileNewAvatarAboutAndSwitchAccount() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.settings(a);
		assertEquals("安妮", phone.text("setting_name"));
		assertEquals("ann@example.com", phone.text("text_user2"));

		phone.click("setting_heading");
		phone.item("popup", 1);
		// The picture is answered twice, once for each of the two successive results the avatar
		// picker waits for.
		phone.answer(Accounts.picture());
		phone.answer(Accounts.picture());
		phone.waitForIdle();
		assertEquals("头像设置成功!", phone.toast());
		assertNotNull(Phone.server().files.get(a.head));
		assertEquals(a.head, Session.getAttribute("userbighead"));

		phone.item("personsettingListview4", 0);
		assertEquals("version 1.0", phone.text("about_version"));
		phone.back();
		// Item 2 of the second settings list is switch account. Confirming it returns to login and
		// empties the saved password.
		phone.item("personsettingListview2", 2);
		phone.button(0);
		assertEquals("LoginActivity", phone.path());
		assertEquals("", SharedDateBase.loadStrFromDB("password"));
	}

	@Test
	public void thePartnersNameIsSavedInChineseOnly() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Accounts.signedIn(a);
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, MyOtherActivity.class));
		// A Latin name is refused with the toast asking for a Chinese name within 8 characters.
		phone.type("myother_name_edt", "Wang");
		phone.click("myother_input_btn");
		assertEquals("请输入8位内的中文姓名", phone.toast());
		phone.type("myother_name_edt", "王五");
		phone.click("myother_input_btn");
		phone.waitForIdle();
		assertEquals("王五", a.halfName);
		assertEquals("王五", phone.text("myother_name_text"));
		assertEquals("王五", SharedDateBase.loadStrFromDB("halfname"));
	}
}
