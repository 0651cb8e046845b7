/* Part of the stand-in server: the invitation commands; a guest's reply (1214) makes the owner a notice (see WeddingServer). */
package com.rq.invitation.wedding.server;

import com.rq.invitation.wedding.net.rep.AttentionUser;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.InvitationListInfo;
import com.rq.invitation.wedding.net.rep.Plugslist;
import com.rq.invitation.wedding.net.rep.Story;
import com.rq.invitation.wedding.net.rep.StoryPage;
import com.rq.invitation.wedding.net.rep.TimePicFile;
import com.rq.invitation.wedding.net.rep.TimesForum;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InvitationCommands extends Commands {

	InvitationCommands(WeddingServer server) {
		super(server);
	}

	@Override
	boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException {
		DataInputStream in = req.body;
		switch (req.cmd) {
		case 1201: {
			int userId = in.readInt();
			String code = utf(in);
			byte type = in.readByte();
			int page = in.readInt();
			int rows = in.readInt();
			// newest first: 0 = all, 1 = received by the user or matching the code, 2 = own
			List<Store.Sent> found = new ArrayList<Store.Sent>();
			for (int i = store.invitations.size() - 1; i >= 0; i--) {
				Store.Sent s = store.invitations.get(i);
				if (type == 0 || (type == 2 && s.ownerId == userId)
						|| (type == 1 && (s.receivedBy.contains(userId) || (code.length() > 0 && s.code.equals(code))))) {
					found.add(s);
				}
			}
			List<Store.Sent> shown = page(found, page, rows);
			out.writeInt(shown.size());
			out.writeInt(pages(found.size(), rows));
			out.writeInt(found.size());
			for (Store.Sent s : shown) {
				out.write(listInfo(s).encode());
			}
			return true;
		}
		case 1202: {
			// the rest of the request (four strings) is left unread
			Store.Sent s = store.invitation(in.readInt());
			int userId = in.readInt();
			if (s == null) {
				throw new IOException("no invitation");
			}
			Store.Account owner = store.account(s.ownerId);
			out.writeShort(0);
			out.write(invitation(s, userId).encode());
			// the plug-ins a guest may use: all of them once the owner has paid
			utf(out, owner != null && owner.isPay == 0 ? "1,2,3" : "");
			utf(out, s.tradeMobile);
			utf(out, s.tradeUrl);
			utf(out, s.weiboUrl);
			return true;
		}
		case 1222: {
			// "code:mobile": the invitation with that code, opened by the holder of that mobile
			String[] codeMobile = utf(in).split(":", 2);
			int userId = in.readInt();
			String mobile = codeMobile.length > 1 ? codeMobile[1] : "";
			Store.Sent found = null;
			for (Store.Sent s : store.invitations) {
				if (s.code.length() > 0 && s.code.equals(codeMobile[0])) {
					found = s;
				}
			}
			if (found == null || (userId == 0 && mobile.length() == 0)) {
				out.writeInt(0);
				out.write(invitation(new Store.Sent(), 0).encode());
				return true;
			}
			if (userId == 0) {
				userId = store.byMobile(mobile).id;
			}
			// the guest the invitation went to at that mobile is the user who opened it
			Store.Guest g = found.guest(mobile);
			if (g != null) {
				g.replyUserId = userId;
			}
			if (!found.receivedBy.contains(userId)) {
				found.receivedBy.add(userId);
			}
			out.writeInt(userId);
			out.write(invitation(found, userId).encode());
			return true;
		}
		case 1229: {
			Store.Sent s = store.invitation(in.readInt());
			in.readInt();
			if (s == null) {
				throw new IOException("no invitation");
			}
			out.write(story(s.story).encode());
			return true;
		}
		case 1214: {
			// a guest's reply: on the guest of that user or mobile, else a new guest
			Store.Sent s = store.invitation(in.readInt());
			int userId = in.readInt();
			byte result = in.readByte();
			int joins = in.readInt();
			String reasons = utf(in);
			String replyTime = utf(in);
			byte callState = in.readByte();
			String callTime = utf(in);
			if (s == null) {
				out.writeInt(0);
				out.writeByte(1);
				return true;
			}
			Store.Account who = store.account(userId);
			Store.Guest g = guest(s, userId);
			if (g == null) {
				g = new Store.Guest();
				g.name = who != null ? who.name : "";
				g.headPic = who != null ? who.head : "";
				g.mobile = who != null ? who.mobile : "";
				s.guests.add(g);
			}
			g.replyUserId = userId;
			g.isReply = 1;
			// the app reads the Join's replyStatus 0 as "not coming"; the reply's result 0 is "coming"
			g.replyStatus = (byte) (result == 0 ? 1 : 0);
			g.joins = result == 0 ? joins : 0;
			g.reasons = reasons;
			g.replyTime = replyTime;
			g.callState = callState;
			g.callTime = callTime;
			// the owner hears of it: a notice (type 2) from the guest, handed out by the owner's next 1216
			store.message(2, userId, s.ownerId, 1, (who != null ? who.name : "") + "回复了您的邀请");
			out.writeInt(s.id);
			out.writeByte(0);
			return true;
		}
		case 1221: {
			// a received invitation taken off the user's list
			int userId = in.readInt();
			Store.Sent s = store.invitation(in.readInt());
			boolean had = s != null && s.receivedBy.remove(Integer.valueOf(userId));
			out.writeByte(had ? 0 : 1);
			return true;
		}
		case 1237: {
			// the time stream, newest first
			Store.Sent s = store.invitation(in.readInt());
			int page = in.readInt();
			int rows = in.readInt();
			List<Store.Post> all = new ArrayList<Store.Post>();
			if (s != null) {
				for (int i = s.timeline.size() - 1; i >= 0; i--) {
					all.add(s.timeline.get(i));
				}
			}
			List<Store.Post> shown = page(all, page, rows);
			out.writeInt(shown.size());
			out.writeInt(pages(all.size(), rows));
			out.writeInt(all.size());
			for (Store.Post p : shown) {
				out.write(bundle(p, all.isEmpty() ? p : all.get(all.size() - 1)).encode());
			}
			return true;
		}
		}
		return false;
	}

	/** The guest of an invitation who is that user, by id or by the account's mobile. */
	private Store.Guest guest(Store.Sent s, int userId) {
		Store.Account who = store.account(userId);
		for (Store.Guest g : s.guests) {
			if (g.replyUserId == userId || (who != null && who.mobile.length() > 0 && who.mobile.equals(g.mobile))) {
				return g;
			}
		}
		return null;
	}

	/** The Invitation record of a sent invitation, as the given user sees it (own table number). */
	Invitation invitation(Store.Sent s, int userId) {
		Invitation i = new Invitation();
		i.setInvitationId(s.id);
		i.setStatus(s.status);
		i.setSenderName(nz(s.senderName));
		i.setSenderHeader(nz(s.senderHeader));
		i.setTitle(nz(s.title));
		i.setInvitationTime(nz(s.time));
		i.setAddress(nz(s.address));
		i.setAddressX(s.addressX);
		i.setAddressY(s.addressY);
		i.setTableNumber(s.tableNumber);
		Store.Guest g = userId != 0 ? guest(s, userId) : null;
		for (Store.Table t : s.tables) {
			if (g != null && g.tableId != 0 && t.tableId == g.tableId) {
				i.setTableNumber(t.tableNumber);
			}
		}
		i.setReceivers(s.guests.size());
		i.setPraises(s.praises);
		i.setAccess(s.access);
		i.setManName(s.manName);
		i.setWomanName(s.womanName);
		i.setRedio(s.redio);
		i.setPlayLength(s.playLength);
		i.story = story(s.story);
		i.setWebUrl(s.webUrl);
		i.setCallName(s.callName);
		i.list = new ArrayList<Plugslist>();
		for (Map.Entry<Short, Integer> p : s.plugs.entrySet()) {
			Plugslist l = new Plug();
			l.setPlugType(p.getKey());
			l.setUseNumber(p.getValue());
			i.list.add(l);
		}
		i.setPlugslistNumber(i.list.size());
		return i;
	}

	/** A plug-in's type and use count on the wire (the app's record only reads them). */
	static class Plug extends Plugslist {
		@Override
		public byte[] encode() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeShort(getPlugType());
			d.writeInt(getUseNumber());
			return b.toByteArray();
		}
	}

	static Story story(Store.Story s) {
		Story st = new Story();
		st.setTemplateId(s.templateId);
		st.setName(s.name);
		st.setIsFree(s.isFree);
		st.setCoverPic(s.coverPic);
		ArrayList<StoryPage> pages = new ArrayList<StoryPage>();
		for (Store.Page p : s.pages) {
			StoryPage sp = new StoryPage();
			sp.page = p.page;
			sp.pageBack = p.pageBack;
			sp.picUrl = p.picUrl;
			sp.storyPicUrl = p.storyPicUrl;
			sp.picX = p.picX;
			sp.picY = p.picY;
			sp.picHeight = p.picH;
			sp.picWidth = p.picW;
			sp.script = p.script;
			sp.contentSize = p.contentSize;
			sp.contentX = p.contentX;
			sp.contentY = p.contentY;
			sp.contentHeight = p.contentH;
			sp.contentWidth = p.contentW;
			sp.fontColor = p.fontColor;
			sp.fontSize = p.fontSize;
			sp.fontPos = p.fontPos;
			sp.time_x = p.timeX;
			sp.time_y = p.timeY;
			sp.address_x = p.addressX;
			sp.address_y = p.addressY;
			sp.sign_x = p.signX;
			sp.sign_y = p.signY;
			sp.call_x = p.callX;
			sp.call_y = p.callY;
			pages.add(sp);
		}
		st.setPageList(pages);
		st.setPages(pages.size());
		return st;
	}

	/** A post of the time stream; its day counts from the first post's day (day 1). */
	static TimesInfoBundle bundle(Store.Post p, Store.Post first) {
		TimesInfoBundle b = new TimesInfoBundle();
		b.setInvitationId(p.invId);
		b.setTimesId(p.id);
		b.setTitle(nz(p.title));
		b.setDays(nz(p.days));
		b.setFewDays(day(p.days) - day(first.days) + 1);
		ArrayList<TimePicFile> pics = new ArrayList<TimePicFile>();
		for (String[] pic : p.pictures) {
			TimePicFile f = new TimePicFile();
			f.setPicurl(pic[0]);
			f.setSmallpicUrl(pic.length > 1 ? pic[1] : pic[0]);
			pics.add(f);
		}
		b.setPicList(pics);
		b.setPicListNumber(pics.size());
		b.setAddress(nz(p.address));
		b.setAddX(nz(p.addX));
		b.setAddY(nz(p.addY));
		b.setRedio(p.redio);
		b.setTimesForumNumber(p.comments.size());
		ArrayList<AttentionUser> likers = new ArrayList<AttentionUser>();
		for (String[] l : p.likers) {
			AttentionUser u = new AttentionUser();
			u.setHeader(l[0]);
			u.setUserName(l[1]);
			likers.add(u);
		}
		b.setAttentionUserList(likers);
		b.setAttentionUserNumber(likers.size());
		ArrayList<TimesForum> comments = new ArrayList<TimesForum>();
		for (Store.Comment c : p.comments) {
			TimesForum f = new TimesForum();
			f.setForumId(c.id);
			f.setForumSender(c.sender);
			f.setSenderName(c.senderName);
			f.setSenderHeader(c.senderHeader);
			f.setContentType(c.contentType);
			f.setForumContent(c.content);
			f.setForumTime(c.time);
			f.setReplyId(c.replyId);
			comments.add(f);
		}
		b.setTimesForumList(comments);
		b.setTimesForumListLength(comments.size());
		return b;
	}

	/** Days since the epoch of a "yyyy-MM-dd ..." date, 0 when it is not one. */
	static int day(String date) {
		try {
			return (int) (new SimpleDateFormat("yyyy-MM-dd").parse(nz(date)).getTime() / 86400000L);
		} catch (ParseException e) {
			return 0;
		}
	}

	static InvitationListInfo listInfo(Store.Sent s) {
		InvitationListInfo l = new InvitationListInfo();
		l.setInvitationId(s.id);
		l.setSenderName(nz(s.senderName));
		l.setSenderId(s.ownerId);
		l.setTitle(nz(s.title));
		l.setAddress(nz(s.address));
		l.setInvitationTime(nz(s.time));
		l.setHeader(nz(s.senderHeader));
		l.setBenisons(s.benisons);
		l.setCover(nz(s.cover));
		l.setSmallCover(nz(s.smallCover));
		return l;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Page n (from 1) of rows items. */
	static <T> List<T> page(List<T> all, int page, int rows) {
		int from = Math.max(0, (page - 1) * rows);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + Math.max(rows, 0), all.size())));
	}

	static int pages(int total, int rows) {
		return rows <= 0 ? 0 : (total + rows - 1) / rows;
	}
}
