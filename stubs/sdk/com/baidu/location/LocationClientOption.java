/* Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient is given. */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;
	String serviceName;
	boolean poiExtraInfo;
	String addrType;
	int priority;
	int poiNumber;
	boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	/** "all" asks for the address of each fix */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
