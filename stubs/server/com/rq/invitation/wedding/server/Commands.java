/* Part of the stand-in server: a group of commands it answers (see WeddingServer). */
package com.rq.invitation.wedding.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

abstract class Commands {

	final WeddingServer server;
	final Store store;

	Commands(WeddingServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** Writes the reply body of req and returns true, or returns false if not one of its commands. */
	abstract boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException;

	static String utf(DataInputStream in) throws IOException {
		return in.readUTF();
	}

	static void utf(DataOutputStream out, String s) throws IOException {
		out.writeUTF(s == null ? "" : s);
	}
}
