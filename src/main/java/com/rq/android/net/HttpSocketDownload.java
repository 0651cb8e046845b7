/*
 * Performs a raw HTTP/1.1 request over a socket from SocketConnector and returns the socket's
 * input stream positioned just past the response headers, so the caller reads the body itself.
 * connect builds the request text with createHttpHeader, writes it and the optional body, then
 * parseHttpHeader consumes the header block and the Content-Length value is stored in fileLength.
 * The socket is left open and kept in a public field.
 */
package com.rq.android.net;

import com.rq.android.debug.Tracer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Iterator;

public class HttpSocketDownload {

	/**
	 * Holds the socket from the latest connect; it is not closed here.
	 */
	public Socket socket = null;

	/**
	 * Set only when the response carries Content-Length; otherwise it keeps its previous value,
	 * starting at 0.
	 */
	public int fileLength;

	public DataInputStream connect(String reqUrl, Hashtable headers, String reqType, byte[] body, int pureOutputSize, long startPos) throws IOException {

		OutputStream os = null;
		DataInputStream dis = null;

		if (reqUrl == null || !reqUrl.toLowerCase().startsWith("http://")) {

			return null;
		}

		URLParser parse = new URLParser(reqUrl);

		// A supplied body's length overrides pureOutputSize so the Content-Length header matches
		// the bytes written.
		if (body != null) {

			pureOutputSize = body.length;
		}

		String reqHeader = createHttpHeader(parse.host, parse.port, reqUrl, reqType, headers, pureOutputSize);

		Tracer.debug("HttpDownload.reqHeader......" + reqHeader);

		byte[] headerBytes = reqHeader.getBytes();
		socket = SocketConnector.createSocket(parse.host, parse.port);

		if (socket != null && socket.isConnected() && !socket.isClosed()) {
			os = socket.getOutputStream();
		}

		if (os != null) {
			os.write(headerBytes);
			if (body != null) {
				os.write(body);
			}
			dis = new DataInputStream(socket.getInputStream());

			Tracer.debug("[mobile oa]dis.available()......" + dis.available());
			Object contentLengthGet = parseHttpHeader(dis).get("Content-Length");

			if (contentLengthGet != null) {
				fileLength = Integer.parseInt(contentLengthGet.toString());
			}

			Tracer.debug("[mobile oa]HttpDownload.contentLength......" + fileLength);
		}

		return dis;
	}

	public static String createHttpHeader(String host, int port, String url, String reqType, Hashtable headers, int size) {

		String reqHeader = null;
		StringBuffer header = new StringBuffer();

		header.append(reqType);
		header.append(" ");

		if (url == null || url.equals("")) {

			return null;
		}

		header.append(url);

		header.append(" HTTP/1.1\r\n");
		header.append("Host: ");
		header.append(host);
		header.append(":");
		header.append(port);
		header.append("\r\n");
		header.append("Accept: */*\r\n");
		header.append("Accept-Language: zh-cn\r\n");
		header.append("Accept-Encoding: identity\r\n");
		header.append("Content-Length: ");
		header.append(size);
		header.append("\r\n");

		if (headers != null) {

			Iterator iterator = headers.keySet().iterator();

			while (iterator.hasNext()) {

				String key = iterator.next().toString();

				header.append(key);
				header.append(": ");
				header.append(headers.get(key).toString());
				header.append("\r\n");
			}
		}

		header.append("Connection: Keep-Alive");
		// The blank line ends the header block; the body, if any, is written right after it by
		// connect.
		header.append("\r\n\r\n");

		reqHeader = header.toString();

		return reqHeader;
	}

	/**
	 * Reads one byte at a time so nothing past the blank line is consumed, leaving the stream at
	 * the body start. At most 4096 bytes are read; an exception such as end of stream returns an
	 * empty table.
	 */
	public static Hashtable parseHttpHeader(DataInputStream dis) {

		String line;
		Hashtable prop = new Hashtable();
		byte[] data = new byte[4096];
		try {
			int readlen = 0;
			Tracer.debug("is.available()......" + dis.available());
			// 逐字节读取，直到遇到头部结束标记 \r\n\r\n
			while (readlen < data.length) {
				data[readlen] = dis.readByte();
				readlen++;
				if ((readlen >= 4) && (data[readlen - 1] == '\n') && (data[readlen - 2] == '\r') && (data[readlen - 3] == '\n') && (data[readlen - 4] == '\r')) {
					break;
				}
			}
			Tracer.debug("read......" + readlen);
			byte[] bb = new byte[readlen];
			System.arraycopy(data, 0, bb, 0, readlen);
			Tracer.debug(new String(bb));
			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bb)));
			while ((line = in.readLine()) != null) {
				Tracer.debug("Line:" + line);
				// Splitting on ": " drops the status line and any value that itself contains ": ";
				// names keep their exact case, so connect's lookup matches only "Content-Length".
				String[] s = line.split(": ");
				if (s.length == 2) {
					prop.put(s[0], s[1]);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return prop;
	}

}
