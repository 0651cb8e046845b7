/*
 * Drives the lobby chat screen through Phone against the server's Store. Each test clears the
 * store, makes a new Phone, gives an owner an invitation with LobbyArea.ownInvitation and opens
 * LobbyActivity with an invitation id and a mode extra. It then checks both the screen (list
 * counts, toasts, show() text) and the posts that reached s.lobby. The first test sends one kind
 * of post after another, so each s.lobby index equals the number of posts already there: 30 seeded
 * ones, then one more per send.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.LobbyActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.RouteActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Job 26: the lobby chat of an invitation. */
@RunWith(WeddingRunner.class)
public class LobbyChatTest {

	@Test
	public void readsPullsAndSendsTextFaceVoicePictureLocationAndShake() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		Store.Account guest = Accounts.account(store, "小王");
		// Thirty posts from the guest, numbered in their content so that the first and last can be
		// found on screen by text.
		for (int i = 1; i <= 30; i++) {
			Store.LobbyPost p = new Store.LobbyPost();
			p.userId = guest.id;
			p.senderName = guest.name;
			p.contentType = 1;
			p.forumContent = "第" + i + "条";
			// The minutes run from 11 for i = 1 to 40 for i = 30, so each post is later than the
			// one before.
			p.sendTime = "2024-05-01 10:" + (10 + i) + ":00";
			s.lobby.add(p);
		}
		// The last known fix and the geocoder entry share one position, so the location post
		// resolves to city plus name, "上海市人民广场".
		phone.location(31.2304, 121.4737);
		phone.place("上海市", "人民广场", 31.2304, 121.4737);

		LobbyActivity lobby = (LobbyActivity) phone.open(new Intent(phone.app, LobbyActivity.class)
				.putExtra("extra_invitationid", s.id).putExtra("extra_mode", 0));
		phone.waitForIdle();
		ListView list = (ListView) phone.view("dialog_list");
		// The adapter counts the pull header as a row: 25 newest posts plus the header give 26,
		// and after the pull all 30 plus the header give 31.
		assertEquals("the newest 25 and the pull header", 26, list.getAdapter().getCount());
		assertTrue(phone.show().contains("第30条"));
		phone.pull("dialog_list", 300);
		phone.waitForIdle();
		assertEquals(31, list.getAdapter().getCount());
		assertTrue(phone.show().contains("第1条"));

		// empty text is not sent; text with a face is
		phone.click("dialog_send_btn");
		assertEquals("没有输入内容哦", phone.toast());
		phone.type("dialog_edt", "恭喜");
		// Panel cell 0 opens the face grid, and face 0 is written into the text as "[face1]". The
		// post is sent by the hidden send button and lands at index 30.
		phone.click("dialog_type_iv");
		phone.item("func_panel_grid", 0);
		phone.item("dialog_facegrid", 0);
		phone.click("dialog_hidden_send_btn");
		phone.waitForIdle();
		assertEquals("恭喜[face1]", s.lobby.get(30).forumContent);
		assertTrue(phone.show().contains("\"我\" \"恭喜[face1]\""));

		// a voice note, held for two ticks of the recorder
		phone.click("dialog_hidden_type_iv");
		// Cell 3 is hold-to-talk; the 1500 ms hold is stored as contentType 2 with playLength 2.
		phone.item("func_panel_grid", 3);
		phone.hold("voice_btn", 1500);
		phone.waitForIdle();
		Store.LobbyPost voice = s.lobby.get(31);
		assertEquals(2, voice.contentType);
		assertEquals(2, voice.playLength);

