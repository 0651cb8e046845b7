package com.rq.android.net;

import com.rq.android.debug.Tracer;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 定义保存断点信息的文件类
 *
 */
public class HttpBreakPointFileInfo {
	//下载的文件的HTTP路径
	public String fileURL = "";
	//硬盘上存储该文件的URI
	public String fileURI = "";
	//下载文件总大小的长度
	public long fileLength;
	//上次下载文件时保存的已下载的文件的长度
	public long endPos;

	/**
	 * 把数据输到数据流中
	 * @param dos：数据流
	 */
	public void toOutput(DataOutputStream dos) {
		try
		{
			// The field order must match fromInput: two UTF strings, then two longs.
			dos.writeUTF(fileURL);
			dos.writeUTF(fileURI);
			dos.writeLong(fileLength);
			dos.writeLong(endPos);
		}
		catch(Exception exp1){
			exp1.printStackTrace();
		}
	}
	public void fromInput(DataInputStream dis){
		try{
			// Reads in toOutput's order. If a read fails, all fields are cleared so the
			// incomplete record matches no download, and the error is printed.
			fileURL = dis.readUTF();
			Tracer.debug("[log]fileURL....." + fileURL);
			fileURI = dis.readUTF();
			Tracer.debug("[log]fileURI....." + fileURI);
			fileLength = dis.readLong();
			Tracer.debug("[log]fileLength....." + fileLength);
			endPos = dis.readLong();
			Tracer.debug("[log]endPos....." + endPos);
		}catch(Exception exe){
			fileURL = "";
			fileURI = "";
			fileLength = 0;
			endPos = 0;
			exe.printStackTrace();
		}
	}
}
