/* Part of the stand-in server: lobby, time stream and album (1204, 1208-1211, 1220, 1232-1234, 1237) (see WeddingServer). */
package com.rq.invitation.wedding.server;

import com.rq.invitation.wedding.net.rep.LobbyForum;
import com.rq.invitation.wedding.net.rep.TimesForum;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class LobbyCommands extends Commands {

	LobbyCommands(WeddingServer server) {
		super(server);
	}

	@Override
	boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException {
		DataInputStream in = req.body;
		switch (req.cmd) {
		case 1210: {
			// the lobby, oldest first in the store; page -1 = the newest rows, otherwise the
			// marker (lastRow) of the page shown last: the rows before it
			Store.Sent s = store.invitation(in.readInt());
			int page = in.readInt();
			int rows = Math.max(0, in.readInt());
			List<Store.LobbyPost> all = s == null ? new ArrayList<Store.LobbyPost>() : s.lobby;
			int end = page < 0 ? all.size() : Math.min(page, all.size());
			int from = Math.max(0, end - rows);
			out.writeInt(from);
			out.writeInt(InvitationCommands.pages(all.size(), rows));
			out.writeInt(all.size());
			out.writeInt(end - from);
			// newest first
			for (int i = end - 1; i >= from; i--) {
				out.write(forum(all.get(i)).encode());
			}
			return true;
		}
		case 1211: {
			// a lobby post: 1 text, 2 voice (the file's URL in forumContent), 4 picture (its URL
			// in note), 5 location (the address in forumContent)
			int userId = in.readInt();
			Store.Sent s = store.invitation(in.readInt());
			int type = in.readInt();
			String content = utf(in);
			int replyId = in.readInt();
			String x = utf(in);
			String y = utf(in);
			UpFile file = new UpFile();
			file.decode(in);
			if (s == null || (type != 1 && type != 2 && type != 4 && type != 5)
					|| ((type == 2 || type == 4) && file.getFileLength() == 0)) {
				out.writeByte(1);
				return true;
			}
			Store.LobbyPost p = new Store.LobbyPost();
			Store.Account who = store.account(userId);
			p.userId = userId;
			p.senderName = who != null ? who.name : "";
			p.senderHeader = who != null ? who.head : "";
			p.replyId = replyId;
			p.contentType = type;
			p.forumContent = content;
			if (type == 2) {
				p.forumContent = keep(file);
				p.playLength = file.getPlayLength();
			} else if (type == 4) {
				p.forumContent = "";
				p.note = keep(file);
			}
			p.addressX = x;
			p.addressY = y;
			p.sendTime = Store.now();
			s.lobby.add(p);
			out.writeByte(0);
			return true;
		}
		case 1208: {
			// a time-stream post, streamed: its fields, an audio file, then the pictures
			in.readInt(); // timesId: 0, a new post
			Store.Sent s = store.invitation(in.readInt());
			Store.Post p = new Store.Post();
			p.userId = in.readInt();
			p.days = utf(in);
			p.title = utf(in);
			p.address = utf(in);
			p.addX = utf(in);
			p.addY = utf(in);
			UpFile redio = new UpFile();
			redio.decode(in);
			int n = in.readInt();
			List<UpFile> pictures = new ArrayList<UpFile>();
			for (int i = 0; i < n; i++) {
				UpFile f = new UpFile();
				f.decode(in);
				pictures.add(f);
			}
			out.writeInt(s == null ? 0 : s.id);
			if (s == null || pictures.isEmpty()) {
				out.writeByte(1);
				return true;
			}
			if (redio.getFileLength() > 0) {
				p.redio = keep(redio);
			}
			for (UpFile f : pictures) {
				String url = keep(f);
				p.pictures.add(new String[] { url, url });
			}
			p.id = store.newId();
			p.invId = s.id;
			s.timeline.add(p);
			out.writeByte(0);
			return true;
		}
		case 1204: {
			// the comments of a post, newest first (likes are not comments)
			Store.Post p = post(in.readInt());
			List<Store.Comment> comments = p == null ? new ArrayList<Store.Comment>() : p.comments;
			out.writeInt(comments.size());
			for (int i = comments.size() - 1; i >= 0; i--) {
				Store.Comment c = comments.get(i);
				TimesForum f = new TimesForum();
				f.setForumId(c.id);
				f.setForumSender(c.sender);
				f.setSenderName(c.senderName);
				f.setSenderHeader(c.senderHeader);
				f.setContentType(c.contentType);
				f.setForumContent(c.content);
				f.setForumTime(c.time);
				f.setReplyId(c.replyId);
				out.write(f.encode());
			}
			return true;
		}
		case 1209: {
			// a comment on a post: 1 text, 2 voice (the file's URL as content), 3 a like
			int timesId = in.readInt();
			int userId = in.readInt();
			int replyId = in.readInt();
			int type = in.readInt();
			String content = in.readUTF();
			UpFile file = new UpFile();
			file.decode(in);
			Store.Post p = post(timesId);
			out.writeInt(timesId);
			if (p == null || (type == 2 && file.getFileLength() == 0)) {
				out.writeByte(1);
				return true;
			}
			Store.Account who = store.account(userId);
			String name = who != null ? who.name : "";
			String head = who != null ? who.head : "";
			if (type == 3) {
				p.likers.add(new String[] { head, name });
			} else {
				Store.Comment c = new Store.Comment();
				c.id = store.newId();
				c.sender = userId;
				c.senderName = name;
				c.senderHeader = head;
				c.contentType = type;
				c.content = type == 2 ? keep(file) : content;
				c.replyId = replyId;
				c.time = Store.now();
				p.comments.add(c);
			}
			out.writeByte(0);
			return true;
		}
		case 1220: {
			// deleting a post: its writer or the invitation's owner
			int userId = in.readInt();
			Store.Post p = post(in.readInt());
			Store.Sent s = p == null ? null : store.invitation(p.invId);
			if (p == null || (p.userId != userId && (s == null || s.ownerId != userId))) {
				out.writeByte(1);
				return true;
			}
			if (s != null) {
				s.timeline.remove(p);
			}
			out.writeByte(0);
			return true;
		}
		case 1232: {
			// the album, newest first
			Store.Sent s = store.invitation(in.readInt());
			int page = in.readInt();
			int rows = in.readInt();
			List<Store.Photo> all = new ArrayList<Store.Photo>();
			if (s != null) {
				for (int i = s.album.size() - 1; i >= 0; i--) {
					all.add(s.album.get(i));
				}
			}
			List<Store.Photo> shown = InvitationCommands.page(all, page, rows);
			out.writeInt(shown.size());
			out.writeInt(InvitationCommands.pages(all.size(), rows));
			out.writeInt(all.size());
			for (Store.Photo ph : shown) {
				// InvitationPhoto: id, small URL, big URL
				out.writeInt(ph.id);
				utf(out, ph.smallUrl);
				utf(out, ph.bigUrl);
			}
			return true;
		}
		case 1233: {
			// photos for the album, streamed; the header's length is short, so they are read by
			// their own layout; the reply lists the new ids
			Store.Sent s = store.invitation(in.readInt());
			int n = in.readInt();
			List<UpFile> files = new ArrayList<UpFile>();
			for (int i = 0; i < n; i++) {
				UpFile f = new UpFile();
				f.decode(in);
				files.add(f);
			}
			List<Integer> ids = new ArrayList<Integer>();
			if (s != null) {
				for (UpFile f : files) {
					if (f.getFileLength() > 0) {
						Store.Photo ph = new Store.Photo();
						ph.id = store.newId();
						ph.bigUrl = keep(f);
						ph.smallUrl = ph.bigUrl;
						s.album.add(ph);
						ids.add(ph.id);
					}
				}
			}
			out.writeInt(ids.size());
			for (int id : ids) {
				out.writeInt(id);
			}
			return true;
		}
		case 1234: {
			Store.Sent s = store.invitation(in.readInt());
			int n = in.readInt();
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < n; i++) {
				ids.add(in.readInt());
			}
			if (s == null) {
				out.writeByte(1);
				return true;
			}
			for (int i = s.album.size() - 1; i >= 0; i--) {
				if (ids.contains(s.album.get(i).id)) {
					s.album.remove(i);
				}
			}
			out.writeByte(0);
			return true;
		}
		}
		return false;
	}

	/** Keeps an uploaded file on the file server, under a name fit for a URL (pictures from the device may have any name). */
	String keep(UpFile f) throws IOException {
		return server.files.put(f.getFileName().replaceAll("[^A-Za-z0-9._-]", "_"), f.getData());
	}

	/** A time-stream post by id, in any invitation. */
	Store.Post post(int id) {
		for (Store.Sent s : store.invitations) {
			for (Store.Post p : s.timeline) {
				if (p.id == id) {
					return p;
				}
			}
		}
		return null;
	}

	static LobbyForum forum(Store.LobbyPost p) {
		LobbyForum f = new LobbyForum();
		f.setUserID(p.userId);
		f.setSenderName(p.senderName);
		f.setSenderHeader(p.senderHeader);
		f.setReplyId(p.replyId);
		f.setReplyName(p.replyName);
		f.setReplyHeader(p.replyHeader);
		f.setReplyType(p.replyType);
		f.setReplyContent(p.replyContent);
		f.setContentType(p.contentType);
		f.setForumContent(p.forumContent);
		f.setPlayLength(p.playLength);
		f.setAddressX(p.addressX);
		f.setAddressY(p.addressY);
		f.setNote(p.note);
		f.setSendTime(p.sendTime);
		return f;
	}
}
