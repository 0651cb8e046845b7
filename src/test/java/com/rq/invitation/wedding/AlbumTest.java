/*
 * Drives PhotoActivity, the album of an invitation, against the test server's Store. With
 * extra_mode 0 the owner adds pictures from device folders and from the camera, crops them, and
 * deletes several at once. With extra_mode 2 a guest can only browse. The last test checks the
 * picker's limit of ten and that cancelling uploads nothing. The helpers seed pictures on the
 * device and photos already stored in the server's album.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.rq.invitation.wedding.controller.PhotoActivity;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** Job 28: the album of an invitation. */
@RunWith(WeddingRunner.class)
public class AlbumTest {

	/** A picture in one of the device's albums (a folder), known to its media store. */
	static File onDevice(Phone phone, String album, String name, int w, int h) throws Exception {
		File f = new File(new File(phone.app.getCacheDir(), album), name);
		f.getParentFile().mkdirs();
		LobbyArea.picture(phone.app, name, w, h).renameTo(f);
		phone.photo(f);
		return f;
	}

	static Store.Photo inAlbum(Phone phone, Store store, Store.Sent s, String name) throws Exception {
		Store.Photo ph = new Store.Photo();
		ph.id = store.newId();
		// The file's bytes go to the server's file store, and the returned URL serves as both the
		// big and the small image.
		ph.bigUrl = Phone.server().files.put(name, Files.readAllBytes(LobbyArea.picture(phone.app, name, 20, 20).toPath()));
		ph.smallUrl = ph.bigUrl;
		s.album.add(ph);
		return ph;
	}

	@Test
	public void ownerAddsFromTheDeviceAndTheCameraThenDeletesSeveral() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		inAlbum(phone, store, s, "old1.jpg");
		inAlbum(phone, store, s, "old2.jpg");
		onDevice(phone, "Camera", "a.jpg", 40, 30);
		onDevice(phone, "Camera", "b.jpg", 30, 40);
		File c = onDevice(phone, "Camera", "c.jpg", 50, 50);
		onDevice(phone, "婚纱照", "d.jpg", 10, 10);

		phone.open(new Intent(phone.app, PhotoActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", 0));
		phone.waitForIdle();
		GridView grid = (GridView) phone.view("photo_gridview");
		// The grid holds one add tile plus one cell per album photo, so two photos give 3.
		assertEquals("the add tile and two photos", 3, grid.getAdapter().getCount());
		phone.item("photo_gridview", 0);
		phone.item("popup", 0);
		phone.waitForIdle();
		assertTrue(phone.show().contains("\"婚纱照(1)\""));
		phone.item("all_photo_list", 0);
		phone.waitForIdle();
		phone.item("pick_album_grid", 0);
		phone.item("pick_album_grid", 1);
		phone.item("pick_album_grid", 2);
		// Picking the first thumbnail a second time unselects it, leaving two of at most ten
		// picked.
		phone.item("pick_album_grid", 0);
		assertEquals("确定\r\n2/10", phone.text("pick_photo_confirm_btn"));

		// the first thumbnail left is b's: it opens b, which is cropped
		((ViewGroup) phone.view("pick_photo_gallery")).getChildAt(0).performClick();
		phone.settle();
		// The title counts the picked pictures, so "(1/2)" is the first of the two still selected.
		assertEquals("大图浏览(1/2)", phone.text("title_name"));
		File cropped = LobbyArea.picture(phone.app, "cropped.jpg", 20, 20);
		phone.click("crop_layout");
		// The crop screen's result is answered with a separate file, so the server must receive
		// the cropped bytes rather than b's.
		phone.answer(cropped);
		phone.back();
		phone.click("pick_photo_confirm_btn");
		phone.button(0);
		phone.waitForIdle();
		assertEquals("图片发送成功", phone.toast());
		// The two old photos plus the two sent make 4. Index 2 holds the cropped picture and index
		// 3 holds c unchanged.
		assertEquals(4, s.album.size());
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), Phone.server().files.get(s.album.get(2).bigUrl));
		assertArrayEquals(Files.readAllBytes(c.toPath()), Phone.server().files.get(s.album.get(3).bigUrl));
		assertEquals(5, grid.getAdapter().getCount());

		// the camera, cropped
		phone.item("photo_gridview", 0);
		phone.item("popup", 1);
		File shot = LobbyArea.picture(phone.app, "shot.jpg", 60, 40);
		// Both answers, the camera's and the crop's, get the same file, so the uploaded bytes
		// equal the shot's.
		phone.answer(shot);
		phone.answer(shot);
		phone.waitForIdle();
		assertArrayEquals(Files.readAllBytes(shot.toPath()), Phone.server().files.get(s.album.get(4).bigUrl));
		phone.item("photo_gridview", 1);
		// Position 1 is the first photo after the add tile, and the viewer counts all five album
		// photos.
		assertEquals("大图浏览(1/5)", phone.text("title_name"));
		phone.back();

		// two deleted at once: the newest first in the grid
		phone.click("title_rightImg");
		// With the newest first, positions 1 and 2 are the two newest photos.
		phone.item("photo_gridview", 1);
		phone.item("photo_gridview", 2);
		phone.click("photo_delete_layout");
		phone.button(0);
		phone.waitForIdle();
		// Deleting two leaves 5 - 2 = 3 photos, shown with the add tile as 4 cells. Leaving edit
		// mode puts "编辑" back on the right button.
		assertEquals(3, s.album.size());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("编辑", phone.text("title_rightImg"));
	}

	@Test
	public void aGuestOnlyBrowses() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		phone.open(new Intent(phone.app, PhotoActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", 2));
		phone.waitForIdle();
		// An empty album shows this text instead of a grid.
		assertEquals("相册里还没有照片", phone.text("photo_empty_tv"));
		phone.back();
		inAlbum(phone, store, s, "old.jpg");
		phone.open(new Intent(phone.app, PhotoActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", 2));
		phone.waitForIdle();
		// A guest gets no right-hand title button, in the grid and in the viewer alike.
		assertEquals("", phone.text("title_rightImg"));
		phone.item("photo_gridview", 0);
		assertEquals("大图浏览(1/1)", phone.text("title_name"));
		assertEquals("", phone.text("title_rightImg"));
	}

	@Test
	public void tenArePickedAtMostAndCancelSendsNone() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		// Eleven pictures are one more than the picker allows.
		for (int i = 0; i < 11; i++) {
			onDevice(phone, "Camera", i + ".jpg", 10, 10);
		}
		phone.open(new Intent(phone.app, PhotoActivity.class).putExtra("extra_invitationid", s.id).putExtra("extra_mode", 0));
		phone.waitForIdle();
		phone.item("photo_gridview", 0);
		phone.item("popup", 0);
		phone.waitForIdle();
		phone.item("all_photo_list", 0);
		phone.waitForIdle();
		for (int i = 0; i < 11; i++) {
			phone.item("pick_album_grid", i);
		}
		// The eleventh pick is refused with a toast, and the count stays at 10/10.
		assertEquals("一次只能上传10张哦", phone.toast());
		assertEquals("确定\r\n10/10", phone.text("pick_photo_confirm_btn"));
		// The picker's right button cancels, returning to the album with nothing uploaded.
		phone.click("title_rightImg");
		phone.waitForIdle();
		assertEquals("PhotoActivity", phone.path());
		assertTrue(s.album.isEmpty());
	}
}
