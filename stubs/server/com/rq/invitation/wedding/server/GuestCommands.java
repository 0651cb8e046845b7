/* Part of the stand-in server: guests, tables and plug-ins (1205, 1207, 1218, 1219, 1230, 1231) (see WeddingServer). */
package com.rq.invitation.wedding.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class GuestCommands extends Commands {

	GuestCommands(WeddingServer server) {
		super(server);
	}

	@Override
	boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException {
		DataInputStream in = req.body;
		switch (req.cmd) {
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
				a.name = who != null ? who.name : "";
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
		}
		return false;
	}
}
