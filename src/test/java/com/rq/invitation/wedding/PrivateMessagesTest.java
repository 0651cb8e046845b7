/*
 * Drives the private-message screens on a simulated phone, checking both the screen text and the
 * message records in the store reached through Phone.server(). Each test clears that shared store,
 * creates accounts and waiting messages, writes a login into the phone's saved settings with
 * logIn, and then opens the thread list or a conversation. The helpers are shared by the tests:
 * message returns the store's record so a test can edit its send time or check its delivered flag,
 * and rows counts rows in a local table. conversation opens a thread holding a chosen number of
 * incoming messages, so that history paging can be measured.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.DialogActivity;
import com.rq.invitation.wedding.controller.DialogThreadActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.provider.DatabaseTables;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** Job 29: private messages, the inbox (1216) and a conversation (1217). */
@RunWith(WeddingRunner.class)
public class PrivateMessagesTest {

	@Test
	public void aConversationReachesTheOtherAccountAndItsVoicePlays() {
		// The store is shared across tests, so it is cleared before anything is added; leftover
		// messages would otherwise change the indexes and counts asserted below.
		Store store = Phone.server().store;
		store.clear();
		Store.Account me = Accounts.account(store, "小红");
		Store.Account friend = Accounts.account(store, "小明");
		// A type 1 message from the friend to the logged-in account, which stays undelivered until
		// a thread list fetches it.
		Store.Message hello = message(store, friend, me, 1, "你好😀");
		Phone phone = new Phone();
		logIn(me);

		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();
		// Opening the thread list must have fetched the waiting message, which the store then
		// marks delivered.
		assertTrue(hello.delivered);
		// The thread shows as list item 1, with the sender name, the store's send time and the
		// text, and the emoji survives the round trip.
		assertTrue(phone.show(), phone.show().contains("[1] \"小明\" \"" + hello.sendTime + "\" \"你好😀\""));
		phone.item("dialog_thread_list", 1);
		assertEquals("和小明的对话", phone.text("title_name"));
		// Grid item 0 puts the token [face1] into the edit box, and the typed text is appended
		// after it. The text message sent is therefore the token followed by the typed words, as
		// asserted below.
		phone.item("dialog_facegrid", 0);
		phone.type("dialog_edt", phone.text("dialog_edt") + "收到");
		phone.click("dialog_send_btn");
		// A 2300 ms hold records a clip, stored as type 2 with an http URL as its body and a
		// length of at least 2.
		phone.hold("voice_btn", 2300);
		phone.waitForIdle();
		// Index 0 holds the incoming greeting, so the text and the voice sent here sit at 1 and 2,
		// in send order.
		Store.Message text = store.messages.get(1), voice = store.messages.get(2);
		assertEquals("[face1]收到", text.message);
		assertEquals(2, voice.messageType);
		assertTrue(voice.message, voice.message.startsWith("http://") && voice.length >= 2);
		// Neither outgoing message is delivered yet, because delivery is only recorded when the
		// recipient's phone fetches.
		assertFalse(text.delivered || voice.delivered);

		// the friend, on this phone, fetches both and plays the voice
		logIn(friend);
		// Two backs close the conversation and the thread list, so the list is reopened under the
		// friend's login and fetches again.
		phone.back();
		phone.back();
		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();
		// The friend's fetch marks both outgoing messages delivered.
		assertTrue(text.delivered && voice.delivered);
		phone.item("dialog_thread_list", 1);
		assertTrue(phone.show(), phone.show().contains("\"[face1]收到\""));
		// Tapping the receive layout of item 2, the voice message, starts playback. The two idle
		// waits let the work posted from the tap finish before mPlayer is read by reflection from
		// the top activity.
		phone.tap("dialog_list", 2, "dialog_receive_layout");
		phone.waitForIdle();
		phone.waitForIdle();
		MediaPlayer player = ReflectionHelpers.getField(phone.top(), "mPlayer");
		assertTrue(player.isPlaying());
	}

