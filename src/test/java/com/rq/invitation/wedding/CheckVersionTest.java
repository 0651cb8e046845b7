/*
 * Checks for a new version from Settings. While the server's version matches the app's 1.0, the
 * user is told they are up to date. Once the server offers 1.1 with notes and a package,
 * NewVersionActivity shows them. Downloading saves the package under the app's root directory and
 * hands it to an outside viewer intent.
 */
package com.rq.invitation.wedding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.net.base.InvitationConnector;
import com.rq.invitation.wedding.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** Job 10: check for a new version, see its notes, download the update. */
@RunWith(WeddingRunner.class)
public class CheckVersionTest {

	@Test
	public void sameVersionIsToldANewerOneIsShownAndDownloaded() throws Exception {
		Store store = Phone.server().store;
		store.clear();
		Store.Account a = Accounts.seed(store, "ann@example.com", "secret1", "安妮");
		Phone phone = Accounts.settings(a);
		phone.item("personsettingListview2", 0);
		assertEquals("1.0", phone.text("check_version_src"));
		phone.click("check_version_btn");
		// "查询中" stays 2 s before the check
		Thread.sleep(2000);
		phone.waitForIdle();
		assertEquals("结婚啦已是最新版本", phone.toast());

		byte[] apk = "a new package".getBytes("UTF-8");
		// The server now offers a version above the app's 1.0, with its notes, package URL and
		// size.
		store.version = "1.1";
		store.versionInfo = "修复了若干问题";
		store.packUrl = Phone.server().files.put("wedding.apk", apk);
		// The size equals the package's byte count.
		store.packSize = apk.length;
		phone.click("check_version_btn");
		Thread.sleep(2000);
		phone.waitForIdle();
		assertEquals("NewVersionActivity", phone.path());
		assertEquals("修复了若干问题", phone.text("check_version_src_text"));
		assertEquals("最新版本 : version 1.1", phone.text("check_version_new_src"));
		phone.click("new_version_btn");
		phone.waitForIdle();
		// The download lands at the root directory joined with the connector's upgrade file name.
		File file = new File(LocalInfo.getRootDir() + InvitationConnector.upgradeFileName);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The saved package is handed outside the app through an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, phone.outside.intent.getAction());
	}
}
