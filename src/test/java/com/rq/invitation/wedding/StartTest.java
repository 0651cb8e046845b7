/*
 * Drives the app from a cold launch, through the intro pager, into the lobby's tabs, and checks
 * what that launch leaves behind: the device id and tags it stores, and the server's invitation
 * listed in the lobby. It also checks the toast shown when the server is closed. The store is
 * reached through Phone.server(), and the test clears and seeds it before building a Phone, so
 * nothing from another test shows up on screen.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.net.rep.Tag;
import com.rq.invitation.wedding.server.Store;
import com.rq.invitation.wedding.server.WeddingServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/** Job 1: the launcher, the first-run intro, the version check and the three tabs. */
@RunWith(WeddingRunner.class)
public class StartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void firstRunShowsIntroThenTheTabsWithTheServersWeddings() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent held = new Store.Sent();
		held.id = store.newId();
		held.title = "我们结婚啦";
		store.invitations.add(held);
		Phone phone = new Phone();

		phone.launch();
		assertEquals("LoginMainActivity", phone.path());
		// Item 5 of introduce_pager is selected before stroll_btn is pressed; the path then shows
		// the lobby opened inside MainActivity's first tab.
		phone.item("introduce_pager", 5);
		phone.click("stroll_btn");
		assertEquals("MainActivity > LobbyInvActivity > LobbyListActivity", phone.path());
		assertNotNull("the splash", App.context.coverImageView);
		// The launch's requests answer in the background, so the test waits for idle before
		// reading the stored id and the session's tags.
		phone.waitForIdle();

		// 1117 answered: the device id the server made and its tags are kept
		assertTrue(SharedDateBase.loadStrFromDB("softwareid").startsWith("sw"));
		ArrayList<Tag> tags = (ArrayList<Tag>) Session.getAttribute("tag");
		assertEquals("亲戚", tags.get(0).getTagName());
		// phone.show() is passed as the message, so a failing check prints the whole screen.
		assertTrue(phone.show(), phone.show().contains("我们结婚啦"));

		// With no account signed in, radio_button1 leads to LoginActivity rather than a tab's
		// content.
		phone.click("radio_button2");
		assertEquals("MainActivity > ReceiveInvActivity > ReceiveCodeActivity", phone.path());
		phone.click("radio_button1");
		assertEquals("LoginActivity", phone.path());
	}

	@Test
	public void withTheServerDownTheFailureIsTold() throws Exception {
		WeddingServer server = Phone.server();
		// The server is closed before the Phone exists, so every request the launch makes fails.
		server.close();
		try {
			Phone phone = new Phone();
			phone.launch();
			phone.back();
			phone.waitForIdle();
			assertEquals("网络加载失败,请检查网络,重新尝试", phone.toast());
		} finally {
			// Sits in finally, so Phone.server() is called again even when an assertion throws
			// after the close.
			Phone.server();
		}
	}
}
