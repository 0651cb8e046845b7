/*
 * Stand-in for the app's own server, which can't be had: it listens on 127.0.0.1 at the app's
 * port, reads one request frame a connection as the app writes it and answers each command from
 * an in-memory Store, in the layout the app's Vo classes decode. Uploaded files are kept by its
 * FileServer and served back over HTTP. Tests and the start runner start it in their own JVM.
 */
package com.rq.invitation.wedding.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class WeddingServer {

	public static final String HOST = "127.0.0.1";

	private static WeddingServer running;

	public final Store store = new Store();
	public final FileServer files;
	private final List<Commands> commands = new ArrayList<Commands>();
	private final ServerSocket serverSocket;
	/** Connections being answered, here and by the file server. */
	static final java.util.concurrent.atomic.AtomicInteger serving = new java.util.concurrent.atomic.AtomicInteger();

	private WeddingServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(HOST));
		files = new FileServer();
		commands.add(new AccountCommands(this));
		commands.add(new InvitationCommands(this));
		commands.add(new ComposeCommands(this));
		commands.add(new GuestCommands(this));
		commands.add(new LobbyCommands(this));
		commands.add(new MessageCommands(this));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "wedding-server");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the server once per JVM on the given port; later calls return the running one. */
	public static synchronized WeddingServer start(int port) throws IOException {
		if (running == null) {
			running = new WeddingServer(port);
		}
		return running;
	}

	public static synchronized WeddingServer get() {
		return running;
	}

	/** Stops answering: the port is closed, so the app sees the server down. */
	public synchronized void close() throws IOException {
		serverSocket.close();
		files.close();
		running = null;
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(s);
					}
				}, "wedding-server-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Whether a request or a download is being answered now. */
	public boolean busy() {
		return serving.get() > 0;
	}

	private void serve(Socket s) {
		serving.incrementAndGet();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			Request req = Request.read(in);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			synchronized (store) {
				answer(req, out);
			}
			out.flush();
			DataOutputStream reply = new DataOutputStream(s.getOutputStream());
			reply.write(req.replyHeader(body.size()));
			reply.write(body.toByteArray());
			reply.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			serving.decrementAndGet();
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	void answer(Request req, DataOutputStream out) throws IOException {
		for (Commands c : commands) {
			if (c.answer(req, out)) {
				return;
			}
		}
		throw new IOException("no answer for command " + req.cmd);
	}

	/** One request as the app frames it: header, then the body (read whole unless streamed). */
	public static class Request {
		public int cmd;
		public String cpversion, softwareid, protocolver, ua;
		public byte encrypted;
		/** Header strings of the reply; only 1117 sets them. */
		public String[] replyStrings = { "", "", "", "" };
		public DataInputStream body;

		static Request read(DataInputStream in) throws IOException {
			Request r = new Request();
			in.readByte();
			r.cmd = in.readInt();
			int length = in.readInt();
			int before = 0;
			String[] s = new String[4];
			for (int i = 0; i < 4; i++) {
				s[i] = in.readUTF();
				before += 2 + s[i].getBytes("UTF-8").length;
			}
			r.cpversion = s[0];
			r.softwareid = s[1];
			r.protocolver = s[2];
			r.ua = s[3];
			r.encrypted = in.readByte();
			in.readShort();
			before += 3;
			if (isStreamed(r.cmd)) {
				// 1206, 1208 and 1233 stream their files after the header: read as they come
				r.body = in;
			} else {
				byte[] b = new byte[Math.max(0, length - before)];
				in.readFully(b);
				r.body = new DataInputStream(new ByteArrayInputStream(b));
			}
			return r;
		}

		static boolean isStreamed(int cmd) {
			return cmd == 1206 || cmd == 1208 || cmd == 1233;
		}

		byte[] replyHeader(int bodySize) throws IOException {
			ByteArrayOutputStream strings = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(strings);
			for (String s : replyStrings) {
				d.writeUTF(s);
			}
			d.writeByte(0);
			d.writeShort(0);
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(h);
			dos.writeByte(1);
			dos.writeInt(cmd);
			dos.writeInt(strings.size() + bodySize);
			dos.write(strings.toByteArray());
			return h.toByteArray();
		}
	}
}
