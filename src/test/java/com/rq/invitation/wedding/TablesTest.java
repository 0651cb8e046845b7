/*
 * Exercises the seating screen TableActivity as the owner (mode 0) and as a guest (mode 2). Each
 * test seeds the shared store through the GuestCircleTest helpers and table, drives views by their
 * id names, and then checks both the screen text and the same Store objects it holds. Those
 * objects are what publishing writes into. open starts the screen for one invitation and mode.
 * press clicks a view inside one visible row. tile goes from the "my invitation" tab to the
 * invitation's function tiles, to test the gate on paid features.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.TableActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;


/** Job 23: tables; the owner seats and tags the guests and publishes, a guest finds the own table. */
@RunWith(WeddingRunner.class)
public class TablesTest {

	/**
	 * Passes the invitation id and mode as extras, then waits so the screen's load requests have
	 * been answered before anything is read.
	 */
	static void open(Phone phone, Store.Sent s, int mode) {
		phone.open(new Intent(phone.app, TableActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", mode));
		phone.waitForIdle();
	}

	/** Presses a view of row n of a list. */
	static void press(Phone phone, String list, int n, int id) {
		((AdapterView<?>) phone.view(list)).getChildAt(n).findViewById(id).performClick();
		// getChildAt counts only the rows on screen, so n is a visible row and not an adapter
		// position. settle lets the click's effects run before the next check.
		phone.settle();
	}

	@Test
	public void ownerSeatsAndTagsGuestsPublishesAndSeesItAgain() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		Store.Guest zhang = GuestCircleTest.guest(store, s, "张三", "13800000001");
		GuestCircleTest.guest(store, s, "李四", "13800000002");
		Phone phone = GuestCircleTest.signedIn(s.ownerId);

		open(phone, s, 0);
		assertEquals("宾客分组(还有2人未排桌)", phone.text("rest_joins_tv"));
		// The seat count starts at 10, so two presses on minus give 10 → 9 → 8. A later test shows
		// the same default as "1/10".
		phone.click("table_display_flow_adjust_minus");
		phone.click("table_display_flow_adjust_minus");
		assertEquals("8", phone.text("table_display_flow_adjust_people"));
		assertTrue(phone.show(), phone.show().contains("[0] \"0/8\" \"第1桌\" \"长辈\" \"无\""));

		// the first table: 张三 and one more seat, tagged 同学, the table named and noted
		phone.item("table_display_grid", 0);
		// Ticks 张三 in row 0, raises his seats from 1 to 2, then opens the tag picker for him.
		press(phone, "reserve_table_list", 0, R.id.reserve_table_list_item_checkbox);
		press(phone, "reserve_table_list", 0, R.id.reserve_table_list_item_add);
		press(phone, "reserve_table_list", 0, R.id.reserve_table_list_item_tag_pen);
		GridView tags = (GridView) phone.popup().getContentView().findViewById(R.id.tag_grid);
		// Builds tag item 1 through the adapter and clicks it. The publish asserts below show that
		// this choice is 同学, with tagId 2.
		tags.getAdapter().getView(1, null, tags).performClick();
		phone.type("reserve_table_number", "同学桌");
		phone.type("reserve_table_note", "靠窗");
		// The title counts only ticked guests' seats: 张三's 2 of the table's 8.
		assertEquals("同学桌(2/8人)", phone.text("title_name"));
		assertTrue(phone.show(), phone.show().contains("[0] \"张三(未回复)\" \"同学\" \"2\""));
		// The first title_rightImg confirms the table back onto the grid, which leaves one of the
		// two guests unseated. The second press, below, publishes.
		phone.click("title_rightImg");
		assertEquals("宾客分组(还有1人未排桌)", phone.text("rest_joins_tv"));
		assertTrue(phone.show(), phone.show().contains("[0] \"2/8\" \"同学桌\" \"靠窗\" \"名单\""));

		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("发布成功", phone.toast());
		// Publishing writes into the Store objects the test holds: seats per table 8, one table
		// named 同学桌, 张三 on it with 2 seats and tag 2.
		assertEquals(8, s.tablePeoples);
		assertEquals(1, s.tables.size());
		assertEquals("同学桌", s.tables.get(0).tableNumber);
		assertEquals(s.tables.get(0).tableId, zhang.tableId);
		assertEquals(2, zhang.reserved);
		assertEquals(2, zhang.tagId);

		// Reopening loads from the server again, so these checks show that the published state
		// comes back the same.
		open(phone, s, 0);
		assertEquals("8", phone.text("table_display_flow_adjust_people"));
		assertEquals("宾客分组(还有1人未排桌)", phone.text("rest_joins_tv"));
		assertTrue(phone.show(), phone.show().contains("[0] \"2/8\" \"同学桌\" \"靠窗\" \"名单\""));
	}

	@Test
	public void aFailedTableLoadIsToldNotShownAsNoTables() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		GuestCircleTest.guest(store, s, "张三", "13800000001");
		// a table record the server fails to write: 1230 gets no answer, 1205 does
		s.tables.add(null);
		Phone phone = GuestCircleTest.signedIn(s.ownerId);

		open(phone, s, 0);
		// The failed load gives a toast, and the grid has no cells at all. It does not show an
		// empty table list as if the load had succeeded.
		assertEquals("获取失败，请退出重试", phone.toast());
		assertEquals(0, ((AdapterView<?>) phone.view("table_display_grid")).getCount());
	}

