/*
 * Checks a guest's reply to a received invitation. opened reaches the invitation by code and
 * mobile, and replying then presses the reply button. The first test fills in attendance,
 * headcount, a comment and a reminder date and time. It then checks the guest record the server
 * stores, the alarm scheduled with AlarmManager and the notification posted when that alarm fires.
 * The second test checks that a refusal schedules nothing.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;

import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 20: a guest's reply, with a reminder alarm that later notifies. */
@RunWith(WeddingRunner.class)
public class ReplyTest {

	/** A guest opens the invitation by its code and own mobile. */
	static Phone opened(Store.Sent s) {
		Phone phone = Accounts.lobby();
		phone.click("radio_button2");
		phone.type("auth_code_edit", s.code);
		phone.type("auth_phone_edit", "13800000000");
		phone.click("auth_code_sure");
		phone.waitForIdle();
		phone.back();
		return phone;
	}

	/** ... then presses reply. */
	static Phone replying(Store.Sent s) {
		Phone phone = opened(s);
		phone.click("title_rightImg1");
		assertEquals("ReplyActivity", phone.path());
		return phone;
	}

	@Test
	public void attendsWithThreeAndAReminderThatNotifies() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = BrowseTest.wedding(store, 0);
		Phone phone = replying(s);
		phone.click("title_rightImg");
		// Saving before choosing whether to attend is refused.
		assertEquals("请选择是否参加", phone.toast());

		phone.click("reply_dialog_radio_yes");
		// Three adds and one minus are a net +2, and the label reads 3, so the headcount starts at
		// 1.
		phone.click("reply_dialog_add");
		phone.click("reply_dialog_add");
		phone.click("reply_dialog_minus");
		phone.click("reply_dialog_add");
		assertEquals("3人", phone.text("reply_dialog_joins"));
		phone.type("reply_dialog_comment_edt", "一定到");
		phone.click("reply_dialog_ring_switch");
		phone.click("reply_dialog_alarm_date");
		((DatePickerDialog) phone.dialog()).updateDate(2030, 9, 1);
		// DatePickerDialog.updateDate takes a zero-based month, so 9 is the tenth month, as the
		// stored call time shows.
		phone.button(0);
		phone.click("reply_dialog_alarm_time");
		((TimePickerDialog) phone.dialog()).updateTime(9, 5);
		phone.button(0);
		// The time label pads to two digits and adds seconds, while the stored call time below is
		// not padded.
		assertEquals("09:05:00", phone.text("reply_dialog_alarm_time"));
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("已设置提醒闹钟", phone.toast());

		Store.Guest g = s.guests.get(0);
		assertEquals(3, g.joins);
		assertEquals(1, g.replyStatus);
		assertEquals("一定到", g.reasons);
		// callState 1 records that the reminder is on. The stored time has an unpadded month, day,
		// hour and minute.
		assertEquals(1, g.callState);
		assertEquals("2030-10-1 9:5:00", g.callTime);

		AlarmManager am = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
		// The shadow alarm manager exposes the scheduled alarm, and its trigger time is read back
		// through Calendar in the local time zone.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		java.util.Calendar at = java.util.Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(2030, at.get(java.util.Calendar.YEAR));
		assertEquals(9, at.get(java.util.Calendar.HOUR_OF_DAY));
		// the time comes
		alarm.operation.send();
		// The alarm's PendingIntent is sent by hand as the moment arriving, and settle lets the
		// receiver post its notification.
		phone.settle();
		NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean reminded = false;
		// Any notification whose ticker starts with the reminder prefix counts. String.valueOf
		// turns a null ticker into "null", so the check cannot throw.
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			reminded |= String.valueOf(n.tickerText).startsWith("婚礼提醒");
		}
		assertTrue(reminded);
	}

	@Test
	public void aRefusalSetsNoAlarm() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = BrowseTest.wedding(store, 0);
		Phone phone = replying(s);
		phone.click("reply_dialog_radio_no");
		// The ring switch is turned on as well, yet a refusal must still record zero attendees and
		// schedule no alarm.
		phone.click("reply_dialog_ring_switch");
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("回复成功", phone.toast());
		assertEquals(0, s.guests.get(0).replyStatus);
		assertEquals(0, s.guests.get(0).joins);
		AlarmManager am = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
		assertNull(shadowOf(am).getNextScheduledAlarm());
	}
}
