package com.rq.invitation.wedding;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.net.rep.AttentionUser;
import com.rq.invitation.wedding.net.rep.TimePicFile;
import com.rq.invitation.wedding.net.rep.TimesForum;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;
import com.rq.invitation.wedding.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** What the lobby, time-stream and album tests share: a signed-in owner and his invitation, pictures, touches. */
class LobbyArea {

	/** An account with an invitation of its own, signed in on the phone. */
	static Store.Sent ownInvitation(Store store, String name) {
		Store.Account a = new Store.Account();
		a.id = store.newId();
		a.email = name + "@example.com";
		a.name = name;
		a.regType = 0;
		store.accounts.put(a.id, a);
		Store.Sent s = new Store.Sent();
		s.id = store.newId();
		s.ownerId = a.id;
		s.senderName = name;
		s.title = "我们结婚啦";
		store.invitations.add(s);
		SharedDateBase.saveDB("userid", a.id);
		SharedDateBase.saveStrDB("username", name);
		return s;
	}

	/** A post as the invitation's timeline (1237) hands it to its screens. */
	static TimesInfoBundle bundle(Store.Post p) {
		TimesInfoBundle b = new TimesInfoBundle();
		b.setInvitationId(p.invId);
		b.setTimesId(p.id);
		b.setTitle(p.title);
		b.setDays(p.days);
		b.setAddress(p.address);
		b.setAddX(p.addX);
		b.setAddY(p.addY);
		ArrayList<TimePicFile> pictures = new ArrayList<TimePicFile>();
		for (String[] url : p.pictures) {
			TimePicFile f = new TimePicFile();
			f.setPicurl(url[0]);
			f.setSmallpicUrl(url[1]);
			pictures.add(f);
		}
		b.setPicListNumber(pictures.size());
		b.setPicList(pictures);
		ArrayList<AttentionUser> likers = new ArrayList<AttentionUser>();
		for (String[] liker : p.likers) {
			AttentionUser u = new AttentionUser();
			u.setHeader(liker[0]);
			u.setUserName(liker[1]);
			likers.add(u);
		}
		b.setAttentionUserNumber(likers.size());
		b.setAttentionUserList(likers);
		b.setTimesForumNumber(p.comments.size());
		b.setTimesForumList(new ArrayList<TimesForum>());
		return b;
	}

	/** A picture file of the given size, as the camera or the gallery would hand it. */
	static File picture(Context a, String name, int w, int h) throws IOException {
		File f = new File(a.getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffd6329f);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** The last screen the app asked for, taken off the phone's queue without being opened. */
	static Intent started(Phone phone) {
		HostShadows.Start st = HostShadows.starts.remove(HostShadows.starts.size() - 1);
		shadowOf(phone.app).getNextStartedActivity();
		return st.intent;
	}

	/** Row n of a list (header rows counted), as the list's adapter binds it. */
	static View row(ListView list, int n) {
		return list.getAdapter().getView(n, null, list);
	}
}
