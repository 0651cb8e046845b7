/*
 * Covers the guess-the-baby plug of an invitation. GuessBabyResultActivity shows vote shares and
 * voters, and a tap on a sex opens GuessBabyActivity. Sending there posts a vote and returns to
 * the results. Tests seed an invitation holding one girl vote, sign in a registered guest or user
 * id 0, and open the screens by intent with the invitation id and a mode.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.rq.invitation.wedding.controller.GuessBabyActivity;
import com.rq.invitation.wedding.controller.GuessBabyResultActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 24: guess the baby; vote with a comment, see the results and the voters. */
@RunWith(WeddingRunner.class)
public class GuessBabyTest {

	/**
	 * Counts plug 1 once in plugs and adds a matching answer 0 from a fresh user, which the
	 * results show as a girl vote; the count and the answer list are set separately, so both must
	 * agree.
	 */
	static Store.Sent withAGirlVote(Store store) {
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		s.plugs.put((short) 1, 1);
		Store.Answer a = new Store.Answer();
		a.plugType = 1;
		a.answer = 0;
		a.userId = store.newId();
		a.name = "张三";
		a.time = "2024-05-01 10:00:00";
		s.answers.add(a);
		return s;
	}

	/**
	 * Opens the results for s in the given mode; the tests pass 2 for a registered guest and 1 for
	 * user 0.
	 */
	static void results(Phone phone, Store.Sent s, int mode) {
		phone.open(new Intent(phone.app, GuessBabyResultActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", mode));
		phone.waitForIdle();
	}

	@Test
	public void aGuestVotesWithACommentAndSeesTheNewResults() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = withAGirlVote(store);
		Store.Account wang = GuestCircleTest.account(store, "王五", "13800000003");
		Phone phone = GuestCircleTest.signedIn(wang.id);

		results(phone, s, 2);
		// One vote in all, for the girl: 1 of 1 gives 100%, and the boy 0 of 1 gives 0%.
		assertEquals("100%  1票", phone.text("guess_baby_result_girl_text"));
		assertEquals("0%  0票", phone.text("guess_baby_result_boy_text"));
		assertTrue(phone.show(), phone.show().contains("[0] \"张三    选择了女宝宝\" \"2024-05-01 10:00:00\""));

		phone.click("guess_baby_result_boy_layout");
		assertEquals("GuessBabyActivity", phone.path());
		assertTrue(phone.view("guess_baby_boy_check").isShown());
		phone.type("guess_baby_comment", "祝早生贵子");
		phone.click("title_rightImg");
		phone.waitForIdle();

		assertEquals("结果已发送，希望你猜对了宝宝喔", phone.toast());
		assertEquals("GuessBabyResultActivity", phone.path());
		// Two votes now, one each: 1 of 2 gives 50% for boy and girl and 0% for twins, and the
		// plug count in plugs goes from 1 to 2.
		assertEquals("50%  1票", phone.text("guess_baby_result_boy_text"));
		assertEquals("50%  1票", phone.text("guess_baby_result_girl_text"));
		assertEquals("0%  0票", phone.text("guess_baby_result_twin_text"));
		assertTrue(phone.show(), phone.show().contains("[0] \"我    选择了男宝宝\" \"祝早生贵子\""));
		assertEquals(wang.id, s.answers.get(1).userId);
		assertEquals(2, (int) s.plugs.get((short) 1));
	}

	@Test
	public void aBrowserMayVoteButNotCommentOrTalkToVoters() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = withAGirlVote(store);
		Phone phone = GuestCircleTest.signedIn(0);
		results(phone, s, 1);
		((AdapterView<?>) phone.view("guess_baby_result_list")).getChildAt(0).findViewById(R.id.dialog_left_img).performClick();
		assertEquals("他不是您的朋友~", phone.toast());

		Activity guess = phone.open(new Intent(phone.app, GuessBabyActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", 1));
		// User 0's typed comment is refused at once and the field emptied; sending with no sex
		// chosen is refused too.
		phone.type("guess_baby_comment", "你好");
		assertEquals("去认识的朋友那里写点什么吧~", phone.toast());
		assertEquals("", phone.text("guess_baby_comment"));
		phone.click("title_rightImg");
		assertEquals("要选择性别哦", phone.toast());

		// the invitation is gone from the server: the vote fails and the screen stays
		store.invitations.clear();
		phone.click("guess_baby_twin_layout");
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("发送失败", phone.toast());
		assertFalse(guess.isFinishing());
	}
}
