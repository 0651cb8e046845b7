package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.rq.invitation.wedding.provider.DatabaseTables;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;


/** Job 13: the venue on the map, found by its address or pressed on the map. */
@RunWith(WeddingRunner.class)
public class VenueTest {

	@Test
	public void searchTheVenueTapItConfirmAndSendIt() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Couple.phone(store);
		phone.place("上海", "花园酒店", 31.2304, 121.4737);
		phone.tap("compose_menu_list", 2, "compuse_menu_index");
		phone.type("location_input_edt", "花园酒店");
		phone.click("location_search_btn");
		phone.item("location_listview", 0);
		// the found place is in the middle of the map: tap its mark, then the popup above it
		phone.touch("location_bmapView", 0, 0);
		phone.touch("location_bmapView", 0, -10);
		assertEquals("已选定此地点", phone.toast());
		phone.click("location_confirm");
		assertEquals("MainActivity > LoginMyInviActivity > ComposeActivity", phone.path());

		phone.type("compose_woman_edt", "李四");
		phone.item("compose_menu_list", 2);
		phone.type("reply_comment_edt", "花园酒店");
		phone.click("title_rightImg");
		Couple.guest(phone, "王五", "13800138000");
		phone.click("title_rightImg");
		phone.button(0);
		Couple.waitFor(phone, "SendShareActivity");
		Store.Sent s = store.invitations.get(0);
		assertEquals("31.2304 121.4737", s.addressX + " " + s.addressY);
	}

	@Test
	public void noPointIsToldAndALongPressPicksOne() {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Couple.phone(store);
		phone.tap("compose_menu_list", 2, "compuse_menu_index");
		phone.click("location_confirm");
		assertEquals("没有选定位置哦", phone.toast());
		phone.hold("location_bmapView", 60, -60, 1000);
		phone.touch("location_bmapView", 60, -70);
		phone.click("location_confirm");
		assertEquals("MainActivity > LoginMyInviActivity > ComposeActivity", phone.path());
		Couple.working(phone);
		// kept with the draft: north-east of the middle (0, 0), where no fix put the map
		Cursor c = phone.app.getContentResolver().query(DatabaseTables.INVITATION_TABLE_URI, null, "invitation_id=0", null, null);
		c.moveToFirst();
		assertTrue(Double.parseDouble(c.getString(c.getColumnIndex("wedding_addx"))) > 0);
		assertTrue(Double.parseDouble(c.getString(c.getColumnIndex("wedding_addy"))) > 0);
		c.close();
	}
}
