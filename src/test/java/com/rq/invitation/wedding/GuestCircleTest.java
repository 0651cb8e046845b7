/*
 * Tests the guest circle screen, ReceiveContactsActivity, against the in-process server. The owner
 * sees replies, adds guests and sends the invitation by SMS, while a guest sees the list
 * read-only. Helpers seed an owner and invitation, sign a user in by saving the id before launch,
 * and open the circle with the invitation id and whether the viewer is the sender. A hand-typed
 * guest is handed back as an activity result, and SMS outcomes are read from the app's SMS table
 * and the SmsManager shadow.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.ReceiveContactsActivity;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.provider.DatabaseTables;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

/** Job 22: the guest circle; the owner adds guests and sends them the invitation by SMS. */
@RunWith(WeddingRunner.class)
public class GuestCircleTest {

	/** A user who has used the app before: it starts on the tabs and asks the server about the user (1117, 1104). */
	static Phone signedIn(int userId) {
		// The id and version are saved before launch because the app reads them as it starts;
		// waitForIdle then lets its start-up requests finish.
		Phone phone = new Phone();
		SharedDateBase.saveDB("userid", userId);
		SharedDateBase.saveStrDB("cpversion", LocalInfo.getVersion());
		phone.launch();
		phone.waitForIdle();
		return phone;
	}

	/** An account and the invitation it sent. */
	static Store.Sent invitation(Store store, String ownerName) {
		// The owner gets no mobile; the code is AB followed by the id, e.g. AB5 for id 5.
		Store.Account owner = account(store, ownerName, "");
		Store.Sent s = new Store.Sent();
		s.id = store.newId();
		s.ownerId = owner.id;
		s.senderName = ownerName;
		s.code = "AB" + s.id;
		store.invitations.add(s);
		return s;
	}

	static Store.Account account(Store store, String name, String mobile) {
		Store.Account a = Accounts.account(store, name);
		a.mobile = mobile;
		return a;
	}

	static Store.Guest guest(Store store, Store.Sent s, String name, String mobile) {
		Store.Guest g = new Store.Guest();
		g.name = name;
		g.mobile = mobile;
		// ifSender is set to 1 and replyUserId to a fresh id; a test overrides replyUserId when
		// the guest must be a real account.
		g.ifSender = 1;
		g.replyUserId = store.newId();
		s.guests.add(g);
		return g;
	}

	static Activity circle(Phone phone, Store.Sent s, boolean isSender) {
		Activity a = phone.open(new Intent(phone.app, ReceiveContactsActivity.class)
				.putExtra("extra_invitationid", s.id).putExtra("extra_isSender", isSender));
		phone.waitForIdle();
		return a;
	}

	/** The guest typed in, handed back as ContactOperationActivity (the compose area's screen) does. */
	static void addByHand(Phone phone, Activity circle, String name, String mobile) {
		// The add button opens another screen, which back closes; the result is then delivered by
		// hand under the circle's request code, and settle lets the list redraw.
		phone.click("contact_add_btn");
		phone.back();
		Contact c = new Contact();
		c.setName(name);
		c.addNumber(mobile);
		((ShadowActivity) Shadow.extract(circle)).callOnActivityResult(ReceiveContactsActivity.REQUEST_ADD_PEOPLE,
				Activity.RESULT_OK, new Intent().putExtra("extra_contact", c));
		phone.settle();
	}

	static View row(Phone phone, int n) {
		// Reads the children the list view has laid out, so n counts on-screen rows, not adapter
		// positions.
		return ((AdapterView<?>) phone.view("receive_contact_list")).getChildAt(n);
	}

	@Test
	public void ownerSeesRepliesAddsAGuestAndSendsTheSms() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = invitation(store, "新郎");
		Store.Guest zhang = guest(store, s, "张三", "13800000001");
		zhang.isReply = 1;
		zhang.replyStatus = 2;
		zhang.joins = 2;
		zhang.reasons = "一定到";
		Phone phone = signedIn(s.ownerId);

		Activity circle = circle(phone, s, true);
		assertTrue(phone.show(), phone.show().contains("[0] \"我\" \"邀请发起人\"\n"));
		assertTrue(phone.show(), phone.show().contains("[1] \"张三\" \"参加2人\" \"一定到\"\n"));

		// Typed with spaces, the number is stored as 13800000002, as checked after sending.
		addByHand(phone, circle, "李四", "138 0000 0002");
		assertTrue(phone.show(), phone.show().contains("[0] \"李四\" \"新增联系人\""));
		// unpaid: a guest added by hand starts unticked
		assertFalse(((Checkable) row(phone, 0).findViewById(R.id.receive_contact_thread_func)).isChecked());
		// Ticks the new guest at row 0, so the send has someone to send to.
		phone.item("receive_contact_list", 0);
		phone.click("title_rightImg");
		phone.waitForIdle();

