package com.rq.android.net;

import android.net.Uri;

/**
 * Host and port of an http url, as HttpSocketDownload opens its socket with them. A url without
 * a port gives 80.
 */
public class URLParser {

	public String host;
	public int port;

	public URLParser(String url) {
		Uri uri = Uri.parse(url);
		host = uri.getHost();
		port = uri.getPort() == -1 ? 80 : uri.getPort();
	}
}
