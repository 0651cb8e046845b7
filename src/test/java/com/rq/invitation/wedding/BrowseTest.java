/*
 * Opens a sent invitation from the hot-weddings lobby and checks what a visitor sees. First the
 * story autoplays and ends on the trade's number. Then the browse screen shows the header with its
 * pager and tiles, and a timeline that loads more on pull-up and reloads on pull-down. Tapping the
 * voice greeting downloads it to the audio cache. The owner's tests sign in, press modify, and
 * expect ComposeActivity to reopen the sent invitation, even when its story has no pages.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.BaseActivityGroup;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 18: an invitation's story pager and autoplay, tiles, timeline, voice greeting. */
@RunWith(WeddingRunner.class)
public class BrowseTest {

	/** A sent invitation with a two-page story, a voice greeting and n time-stream posts. */
	static Store.Sent wedding(Store store, int posts) throws Exception {
		Store.Account owner = Accounts.account(store, "张三");
		Store.Sent s = HotWeddingsTest.sent(store, "我们结婚啦");
		s.ownerId = owner.id;
		s.code = "12345678";
		s.manName = "张三";
		s.womanName = "李四";
		s.time = "2030-10-01 12:00:00";
		s.address = "花园酒店";
		s.addressX = "23.1";
		s.addressY = "113.3";
		for (int i = 1; i <= 2; i++) {
			Store.Page p = new Store.Page();
			p.page = i;
			p.picUrl = Phone.server().files.put("page" + i + ".png", new byte[] { 1 });
			s.story.pages.add(p);
		}
		s.redio = Phone.server().files.put("voice.mp3", "voice".getBytes("UTF-8"));
		s.playLength = 5;
		s.tradeMobile = "13900000000";
		for (int i = 1; i <= posts; i++) {
			Store.Post p = new Store.Post();
			p.id = store.newId();
			p.invId = s.id;
			p.title = "第" + i + "场";
			// Each post gets its own day: i = 1 gives 2030-09-11, and i = 17 gives 2030-09-27.
			p.days = "2030-09-" + (10 + i) + " 10:00:00";
			p.pictures.add(new String[] { s.story.pages.get(0).picUrl, s.story.pages.get(0).picUrl });
			s.timeline.add(p);
		}
		return s;
	}

	static ListView timeline(Phone phone) {
		return (ListView) phone.view("invi_bs_listview");
	}

	static int rows(Phone phone) {
		// The wrapped adapter counts only timeline rows, leaving out the list's header and footer
		// views.
		return ((HeaderViewListAdapter) timeline(phone).getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void opensAutoplaysAndShowsStoryTilesTimelineAndVoice() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = wedding(store, 17);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every media source reports a 5000 ms duration, so the voice can be prepared and
				// played.
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
		Phone phone = Accounts.lobby();
		phone.tap("xListView", 1, "top_imageview");
		phone.waitForIdle();

		// first look: the story plays by itself, page by page, then the trade's number
		assertEquals("AutoPlayActivity", phone.path());
		assertEquals(2, ((ViewPager) phone.view("viewpager")).getAdapter().getCount());
		// This advances the main looper by seven seconds of simulated time so the autoplay runs
		// through both pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("13900000000", phone.text("auto_play_trade_mobile"));
		phone.back();

		assertEquals("InviBrowseActivity", phone.path());
		phone.waitForIdle();
		assertEquals("张先生和李女士的婚礼邀请", ((TextView) phone.inRow("invi_bs_listview", 1, "invi_bs_other_name")).getText());
		assertEquals(2, ((ViewPager) phone.inRow("invi_bs_listview", 1, "invi_bs_other_pager")).getAdapter().getCount());
		// tiles of a browser: guests, table, guess the baby
		assertEquals(3, ((GridView) phone.inRow("invi_bs_listview", 1, "invi_bs_other_function_area")).getAdapter().getCount());
		// the header and fifteen posts (a day line and a post each), then the other two
		assertEquals(31, rows(phone));
		phone.pull("invi_bs_listview", -400);
		phone.waitForIdle();
		// Pulling up loads the two remaining posts, at two rows each: 31 + 4 = 35.
		assertEquals(35, rows(phone));
		s.timeline.remove(0);
		phone.pull("invi_bs_listview", 400);
		phone.waitForIdle();
		// After one post is removed on the server, pulling down reloads the first page. Sixteen
		// posts remain, so the page again holds 15 posts and the header: 31 rows.
		assertEquals(31, rows(phone));

		phone.tap("invi_bs_listview", 1, "invi_bs_play_layout");
		phone.waitForIdle();
		// The voice is cached under the audio root's "0" folder, with the file name taken from its
		// URL.
		File voice = new File(LocalInfo.AUDIO + "0/" + FileUtil.getFileName(s.redio));
		assertEquals("voice", new String(Files.readAllBytes(voice.toPath()), "UTF-8"));
		// The screen dump is the failure message, so a failed load shows what was on screen.
		assertTrue(phone.show(), !phone.show().contains("录音加载失败"));
	}

	/**
	 * The owner, logged in, opens "my invitation" and presses modify: 1229, then the voice comes
	 * down for the composer, which opens.
	 */
	static Phone ownerModifies(Store.Sent s, final List<Throwable> crashes) throws Exception {
		Phone phone = Accounts.lobby();
		// what a login leaves behind
		SharedDateBase.saveDB("userid", s.ownerId);
		SharedDateBase.saveStrDB("username", "张三");
		Session.setAttribute("userid", s.ownerId);
		phone.click("radio_button1");
		phone.waitForIdle();
		phone.back();
		assertEquals("MainActivity > LoginMyInviActivity > InviBrowseActivity", phone.path());
		// Exceptions reach the crashes list instead of stopping the run, so each caller can assert
		// none occurred.
		App.uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		};
		assertEquals("修改", phone.text("title_rightImg3"));
		phone.click("title_rightImg3");
		File temp = new File(LocalInfo.AUDIO + s.ownerId + "/temp_record_sound.doa");
		// Waits in real time, up to 150 × 100 ms = 15 s, settling the phone each round until the
		// composer is on top.
		for (int i = 0; i < 150 && !phone.path().endsWith("ComposeActivity"); i++) {
			phone.settle();
			Thread.sleep(100);
		}
		// the voice came down for the composer, which edits the sent invitation again
		assertEquals("voice", new String(Files.readAllBytes(temp.toPath()), "UTF-8"));
		assertEquals("MainActivity > LoginMyInviActivity > ComposeActivity", phone.path());
		return phone;
	}

	@Test
	public void theOwnersModifyGoesBackToComposeWithTheSentStory() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = wedding(store, 0);
		List<Throwable> crashes = new ArrayList<Throwable>();
		Phone phone = ownerModifies(s, crashes);
		assertTrue(crashes.toString(), crashes.isEmpty());
		// The composer's activity group holds the invitation being edited.
		BaseActivityGroup group = (BaseActivityGroup) phone.top().getParent();
		// The cover of the reopened story is the sent story's first page picture.
		assertEquals(s.story.pages.get(0).picUrl, group.getInvitation().story.cover);
		assertTrue(((com.rq.invitation.wedding.controller.ComposeActivity) phone.top()).isResended);
	}

	@Test
	public void aStoryWithoutPagesStillGoesBackToCompose() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Sent s = wedding(store, 0);
		// Removing every page checks that modify still reaches the composer without a crash.
		s.story.pages.clear();
		List<Throwable> crashes = new ArrayList<Throwable>();
		Phone phone = ownerModifies(s, crashes);
		assertTrue(crashes.toString(), crashes.isEmpty());
	}
}
