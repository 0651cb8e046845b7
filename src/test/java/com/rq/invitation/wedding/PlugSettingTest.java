/*
 * Drives the owner's plug-in settings screen end to end: an invitation is sent, its owner signed
 * in, three plug-in preferences seeded, and the fourth tile opens the screen. Two switches are
 * flipped, each change checked on the switch art and in the saved preferences, and going back must
 * return the enabled plug-in keys in list order.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Job 25: the owner's "+" tile; each plug-in switched on or off, and the list handed back. */
@RunWith(WeddingRunner.class)
public class PlugSettingTest {

	/**
	 * Reads the drawable the row's switch background was created from, so on or off is checked by
	 * resource id rather than by view state.
	 */
	static int switchArt(Phone phone, int row) {
		View v = ((AdapterView<?>) phone.view("plug_setting_listview")).getChildAt(row).findViewById(R.id.plug_setting_list_switch);
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static void flip(Phone phone, int row) {
		((AdapterView<?>) phone.view("plug_setting_listview")).getChildAt(row).findViewById(R.id.plug_setting_list_switch).performClick();
		phone.settle();
	}

	@Test
	public void theOwnerSwitchesPlugInsEachIsSavedAndTheListReturns() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		Phone phone = GuestCircleTest.signedIn(s.ownerId);
		// as sending the invitation left them: all on but the table plan, switched off since
		String user = "" + s.ownerId;
		// plug_table is not seeded here, and row 2 is expected to show off.
		SharedDateBase.saveSPByUserId(user, "plug_like_nouse", true);
		SharedDateBase.saveSPByUserId(user, "plug_receiver", true);
		SharedDateBase.saveSPByUserId(user, "plug_guess", true);

		TablesTest.tile(phone, 4);
		assertEquals("PlugSettingActivity", phone.path());
		assertTrue(phone.show(), phone.show().contains("[0] \"赞\"\n    [1] \"邀请\"\n    [2] \"排桌\"\n    [3] \"猜宝宝\"\n"));
		assertEquals(R.drawable.switch_on, switchArt(phone, 1));
		assertEquals(R.drawable.switch_off, switchArt(phone, 2));

		// Row 2 (排桌) turns on and row 0 (赞) turns off; art and stored flags must both follow.
		flip(phone, 2);
		flip(phone, 0);
		assertEquals(R.drawable.switch_on, switchArt(phone, 2));
		assertEquals(R.drawable.switch_off, switchArt(phone, 0));
		assertTrue(SharedDateBase.loadBoolByUserId(user, "plug_table"));
		assertFalse(SharedDateBase.loadBoolByUserId(user, "plug_like_nouse"));

		// Taken before back, since afterwards the settings activity is no longer on top.
		Activity plug = phone.top();
		phone.back();
		assertEquals(Activity.RESULT_OK, shadowOf(plug).getResultCode());
		// 赞 is now off and dropped; the other three keep their row order.
		assertEquals(Arrays.asList("plug_receiver", "plug_table", "plug_guess"),
				shadowOf(plug).getResultIntent().getStringArrayListExtra("extra_plug_list"));
	}
}
