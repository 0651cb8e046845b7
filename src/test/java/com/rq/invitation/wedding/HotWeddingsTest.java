/*
 * Tests the lobby's hot weddings list against invitations seeded in the store. The first page
 * holds the ten newest, a pull up loads more, and a pull down reloads page one. The blessing
 * button raises the invitation's count and remembers it for user 0, and a tap on a picture opens
 * InviBrowseActivity. Rows are read from the app's adapter, unwrapped from behind the list's
 * header.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.controller.InviBrowseActivity;
import com.rq.invitation.wedding.controller.view.LobbyListInfoAdapter;
import com.rq.invitation.wedding.net.rep.InvitationListInfo;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Job 17: the hot weddings list, ten a page newest first, refresh, load more, open, bless. */
@RunWith(WeddingRunner.class)
public class HotWeddingsTest {

	/**
	 * Adds an invitation with a fresh id and the given title under the fixed owner id 99; the list
	 * shows later additions first.
	 */
	static Store.Sent sent(Store store, String title) {
		Store.Sent s = new Store.Sent();
		s.id = store.newId();
		s.title = title;
		s.ownerId = 99;
		store.invitations.add(s);
		return s;
	}

	/** What the list shows, as its adapter holds it. */
	static List<InvitationListInfo> rows(Phone phone) {
		ListView list = (ListView) phone.view("xListView");
		// The ListView wraps its adapter for header and footer views, so the app's
		// LobbyListInfoAdapter is unwrapped to read the list it holds.
		return ((LobbyListInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
	}

	static String titles(Phone phone) {
		List<String> t = new ArrayList<String>();
		for (InvitationListInfo i : rows(phone)) {
			t.add(i.getTitle());
		}
		return t.toString();
	}

	@Test
	public void listsPagesOpensAndBlesses() {
		Store store = Phone.server().store;
		store.clear();
		for (int i = 1; i <= 12; i++) {
			sent(store, "婚礼" + i);
		}
		Phone phone = Accounts.lobby();
		// 12 seeded at ten a page: 婚礼12 down to 婚礼3, newest first.
		assertEquals("[婚礼12, 婚礼11, 婚礼10, 婚礼9, 婚礼8, 婚礼7, 婚礼6, 婚礼5, 婚礼4, 婚礼3]", titles(phone));

		// Index 11 is the twelfth added, 婚礼12; it sits at list position 1 because position 0 is
		// the header.
		Store.Sent newest = store.invitations.get(11);
		phone.tap("xListView", 1, "benisons_btn");
		phone.waitForIdle();
		assertEquals("祝福成功", phone.toast());
		assertEquals(1, newest.benisons);
		assertTrue(SharedDateBase.loadBoolByUserId("0", "like_inv" + newest.id));
		assertEquals(1, rows(phone).get(0).getBenisons());

		// A pull up (negative distance) loads page two, adding the last two rows for 12.
		phone.pull("xListView", -400);
		phone.waitForIdle();
		assertEquals(12, rows(phone).size());

		// pulled down: page 1 again, the blessing kept
		sent(store, "婚礼13");
		// A pull down refetches page one: the new 婚礼13 leads, and only ten rows remain.
		phone.pull("xListView", 400);
		phone.waitForIdle();
		assertEquals("刷新完成!", phone.toast());
		assertEquals("婚礼13", rows(phone).get(0).getTitle());
		assertEquals(10, rows(phone).size());

		phone.tap("xListView", 1, "top_imageview");
		assertEquals("InviBrowseActivity", phone.path());
		InviBrowseActivity browse = (InviBrowseActivity) phone.top();
		// The lobby list opens the browser in mode 1.
		assertEquals(1, browse.getIntent().getIntExtra("extra_mode", 0));
	}

	@Test
	public void aRefreshAnsweredOnAnotherTabStillLetsLoadMoreShow() {
		Store store = Phone.server().store;
		store.clear();
		for (int i = 1; i <= 12; i++) {
			sent(store, "婚礼" + i);
		}
		Phone phone = Accounts.lobby();
		// the answer to a refresh comes while the user is on the "received" tab
		synchronized (store) {
			phone.pull("xListView", 400);
			phone.click("radio_button2");
		}
		phone.waitForIdle();
		phone.click("radio_button0");
		phone.pull("xListView", -400);
		phone.waitForIdle();
		// Load more must still add the last two rows after that hidden refresh.
		assertEquals(12, rows(phone).size());
	}

	@Test
	public void aFailedBlessingIsToldAndNotRemembered() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = sent(store, "婚礼");
		Phone phone = Accounts.lobby();
		// The invitation is removed after the list showed it, so the blessing fails and nothing is
		// saved under like_inv plus its id for user 0.
		store.invitations.clear();
		phone.tap("xListView", 1, "benisons_btn");
		phone.waitForIdle();
		assertEquals("祝福没有成功哟", phone.toast());
		assertFalse(SharedDateBase.loadBoolByUserId("0", "like_inv" + s.id));
	}
}
