package com.rq.invitation.wedding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the account tests start from: an account on the server, the app at its tabs, a picture. */
class Accounts {

	/** An account on the server, with its e-mail made from its id. */
	static Store.Account account(Store store, String name) {
		Store.Account a = new Store.Account();
		a.id = store.newId();
		a.name = name;
		a.email = a.id + "@example.com";
		store.accounts.put(a.id, a);
		return a;
	}

	/** An account as a finished registration leaves it. */
	static Store.Account seed(Store store, String email, String password, String name) {
		Store.Account a = account(store, name);
		a.email = email;
		a.password = password;
		return a;
	}

	/** The app kept the account's login from an earlier start (what LoginActivity stores). */
	static void signedIn(Store.Account a) {
		SharedDateBase.saveDB("userid", a.id);
		SharedDateBase.saveStrDB("username", a.name);
	}

	/** Launches the app and strolls past the intro to the hot weddings tab. */
	static Phone lobby() {
		Phone phone = new Phone();
		phone.launch();
		phone.item("introduce_pager", 5);
		phone.click("stroll_btn");
		phone.waitForIdle();
		return phone;
	}

	/** The settings screen of a signed-in account: the lobby's left button, and its 1104. */
	static Phone settings(Store.Account a) {
		signedIn(a);
		Phone phone = lobby();
		phone.click("title_leftImg");
		phone.waitForIdle();
		return phone;
	}

	static File picture() throws IOException {
		Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(200, 80, 80));
		File f = File.createTempFile("picture", ".png");
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
