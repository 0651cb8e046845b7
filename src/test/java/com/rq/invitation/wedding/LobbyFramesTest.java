/*
 * Calls the app's network layer through Util.getTools() instead of the screens. It sends a
 * time-stream post with a voice file and two pictures, and three album photos. It then finds the
 * records the server stored and downloads each URL over HTTP, comparing the bytes with the source
 * files.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rq.android.net.HttpDownload;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.net.protocol.SetTimesInfoVo;
import com.rq.invitation.wedding.net.protocol.UpUserPhotoVo;
import com.rq.invitation.wedding.net.rep.UpFile;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The special frames 1208 and 1233 (issue 5): streamed files arrive whole and are served back over HTTP. */
@RunWith(WeddingRunner.class)
public class LobbyFramesTest {

	@Test
	public void aTimeStreamPostArrivesWithItsVoiceAndPictures() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		File voice = new File(phone.app.getCacheDir(), "v.doa");
		// Three thousand zero bytes are enough, since only byte equality is checked.
		Files.write(voice.toPath(), new byte[3000]);
		File[] pictures = { LobbyArea.picture(phone.app, "一.jpg", 300, 200), LobbyArea.picture(phone.app, "two.jpg", 20, 30) };

		SetTimesInfoVo vo = new SetTimesInfoVo();
		vo.reqInvitationId = s.id;
		vo.reqUserId = s.ownerId;
		vo.reqDate = "2024-05-01 10:00";
		vo.reqTitle = "第一次约会";
		vo.reqLocation = "上海市人民广场";
		vo.reqRedio = new UpFile();
		vo.reqRedio.setAllAttibutes(voice.getPath(), (short) 3);
		vo.reqUpfile = new ArrayList<UpFile>();
		for (File f : pictures) {
			UpFile up = new UpFile();
			up.setAllAttibutes(f.getPath(), (short) 0);
			vo.reqUpfile.add(up);
			// The count is kept beside the list so that it equals its size, 2.
			vo.reqPicNumber++;
		}
		// resStatus is read right after createNet, so the call returns only once the reply is in.
		Util.getTools().createNet(vo);
		assertEquals(1208, Util.getTools().getMsgWhat(1208));
		assertEquals(0, vo.resStatus);
		Store.Post p = s.timeline.get(0);
		assertEquals("第一次约会", p.title);
		assertEquals("上海市人民广场", p.address);
		assertArrayEquals(Files.readAllBytes(voice.toPath()), HttpDownload.loadBytesFromURL(p.redio));
		for (int i = 0; i < pictures.length; i++) {
			assertArrayEquals(Files.readAllBytes(pictures[i].toPath()), HttpDownload.loadBytesFromURL(p.pictures.get(i)[0]));
		}
	}

	@Test
	public void albumPhotosArriveWholeThoughTheHeaderCountsThemShort() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Phone phone = new Phone();
		Store.Sent s = LobbyArea.ownInvitation(store, "新郎");
		UpUserPhotoVo vo = new UpUserPhotoVo();
		vo.reqInvitationId = s.id;
		vo.reqPhotoList = new ArrayList<UpFile>();
		for (int i = 0; i < 3; i++) {
			UpFile up = new UpFile();
			// Widths 100, 101 and 102 give three different files; resIdList must list their ids in
			// the order sent.
			up.setAllAttibutesPart(LobbyArea.picture(phone.app, "照片" + i + ".jpg", 100 + i, 80).getPath(), (short) 0);
			vo.reqPhotoList.add(up);
		}
		vo.reqListLength = vo.reqPhotoList.size();
		Util.getTools().upUserPhoto(vo);
		assertEquals(1233, Util.getTools().getMsgWhatPic(1233));
		assertEquals(3, vo.resIdListLength);
		for (int i = 0; i < 3; i++) {
			Store.Photo ph = s.album.get(i);
			assertEquals(vo.resIdList[i], ph.id);
			assertArrayEquals(Files.readAllBytes(new File(vo.reqPhotoList.get(i).getFilePath()).toPath()), HttpDownload.loadBytesFromURL(ph.bigUrl));
		}
	}
}
