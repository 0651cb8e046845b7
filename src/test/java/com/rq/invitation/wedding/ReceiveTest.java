/*
 * Covers a guest reaching an invitation from the receive tab by code and mobile, and a logged-in
 * account's list of received invitations with paging, refresh, blessing and deletion. loggedIn
 * writes the account into both SharedDateBase and Session. rows counts entries by unwrapping the
 * list's header-wrapped adapter to the ReceiveListInfoAdapter underneath. Each test clears the
 * shared store first, then checks the outcome both on screen and in the store's records.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.InviBrowseActivity;
import com.rq.invitation.wedding.controller.view.ReceiveListInfoAdapter;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 19: an invitation received by its code and own mobile; the list of received ones. */
@RunWith(WeddingRunner.class)
public class ReceiveTest {

	/** What a login of that account leaves behind, with its bound mobile. */
	static void loggedIn(Store.Account a) {
		SharedDateBase.saveDB("userid", a.id);
		SharedDateBase.saveStrDB("username", a.name);
		SharedDateBase.saveStrDB("mobile", a.mobile);
		// The same values go into Session as well as the saved settings, so the login is visible
		// to code that reads either one.
		Session.setAttribute("userid", a.id);
		Session.setAttribute("mobile", a.mobile);
	}

	static int rows(Phone phone) {
		ListView list = (ListView) phone.view("receive_recevice_list");
		// The list has header views, so getAdapter returns a HeaderViewListAdapter. Counting the
		// wrapped adapter's list leaves the headers out of the count.
		return ((ReceiveListInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList().size();
	}

	@Test
	public void aGuestOpensAnInvitationByItsCodeAndMobile() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = BrowseTest.wedding(store, 0);
		Phone phone = Accounts.lobby();
		phone.click("radio_button2");
		assertEquals("MainActivity > ReceiveInvActivity > ReceiveCodeActivity", phone.path());

		phone.type("auth_code_edit", "87654321");
		phone.type("auth_phone_edit", "13800000000");
		phone.click("auth_code_sure");
		phone.waitForIdle();
		// A code the store does not hold is refused with an input-error toast, and the screen
		// stays open.
		assertEquals("您的输入有误，请重试", phone.toast());

		phone.type("auth_code_edit", s.code);
		phone.click("auth_code_sure");
		phone.waitForIdle();
		// The back after confirming leaves the browser as the only screen on the path, opened with
		// mode 2.
		phone.back();
		assertEquals("InviBrowseActivity", phone.path());
		assertEquals(2, phone.top().getIntent().getIntExtra("extra_mode", 0));
		// the guest is known by the mobile from now on
		int guest = (Integer) Session.getAttribute("invationuserid");
		assertEquals("13800000000", store.account(guest).mobile);
		assertEquals(guest, (int) s.receivedBy.get(0));
		// a guest's own button: reply
		assertTrue(phone.view("title_rightImg1").isShown());
		assertEquals("回复", phone.text("title_rightImg1"));
	}

	@Test
	public void theReceivedListRefreshesLoadsMoreBlessesAndDeletes() {
		Store store = Phone.server().store;
		store.clear();
		// The account goes into the store directly with its mobile, so loggedIn can save that
		// mobile too.
		Store.Account me = new Store.Account();
		me.id = store.newId();
		me.name = "王五";
		me.mobile = "13800000001";
		store.accounts.put(me.id, me);
		// Twelve invitations are received by this account and one is not, so the list must count
		// only the twelve.
		for (int i = 1; i <= 12; i++) {
			HotWeddingsTest.sent(store, "收到" + i).receivedBy.add(me.id);
		}
		HotWeddingsTest.sent(store, "别人的");
		Phone phone = Accounts.lobby();
		loggedIn(me);
		phone.click("radio_button2");
		phone.waitForIdle();
		assertEquals("MainActivity > ReceiveInvActivity > ReceiveListActivity", phone.path());
		// The first page holds 10, and pulling up by 400 loads the remaining 2.
		assertEquals(10, rows(phone));
		phone.pull("receive_recevice_list", -400);
		phone.waitForIdle();
		assertEquals(12, rows(phone));
		// Pulling down refreshes, which resets the list to the first page of 10.
		phone.pull("receive_recevice_list", 400);
		phone.waitForIdle();
		assertEquals("刷新完成!", phone.toast());
		assertEquals(10, rows(phone));

		// Index 11 is the last one created, and the list shows it as item 1, so the blessing
		// tapped there must count on it.
		Store.Sent newest = store.invitations.get(11);
		phone.tap("receive_recevice_list", 1, "receive_benisons");
		phone.waitForIdle();
		assertEquals("祝福成功", phone.toast());
		assertEquals(1, newest.benisons);

		// Edit mode shows the delete button. Confirming removes the row from the list and this
		// account from the invitation's receivers.
		phone.click("title_rightImg");
		phone.tap("receive_recevice_list", 1, "delete_inv_btn");
		phone.button(0);
		phone.waitForIdle();
		assertEquals("删除成功!", phone.toast());
		assertEquals(9, rows(phone));
		assertTrue(newest.receivedBy.isEmpty());

		// the rest withdrawn on the server: a refresh empties the list and tells so
		for (Store.Sent s : store.invitations) {
			s.receivedBy.clear();
		}
		// After every receiver is cleared in the store, a refresh returns nothing, the list
		// empties and the empty-list text shows.
		phone.pull("receive_recevice_list", 400);
		phone.waitForIdle();
		assertEquals(0, rows(phone));
		assertEquals(View.VISIBLE, phone.view("recelist_text").getVisibility());
	}
}
