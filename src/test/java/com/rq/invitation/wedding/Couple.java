package com.rq.invitation.wedding;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.ComposeActivity;
import com.rq.invitation.wedding.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** For the compose tests: a bride's or groom's account, logged in on a phone at "my invitation". */
class Couple {

	static Store.Account account(Store store) {
		return Accounts.seed(store, "zhang@example.cn", "", "张三");
	}

	/** The app as after a log-in (the account area's job): the id kept, then the tab opened. */
	static Phone phone(Store store) {
		Store.Account a = account(store);
		// the app keeps its files where an earlier run of the same user id left them
		new File(LocalInfo.AUDIO + a.id + "/" + ComposeActivity.RECORD_FILE).delete();
		SharedDateBase.saveDB("userid", a.id);
		Phone phone = Accounts.lobby();
		phone.click("radio_button1");
		waitFor(phone, "ComposeActivity");
		return phone;
	}

	/** Adds a guest by hand through the guests screen, and comes back. */
	static void guest(Phone phone, String name, String mobile) {
		phone.item("compose_menu_list", 3);
		phone.click("contact_add_btn");
		phone.item("popup", 0);
		phone.type("contact_add_name", name);
		phone.type("contact_add_phone", mobile);
		phone.click("contact_add_btn");
		phone.back();
	}

	/** A photo as the gallery or camera gives it. */
	static File picture() throws IOException {
		File f = File.createTempFile("photo", ".jpg");
		Bitmap bm = Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** A file the stand-in serves, read over HTTP. */
	static byte[] http(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * Lets time pass until the named screen is on top or the named toast shows (waitForIdle would
	 * wait its whole bound: the compose screen's spinner never rests).
	 */
	static void waitFor(Phone phone, String screenOrToast) {
		for (int i = 0; i < 150 && !phone.path().endsWith(screenOrToast) && !screenOrToast.equals(phone.toast()); i++) {
			pass(phone);
		}
		pass(phone);
	}

	/** Lets time pass while a progress dialog shows (background work running). */
	static void working(Phone phone) {
		for (int i = 0; i < 150 && phone.dialog() != null; i++) {
			pass(phone);
		}
		pass(phone);
	}

	static void pass(Phone phone) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		phone.settle();
	}
}
