/*
 * Part of the stand-in server: a small HTTP file server on 127.0.0.1 that keeps the files the app
 * uploads (and the placeholders the server offers) and serves them back at the URLs its answers
 * give. GET and HEAD, with Content-Length always sent and "Range: bytes=N-" honoured.
 */
package com.rq.invitation.wedding.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;

public class FileServer {

	private final ServerSocket serverSocket;
	private final File dir;
	private int next = 1;

	FileServer() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName(WeddingServer.HOST));
		dir = Files.createTempDirectory("wedding-files").toFile();
		dir.deleteOnExit();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket s = serverSocket.accept();
						Thread c = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}, "wedding-files-conn");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "wedding-files");
		t.setDaemon(true);
		t.start();
	}

	public String url(String name) {
		return "http://" + WeddingServer.HOST + ":" + serverSocket.getLocalPort() + "/f/" + name;
	}

	/** Keeps data under a new name that ends like the given one, and returns its URL. */
	public synchronized String put(String name, byte[] data) throws IOException {
		String kept = (next++) + "_" + new File(name == null || name.length() == 0 ? "file" : name).getName();
		FileOutputStream out = new FileOutputStream(new File(dir, kept));
		out.write(data);
		out.close();
		return url(kept);
	}

	/** Reads length bytes of an upload from in and keeps them (see put). */
	public String put(String name, InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(data, off, length - off);
			if (n < 0) {
				throw new IOException("upload ended early");
			}
			off += n;
		}
		return put(name, data);
	}

	/** The bytes kept at a URL this server gave, or null. */
	public byte[] get(String url) throws IOException {
		File f = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	void close() throws IOException {
		serverSocket.close();
	}

	private void serve(Socket s) {
		WeddingServer.serving.incrementAndGet();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			String line = r.readLine();
			long from = 0;
			String h;
			while ((h = r.readLine()) != null && h.length() > 0) {
				String lower = h.toLowerCase();
				if (lower.startsWith("range:") && lower.contains("bytes=")) {
					String v = lower.substring(lower.indexOf("bytes=") + 6).trim();
					from = Long.parseLong(v.substring(0, v.indexOf('-')).trim());
				}
			}
			OutputStream out = s.getOutputStream();
			String[] parts = line == null ? new String[0] : line.split(" ");
			String path = parts.length > 1 ? parts[1] : "";
			File f = new File(dir, URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8"));
			if (!path.contains("/f/") || !f.isFile()) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
			} else {
				long size = f.length();
				from = Math.min(from, size);
				String status = from > 0 ? "206 Partial Content" : "200 OK";
				out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + (size - from)
						+ "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				if (!"HEAD".equals(parts[0])) {
					RandomAccessFile raf = new RandomAccessFile(f, "r");
					raf.seek(from);
					byte[] b = new byte[8192];
					int n;
					while ((n = raf.read(b)) > 0) {
						out.write(b, 0, n);
					}
					raf.close();
				}
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			WeddingServer.serving.decrementAndGet();
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
