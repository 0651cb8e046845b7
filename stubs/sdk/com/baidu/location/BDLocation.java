/* Stand-in for the Baidu location SDK's BDLocation: one fix, with its address when one was found (else null). */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;
	private float direction;
	private String addrStr;

	BDLocation(double latitude, double longitude, float radius, float direction, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** accuracy in metres */
	public float getRadius() {
		return radius;
	}

	/** bearing in degrees */
	public float getDerect() {
		return direction;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
