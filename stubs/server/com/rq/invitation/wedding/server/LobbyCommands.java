/* Part of the stand-in server: lobby, time stream and album (1204, 1208-1211, 1220, 1232-1234, 1237) (see WeddingServer). */
package com.rq.invitation.wedding.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class LobbyCommands extends Commands {

	LobbyCommands(WeddingServer server) {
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
