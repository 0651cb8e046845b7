/*
 * Tests the invitation composer end to end. The first test fills in names, title, time, venue, a
 * recorded voice and one guest, then sends. It checks the stored invitation, the uploaded voice
 * and the guest's SMS. The second test walks each refused case in order, then a past date,
 * deleting the voice, and a template that became paid. The third builds the 1206 send request
 * directly and sends it through the app's net tools. It checks that every streamed file reaches
 * the server intact and that a paid template is refused for an account that has not paid.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.telephony.SmsManager;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.ComposeActivity;
import com.rq.invitation.wedding.net.protocol.SetInvitationJionsVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationSendVo;
import com.rq.invitation.wedding.net.rep.ReceiverList;
import com.rq.invitation.wedding.net.rep.StoryPage;
import com.rq.invitation.wedding.net.rep.UpFile;
import com.rq.invitation.wedding.net.rep.UpStory;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** Job 12: compose an invitation (names, title, date and time, venue, voice) and send it. */
@RunWith(WeddingRunner.class)
public class ComposeTest {

	@Test
	public void composeAndSend() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Couple.phone(store);
		phone.type("compose_woman_edt", "李四");
		phone.item("compose_menu_list", 0);
		phone.type("reply_comment_edt", "我们的婚礼");
		phone.click("title_rightImg");
		phone.tap("compose_menu_list", 1, "compuse_menu_func2");
		((TimePickerDialog) phone.dialog()).updateTime(18, 8);
		phone.button(0);
		phone.item("compose_menu_list", 2);
		phone.type("reply_comment_edt", "花园酒店");
		phone.click("title_rightImg");
		// Holding the record button for 2.5 s yields a voice at least 2 s long.
		phone.hold("compose_menu_record_btn", 2500);
		phone.click("compose_menu_play_display_layout");
		// The store holds just one account after clear, so the first key is the recording user's
		// id in the audio path.
		byte[] voice = Files.readAllBytes(new File(LocalInfo.AUDIO + store.accounts.keySet().iterator().next() + "/" + ComposeActivity.RECORD_FILE).toPath());
		Couple.guest(phone, "王五", "13800138000");
		phone.click("title_rightImg");
		phone.button(0);
		Couple.waitFor(phone, "SendShareActivity");
		assertEquals("短信已发送", phone.toast());

		Store.Sent s = store.invitations.get(0);
		assertEquals("我们的婚礼", s.title);
		assertEquals("花园酒店", s.address);
		assertTrue(s.time, s.time.endsWith(" 18:08"));
		assertEquals("李四", s.halfName);
		assertEquals("13800138000", s.guests.get(0).mobile);
		assertTrue(s.playLength >= 2);
		assertArrayEquals(voice, Couple.http(s.redio));
		// The server gives each sent invitation an eight-character code.
		assertEquals(8, s.code.length());
		SmsManager sms = SmsManager.getDefault();
		assertEquals("13800138000", shadowOf(sms).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// The SMS text must carry the invitation's link, smsUrl plus "?id=" and its id.
		assertTrue(shadowOf(sms).getLastSentMultipartTextMessageParams().getParts().toString().contains(s.smsUrl + "?id=" + s.id));

		// next: InviBrowseActivity, the browse area's screen
	}

	@Test
	public void mistakesAreToldAndAnUnpaidTemplateIsRefused() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = Couple.phone(store);
		phone.click("title_rightImg");
		assertEquals("请写上另一半的名字哦", phone.toast());
		phone.type("compose_woman_edt", "李四");
		phone.item("compose_menu_list", 0);
		// After the title is blanked, the first click closes the editor and the second tries to
		// send, which is refused.
		phone.type("reply_comment_edt", "");
		phone.click("title_rightImg");
		phone.click("title_rightImg");
		assertEquals("请添加标题", phone.toast());
		phone.item("compose_menu_list", 0);
		phone.type("reply_comment_edt", "我们结婚了");
		phone.click("title_rightImg");
		phone.click("title_rightImg");
		assertEquals("请添加婚礼举办地点", phone.toast());
		phone.item("compose_menu_list", 2);
		phone.type("reply_comment_edt", "花园酒店");
		phone.click("title_rightImg");
		phone.click("title_rightImg");
		assertEquals("请添加宾客", phone.toast());
		Couple.guest(phone, "王五", "13800138000");
		phone.tap("compose_menu_list", 1, "compuse_menu_func1");
		((DatePickerDialog) phone.dialog()).updateDate(2000, 0, 1);
		phone.button(0);
		phone.click("title_rightImg");
		assertEquals("婚礼时间已比当前时间晚", phone.toast());

		// the voice greeting: recorded, then deleted
		phone.hold("compose_menu_record_btn", 2500);
		// Deleting the voice asks for confirmation, and then the record button is shown again.
		phone.click("compose_menu_play_display_del");
		phone.button(0);
		assertTrue(phone.view("compose_menu_record_btn").isShown());