	/**
	 * Ids follow the order tables are added: 1, 2, and so on. After a delete, an id no longer
	 * matches its position, as the later check of id 2 at index 0 shows.
	 */
	static Store.Table table(Store store, Store.Sent s, String number, int peoples) {
		Store.Table t = new Store.Table();
		t.tableId = s.tables.size() + 1;
		t.tableNumber = number;
		t.peoples = peoples;
		s.tables.add(t);
		return t;
	}

	@Test
	public void aGuestFindsTheOwnTableMarked() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		Store.Account wang = GuestCircleTest.account(store, "王五", "13800000003");
		Store.Guest g = GuestCircleTest.guest(store, s, "王五", wang.mobile);
		g.replyUserId = wang.id;
		g.reserved = 2;
		g.tag = "同学";
		// 第2桌 is added first and gets id 1, with 2 seats, and 王五 sits there. 第1桌 gets id 2, with 0
		// seats.
		g.tableId = table(store, s, "第2桌", 2).tableId;
		table(store, s, "第1桌", 0);
		Phone phone = GuestCircleTest.signedIn(wang.id);

		open(phone, s, 2);
		// In mode 2 the owner's controls and the unseated-guests bar are hidden.
		assertEquals(View.GONE, phone.top().findViewById(R.id.table_display_func_layout).getVisibility());
		assertEquals(View.GONE, phone.top().findViewById(R.id.rest_joins_tv_layout).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) phone.view("table_display_grid");
		assertEquals(2, grid.getCount());
		// The guest's own table, at cell 0, shows table_exceed. The other table shows
		// table_normal.
		assertEquals(R.drawable.table_exceed, tableArt(grid, 0));
		assertEquals(R.drawable.table_normal, tableArt(grid, 1));

