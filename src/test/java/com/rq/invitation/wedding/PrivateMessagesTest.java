package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.controller.DialogThreadActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 29: the inbox fetches new private messages, a thread opens, text and faces go out. */
@RunWith(WeddingRunner.class)
public class PrivateMessagesTest {

	@Test
	public void theInboxFetchesAThreadAndAReplyGoesOut() {
		Store store = Phone.server().store;
		store.clear();
		Store.Account me = account(store, "小红");
		Store.Account friend = account(store, "小明");
		Store.Message hello = message(store, friend, me, "你好");
		Phone phone = new Phone();
		logIn(me);

		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();
		System.out.println(phone.show());
		assertTrue(hello.delivered);
		phone.item("dialog_thread_list", 1);
		System.out.println(phone.show());
		phone.item("dialog_facegrid", 0);
		phone.type("dialog_edt", phone.text("dialog_edt") + "收到");
		phone.click("dialog_send_btn");
		phone.waitForIdle();
		System.out.println(phone.show());
		Store.Message reply = store.messages.get(1);
		assertEquals("[face1]收到", reply.message);
		phone.hold("voice_btn", 2300);
		phone.waitForIdle();
		System.out.println(phone.show());
		Store.Message voice = store.messages.get(2);
		System.out.println(voice.message + " " + voice.length + " " + voice.messageType);
		logIn(friend);
		phone.back();
		phone.back();
		phone.open(new Intent(phone.app, DialogThreadActivity.class));
		phone.waitForIdle();
		System.out.println(phone.show());
		phone.item("dialog_thread_list", 1);
		phone.item("dialog_list", 2, "dialog_receive_layout");
		phone.waitForIdle();
		phone.waitForIdle();
		System.out.println(phone.show());
		System.out.println("PLAYER " + org.robolectric.util.ReflectionHelpers.getField(phone.top(), "mPlayer"));
	}

	static Store.Account account(Store store, String name) {
		Store.Account a = new Store.Account();
		a.id = store.newId();
		a.name = name;
		a.email = name + "@example.com";
		store.accounts.put(a.id, a);
		return a;
	}

	static Store.Message message(Store store, Store.Account from, Store.Account to, String text) {
		Store.Message m = new Store.Message();
		m.id = store.newId();
		m.type = 1;
		m.messageType = 1;
		m.senderId = from.id;
		m.senderName = from.name;
		m.toUserId = to.id;
		m.message = text;
		m.sendTime = Store.now();
		store.messages.add(m);
		return m;
	}

	/** The account as a login leaves it on the phone. */
	static void logIn(Store.Account a) {
		SharedDateBase.saveDB("userid", a.id);
		SharedDateBase.saveStrDB("username", a.name);
	}
}
