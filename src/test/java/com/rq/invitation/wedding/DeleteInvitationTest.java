/*
 * Drives deleting an invitation through two screens against the in-process server's store.
 * Settings' fourth list item needs an invitation of one's own and a confirming button.
 * DeleteInvActivity checks the typed code against the one stored for the owner's mobile. Each test
 * clears the store, seeds accounts, and then checks both the toast and what the store still holds.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.DeleteInvActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 9: delete one's own invitation, from Settings or with its code. */
@RunWith(WeddingRunner.class)
public class DeleteInvitationTest {

	/**
	 * Adds an invitation owned by account a to the store under a fresh id and returns it, so a
	 * test can check or change it later.
	 */
	private static Store.Sent own(Store store, Store.Account a, String code) {
		Store.Sent s = new Store.Sent();
		s.id = store.newId();
		s.ownerId = a.id;
		s.code = code;
		s.title = "我们结婚啦";
		store.invitations.add(s);
		return s;
	}

	@Test
	public void settingsDeletesTheOwnInvitationAfterConfirming() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Store.Account b = Accounts.seed(store, "bob@example.com", "secret1", "鲍勃");
		// At first only b owns an invitation, so a's delete item finds nothing of a's own and
		// answers with a toast instead of a dialog.
		own(store, b, "222222");
		Phone phone = Accounts.settings(a);
		phone.item("personsettingListview", 3);
		phone.waitForIdle();
		assertEquals("没有可删除的邀请!", phone.toast());

		own(store, a, "111111");
		phone.item("personsettingListview", 3);
		phone.waitForIdle();
		// button(0) presses the confirm dialog's first button; b's invitation must survive, so one
		// remains and it is b's.
		phone.button(0);
		phone.waitForIdle();
		assertEquals("删除成功", phone.toast());
		assertEquals(1, store.invitations.size());
		assertEquals(b.id, store.invitations.get(0).ownerId);
		assertEquals(true, Session.getAttribute("func_del_own_invi"));

		// "my invitation", opened for the first time since, offers a new one
		phone.back();
		phone.click("radio_button1");
		Couple.waitFor(phone, "ComposeActivity");
		assertEquals("MainActivity > LoginMyInviActivity > ComposeActivity", phone.path());
	}

	@Test
	public void deleteInvTakesTheCodeSentToTheOwnersMobile() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		a.mobile = "13800001111";
		// The code held for a's mobile, 111111, differs from the invitation's own code AB12CD34,
		// and the screen accepts the former.
		store.codes.put(a.mobile, "111111");
		own(store, a, "AB12CD34");
		Accounts.signedIn(a);
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, DeleteInvActivity.class));
		phone.type("delete_inv_edt", "123456");
		phone.click("delete_inv_btn");
		phone.waitForIdle();
		// A wrong code only brings a toast; the invitation stays in the store.
		assertEquals("验证码错误，请重新输入!", phone.toast());
		assertEquals(1, store.invitations.size());
		phone.type("delete_inv_edt", "111111");
		phone.click("delete_inv_btn");
		phone.waitForIdle();
		assertEquals("操作成功", phone.toast());
		assertTrue(store.invitations.isEmpty());
	}
}
