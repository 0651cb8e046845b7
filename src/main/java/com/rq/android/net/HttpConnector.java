/*
 * Sends one HTTP request through HttpURLConnection and reads the whole response body into a byte
 * array sized from the Content-Length header. The four-argument connect sets the method, timeouts
 * and caller headers, writes the body for POST, then reads until the declared length is filled.
 * The three-argument overload only builds a Range header for resuming from an offset and delegates
 * with no body. A missing or oversized length, or an early end of stream, yields null; exceptions
 * are logged and swallowed. The static wapFlag is shared by every caller in the process.
 */
package com.rq.android.net;

import com.rq.android.debug.Tracer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述： Http连接
 */
public class HttpConnector {
	/**
	 * When true, each request also gets an X-Online-Host header.
	 */
	public static boolean wapFlag = false;
	/** 联接超时时间 */
	public static final int DEFAULT_CONNECT_TIME_OUT = 30000;
	/** 读取数据超时时间 */
	public static final int DEFAULT_READ_TIME_OUT = 30000;

	/**
	 * 2 * 25 * 1024 * 1024 = 52,428,800 bytes; a larger declared length is rejected before any
	 * buffer is allocated.
	 */
	public static final int MAX_DATA_SIZE = 2 * 25 * 1024 * 1024;

	public HttpConnector() {

	}

	/**
	 * 功能：创建Http连接
	 *
	 * @param reqUrl   请求的url
	 * @param headers  请求的http头
	 * @param reqType  请求的类型(post或get)
	 * @param body     请求的内容
	 * @return 返回响应数据
	 */
	public static byte[] connect(String reqUrl, ConcurrentHashMap headers, String reqType, byte[] body) {

		HttpURLConnection httpConnection = null;
		OutputStream os = null;
		InputStream is = null;
		long startTime = System.currentTimeMillis();
		DataInputStream dis = null;
		byte[] respData = null;
		try {
			String TAG = null;
			String appIP = TAG;
			Tracer.debug("From Http....." + reqUrl);
			String requrl = reqUrl;
			URL url = new URL(requrl);

			URLConnection conn = url.openConnection();
			if (conn instanceof java.net.HttpURLConnection) {
				httpConnection = (HttpURLConnection) conn;

				// The method is only switched when reqType matches "POST" in any case; anything
				// else keeps HttpURLConnection's default GET.
				if (reqType.equalsIgnoreCase("POST")) {

					httpConnection.setRequestMethod("POST");
					httpConnection.setDoOutput(true);
					if (body != null) {
						httpConnection.setRequestProperty("Content-Length", String.valueOf(body.length));
					}
				}
				httpConnection.setDoInput(true);
				httpConnection.setConnectTimeout(DEFAULT_CONNECT_TIME_OUT);
				httpConnection.setReadTimeout(DEFAULT_READ_TIME_OUT);
				// Caller headers are applied after Content-Length, so a caller key with the same
				// name replaces it.
				if (headers != null) {

					Iterator iterator = headers.keySet().iterator();

					while (iterator.hasNext()) {

						String key = iterator.next().toString();
						httpConnection.setRequestProperty(key, headers.get(key).toString());
					}
				}

				if (wapFlag) {

					httpConnection.setRequestProperty("X-Online-Host", appIP);
				}
			}
			if (reqType.equalsIgnoreCase("post")) {
				os = httpConnection.getOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				dos.write(body);
				dos.flush();
				dos.close();

			}
			is = httpConnection.getInputStream();
			Tracer.debug("Http request time:" + (System.currentTimeMillis() - startTime));
			Tracer.debug("Received from Http Server..." + is.available());

			// The status is read but not checked; error statuses already surface as an exception
			// from getInputStream above and end in the catch.
			httpConnection.getResponseCode();
			// getContentLength returns -1 when the header is absent, so such responses take the
			// maxSize <= 0 branch and return null.
			int maxSize = httpConnection.getContentLength();
			Tracer.debug("Content Length....." + maxSize);

			int available = is.available();
			Tracer.debug("Received from Http Server..." + available);
			if (maxSize <= 0) {
				Tracer.debug("Read error......." + reqUrl);
			} else if (maxSize > MAX_DATA_SIZE) {
				Tracer.debug("Content too large......." + reqUrl);
			} else {
				respData = new byte[maxSize];
				dis = new DataInputStream(is);

				Tracer.debug("dis.available()......." + dis.available());

				int remainLen = maxSize;
				while (remainLen > 0) {
					// Each read fills from the first unfilled offset: with maxSize 1000, a first
					// read of 600 bytes makes the next call write at offset 600 for at most 400
					// bytes.
					int readLen = dis.read(respData, (maxSize - remainLen), remainLen);
					// The stream ended before the declared length, so the partial buffer is
					// dropped.
					if (readLen < 0) {
						System.out.println("Read error:" + remainLen);
						respData = null;
						break;
					} else {
						remainLen -= readLen;
					}
				}
				Tracer.debug("Read time:" + (System.currentTimeMillis() - startTime));
			}
		} catch (Exception e) {
			Tracer.debug("HttpConnector error......" + reqUrl);
			System.out.println(e.toString());
		} finally {
			// Close failures are only printed, so they never replace the result.
			try {
				if (null != httpConnection) {
					httpConnection.disconnect();
				}
				if (null != os) {
					os.close();
				}

				if (is != null) {
					is.close();
				}
				if (dis != null) {
					dis.close();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return respData;
	}

	/**
	 * With startPos 1024 the header is "bytes=1024-", asking for byte 1024 to the end; the
	 * server's Content-Length then counts only that tail, so the returned array holds just the
	 * remaining bytes.
	 */
	public static byte[] connect(String reqUrl, String reqType, long startPos) {
		ConcurrentHashMap headers=new ConcurrentHashMap();
		if (startPos > 0) {
			try {
				String range = "bytes=" + startPos + "-";
				headers.put("RANGE", range);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return connect(reqUrl, headers, reqType, null);
	}

}
