/*
 * Follows the compose screen into the template library. The test checks a locked template leading
 * to the pay dialog, then a free template whose page pictures are downloaded over HTTP into
 * LocalInfo.PICTURE. It edits that template's story in StoryActivity, saves a draft, and sends the
 * invitation. Couple's helpers set up a signed-in phone, let time pass and wait for screens. The
 * last checks compare the story the server stored with the template's pages.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.TemplateHelper;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.provider.DatabaseTables;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** Job 15: the template library, a template's download, its story edited and sent. */
@RunWith(WeddingRunner.class)
public class TemplateTest {

	@Test
	public void downloadATemplateEditItsStoryAndSend() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Couple.phone(store);
		phone.type("compose_woman_edt", "李四");
		phone.click("compose_stroy_more");
		Couple.waitFor(phone, "TemplateActivity");
		ListView list = (ListView) phone.view("template_list");
		// Three templates plus one more row.
		assertEquals(3 + 1, list.getAdapter().getCount());
		// the paid package's template is locked for an unpaid account: the pay dialog
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.template_list_lock).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.template_list_lock).getVisibility());
		phone.item("template_list", 2);
		assertEquals("购买", ((AlertDialog) phone.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText());
		phone.button(0);
		assertEquals("MyInvPayActivity", phone.path());
		phone.back();

		// a free one: its page pictures come over HTTP into the app's picture folder
		phone.item("template_list", 1);
		Store.Story story = store.templates.get(1).story;
		for (int i = 0; i < 100 && TemplateHelper.getTemplateHelper().getLoaded(story.templateId) != 1; i++) {
			Couple.pass(phone);
		}
		String back = story.pages.get(2).pageBack;
		// The local file is named by the part of pageBack after its last '/'. Its bytes must equal
		// what HTTP serves for that path.
		assertArrayEquals(Couple.http(back), Files.readAllBytes(new File(LocalInfo.PICTURE + back.substring(back.lastIndexOf('/') + 1)).toPath()));
		phone.item("template_list", 1);
		assertEquals("StoryActivity", phone.path());

		// a photo in page 0's frame (the first thing done), page text, the pages through, confirm
		phone.touch("story_page_iv", 0, 0);
		phone.item("popup", 0);
		phone.answer(Couple.picture());
		phone.answer(Couple.picture());
		Couple.working(phone);
		ViewGroup pager = (ViewGroup) phone.view("viewpager");
		((EditText) ((ViewGroup) pager.getChildAt(0)).getChildAt(3)).setText("我们相遇了");
		// Two rounds of passing time and pressing story_next move from page 0 through the last of
		// the three pages.
		for (int i = 0; i < 2; i++) {
			Couple.pass(phone);
			phone.click("story_next");
			Couple.working(phone);
		}
		phone.click("story_confirm");
		Couple.waitFor(phone, "ComposeActivity");
		assertEquals("保存成功", phone.toast());
		assertEquals("更换模板", phone.text("compose_stroy_more"));
		// The draft is saved locally under invitation_id 0, with one row for each of the 3 pages.
		Cursor c = phone.app.getContentResolver().query(DatabaseTables.STORY_TABLE_URI, null, "invitation_id=0", null, null);
		assertEquals(3, c.getCount());
		c.close();

		phone.item("compose_menu_list", 2);
		phone.type("reply_comment_edt", "花园酒店");
		phone.click("title_rightImg");
		Couple.guest(phone, "王五", "13800138000");
		phone.click("title_rightImg");
		phone.button(0);
		Couple.waitFor(phone, "SendShareActivity");
		Store.Sent s = store.invitations.get(0);
		assertEquals(story.templateId, s.story.templateId);
		assertEquals(3, s.story.pages.size());
		assertEquals("我们相遇了", s.story.pages.get(0).script);
		for (Store.Page p : s.story.pages) {
			// Every sent page has both of its pictures on the server, each non-empty when fetched
			// over HTTP.
			assertTrue(Couple.http(p.picUrl).length > 0 && Couple.http(p.storyPicUrl).length > 0);
		}
	}

	private static View row(ListView list, int n) {
		return list.getAdapter().getView(n, null, list);
	}
}
