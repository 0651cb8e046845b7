/*
 * Contract for HTTP calls that each take a URL, name-value parameters and an OAuth object and
 * return the response body as a String, plus a separate shutdownConnection call.
 */
package com.sdk.android.tencent;

import java.util.List;

import org.apache.http.NameValuePair;

public interface RequestAPI {

	public void shutdownConnection();

	public String getResource(String url, List<NameValuePair> qparam, OAuth auth) throws Exception;

	public String postFile(String url, List<NameValuePair> qparam, List<NameValuePair> fileParam, OAuth auth)
			throws Exception;

	public String postContent(String url, List<NameValuePair> qparam, OAuth auth) throws Exception;

}