		// a picture from the gallery, cropped
		phone.click("dialog_hidden_type_iv");
		// Cell 1 opens a popup whose item 1 leaves the app for the gallery. The first answer is to
		// that pick, the second to the crop request the app sends next. The server must then hold
		// the picture's bytes unchanged.
		phone.item("func_panel_grid", 1);
		phone.item("popup", 1);
		File picture = LobbyArea.picture(lobby, "p.jpg", 40, 30);
		phone.answer(picture);
		phone.answer(picture);
		phone.waitForIdle();
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Phone.server().files.get(s.lobby.get(32).note));

		// the place where the phone is
		phone.item("func_panel_grid", 2);
		// Cell 2 posts the phone's place at once: the address line as content and the latitude, as
		// text, in addressX.
		phone.waitForIdle();
		Store.LobbyPost place = s.lobby.get(33);
		assertEquals("上海市人民广场", place.forumContent);
		assertEquals("31.2304", place.addressX);

		// a shake posts "摇一摇" and reloads the newest rows, which now hold the server's URLs
		phone.shake();
		phone.waitForIdle();
		assertEquals("摇一摇", s.lobby.get(34).forumContent);
		assertTrue(phone.show().contains("\"我\" \"摇一摇\""));

		// the voice note plays from the server
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			// Sixty seconds instead of Phone's five, so the note is still playing when it is
			// checked after up to five seconds of waiting below.
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		// After the shake there are 35 posts (0 to 34). If the reload shows the newest 25 (10 to
		// 34) behind the header, row n is post n + 9: row 22 is post 31, the voice note, and row
		// 24 (tapped below) is post 33, the place.
		LobbyArea.row(list, 22).findViewById(R.id.dialog_send_layout).performClick();
		// the screen keeps its progress dialog up for at least 1.2 s
		for (int i = 0; i < 50 && ReflectionHelpers.getField(lobby, "mPlayer") == null; i++) {
			// Up to 50 rounds of 100 ms, settling each time, until the screen has created mPlayer.
			Thread.sleep(100);
			phone.settle();
		}
		// The download lands under LocalInfo.AUDIO, in the owner's folder, named as the last
		// segment of the server path.
		File played = new File(LocalInfo.AUDIO + s.ownerId + "/" + new File(voice.forumContent).getName());
		assertArrayEquals(Phone.server().files.get(voice.forumContent), Files.readAllBytes(played.toPath()));
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(lobby, "mPlayer")).isPlaying());

		// a tap on the place asks for the route to it
		LobbyArea.row(list, 24).findViewById(R.id.dialog_send_layout).performClick();
		// started() takes the request off the queue without opening RouteActivity, so its extras
		// can be read; extra_posy carries the longitude.
		Intent route = LobbyArea.started(phone);
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(121.4737, route.getDoubleExtra("extra_posy", 0), 1e-9);
	}

	@Test
	public void withoutAnInvitationTheScreenClosesAndStopsListeningForShakes() {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		LobbyArea.ownInvitation(store, "新郎");
		SensorManager sensors = (SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE);
		// a slow server: anything asked is answered only after the screen has closed
		synchronized (store) {
			// Holding the store's lock keeps the server from answering while the screen opens
			// without an invitation id. path() is empty because the stack is empty once the screen
			// has finished itself.
			phone.open(new Intent(phone.app, LobbyActivity.class));
			assertEquals("抱歉，读取失败~", phone.toast());
			assertEquals("", phone.path());
		}
		phone.waitForIdle();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void aReadOnlyVisitorSendsNothingAndARefusedPostIsNotShown() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		phone.open(new Intent(phone.app, LobbyActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", 1));
		phone.waitForIdle();
		assertEquals("0条消息", phone.text("dialog_thread_empty_tv"));
		phone.type("dialog_edt", "你好");
		phone.click("dialog_send_btn");
		assertEquals("他不是您的朋友~", phone.toast());
		phone.click("dialog_type_iv");
		phone.item("func_panel_grid", 2);
		assertEquals("他不是您的朋友~", phone.toast());
		phone.back();
		phone.back();

		// the invitation is gone from the server meanwhile
		phone.open(new Intent(phone.app, LobbyActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", 0));
		phone.waitForIdle();
		// The invitation is removed only after the screen has loaded, so only the send fails;
		// nothing is added and the count stays at zero.
		store.invitations.clear();
		phone.type("dialog_edt", "你好");
		phone.click("dialog_send_btn");
		phone.waitForIdle();
		assertEquals("发送失败", phone.toast());
		assertEquals("0条消息", phone.text("dialog_thread_empty_tv"));
		assertTrue(s.lobby.isEmpty());
	}
}