		// the server's recommended template became a paid one
		store.templates.get(0).story.isFree = 1;
		phone.tap("compose_menu_list", 1, "compuse_menu_func1");
		((DatePickerDialog) phone.dialog()).updateDate(2100, 0, 1);
		phone.button(0);
		phone.click("title_rightImg");
		phone.button(0);
		Couple.waitFor(phone, "抱歉，您尚未付费哦");
		assertEquals("抱歉，您尚未付费哦", phone.toast());
		// The refused send stores no invitation.
		assertEquals(0, store.invitations.size());
	}

	/** The send frame (1206, its files streamed) through the app's own net tools, as ComposeActivity fills it. */
	@Test
	public void theSendFrameCarriesPagesVoiceAndCoverWhole() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Couple.account(store);
		// Two templates: one free, and one whose isFree is 1, which marks it paid.
		Store.Template free = new Store.Template(), paid = new Store.Template();
		free.story.templateId = store.newId();
		paid.story.templateId = store.newId();
		paid.story.isFree = 1;
		store.templates.add(free);
		store.templates.add(paid);
		File dir = Files.createTempDirectory("send").toFile();
		SetInvitationSendVo vo = new SetInvitationSendVo();
		vo.reqUserId = a.id;
		vo.reqTitle = "我们结婚了";
		vo.reqInvitationTime = "2100-01-01 18:00";
		vo.reqAddress = "花园酒店";
		vo.reqRedio = upFile(dir, "voice.doa", 700, 7);
		vo.reqStoryinfo = new UpStory();
		vo.reqStoryinfo.templetId = free.story.templateId;
		vo.reqStoryinfo.pages = 3;
		for (int i = 0; i < 3; i++) {
			StoryPage p = new StoryPage();
			p.page = i + 1;
			p.script = "第" + i + "页";
			// Each page's big and small files get sizes of their own, so a mix-up between pages or
			// sizes fails the byte comparison.
			p.upStory = upFile(dir, "save_story_bg" + i + ".jpg", 3000 + i, 0);
			p.upSmallStory = upFile(dir, "save_story_pic" + i + ".jpg", 1000 + i, 0);
			vo.reqStoryinfo.pageList.add(p);
		}
		vo.reqAddressX = "31.2";
		vo.reqAddressY = "121.4";
		vo.reqJions = new SetInvitationJionsVo();
		ReceiverList r = new ReceiverList();
		r.name = "王五";
		r.mobile = "13800138000";
		vo.reqJions.reqReceiverList.add(r);
		vo.reqJions.reqReceiverNumber = 1;
		vo.reqCover = upFile(dir, "cover.jpg", 500, 0);
		vo.halfName = "李四";
		// Assertions follow the call at once, so the answer is expected to be decoded into vo by
		// the time it returns.
		Util.getTools().createNet(vo);
		assertEquals(1206, Util.getTools().getMsgWhat(1206));
		assertEquals(0, vo.resStatus);

		Store.Sent s = store.invitation(vo.resInvitationId);
		assertEquals(7, s.playLength);
		assertArrayEquals(vo.reqRedio.getData(), Couple.http(s.redio));
		assertEquals(3, s.story.pages.size());
		for (int i = 0; i < 3; i++) {
			Store.Page p = s.story.pages.get(i);
			assertEquals("第" + i + "页", p.script);
			assertArrayEquals(vo.reqStoryinfo.pageList.get(i).upStory.getData(), Couple.http(p.picUrl));
			assertArrayEquals(vo.reqStoryinfo.pageList.get(i).upSmallStory.getData(), Couple.http(p.storyPicUrl));
		}
		assertArrayEquals(vo.reqCover.getData(), Couple.http(s.cover));
		assertEquals("121.4", s.addressY);
		assertEquals("王五", s.guests.get(0).name);
		assertEquals("李四", s.halfName);

		// the same with the paid package's template, from an account that has not paid
		vo.reqStoryinfo.templetId = paid.story.templateId;
		Util.getTools().createNet(vo);
		// With the paid template, status 1 is the refusal, and the store still holds only the
		// first invitation.
		assertEquals(1, vo.resStatus);
		assertEquals(1, store.invitations.size());
	}

	private static UpFile upFile(File dir, String name, int size, int playLength) throws Exception {
		byte[] data = new byte[size];
		// Seeding Random with the size makes the file content depend only on its size.
		new java.util.Random(size).nextBytes(data);
		File f = new File(dir, name);
		Files.write(f.toPath(), data);
		UpFile u = new UpFile();
		// The play length goes in as a short; it is 0 for the picture files.
		u.setAllAttibutes(f.getPath(), (short) playLength);
		return u;
	}
}
