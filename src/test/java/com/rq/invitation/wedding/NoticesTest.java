/*
 * Checks the background polling service and the message centre, using logIn, message and rows from
 * PrivateMessagesTest. poll() runs the service's TimerTask by hand in place of a minute passing.
 * tickers() reads the status-bar texts, and rows() counts the local table rows that each poll
 * fills.
 */
package com.rq.invitation.wedding;

import static com.rq.invitation.wedding.PrivateMessagesTest.logIn;
import static com.rq.invitation.wedding.PrivateMessagesTest.message;
import static com.rq.invitation.wedding.PrivateMessagesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.DialogThreadActivity;
import com.rq.invitation.wedding.controller.NotificationActivity;
import com.rq.invitation.wedding.controller.ReplyActivity;
import com.rq.invitation.wedding.provider.DatabaseTables;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** Job 30: the background service polls messages and notices; the message centre lists and deletes. */
@RunWith(WeddingRunner.class)
public class NoticesTest {

	@Test
	public void theServiceNotifiesAndTheScreensListAndClearTheBadges() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent mine = LobbyArea.ownInvitation(store, "小红");
		Store.Account me = store.account(mine.ownerId);
		Store.Account friend = Accounts.account(store, "小明");
		Store.Message msg = message(store, friend, me, 1, "在吗");
		Phone phone = new Phone();
		// Launching and leaving the introduction starts the app's service; poll() relies on it
		// being services.get(0).
		phone.launch();
		phone.item("introduce_pager", 5);
		phone.click("stroll_btn");
		phone.waitForIdle();
		// 小明, who opened the invitation by its code, replies
		Session.setAttribute("invationuserid", friend.id);
		phone.open(new Intent(phone.app, ReplyActivity.class).putExtra("extra_invitationid", mine.id));
		phone.click("reply_dialog_radio_no");
		phone.click("title_rightImg");
		phone.waitForIdle();
		// The reply makes the store's second message; the first is msg.
		Store.Message notice = store.messages.get(1);

		poll(phone);
		// One poll delivers both messages: their texts are joined in one ticker, the badge reads 2
		// and each table gets one row.
		assertTrue(msg.delivered && notice.delivered);
		assertTrue(tickers(phone).contains("结婚啦新消息：您有私信来了小明回复了您的邀请;"));
		assertEquals("2", phone.text("title_new_message"));
		assertEquals(1, rows(phone, DatabaseTables.DIALOG_TABLE_URI));
		assertEquals(1, rows(phone, DatabaseTables.NOTIFICATION_TABLE_URI));

		phone.open(new Intent(phone.app, NotificationActivity.class));
		phone.waitForIdle();
		assertEquals(0, SharedDateBase.loadIntByUserId("" + me.id, "notif"));
		assertTrue(phone.show(), phone.show().contains("[1] \"小明\" \"" + notice.sendTime + "\" \"小明回复了您的邀请\""));
		phone.click("title_rightImg");
		// Row 1 is where show() lists the notice; the positive button of the dialog that follows
		// deletes its row.
		phone.tap("dialog_thread_list", 1, "dialog_thread_func");
		phone.button(0);
		phone.waitForIdle();
		assertEquals(0, rows(phone, DatabaseTables.NOTIFICATION_TABLE_URI));
		assertFalse(phone.show().contains("\"小明回复了您的邀请\""));

		phone.back();
		// The message counter stays at 1 until DialogThreadActivity is opened, which sets it to 0.
		assertEquals(1, SharedDateBase.loadIntByUserId("" + me.id, "message"));
		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();
		assertEquals(0, SharedDateBase.loadIntByUserId("" + me.id, "message"));
		assertTrue(phone.show(), phone.show().contains("\"小明\" \"" + msg.sendTime + "\" \"在吗\""));
	}

	@Test
	public void nothingNewOrNoNameMeansNoPollNoticeOrBroadcast() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account me = Accounts.account(store, "小红");
		Phone phone = new Phone();
		logIn(me);
		phone.open(new Intent(phone.app, NotificationActivity.class));
		phone.waitForIdle();
		assertEquals("0条通知", phone.text("dialog_thread_empty_tv"));

		poll(phone);
		// an account without a name yet is not asked for
		Store.Message waiting = message(store, Accounts.account(store, "小明"), me, 2, "祝福");
		// An empty user name makes the service skip the poll, so the waiting message stays
		// undelivered.
		SharedDateBase.saveStrDB("username", "");
		poll(phone);
		assertFalse(waiting.delivered);
		assertTrue(tickers(phone).isEmpty());
		for (Intent i : shadowOf(phone.app).getBroadcastIntents()) {
			assertFalse("meessage_broad".equals(i.getAction()));
		}
	}

	/** A minute passes: the service's timer polls the server. */
	static void poll(Phone phone) {
		// The task runs on the test thread; settle() then runs what it posted to the main thread.
		TimerTask task = ReflectionHelpers.getField(phone.services.get(0), "timerTask");
		task.run();
		phone.settle();
	}

	/**
	 * "" + tickerText gives the text "null" for a notification without a ticker.
	 */
	static List<String> tickers(Phone phone) {
		List<String> t = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			t.add("" + n.tickerText);
		}
		return t;
	}
}