		assertEquals("短信已发送", phone.toast());
		assertTrue(circle.isFinishing());
		// Sending appends the ticked guest after zhang and texts only that guest; the text is the
		// sender's name, fixed wording, the invitation's smsUrl and ?id= with its id.
		assertEquals(2, s.guests.size());
		assertEquals("李四", s.guests.get(1).name);
		assertEquals("13800000002", s.guests.get(1).mobile);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("13800000002", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("新郎诚邀您参加我们的婚礼，请柬在这里：" + s.smsUrl + "?id=" + s.id,
				sms.getLastSentMultipartTextMessageParams().getParts().get(0));

		// reopened: the new guest is there, its SMS waiting for the radio's answer
		circle(phone, s, true);
		assertTrue(phone.show(), phone.show().contains("[2] \"李四\" \"(等待发送)\" \"未回复\""));
	}

	@Test
	public void aGuestSeesTheListReadOnlyAndATapOpensAConversation() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = invitation(store, "新郎");
		Store.Account wang = account(store, "王五", "13800000003");
		// wang's replyUserId is his own account, so the circle shows him as a guest rather than as
		// the sender.
		guest(store, s, "王五", wang.mobile).replyUserId = wang.id;
		Phone phone = signedIn(wang.id);

		Activity circle = circle(phone, s, false);
		assertEquals("邀请人", phone.text("title_name"));
		assertEquals(View.GONE, circle.findViewById(R.id.contact_add_btn).getVisibility());
		assertEquals(View.GONE, circle.findViewById(R.id.receive_contact_check_layout).getVisibility());
		// Row 1 is the signed-in guest's own; its tick box is hidden but still takes up its place.
		assertEquals(View.INVISIBLE, row(phone, 1).findViewById(R.id.receive_contact_thread_func).getVisibility());

		// the own row takes no tap; the sender's opens a private conversation with the sender
		assertFalse(row(phone, 1).findViewById(R.id.receive_contact_thread_head).performClick());
		row(phone, 0).findViewById(R.id.receive_contact_thread_head).performClick();
		Intent talk = shadowOf(phone.app).peekNextStartedActivity();
		assertEquals("com.rq.invitation.wedding.controller.DialogActivity", talk.getComponent().getClassName());
		// The conversation is opened with the owner's id as sender, in mode 2.
		assertEquals(s.ownerId, talk.getIntExtra("extra_dialog_senderid", 0));
		assertEquals(2, talk.getIntExtra("extra_mode", -1));
	}

	@Test
	public void smsResultsShowPerGuestAndFailedOnesMoveUp() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = invitation(store, "新郎");
		guest(store, s, "甲", "13800000011");
		guest(store, s, "乙", "13800000012");
		guest(store, s, "丁", "13800000014");
		Phone phone = signedIn(s.ownerId);
		// now is taken once, so the 20-minute-old row and the others are timed against the same
		// instant.
		long now = System.currentTimeMillis();
		// -1 sent; 0 with no answer for 20 minutes counts as failed (the first minutes as waiting); 1 an error
		sms(phone, s, "13800000011", -1, now);
		sms(phone, s, "13800000012", 0, now - 20 * 60000);
		sms(phone, s, "13800000014", 1, now);

		circle(phone, s, true);
		String shown = phone.show();
		// Both failed rows sit between the sender's own row 0 and the sent one; 甲's -1 shows no
		// send state at all.
		assertTrue(shown, shown.contains("[0] \"我\" \"邀请发起人\"\n"
				+ "    [1] \"乙\" \"(发送失败)\" \"未回复\" \"无备注\"\n"
				+ "    [2] \"丁\" \"(发送失败)\" \"未回复\" \"无备注\"\n"
				+ "    [3] \"甲\" \"未回复\" \"无备注\"\n"));
	}

	static void sms(Phone phone, Store.Sent s, String mobile, int status, long time) {
		// Writes a row through the app's SMS content provider; the time goes in as a string of
		// milliseconds.
		ContentValues cv = new ContentValues();
		cv.put("user_id", s.ownerId);
		cv.put("invi_id", s.id);
		cv.put("phone", mobile);
		cv.put("time", time + "");
		cv.put("status", status);
		phone.app.getContentResolver().insert(DatabaseTables.SMS_TABLE_URI, cv);
	}

	@Test
	public void sendingNeedsATickedGuestAndTheServersYes() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = invitation(store, "新郎");
		// The owner is marked paid, which makes a hand-added guest start ticked.
		store.markPaid(s.ownerId);
		Phone phone = signedIn(s.ownerId);
		Activity circle = circle(phone, s, true);

		// With no guest ticked, the send is refused at once with a toast.
		phone.click("title_rightImg");
		assertEquals("请选择要发送的宾客", phone.toast());

		// paid: a guest added by hand starts ticked; the server no longer takes the owner's guests
		addByHand(phone, circle, "李四", "13800000002");
		assertTrue(((Checkable) row(phone, 0).findViewById(R.id.receive_contact_thread_func)).isChecked());
		// Giving the invitation a new owner id makes the server refuse the send: the screen stays,
		// no guest is kept and no SMS goes out.
		s.ownerId = store.newId();
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("发送失败", phone.toast());
		assertFalse(circle.isFinishing());
		assertTrue(s.guests.isEmpty());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
	}
}
