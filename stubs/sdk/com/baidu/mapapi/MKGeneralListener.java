/* Stand-in for the Baidu map SDK's engine listener, the type BMapManager.init takes (may be null). */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
