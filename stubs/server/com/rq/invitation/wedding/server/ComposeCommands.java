/* Part of the stand-in server: compose and templates (1206, 1225) (see WeddingServer). */
package com.rq.invitation.wedding.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ComposeCommands extends Commands {

	ComposeCommands(WeddingServer server) {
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
