/* Part of the stand-in server: guests, tables and plug-ins (1205, 1207, 1218, 1219, 1230, 1231) (see WeddingServer). */
package com.rq.invitation.wedding.server;

import com.rq.invitation.wedding.net.rep.Join;
import com.rq.invitation.wedding.net.rep.Plug;
import com.rq.invitation.wedding.net.rep.PlugAnswer;
import com.rq.invitation.wedding.net.rep.PlugUser;
import com.rq.invitation.wedding.net.rep.Table;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class GuestCommands extends Commands {

	GuestCommands(WeddingServer server) {
		super(server);
	}

	@Override
	boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException {
		DataInputStream in = req.body;
		switch (req.cmd) {
		case 1205: {
			// the guest list: the sender's own row (ifSender 0) first, then the guests; tableId 0 = all
			Store.Sent s = store.invitation(in.readInt());
			int tableId = in.readInt();
			int page = in.readInt();
			int rows = in.readInt();
			List<Join> found = new ArrayList<Join>();
			if (s != null) {
				if (tableId == 0) {
					found.add(sender(s));
				}
				for (Store.Guest g : s.guests) {
					if (tableId == 0 || g.tableId == tableId) {
						found.add(join(g));
					}
				}
			}
			List<Join> shown = InvitationCommands.page(found, page, rows);
			out.writeInt(shown.size());
			out.writeInt(InvitationCommands.pages(found.size(), rows));
			out.writeInt(found.size());
			for (Join j : shown) {
				out.write(j.encode());
			}
			return true;
		}
		case 1207: {
			// guests added by the owner: kept once a mobile; the phone sends the SMS with the URL
			int invId = in.readInt();
			int userId = in.readInt();
			int n = in.readInt();
			in.readByte();
			Store.Sent s = store.invitation(invId);
			out.writeInt(invId);
			if (s == null || s.ownerId != userId) {
				out.writeByte(2);
				utf(out, "");
				return true;
			}
			for (int i = 0; i < n; i++) {
				String mobile = utf(in);
				String name = utf(in);
				int receiverId = in.readInt();
				Store.Guest g = s.guest(mobile);
				if (g == null) {
					g = new Store.Guest();
					g.mobile = mobile;
					g.replyUserId = receiverId != 0 ? receiverId : store.byMobile(mobile).id;
					s.guests.add(g);
				}
				g.name = name;
			}
			if (s.smsUrl.length() == 0) {
				s.smsUrl = server.files.url("invitation/" + s.code);
			}
			out.writeByte(0);
			utf(out, s.smsUrl);
			return true;
		}
		case 1218: {
			// a plug-in answer: 1 guess the baby, 2 a shake in the lobby, 4 a blessing
			int userId = in.readInt();
			Store.Sent s = store.invitation(in.readInt());
			short type = in.readShort();
			int answer = in.readInt();
			String notes = utf(in);
			if (s == null) {
				out.writeByte(1);
				return true;
			}
			Store.Account who = store.account(userId);
			if (type == 4) {
				s.benisons++;
			} else if (type == 2) {
				Store.LobbyPost p = new Store.LobbyPost();
				p.userId = userId;
				p.senderName = who != null ? who.name : "";
				p.senderHeader = who != null ? who.head : "";
				p.contentType = 1;
				p.forumContent = "摇一摇";
				p.sendTime = Store.now();
				s.lobby.add(p);
			} else {
				Store.Answer a = new Store.Answer();
				a.userId = userId;
				a.plugType = type;
				a.answer = answer;
				a.notes = notes;
				a.name = who != null ? who.name : guestName(s, userId);
				a.header = who != null ? who.head : "";
				a.time = Store.now();
				s.answers.add(a);
			}
			Integer used = s.plugs.get(type);
			if (used != null) {
				s.plugs.put(type, used + 1);
			}
			out.writeByte(0);
			return true;
		}
		case 1219: {
			// a plug-in's record: the count of each answer, then its answers newest first, a page of them
			Store.Sent s = store.invitation(in.readInt());
			short type = in.readShort();
			int page = in.readInt();
			int rows = in.readInt();
			Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
			List<PlugUser> users = new ArrayList<PlugUser>();
			if (s != null) {
				for (int i = s.answers.size() - 1; i >= 0; i--) {
					Store.Answer a = s.answers.get(i);
					if (a.plugType == type) {
						Integer c = counts.get(a.answer);
						counts.put(a.answer, c == null ? 1 : c + 1);
						PlugUser u = new PlugUser();
						u.userId = a.userId;
						u.userName = a.name;
						u.userHeader = a.header;
						u.answers = a.answer + "";
						u.notes = a.notes;
						u.answerTime = a.time;
						users.add(u);
					}
				}
			}
			Plug plug = new Plug();
			plug.plugType = type;
			plug.answerList = new ArrayList<PlugAnswer>();
			for (Map.Entry<Integer, Integer> c : counts.entrySet()) {
				PlugAnswer pa = new PlugAnswer();
				pa.answerName = c.getKey() + "";
				pa.answers = c.getValue();
				plug.answerList.add(pa);
			}
			plug.answerNumber = plug.answerList.size();
			plug.userList = new ArrayList<PlugUser>(InvitationCommands.page(users, page, rows));
			plug.userListNumber = plug.userList.size();
			plug.totalpage = InvitationCommands.pages(users.size(), rows);
			plug.totalrow = users.size();
			out.write(plug.encode());
			return true;
		}
		case 1230: {
			// the tables, the seats a table and how many guests have no table yet
			Store.Sent s = store.invitation(in.readInt());
			in.readInt();
			List<Store.Table> tables = s != null ? s.tables : new ArrayList<Store.Table>();
			int surplus = 0;
			if (s != null) {
				for (Store.Guest g : s.guests) {
					if (g.tableId == 0) {
						surplus++;
					}
				}
			}
			out.writeInt(s != null ? s.tablePeoples : 0);
			out.writeInt(surplus);
			out.writeInt(tables.size());
			for (Store.Table t : tables) {
				Table r = new Table();
				r.tableId = t.tableId;
				r.tableNumber = t.tableNumber;
				r.peoples = t.peoples;
				r.ifObligate = t.ifObligate;
				r.note = t.note;
				out.write(r.encode());
			}
			return true;
		}
		case 1231: {
			// publish: all tables replaced, and each guest's seat, party and tag as sent
			Store.Sent s = store.invitation(in.readInt());
			int tablePeoples = in.readInt();
			List<Store.Table> tables = new ArrayList<Store.Table>();
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				Table r = new Table();
				r.decode(in);
				Store.Table t = new Store.Table();
				t.tableId = r.tableId;
				t.tableNumber = r.tableNumber;
				t.peoples = r.peoples;
				t.ifObligate = r.ifObligate;
				t.note = r.note;
				tables.add(t);
			}
			List<Join> joins = new ArrayList<Join>();
			int m = in.readInt();
			for (int i = 0; i < m; i++) {
				Join j = new Join();
				j.decode(in);
				joins.add(j);
			}
			if (s == null) {
				out.writeByte(1);
				return true;
			}
			s.tablePeoples = tablePeoples;
			s.tables.clear();
			s.tables.addAll(tables);
			for (Join j : joins) {
				for (Store.Guest g : s.guests) {
					if (j.ifSender != 0 && g.replyUserId == j.replyUserId && g.mobile.equals(j.replyerMobile)) {
						g.tableId = j.tableId;
						g.reserved = j.reserved;
						g.tag = j.tag;
						g.tagId = j.tagId;
					}
				}
			}
			out.writeByte(0);
			return true;
		}
		}
		return false;
	}

	/** The sender's own row of the guest list. */
	private Join sender(Store.Sent s) {
		Store.Account owner = store.account(s.ownerId);
		Join j = new Join();
		j.name = s.senderName.length() > 0 || owner == null ? s.senderName : owner.name;
		j.headPic = s.senderHeader.length() > 0 || owner == null ? s.senderHeader : owner.head;
		j.replyerMobile = owner != null ? owner.mobile : "";
		j.replyUserId = s.ownerId;
		return j;
	}

	private Join join(Store.Guest g) {
		Store.Account a = store.account(g.replyUserId);
		Join j = new Join();
		j.name = g.name;
		j.headPic = g.headPic.length() > 0 || a == null ? g.headPic : a.head;
		j.know = g.know;
		j.isReply = g.isReply;
		j.replyStatus = g.replyStatus;
		j.joins = g.joins;
		j.replyerMobile = g.mobile;
		j.replyUserId = g.replyUserId;
		j.ifSender = g.ifSender;
		// the guest's note to the reply, else the note kept on the guest
		j.replyNotes = g.reasons.length() > 0 ? g.reasons : g.notes;
		j.tableId = g.tableId;
		j.reserved = g.reserved;
		j.tag = g.tag;
		j.tagId = g.tagId;
		return j;
	}

	private static String guestName(Store.Sent s, int userId) {
		for (Store.Guest g : s.guests) {
			if (g.replyUserId == userId) {
				return g.name;
			}
		}
		return "";
	}
}
