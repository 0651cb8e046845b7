/*
 * Part of the stand-in server: version check and the account commands (see WeddingServer).
 * Verification codes (1107) go out as an SMS would: the server prints them ("[sms] mobile: code").
 * Billing (1401, 1405): every order is answered unpaid; nothing here marks an account paid.
 */
package com.rq.invitation.wedding.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;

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
		case 1102: {
			String email = utf(in), pwd = utf(in);
			Store.Account a = store.accountByEmail(email);
			boolean ok = a != null && a.password.equals(pwd);
			out.writeByte(ok ? 0 : 1);
			out.writeInt(ok ? a.id : 0);
			out.writeInt(ok ? newMessages(a.id) : 0);
			out.writeInt(ok ? ownId(a.id) : 0);
			out.writeShort(ok ? a.isPay : 1);
			return true;
		}
		case 1103: {
			String name = utf(in);
			byte sex = in.readByte();
			String file = readFile(in);
			String mobile = utf(in);
			utf(in);
			String email = utf(in), pwd = utf(in);
			Store.Account a = store.accountByEmail(email);
			if (a == null) {
				a = new Store.Account();
				a.id = store.newId();
				a.email = email;
				a.password = pwd;
				a.mobile = mobile;
				store.accounts.put(a.id, a);
			} else if (a.name.length() > 0 || !a.password.equals(pwd)) {
				// taken: only the same e-mail and password may finish a registration begun without a name
				out.writeByte(1);
				out.writeInt(0);
				return true;
			}
			profile(a, name, sex, file);
			out.writeByte(0);
			out.writeInt(a.id);
			return true;
		}
		case 1105: {
			Store.Account a = store.account(in.readInt());
			String name = utf(in);
			byte sex = in.readByte();
			String file = readFile(in);
			utf(in);
			utf(in);
			String email = utf(in), pwd = utf(in);
			Store.Account other = store.accountByEmail(email);
			if (a == null || (other != null && other != a)) {
				out.writeByte(1);
				utf(out, "");
				return true;
			}
			profile(a, name, sex, file);
			if (email.length() > 0) {
				a.email = email;
			}
			if (pwd.length() > 0) {
				a.password = pwd;
			}
			out.writeByte(0);
			utf(out, a.head);
			return true;
		}
		case 1106: {
			Store.Account a = store.account(in.readInt());
			String half = utf(in);
			if (a != null) {
				a.halfName = half;
			}
			out.writeByte(a != null ? 0 : 1);
			return true;
		}
		case 1107: {
			String mobile = utf(in);
			in.readByte();
			for (Store.Account a : store.accounts.values()) {
				if (a.mobile.equals(mobile) && a.regType >= 0) {
					// 2 = the mobile is bound already (a guest's own account is not bound)
					out.writeByte(2);
					utf(out, "");
					return true;
				}
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			store.codes.put(mobile, code);
			System.out.println("[sms] " + mobile + ": " + code);
			out.writeByte(0);
			utf(out, code);
			return true;
		}
		case 1111: {
			Store.Account a = store.accountByEmail(utf(in));
			out.writeByte(a != null ? 0 : 1);
			utf(out, a != null ? a.password : "");
			return true;
		}
		case 1112: {
			Store.Account a = store.account(in.readInt());
			String pwd = utf(in);
			if (a != null) {
				a.password = pwd;
			}
			out.writeByte(a != null ? 0 : 1);
			return true;
		}
		case 1113: {
			String openId = utf(in), nick = utf(in);
			utf(in);
			byte type = in.readByte();
			String photo = utf(in);
			byte sex = in.readByte();
			Store.Account a = null;
			for (Store.Account b : store.accounts.values()) {
				if (b.regType == type && b.openId.equals(openId)) {
					a = b;
				}
			}
			boolean isNew = a == null;
			if (isNew) {
				a = new Store.Account();
				a.id = store.newId();
				a.regType = type;
				a.openId = openId;
				a.name = nick;
				a.head = photo;
				if (sex == 0 || sex == 1) {
					a.sex = String.valueOf(sex);
				}
				store.accounts.put(a.id, a);
			}
			out.writeInt(a.id);
			// 0 = a new user, who completes the profile
			out.writeByte(isNew ? 0 : 1);
			out.writeShort(a.isPay);
			out.writeInt(newMessages(a.id));
			out.writeInt(ownId(a.id));
			utf(out, a.email);
			return true;
		}
		case 1114: {
			Store.Account a = store.account(in.readInt());
			String mobile = utf(in), code = utf(in);
			boolean ok = a != null && code.equals(store.codes.get(mobile));
			if (ok) {
				store.codes.remove(mobile);
				a.mobile = mobile;
			}
			out.writeByte(ok ? 0 : 1);
			out.writeInt(ok ? a.id : 0);
			return true;
		}
		case 1118: {
			Store.Account a = store.account(in.readInt());
			if (a != null) {
				a.mobile = "";
			}
			out.writeByte(a != null ? 0 : 1);
			return true;
		}
		case 1215: {
			int userId = in.readInt();
			String code = utf(in);
			// the newest own invitation; a code given must be the verification code the server
			// sent to the owner's mobile
			Store.Account a = store.account(userId);
			boolean confirmed = code.length() == 0 || (a != null && code.equals(store.codes.get(a.mobile)));
			Store.Sent found = null;
			for (Store.Sent s : store.invitations) {
				if (s.ownerId == userId && confirmed) {
					found = s;
				}
			}
			if (found != null) {
				store.invitations.remove(found);
			}
			out.writeByte(found != null ? 0 : 1);
			return true;
		}
		case 1236: {
			in.readInt();
			// the store keeps no trader pay codes
			out.writeInt(0);
			return true;
		}
		case 1401:
		case 1405: {
			in.readInt();
			// billing: unpaid
			out.writeByte(1);
			return true;
		}
		}
		return false;
	}

	private final Random random = new Random();

	/** Reads an UpFile (name, length, order, play length, data) and keeps its data; the URL, or "" if empty. */
	private String readFile(DataInputStream in) throws IOException {
		String name = utf(in);
		int length = in.readInt();
		in.readShort();
		in.readShort();
		return length > 0 ? server.files.put(name, in, length) : "";
	}

	/** Name, sex (0 or 1; -1 = not given) and head as a registration or 1105 gives them. */
	private static void profile(Store.Account a, String name, byte sex, String head) {
		if (name.length() > 0) {
			a.name = name;
		}
		if (sex == 0 || sex == 1) {
			a.sex = String.valueOf(sex);
		}
		if (head.length() > 0) {
			a.head = head;
		}
	}

	private int newMessages(int userId) {
		int n = 0;
		for (Store.Message m : store.messages) {
			if (m.toUserId == userId && !m.delivered) {
				n++;
			}
		}
		return n;
	}

	private int ownId(int userId) {
		int id = 0;
		for (Store.Sent s : store.invitations) {
			if (s.ownerId == userId) {
				id = s.id;
			}
		}
		return id;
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
