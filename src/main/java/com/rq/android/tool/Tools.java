package com.rq.android.tool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Tools{
	public static String readUTF(DataInputStream dis)throws IOException{
		String s = "";
		// The length is unsigned, and a zero length reads as "".
		int len = dis.readUnsignedShort();
		if(len > 0){
			byte tmp[] = new byte[len];
			dis.readFully(tmp);
			s = new String(tmp,"utf-8");
		}
		return s;
	}
	
	public static void writeUTF(DataOutputStream dos,String string)throws IOException{
		// Null or empty writes a zero length, which readUTF reads back as "".
		if(string == null || string.equals("")){
			dos.writeShort(0);
		}else{
			dos.writeUTF(string);
		}
	}
	
}