	@Test
	public void editModeDeletesAWholeThread() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account me = Accounts.account(store, "小红");
		// Two threads whose send times are one day apart. The later one sorts first, so item 1 is
		// the second sender's thread, and it is that sender's name that must vanish after the
		// delete.
		message(store, Accounts.account(store, "小明"), me, 1, "一").sendTime = "2026-05-01 10:00:00";
		message(store, Accounts.account(store, "小刚"), me, 1, "二").sendTime = "2026-05-02 10:00:00";
		Phone phone = new Phone();
		logIn(me);
		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();

		// The title's right button toggles edit mode, and its label switches to the done text
		// while editing.
		phone.click("title_rightImg");
		assertEquals("完成", phone.text("title_rightImg"));
		phone.tap("dialog_thread_list", 1, "dialog_thread_func");
		assertTrue(phone.show(), phone.show().contains("dialog: AlertDialog \"是否删除该用户的所有对话\""));
		// Button 0 confirms the dialog. The local dialog table then keeps only the other thread's
		// single row.
		phone.button(0);
		phone.waitForIdle();
		assertEquals("已删除", phone.toast());
		assertEquals(1, rows(phone, DatabaseTables.DIALOG_TABLE_URI));
		assertFalse(phone.show().contains("\"小刚\""));
	}

	@Test
	public void whatCannotGoOutIsToldAndKeptOff() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account me = Accounts.account(store, "小红");
		Phone phone = new Phone();
		logIn(me);
		// a thread with an account the server no longer has
		phone.open(new Intent(phone.app, DialogActivity.class).putExtra("extra_dialog_senderid", 99999)
				.putExtra("extra_dialog_sender_name", "旧友"));
		// Sender id 99999 is not in the cleared store, so the history request returns nothing and
		// the screen reports that there is no more information.
		phone.waitForIdle();
		assertEquals("没有更多信息", phone.toast());

		// Sending with an empty edit box is refused before anything goes out, and a 300 ms hold is
		// rejected as too short.
		phone.click("dialog_send_btn");
		assertEquals("没有输入内容哦", phone.toast());
		phone.hold("voice_btn", 300);
		assertEquals("录音时间过短", phone.toast());
		phone.type("dialog_edt", "在吗");
		phone.click("dialog_send_btn");
		phone.waitForIdle();
		// Text addressed to the missing account reaches neither the server nor the local dialog
		// table.
		assertTrue(store.messages.isEmpty());
		assertEquals(0, rows(phone, DatabaseTables.DIALOG_TABLE_URI));
	}

	@Test
	public void onlyAPullFetchesAndMarksTheInboxUpdated() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account me = Accounts.account(store, "小红");
		message(store, Accounts.account(store, "小明"), me, 1, "你好");
		Phone phone = new Phone();
		logIn(me);
		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();
		// The pull-to-refresh header's last-updated label starts empty and is only filled when a
		// pull finishes.
		TextView lastUpdated = (TextView) phone.top().findViewById(R.id.head_lastUpdatedTextView);
		assertEquals("", lastUpdated.getText().toString());

		// a new message noted (Session.NEWDIALOG): coming back reloads the list from the database
		Session.setAttribute("new_dialog", true);
		// With the new-dialog flag set, returning from a thread reloads the list from the local
		// database and clears the flag. The label stays empty because no network pull ran.
		phone.item("dialog_thread_list", 1);
		phone.back();
		phone.waitForIdle();
		assertEquals(false, Session.getAttribute("new_dialog"));
		assertEquals("no pull-to-refresh ended", "", lastUpdated.getText().toString());

		// A message added after the list loaded is only picked up by pulling the list down, and
		// that pull also stamps the label.
		Store.Message meanwhile = message(store, Accounts.account(store, "小刚"), me, 1, "在吗");
		phone.pull("dialog_thread_list", 300);
		phone.waitForIdle();
		assertTrue(meanwhile.delivered);
		assertTrue(phone.show(), phone.show().contains("\"小刚\""));
		assertTrue(lastUpdated.getText().toString().startsWith("最近更新:"));
	}

	@Test
	public void theHistoryComesInPagesOfTwentyFive() {
		Phone phone = conversation(30);
		ListView history = (ListView) phone.view("dialog_list");
		// The adapter holds one entry besides the messages, so 30 waiting messages show as 1 + 25
		// on opening: one page of 25.
		assertEquals(1 + 25, history.getAdapter().getCount());
		phone.pull("dialog_list", 300);
		phone.waitForIdle();
		// The pull loads the remaining 5. The oldest message, index 0, then sits at position 1
		// just after the extra entry, so the history runs oldest first.
		assertEquals(1 + 30, history.getAdapter().getCount());
		assertEquals("第0条", ((Dialog) history.getAdapter().getItem(1)).content_string);
		phone.pull("dialog_list", 300);
		phone.waitForIdle();
		// A further pull finds nothing older and says so in a toast.
		assertEquals("没有更多信息", phone.toast());
	}

	@Test
	public void aMessageSentHereDoesNotBringBackOneAlreadyShown() {
		Phone phone = conversation(26);
		phone.type("dialog_edt", "好的");
		phone.click("dialog_send_btn");
		phone.waitForIdle();
		ListView history = (ListView) phone.view("dialog_list");
		// With 26 waiting, the first page shows 25 of them. Sending one adds it at the end, giving
		// 1 + 25 + 1.
		assertEquals(1 + 25 + 1, history.getAdapter().getCount());
		phone.pull("dialog_list", 300);
		phone.waitForIdle();
		// The next pull must add only the one unseen message, index 0, without repeating the sent
		// one, for 1 + 26 + 1. Indexes 1 and 2 then sit at positions 2 and 3.
		assertEquals(1 + 26 + 1, history.getAdapter().getCount());
		assertEquals("第1条", ((Dialog) history.getAdapter().getItem(2)).content_string);
		assertEquals("第2条", ((Dialog) history.getAdapter().getItem(3)).content_string);
	}

	/** 小红's conversation with 小明, open, who sent her that many messages, a minute apart. */
	private static Phone conversation(int messages) {
		Store store = Phone.server().store;
		store.clear();
		Store.Account me = Accounts.account(store, "小红");
		Store.Account friend = Accounts.account(store, "小明");
		// Send times step one minute per index, so the order is fixed by index. The callers here
		// pass at most 30, which keeps the %02d minutes between 00 and 29.
		for (int i = 0; i < messages; i++) {
			message(store, friend, me, 1, "第" + i + "条").sendTime = String.format("2026-05-01 10:%02d:00", i);
		}
		Phone phone = new Phone();
		logIn(me);
		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();
		// Item 1 of the thread list is the friend's thread. The second idle wait lets the first
		// history page load before the phone is returned.
		phone.item("dialog_thread_list", 1);
		phone.waitForIdle();
		return phone;
	}

	/** A private message (type 1) or a notice (type 2) waiting on the server. */
	static Store.Message message(Store store, Store.Account from, Store.Account to, int type, String text) {
		// Returns the store's record itself, so callers can set its send time or later read its
		// delivered flag.
		return store.message(type, from.id, to.id, 1, text);
	}

	/** The account as a login leaves it on the phone. */
	static void logIn(Store.Account a) {
		// Only the user id and name are saved, and Session is not touched; ReceiveTest.loggedIn
		// also sets the mobile and the Session values.
		SharedDateBase.saveDB("userid", a.id);
		SharedDateBase.saveStrDB("username", a.name);
	}

	static int rows(Phone phone, android.net.Uri table) {
		// Counts every row of the table through the content resolver, with no projection or
		// selection, and closes the cursor before returning.
		Cursor c = phone.app.getContentResolver().query(table, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
