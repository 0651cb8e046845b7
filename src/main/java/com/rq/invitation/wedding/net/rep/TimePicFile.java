/*
 * Carries the large and small picture URLs of one item as two strings, large first. decode and
 * encode read and write them in that same order.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 时光里小图，和大图的地址
 *
 */
public class TimePicFile extends CmdMessage {

	private String picurl;
	private String smallpicUrl;
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		// Swapping these two reads would silently exchange the large and small URLs, since both
		// are plain strings.
		setPicurl(Tools.readUTF(dis));
		setSmallpicUrl(Tools.readUTF(dis));
		
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas=new  ByteArrayOutputStream();   
        DataOutputStream  dos=new DataOutputStream(bas);
        byte[] valByte = null;
        try {   
			Tools.writeUTF(dos, getPicurl());
			Tools.writeUTF(dos, getSmallpicUrl());
			// Taken before the streams close. DataOutputStream writes straight through, so nothing
			// is left unflushed.
			valByte = bas.toByteArray();
        } catch (IOException e) {   
           throw  e;   
        } finally {   
           try {   
               // A failure while closing is only printed.
               if(dos!=null)dos.close();   
               if(bas!=null)bas.close();     
              } catch (Exception e) {   
               e.printStackTrace();   
           }   
        }   
        return valByte;   
	}

	public String getSmallpicUrl() {
		return smallpicUrl;
	}

	public void setSmallpicUrl(String smallpicUrl) {
		this.smallpicUrl = smallpicUrl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
