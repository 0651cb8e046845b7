/* Part of the stand-in server: version check and the account commands (see WeddingServer). */
package com.rq.invitation.wedding.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

class AccountCommands extends Commands {

	AccountCommands(WeddingServer server) {
		super(server);
	}

	@Override
	boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException {
		DataInputStream in = req.body;
		switch (req.cmd) {
		case 1117: {
			in.readByte();
			// the header tells the app its device id (made on first contact) and echoes the rest
			req.replyStrings[1] = req.softwareid.length() > 0 ? req.softwareid : store.newSoftwareId();
			req.replyStrings[2] = req.protocolver;
			req.replyStrings[3] = req.ua;
			out.writeByte(newer(store.version, req.cpversion) ? 1 : 0);
			out.writeByte(store.upType);
			utf(out, store.version);
			utf(out, store.versionInfo);
			utf(out, store.packUrl);
			out.writeInt(store.packSize);
			out.writeByte(store.configVersion);
			utf(out, store.price);
			out.writeInt(store.tags.size());
			for (Map.Entry<Integer, String> t : store.tags.entrySet()) {
				out.writeInt(t.getKey());
				utf(out, t.getValue());
			}
			return true;
		}
		case 1104: {
			Store.Account a = store.accounts.get(in.readInt());
			if (a == null) {
				// no such account: a guest
				a = new Store.Account();
				a.regType = -1;
			}
			out.writeInt(a.regType);
			utf(out, a.name);
			utf(out, a.mobile);
			utf(out, a.halfName);
			utf(out, a.email);
			utf(out, a.head);
			utf(out, a.sex);
			utf(out, ownTitle(a.id));
			out.writeShort(a.isPay);
			utf(out, a.traderPic);
			return true;
		}
		}
		return false;
	}

	private String ownTitle(int userId) {
		String title = "";
		for (Store.Sent s : store.invitations) {
			if (s.ownerId == userId) {
				title = s.title;
			}
		}
		return title;
	}

	/** Whether version a is newer than b, part by part ("1.10" after "1.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
