/*
 * Single-method listener that receives each volume level as a short value.
 */
package com.rq.invitation.wedding.infc;

/**
 * 麦克风音量变化回调
 */
public interface RecordCallBack {
	public void callback(short volume);
}
