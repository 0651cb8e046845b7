/* Stand-in for the QQ open SDK's Callback: receives the answer of a TencentOpenAPI call. */
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);

	void onCancel(int flag);
}
