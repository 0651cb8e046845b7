package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	static void open(Phone phone, Store.Sent s, int mode) {
		phone.open(new Intent(phone.app, TableActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", mode));
		phone.waitForIdle();
	}

	/** Presses a view of row n of a list. */
	static void press(Phone phone, String list, int n, int id) {
		((AdapterView<?>) phone.view(list)).getChildAt(n).findViewById(id).performClick();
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
		phone.click("table_display_flow_adjust_minus");
		phone.click("table_display_flow_adjust_minus");
		assertEquals("8", phone.text("table_display_flow_adjust_people"));
		assertTrue(phone.show(), phone.show().contains("[0] \"0/8\" \"第1桌\" \"长辈\" \"无\""));

		// the first table: 张三 and one more seat, tagged 同学, the table named and noted
		phone.item("table_display_grid", 0);
		press(phone, "reserve_table_list", 0, R.id.reserve_table_list_item_checkbox);
		press(phone, "reserve_table_list", 0, R.id.reserve_table_list_item_add);
		press(phone, "reserve_table_list", 0, R.id.reserve_table_list_item_tag_pen);
		GridView tags = (GridView) phone.popup().getContentView().findViewById(R.id.tag_grid);
		tags.getAdapter().getView(1, null, tags).performClick();
		phone.type("reserve_table_number", "同学桌");
		phone.type("reserve_table_note", "靠窗");
		assertEquals("同学桌(2/8人)", phone.text("title_name"));
		assertTrue(phone.show(), phone.show().contains("[0] \"张三(未回复)\" \"同学\" \"2\""));
		phone.click("title_rightImg");
		assertEquals("宾客分组(还有1人未排桌)", phone.text("rest_joins_tv"));
		assertTrue(phone.show(), phone.show().contains("[0] \"2/8\" \"同学桌\" \"靠窗\" \"名单\""));

		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("发布成功", phone.toast());
		assertEquals(8, s.tablePeoples);
		assertEquals(1, s.tables.size());
		assertEquals("同学桌", s.tables.get(0).tableNumber);
		assertEquals(s.tables.get(0).tableId, zhang.tableId);
		assertEquals(2, zhang.reserved);
		assertEquals(2, zhang.tagId);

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
		assertEquals("获取失败，请退出重试", phone.toast());
		assertEquals(0, ((AdapterView<?>) phone.view("table_display_grid")).getCount());
	}
}
