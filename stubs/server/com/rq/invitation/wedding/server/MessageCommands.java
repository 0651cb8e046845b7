/* Part of the stand-in server: private messages and notices (1216, 1217; a reply's notice is made by 1214) (see WeddingServer). */
package com.rq.invitation.wedding.server;

import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MessageCommands extends Commands {

	MessageCommands(WeddingServer server) {
		super(server);
	}

	@Override
	boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException {
		DataInputStream in = req.body;
		switch (req.cmd) {
		case 1216: {
			// the user's undelivered messages of the type asked for (1 private, 2 notices), oldest first
			int userId = in.readInt();
			byte type = in.readByte();
			List<Store.Message> found = new ArrayList<Store.Message>();
			for (Store.Message m : store.messages) {
				if (m.toUserId == userId && m.type == type && !m.delivered) {
					found.add(m);
				}
			}
			out.writeInt(found.size());
			for (Store.Message m : found) {
				out.writeInt(m.id);
				out.writeInt(m.senderId);
				utf(out, m.senderName);
				utf(out, m.sendTime);
				out.writeInt(m.messageType);
				utf(out, m.message);
				out.writeInt(m.upMessageId);
				utf(out, m.senderHead);
				out.writeShort(m.length);
				m.delivered = true;
			}
			return true;
		}
		case 1217: {
			int userId = in.readInt();
			int toUserId = in.readInt();
			int messageType = in.readInt();
			String message = utf(in);
			UpFile file = new UpFile();
			file.decode(in);
			if (store.account(toUserId) == null) {
				// no such receiver
				out.writeByte(1);
				utf(out, "");
				return true;
			}
			// text as sent; anything else is a file, kept and handed on as its URL
			Store.Message m = store.message(1, userId, toUserId, messageType,
					messageType == 1 ? message : server.files.put(file.getFileName(), file.getData()));
			m.length = file.getPlayLength();
			out.writeByte(0);
			utf(out, m.sendTime);
			return true;
		}
		}
		return false;
	}
}
