/*
 * Opens two screens by intent, since no other screen starts them. One is the introduction pager,
 * which closes only from its last page; the other is a test screen that prints the invitation for
 * its code to standard output as JSON.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.rq.android.test.coneTestActivity;
import com.rq.invitation.wedding.controller.IntroduceActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Job 31: the screens nothing starts, opened directly: the intro and the test screen. */
@RunWith(WeddingRunner.class)
public class DirectScreensTest {

	@Test
	public void theIntroClosesOnlyFromItsLastPage() {
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, IntroduceActivity.class));
		// Four index dots, one per pager page; back on the first page leaves the intro on top.
		assertEquals(4, ((ViewGroup) phone.view("introduce_index")).getChildCount());
		phone.back();
		assertEquals("IntroduceActivity", phone.path());
		phone.item("introduce_pager", 3);
		phone.click("introduce_content_btn");
		assertEquals("", phone.path());
	}

	@Test
	public void theTestScreenPrintsTheInvitationOfItsCodeAsJson() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent sent = new Store.Sent();
		sent.id = store.newId();
		sent.code = "123456789012";
		sent.title = "我们结婚啦";
		sent.address = "花园酒店";
		store.invitations.add(sent);
		Phone phone = new Phone();
		phone.open(new Intent(phone.app, coneTestActivity.class));

		// System.out is swapped for a UTF-8 buffer around the click and restored in finally, so a
		// failing click cannot leave later output going into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			phone.click("test_text");
		} finally {
			System.setOut(out);
		}
		String json = printed.toString("UTF-8");
		assertTrue(json, json.contains("\"invitationId\":" + sent.id) && json.contains("\"title\":\"我们结婚啦\""));
	}
}
