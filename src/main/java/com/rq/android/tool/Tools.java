package com.rq.android.tool;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Tools{
	public static String readUTF(DataInputStream dis)throws IOException{
		// Modified UTF-8, as writeUTF and the protocol's other strings have it. The length is
		// unsigned, and a zero length reads as "".
		return dis.readUTF();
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
