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
		}
		return false;
	}
}
