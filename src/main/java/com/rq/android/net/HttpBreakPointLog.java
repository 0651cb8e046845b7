/*
 * Persists download resume records in one binary file: a 16-bit record count followed by each
 * HttpBreakPointFileInfo in its toOutput layout. The constructor creates the file if needed and
 * loads every record into bpLogTable keyed by URL. saveLogFile rewrites the whole file from the
 * table, so callers change bpLogTable and then save. Each instance has its own table, so two
 * instances only see each other's changes through the file.
 */
package com.rq.android.net;

import com.rq.android.debug.Tracer;
import com.rq.android.localInfo.LocalInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 保存断点文件下载记录
 * 其中有一个HashTable成员变量，用于保存断点记录文件的下载记录信息
 * HashTable中以当前下载文件的URL为关键字保存一个断点下载文件的下载情况的类
 *
 * 该类的成员方法有：
 * 1、断点记录文件初始化方法，loadFromFile()
 * 2、更新断点记录文件方法，saveLogFile()
 * 3、资源清理方法，closeFileConnection()
 *
 */
public class HttpBreakPointLog {

	/*
	 * 本地断点文件记录文件的存放路径
	 */
	public static String bpFileURI = LocalInfo.PACKAGE_PATH + "load.log";
	
	//保存断点记录信息的哈希表
	public Hashtable bpLogTable = null;
	
	//构造函数，打开断点记录文件，若没有该文件则创建
	//当该文件是新文件时表的记录为空，若该文件中已存在记录
	//则需要把这些记录信息保存到哈希表中
	public HttpBreakPointLog() {
		// The file is created first so loadFromFile can open it; otherwise the open throws and the
		// table stays empty.
		openFileConnection();
		loadFromFile();
	}
	
	/**
	 * 打开断点记录文件，若不存在则创建该文件
	 */
	public void openFileConnection() {
		try {
			Tracer.debug("bpFileURI......" + bpFileURI);
			File fc = new File(bpFileURI);
			Tracer.debug("[log]fc.fileSize()...." + fc.length());
			Tracer.debug("[log]fc.exists()...." + fc.exists());
			if (!fc.exists()) {
				fc.createNewFile();
			}
		} catch (Exception exp1) {
			exp1.printStackTrace();
		}
	}
	
	/**
	 * 读取断点记录文件到内存中
	 */
	public void loadFromFile() {
		DataInputStream dis = null;
		FileInputStream fis = null;
		try {
			// The table is created before any I/O, so after any load failure it is empty or partly
			// filled, never null.
			bpLogTable = new Hashtable();
			//读取文件的长度
			File fc = new File(bpFileURI);
			long fcsize = fc.length();
			Tracer.debug("[oa log]log file:" + fcsize);
			Tracer.debug("[oa log]fc.exists():" + fc.exists());
			fis = new FileInputStream(fc);
			dis = new DataInputStream(fis);
			Tracer.debug("[oa log]dis.available():" + dis.available());
			//文件前两个字节保存着记录条数
			int recordNum = 0;
			// The count is read only from files longer than 2 bytes; a save of an empty table
			// writes exactly 2 bytes, which also reads as zero records.
			if(fcsize > 2){
				recordNum = dis.readShort();
			}
			Tracer.debug("[oa log]recordNum:" + recordNum);
			//依次读取这些断点信息到哈希表中
			for (int i = 0; i<recordNum; i++) {
				HttpBreakPointFileInfo hbpi = new HttpBreakPointFileInfo();
				hbpi.fromInput(dis);
				// Keyed by URL, so a later record with the same URL replaces an earlier one.
				bpLogTable.put(hbpi.fileURL, hbpi);

			}
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch(Exception exc) {
					exc.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存断点记录文件
	 */
	public void saveLogFile() {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		try {
			//打开文件
			File fc = new File(bpFileURI);
			long fcsize = fc.length();
			fos = new FileOutputStream(fc);
			FileChannel ofc = fos.getChannel();
			// Opening without append already starts the file empty; truncate(0) runs only when the
			// file had content.
			if (fcsize > 0) {
				ofc.truncate(0);
			}
			ofc.size();
			dos = new DataOutputStream(fos);

			//把hashtable中的内容保存到文件中
			//首先保存记录的条数
			int recordNum = bpLogTable.size();
			// Written as a 16-bit value to match readShort in loadFromFile.
			dos.writeShort(recordNum);

			//依次写入所有的断点记录信息到文件中
			Enumeration enumeration = bpLogTable.keys();
			// Records come out in Hashtable enumeration order; loading does not depend on that
			// order.
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				HttpBreakPointFileInfo hbpi = (HttpBreakPointFileInfo) bpLogTable.get(key);
				hbpi.toOutput(dos);
			}
			//清空缓冲区到文件中
			dos.flush();
		} catch (Exception exp1) {
			exp1.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					// Closing dos also closes fos underneath it.
					dos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception exp1) {
				exp1.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭打开的断点记录文件
	 */
	public void closeFileConnection() {
	}
}
