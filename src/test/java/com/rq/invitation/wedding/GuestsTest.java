/*
 * Exercises the guest list of an invitation being composed. ContactOperationActivity adds a guest
 * by hand and checks name and number, and the phone-book route picks contacts seeded into the
 * phone. Sending the invitation stores the guests on the server, writes one row per guest to the
 * app's SMS table and texts them. The last test opens SendNativeContactActivity, the picker the
 * guest circle uses, and reads the contacts it returns.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.rq.invitation.wedding.controller.ContactOperationActivity;
import com.rq.invitation.wedding.controller.SendNativeContactActivity;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.provider.DatabaseTables;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/** Job 14: the guests of a new invitation, by hand and from the phone book; the SMS after sending. */
@RunWith(WeddingRunner.class)
public class GuestsTest {

	@Test
	public void guestsByHandAndFromThePhoneBookGetTheSms() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		// Couple.phone leaves the couple's account on the compose tab; the two contacts are seeded
		// before the guest screen reads the phone book.
		Phone phone = Couple.phone(store);
		phone.contact("赵六", "139 0000 0001");
		phone.contact("钱七", "13900000002", "13900000003");
		// Menu item 3 opens the guest list; popup item 0 is the by-hand form and item 1 the phone
		// book.
		phone.item("compose_menu_list", 3);
		phone.click("contact_add_btn");
		phone.item("popup", 0);
		phone.type("contact_add_name", "王五");
		phone.type("contact_add_phone", "13800138000");
		phone.click("contact_add_btn");
		// from the phone book: one with one number, one with two (the chooser's first)
		phone.click("contact_add_btn");
		phone.item("popup", 1);
		phone.item("contact_listview", 0);
		phone.item("contact_listview", 1);
		// The chooser's first button keeps 钱七's first number, 13900000002; title_rightImg then
		// returns both picks to the list.
		phone.button(0);
		phone.click("title_rightImg");
		// edit the first, remove the second
		phone.item("contact_listview", 0);
		phone.type("contact_add_phone", "13800138001");
		phone.click("contact_add_btn");
		phone.click("title_rightImg");
		phone.tap("contact_listview", 1, "all_contact_list_item_del");
		phone.click("title_rightImg");
		phone.back();
		Couple.working(phone);
		assertTrue(phone.show().contains("\"宾客\" \"2人\""));

		// A bride's name and, through menu item 2, the address text are filled in before sending.
		phone.type("compose_woman_edt", "李四");
		phone.item("compose_menu_list", 2);
		phone.type("reply_comment_edt", "花园酒店");
		phone.click("title_rightImg");
		phone.click("title_rightImg");
		phone.button(0);
		Couple.waitFor(phone, "SendShareActivity");
		Store.Sent s = store.invitations.get(0);
		assertEquals("王五 13800138001, 钱七 13900000002", s.guests.get(0).name + " " + s.guests.get(0).mobile + ", "
				+ s.guests.get(1).name + " " + s.guests.get(1).mobile);
		Cursor c = phone.app.getContentResolver().query(DatabaseTables.SMS_TABLE_URI, null, null, null, null);
		// One SMS row per kept guest, and the last text went to 钱七's chosen number.
		assertEquals(2, c.getCount());
		c.close();
		assertEquals("13900000002", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void badNamesAndPhonesAreTold() {
		Phone.server().store.clear();
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, ContactOperationActivity.class).putExtra("extra_contact", new Contact()));
		// Each row holds a name, a number and the toast expected: ten digits is too short for the
		// 11 to 13 allowed, and a # or spaces are each named.
		String[][] told = { { "Tom", "13800138000", "姓名请输入中文" }, { "", "13800138000", "请输入姓名！" },
				{ "张 三", "13800138000", "请去掉姓名中的空格" }, { "张三", "1380013800", "请输入11位到13位以内的电话号码！" },
				{ "张三", "1380013800#", "请检查电话号码是否输入的是数字" }, { "张三", "138 0013 800", "请去掉电话号码中的空格" } };
		for (String[] t : told) {
			phone.type("contact_add_name", t[0]);
			phone.type("contact_add_phone", t[1]);
			phone.click("contact_add_btn");
			assertEquals(t[2], phone.toast());
		}
		// None of the refused inputs closes the form.
		assertEquals("ContactOperationActivity", phone.path());
	}

	/** The phone book picker that the guest circle (ReceiveContactsActivity) opens. */
	@Test
	public void pickOneNumberOfAContactToInvite() {
		Phone.server().store.clear();
		Phone phone = new Phone();
		phone.contact("赵六", "13900000001");
		phone.contact("钱七", "13900000002", "13900000003");
		Activity picker = phone.open(new Intent(phone.app, SendNativeContactActivity.class));
		// Confirming with nothing picked is refused with a toast.
		phone.click("title_rightImg");
		assertEquals("没有添加联系人哦~", phone.toast());
		// Searching 钱 leaves 钱七 at row 0; its two numbers come in a dialog list, and index 1 picks
		// 13900000003.
		phone.type("contact_search_input", "钱");
		phone.item("contact_listview", 0);
		ListView numbers = ((AlertDialog) phone.dialog()).getListView();
		numbers.performItemClick(numbers.getChildAt(1), 1, 1);
		phone.button(0);
		phone.click("title_rightImg");
		ArrayList<Contact> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("extra_contact_list");
		assertEquals("钱七 [13900000003]", picked.get(0).getName() + " " + picked.get(0).getNumbers());
	}
}
