/*
 * Walks from settings to the purchase entry twice: once for an unpaid account, where billing fails
 * and the account's isPay is still 1, and once after the server marks it paid. The price set in
 * the store shows on both screens.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;

import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 11: the purchase screen for an unpaid account, the paid one once the account is paid. */
@RunWith(WeddingRunner.class)
public class PaymentTest {

	@Test
	public void unpaidGoesToThePurchaseWhichBillingLeavesUnpaidPaidToAlreadyPaid() {
		Store store = Phone.server().store;
		store.clear();
		store.price = "19.9";
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.settings(a);
		phone.item("personsettingListview3", 0);
		assertEquals("MyInvPayActivity", phone.path());
		assertEquals("19.9", phone.text("produce_money"));
		phone.click("sure_pay_btn");
		phone.waitForIdle();
		assertEquals("支付未完成,请稍后再试", phone.toast());
		assertEquals("MyInvPayActivity", phone.path());
		assertEquals(1, a.isPay);

		// Only the server is changed; the screens are left and settings is opened again, so the
		// next tap reaches the already-paid screen.
		store.markPaid(a.id);
		phone.back();
		phone.back();
		phone.click("title_leftImg");
		phone.waitForIdle();
		phone.item("personsettingListview3", 0);
		assertEquals("AlReadyPayActivity", phone.path());
		assertEquals("19.9", phone.text("produce_already_money"));
	}
}