		press(phone, "table_display_grid", 0, R.id.table_grid_table_card);
		AdapterView<?> names = (AdapterView<?>) phone.popup().getContentView().findViewById(R.id.rest_joins_listview);
		assertEquals(1, names.getCount());
		assertEquals("王五", ((java.util.Map<?, ?>) names.getItemAtPosition(0)).get("name"));
		assertEquals("2人", ((java.util.Map<?, ?>) names.getItemAtPosition(0)).get("number"));
		// The popup gives the guest's seat count as "2人", while the tag shows empty even though
		// g.tag is set.
		assertEquals("", ((java.util.Map<?, ?>) names.getItemAtPosition(0)).get("tag"));
	}

	static int tableArt(AdapterView<?> grid, int n) {
		android.widget.ImageView iv = (android.widget.ImageView) grid.getChildAt(n).findViewById(R.id.table_grid_table_status);
		// Reads the resource id that Robolectric's shadow recorded when the drawable was made,
		// which tells which picture the cell shows.
		return org.robolectric.Shadows.shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void seatsATableStayFrom1To30AndTablesComeAndGo() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		GuestCircleTest.guest(store, s, "张三", "13800000001").tableId = table(store, s, "第1桌", 1).tableId;
		Phone phone = GuestCircleTest.signedIn(s.ownerId);
		open(phone, s, 0);

		// Twelve presses from 10 would pass 0, but the count stops at 1. Thirty-two presses from 1
		// would reach 33, but it stops at 30.
		for (int i = 0; i < 12; i++) {
			phone.click("table_display_flow_adjust_minus");
		}
		assertEquals("1", phone.text("table_display_flow_adjust_people"));
		for (int i = 0; i < 32; i++) {
			phone.click("table_display_flow_adjust_add");
		}
		assertEquals("30", phone.text("table_display_flow_adjust_people"));

		// the cell after the last table adds one; in delete mode a table's guests go back to the rest
		phone.item("table_display_grid", 1);
		assertEquals(3, ((AdapterView<?>) phone.view("table_display_grid")).getCount());
		phone.click("table_display_flow_del");
		// Deletes table id 1 in delete mode, which sends 张三 back to the unseated count.
		press(phone, "table_display_grid", 0, R.id.table_grid_table_del);
		assertEquals("宾客分组(还有1人未排桌)", phone.text("rest_joins_tv"));
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals(1, s.tables.size());
		// Only the table added on screen remains, with id 2. 张三's tableId is 0 again, and the seat
		// count 30 was published.
		assertEquals(2, s.tables.get(0).tableId);
		assertEquals(0, s.guests.get(0).tableId);
		assertEquals(30, s.tablePeoples);
	}

	@Test
	public void aGuestKeepsOneSeatOrMoreAndTheGroupFilterShowsItsGroup() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		Store.Guest zhang = GuestCircleTest.guest(store, s, "张三", "13800000001");
		zhang.tableId = table(store, s, "第1桌", 1).tableId;
		zhang.tagId = 2;
		zhang.tag = "同学";
		Store.Guest li = GuestCircleTest.guest(store, s, "李四", "13800000002");
		li.tagId = 1;
		li.tag = "亲戚";
		GuestCircleTest.guest(store, s, "王五", "13800000003");
		Phone phone = GuestCircleTest.signedIn(s.ownerId);
		open(phone, s, 0);
		// Opens table 0. All three guests are listed, each with 1 seat, and the tag text 无备注 shows
		// where a guest has no tag.
		phone.item("table_display_grid", 0);
		assertTrue(phone.show(), phone.show().contains("[0] \"张三(未回复)\" \"同学\" \"1\"\n"
				+ "    [1] \"李四(未回复)\" \"亲戚\" \"1\"\n    [2] \"王五(未回复)\" \"无备注\" \"1\"\n"));

		// the seated guest stays at 1 seat; an unticked guest's seats leave the table's count alone
		press(phone, "reserve_table_list", 0, R.id.reserve_table_list_item_minus);
		press(phone, "reserve_table_list", 1, R.id.reserve_table_list_item_add);
		assertEquals("第1桌(1/10人)", phone.text("title_name"));
		assertTrue(phone.show(), phone.show().contains("[0] \"张三(未回复)\" \"同学\" \"1\"\n"
				+ "    [1] \"李四(未回复)\" \"亲戚\" \"2\"\n"));

		// group 同学: its guests and those with no group
		phone.click("reserve_table_tag");
		assertTrue(phone.popup().getWidth() > 0 && phone.popup().getHeight() > 0);
		// Tag item 2 filters to 同学. The list shows 张三 of that group and 王五, who has no group,
		// while 李四 of 亲戚 drops out.
		phone.item("tag_list", 2);
		assertTrue(phone.show(), phone.show().contains("[0] \"张三(未回复)\" \"同学\" \"1\"\n"
				+ "    [1] \"王五(未回复)\" \"无备注\" \"1\"\n"));

		// leaving without the tick keeps the table as it was
		phone.click("title_leftImg");
		assertTrue(phone.show(), phone.show().contains("[0] \"1/10\" \"第1桌\""));
	}

	@Test
	public void guestsAreGroupedByTagAndTheGroupsPublished() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		Store.Guest zhang = GuestCircleTest.guest(store, s, "张三", "13800000001");
		zhang.tagId = 1;
		zhang.tag = "亲戚";
		Store.Guest li = GuestCircleTest.guest(store, s, "李四", "13800000002");
		GuestCircleTest.guest(store, s, "王五", "13800000003");
		Phone phone = GuestCircleTest.signedIn(s.ownerId);
		open(phone, s, 0);

		// Opens the grouping view: 3 guests, 张三 already in 亲戚, so 2 are ungrouped.
		phone.click("rest_joins_tv_layout");
		phone.waitForIdle();
		assertEquals("还有2人未分组", phone.text("rest_joins_tv"));
		assertTrue(phone.show(), phone.show().contains("[0] \"亲戚(1人)\"\n    [1] \"同学(0人)\""));
		// Selects group 1 (同学) on the left, then puts the first ungrouped guest into it. The
		// publish checks show that guest is 李四, with tag 2.
		phone.item("left_list", 1);
		phone.waitForIdle();
		phone.item("right_list", 0);
		assertEquals("还有1人未分组", phone.text("rest_joins_tv"));
		assertTrue(phone.show(), phone.show().contains("[1] \"同学(1人)\""));
		phone.back();

		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("发布成功", phone.toast());
		assertEquals(2, li.tagId);
		assertEquals("同学", li.tag);
		assertEquals(1, zhang.tagId);
	}

	/** Presses tile pos of the owner's invitation, in "my invitation" as the owner sees it. */
	static void tile(Phone phone, int pos) {
		phone.click("radio_button1");
		phone.waitForIdle();
		if (phone.path().endsWith("AutoPlayActivity")) {
			phone.back();
		}
		GridView tiles = (GridView) phone.inRow("invi_bs_listview", 1, "invi_bs_other_function_area");
		tiles.performItemClick(tiles.getChildAt(pos), pos, pos);
		phone.settle();
	}

	@Test
	public void anUnpaidOwnerGetsThePayDialogForTablesAndTheBaby() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		Phone phone = GuestCircleTest.signedIn(s.ownerId);

		// Without payment, tile 2 and tile 1 each raise a dialog titled 提示. Button 1 closes it,
		// and button 0 goes to MyInvPayActivity.
		tile(phone, 2);
		assertEquals("提示", shadowOf(phone.dialog()).getTitle());
		phone.button(1);
		tile(phone, 1);
		assertEquals("提示", shadowOf(phone.dialog()).getTitle());
		phone.button(0);
		assertEquals("MyInvPayActivity", phone.path());
	}

	@Test
	public void aPaidOwnerOpensTablesAndTheBaby() {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = GuestCircleTest.invitation(store, "新郎");
		// After markPaid, the same tiles open their screens: 1 opens TableActivity and 2 opens
		// GuessBabyResultActivity.
		store.markPaid(s.ownerId);
		Phone phone = GuestCircleTest.signedIn(s.ownerId);

		tile(phone, 1);
		assertEquals("TableActivity", phone.path());
		// Leaving TableActivity raises a dialog, and its button 0 is pressed before the next tile.
		phone.back();
		phone.button(0);
		tile(phone, 2);
		assertEquals("GuessBabyResultActivity", phone.path());
	}
}
