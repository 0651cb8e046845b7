/*
 * Collects device details in static fields shared by every instance, then packs them into bytes
 * with toBytes or lists them as text with toString. Because the state is static, setting a field
 * in one place changes what every MobileInfo reports. toBytes returns null instead of throwing
 * when serialization fails.
 */
package com.rq.invitation.wedding.net.rep;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

//
//****************************************************************
//	移动设备信息
//****************************************************************
//
public class MobileInfo {

	public static String softversion;	///< 服务程序版本号
	public static String appdata;		///< 分辨率 如1920x1080
	public static short screenheight;	///< 分辨率高度
	public static short screenwidth;	///< 分辨率宽度
	public static int memory;			///< 内存
	public static String cpu;			///< cpu
	public static String imei;			///< imei
	public static int platformID;		///< 平台id 0:androi.1:ios,2:WP 3：pc
	
	public MobileInfo()
	{
		
	}
	
	/**
	 * Strings are written as raw bytes in the platform default charset, with no length or
	 * separator, and the shorts and ints are written big-endian. For example, screenheight 1080
	 * becomes the two bytes 0x04 0x38. A null string field makes getBytes throw, the catch prints
	 * it, and the method returns null.
	 */
	public byte[] toBytes()
	{
		byte[] bdata = null;
		
		ByteArrayOutputStream bos = null;
		DataOutputStream ds = null;
		try
		{
			bos = new ByteArrayOutputStream();
			ds = new DataOutputStream(bos);
			
			// 服务程序版本号
			ds.write(softversion.getBytes());
			// 分辨率 如1920x1080
			ds.write(appdata.getBytes());
			// 分辨率高度
			ds.writeShort(screenheight);
			// 分辨率宽度
			ds.writeShort(screenwidth);
			// 内存
			ds.writeInt(memory);
			// cpu
			ds.write(cpu.getBytes());
			// imei
			ds.write(imei.getBytes());
			// 平台id 0:androi.1:ios,2:WP 3：pc
			ds.writeInt(platformID);
			
			ds.flush();
			bdata = bos.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(bos != null)
				{
					bos.close();
				}
				if(ds != null)
				{
					ds.close();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return bdata;
	}

	@Override
	public String toString()
	{
		// Each entry is written as name:value followed by CRLF, and a null string field appears as
		// the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("softversion:").append(softversion).append("\r\n");
		sb.append("appdata:").append(appdata).append("\r\n");
		sb.append("screenheight:").append(screenheight).append("\r\n");
		sb.append("screenwidth:").append(screenwidth).append("\r\n");
		sb.append("memory:").append(memory).append("\r\n");
		sb.append("cpu:").append(cpu).append("\r\n");
		sb.append("imei:").append(imei).append("\r\n");
		sb.append("platformID:").append(platformID).append("\r\n");
		return sb.toString();
	}
}
