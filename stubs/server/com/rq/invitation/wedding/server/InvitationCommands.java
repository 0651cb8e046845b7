/* Part of the stand-in server: the invitation commands (see WeddingServer). */
package com.rq.invitation.wedding.server;

import com.rq.invitation.wedding.net.rep.InvitationListInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
		case 1222: {
			// an invitation by its code ("code" or "code:mobile"): its owner and the invitation, or 0
			String code = utf(in).split(":")[0];
			in.readInt();
			Store.Sent found = null;
			for (Store.Sent s : store.invitations) {
				if (s.code.length() > 0 && s.code.equals(code)) {
					found = s;
				}
			}
			out.writeInt(found != null ? found.ownerId : 0);
			writeInvitation(found != null ? found : new Store.Sent(), out);
			return true;
		}
		}
		return false;
	}

	/** The Invitation record (its story without pages, no plug-ins). */
	static void writeInvitation(Store.Sent s, DataOutputStream out) throws IOException {
		out.writeInt(s.id);
		out.writeShort(s.status);
		for (String t : new String[] { s.senderName, s.senderHeader, s.title, s.time, s.address, s.addressX, s.addressY,
				s.tableNumber }) {
			utf(out, t);
		}
		out.writeInt(s.receivedBy.size());
		out.writeInt(s.praises);
		out.writeInt(s.access);
		utf(out, s.manName);
		utf(out, s.womanName);
		utf(out, s.redio);
		out.writeInt(s.playLength);
		out.writeInt(s.story.templateId);
		utf(out, s.story.name);
		out.writeInt(0);
		out.writeByte(s.story.isFree);
		utf(out, s.story.coverPic);
		utf(out, s.webUrl);
		utf(out, s.callName);
		out.writeInt(0);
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
