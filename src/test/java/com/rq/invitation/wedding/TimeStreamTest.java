/*
 * Tests posts in an invitation's time stream. WriteTimesActivity builds a post from pictures, text
 * and a place. TimesCommentActivity shows likes and comments, sends the owner's text and voice
 * replies and deletes the post. The large-picture browser opens from a tap on a post's picture.
 * Each test seeds through LobbyArea's helpers. The checks cover both the screen and the Store.Post
 * objects, with the uploaded bytes kept in Phone.server().files.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.controller.TimesCommentActivity;
import com.rq.invitation.wedding.controller.WriteTimesActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Job 27: the time stream: write a post, comment on it, browse its pictures, delete it. */
@RunWith(WeddingRunner.class)
public class TimeStreamTest {

	@Test
	public void writesAPostThenCommentsBrowsesAndDeletesIt() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		// The phone's fix and a named place at the same point give the place text 上海市人民广场 that
		// write_times_menu_list item 0 adds.
		phone.location(31.2304, 121.4737);
		phone.place("上海市", "人民广场", 31.2304, 121.4737);

		Activity write = phone.open(new Intent(phone.app, WriteTimesActivity.class).putExtra("extra_invitationid", s.id));
		// Two pictures of different shapes, 40×30 and 30×40, so width or height tells which one
		// ended up where.
		File shot = LobbyArea.picture(write, "shot.jpg", 40, 30);
		File kept = LobbyArea.picture(write, "kept.jpg", 30, 40);
		// Cell 0 takes shot through popup item 0, and cell 1 takes kept through popup item 1.
		phone.item("write_time_grid", 0);
		phone.item("popup", 0);
		phone.answer(shot);
		phone.answer(shot);
		phone.waitForIdle();
		phone.item("write_time_grid", 1);
		phone.item("popup", 1);
		phone.answer(kept);
		phone.answer(kept);
		phone.waitForIdle();
		phone.item("write_time_grid", 0);
		assertEquals("OnePicBrowseAct", phone.path());
		// Width 40 shows the first cell holds shot.
		assertEquals(40, ((StoryBGView) phone.view("time_pic_brows")).getBitmap().getWidth());
		phone.back();
		phone.type("write_times_comment", "第一次约会");
		phone.item("write_times_menu_list", 0);
		phone.waitForIdle();
		assertTrue(phone.show().contains("上海市人民广场"));
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("发送成功", phone.toast());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		Store.Post p = s.timeline.get(0);
		assertEquals("第一次约会", p.title);
		assertEquals("上海市人民广场", p.address);
		// The second uploaded picture decodes to height 40, so it is kept.
		byte[] second = Phone.server().files.get(p.pictures.get(1)[0]);
		assertEquals(40, BitmapFactory.decodeByteArray(second, 0, second.length).getHeight());

		// a guest has liked and commented; the owner answers by text and by voice
		p.likers.add(new String[] { "", "小王" });
		Store.Comment c = new Store.Comment();
		c.sender = Accounts.account(store, "小王").id;
		c.senderName = "小王";
		c.contentType = 1;
		c.content = "好甜蜜";
		c.time = "2024-05-01 10:00:00";
		p.comments.add(c);
		// Opens the comments on the post's bundle in mode 0, with the like and the comment seeded
		// above.
		Activity comments = phone.open(new Intent(phone.app, TimesCommentActivity.class)
				.putExtra("extra_times", LobbyArea.bundle(p)).putExtra("extra_mode", 0));
		phone.waitForIdle();
		ListView list = (ListView) phone.view("dialog_list_normal");
		assertEquals("1", ((TextView) LobbyArea.row(list, 1).findViewById(R.id.times_comment_likenum)).getText().toString());
		assertEquals("好甜蜜", ((TextView) LobbyArea.row(list, 2).findViewById(R.id.dialog_receive_text)).getText().toString());
		phone.type("dialog_edt", "谢谢");
		phone.click("dialog_send_btn");
		phone.waitForIdle();
		assertEquals("谢谢", p.comments.get(1).content);
		// The reply is stored on the server as comment 1 and shown as sent text in list row 2.
		assertEquals("谢谢", ((TextView) LobbyArea.row(list, 2).findViewById(R.id.dialog_send_text)).getText().toString());
		phone.click("dialog_type_iv");
		// Holding voice_btn for 1500 ms records a voice reply, stored with contentType 2. Its
		// content names server bytes that must equal the recorded temp file.
		phone.hold("voice_btn", 1500);
		phone.waitForIdle();
		assertEquals(2, p.comments.get(2).contentType);
		File recorded = new File((String) ReflectionHelpers.getField(comments, "tempRecordFile"));
		assertArrayEquals(Files.readAllBytes(recorded.toPath()), Phone.server().files.get(p.comments.get(2).content));
		// The adapter now holds 5 rows.
		assertEquals(5, list.getAdapter().getCount());

		// its pictures, from a tap on the first
		phone.touch(phone.inRow("dialog_list_normal", 0, "time_thread_content_bg"));
		assertEquals("大图浏览(1/2)", phone.text("title_name"));
		phone.item("viewpager", 1);
		phone.waitForIdle();
		assertEquals("大图浏览(2/2)", phone.text("title_name"));
		List<StoryBGView> pages = ReflectionHelpers.getField(phone.top(), "views");
		assertEquals(40, pages.get(1).getBitmap().getHeight());
		phone.back();

		// the owner deletes it
		phone.click("title_rightImg");
		phone.button(0);
		phone.waitForIdle();
		assertEquals("删除成功", phone.toast());
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
		assertTrue(s.timeline.isEmpty());
	}

	@Test
	public void aTouchOnAPostsLargePictureOpensItsFirst() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = ReplyTest.opened(BrowseTest.wedding(store, 1));
		// a drag over the post's picture scrolls the stream to its end and opens nothing
		phone.pull("invi_bs_listview", -400);
		phone.waitForIdle();
		assertEquals("InviBrowseActivity", phone.path());
		phone.touch(phone.inRow("invi_bs_listview", 3, "time_thread_content_bg"));
		assertEquals("大图浏览(1/1)", phone.text("title_name"));
	}

	@Test
	public void aPostNeedsAPhotoTakesFiveAtMostAndStaysWhenRefused() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		Activity write = phone.open(new Intent(phone.app, WriteTimesActivity.class).putExtra("extra_invitationid", s.id));
		// Sending with no photo is refused with a toast.
		phone.click("title_rightImg");
		assertEquals("还没有添加照片哦", phone.toast());
		File picture = LobbyArea.picture(write, "p.jpg", 40, 30);
		// Five pictures fill cells 0 to 4. Pressing cell 5 is refused with a toast.
		for (int i = 0; i < 5; i++) {
			phone.item("write_time_grid", i);
			phone.item("popup", 1);
			phone.answer(picture);
			phone.answer(picture);
			phone.waitForIdle();
		}
		phone.item("write_time_grid", 5);
		assertEquals("最多添加5张图哦", phone.toast());
		GridView grid = (GridView) phone.view("write_time_grid");
		// Deleting one picture leaves four and the add cell: 5.
		grid.getChildAt(0).findViewById(R.id.small_pic_del).performClick();
		assertEquals("four and the add cell", 5, grid.getAdapter().getCount());

		// With no invitations on the server, the send fails, and the screen stays on
		// WriteTimesActivity.
		store.invitations.clear();
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("发送失败", phone.toast());
		assertEquals("WriteTimesActivity", phone.path());
	}
}
