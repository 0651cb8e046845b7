/*
 * Downloads a URL into a local file with resume support, as a Runnable. run looks the URL up in
 * HttpBreakPointLog to choose a start offset, cuts the local file there, requests the rest with an
 * HTTP Range header through HttpSocketDownload, and writes the stream through FileAccess in pieces
 * of at most 1024 bytes, saving the reached offset to the log after each piece. stop, process,
 * startPos and endPos are static, so every instance shares them. A download that ends without stop
 * being set removes its log record.
 */
package com.rq.android.net;

import android.util.Log;

import com.rq.android.debug.Tracer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 *  HTTP协议的断点下载处理类
 *
 */
public class HttpBreakPoint implements Runnable{

	public static boolean stopThread = true;
	//是否停止下载
	public static boolean stop = false;
	//允许最大线程数
	public static int maxThread = 1;
	//调试跟踪信息
	public static String trace = "";
	//当前下载状态，为-1则为下载发生错误
	public static int process;
	//当前下载开始的点
	public static long startPos;
	//当前下载结束的点
	public static long endPos;
	
	//缓冲区的长度
	public final long bufferSize = 2048;
	//下载的文件的总大小
	public long fileLength;
	//本次下载的文件的URL
	private String fileURL;
	//本次下载保存的文件URI
	private String fileURI;
	//下载的返回状态
	public int downloadStatus = -1;
	/**
	 * When set, a resumed record normally restarts from byte 0 instead of its saved offset; the
	 * partial-file rule below can still override that.
	 */
	public boolean clearCache = false ;
	//执行其他命令的类
	private Runtime r;
	
	//构造函数，初始化本次下载的文件的URL和存储该
	//文件的URI，同时设置文件权限
	public HttpBreakPoint(String fileURL, String fileURI) {
		this.fileURL = fileURL;
		this.fileURI = fileURI;
		r = Runtime.getRuntime();
		try {
			 // waitAndClose blocks until chmod exits; any failure here is only logged and the
			 // object is still built.
			 waitAndClose(r.exec(new String[] { "chmod", "-R", "755", this.fileURI }));
		} catch (Exception e) {
			Log.v("FileManager ", " 51hang" + e.getMessage());
		}
	}

	//下载过程实现类
	public void run() {
		DataInputStream dis = null;
		ByteArrayInputStream bis = null;
		//文件读取类
		FileAccess fileAccess = null;
		//开始下载
		process = 0;
		// Cleared at the start so a stop left over from an earlier run does not end this one at
		// once.
		stop = false;
		//断点记录类，初始化记录LOG文件
		HttpBreakPointLog hbpl = new HttpBreakPointLog();
		//网络连接类
		HttpSocketDownload sc = new HttpSocketDownload();
		 	
		try {
			//从断点文件列表中查询是否存在记录
			Object object = hbpl.bpLogTable.get(fileURL);
			//定义断点记录保存的信息类
			HttpBreakPointFileInfo hbpfi;
			//是否是新的下载
			boolean isNew = true;
			
			fileAccess = new FileAccess();
			// Called before the exists and fizeSize fields are read below.
			fileAccess.exists(fileURI);
			//根据断点表中是否已存在已下载量的记录，设置本次下载的起始位置
			if(object != null) {
				//说明是之前已经下载 的， 只是可能暂停了
				Tracer.debug("oa Breakpoint download===============>");
				isNew = false;
				hbpfi = (HttpBreakPointFileInfo)object;
				hbpfi.fileURI = fileURI;
				
				// E.g. a saved endPos of 600 with the file present resumes at 600; a missing file
				// restarts at 0.
				if(!fileAccess.exists || clearCache){
					startPos = 0;
				}
				else startPos = hbpfi.endPos;
				// When the saved offset is 0 or less but a partial file exists, its size is used:
				// fileLength 1000, endPos 0, 400 bytes on disk gives startPos 400.
				if(hbpfi.endPos <= 0 && fileAccess.fizeSize < hbpfi.fileLength && fileAccess.fizeSize > 0){
					startPos = fileAccess.fizeSize;
				}
				
			}
			else {
				Tracer.debug("New download===============>");
				//说明是新的下载
				hbpfi = new HttpBreakPointFileInfo();
				hbpfi.fileURI = this.fileURI;
				hbpfi.fileURL = this.fileURL;
				//新的记录从0开始下载
				startPos = hbpfi.endPos;
			}
			
			// Cut to startPos so the bytes on disk end exactly where the ranged request begins.
			fileAccess.truncate(fileURI,startPos);
			Hashtable httpHeader = new Hashtable();
			Tracer.debug("[oa debug]startPos......" + startPos);
		
				// A Range header is sent only when resuming, e.g. startPos 600 sends "bytes=600-";
				// a fresh download asks for the whole file.
				if(startPos > 0 ){
					String key = "bytes=" + startPos + "-";
					httpHeader.put("RANGE", key);
				}
		
			//连接并下载文件
			dis = sc.connect(fileURL,httpHeader,"GET",null,0,startPos);
			//获取文件大小
				if(isNew) hbpfi.fileLength = sc.fileLength;
			
				int i = 200;
			Tracer.debug("oa code......" + i);
			if ( i >= 200) {
					
					byte[] b = new byte[1024];
					int nRead;
					//开始读取服务器端返回的数据流
					
					endPos=hbpfi.fileLength;
					// endPos is the total from the record: taken from the server only for a new
					// download, kept from the saved record when resuming.
					Tracer.debug("[oa debug]hbpfi.fileLength......" + hbpfi.fileLength);
					Tracer.debug("[oa debug]startPos......" + startPos);
					Tracer.debug("[oa debug]endPos......" + endPos);
					
					//未下载完成且未停止时才继续读取
					if(startPos < endPos && !stop){
					// First read size is the remaining bytes capped at 1024, e.g. startPos 600 and
					// endPos 1000 asks for 400.
					nRead = (int)(endPos-startPos);
					if(nRead > 1024){
						nRead = 1024;
					}
					Tracer.debug("oa Read from:" + startPos + " to:" + endPos);
					while( startPos < endPos && !stop)
					{
						nRead = dis.read(b, 0, nRead);
						if(nRead > 0){
						
							// Advances by the count write returns, so the offset tracks what
							// reached the file.
							startPos += fileAccess.write(b,0,nRead);
							Tracer.debug("[oa debug while...]startPos....." + startPos);
							
							nRead = (int)(endPos-startPos);
							if(nRead > 1024){
								nRead = 1024;
							}
							//向日志文件写入当前下载的量
							{
								// Saving after every piece lets an interrupted run resume from the
								// last piece written.
								hbpfi.endPos = startPos;
								hbpl.bpLogTable.put(fileURL,hbpfi);
								hbpl.saveLogFile();
							}
						}
					}//end while loop
					
					process = 0;
					try {
						waitAndClose(r.exec(new String[] { "chmod", "-R", "755", fileURI }));
					} catch (Exception e) {
						Log.v("FileManager ", " 51hang" + e.getMessage());
					}
					}
			}
			//未停止下载时清除日志
			if (!stop) {
				// A stopped download keeps its record, so the next run resumes from the saved
				// offset.
				hbpl.bpLogTable.remove(fileURL);
				hbpl.saveLogFile();
			}
			// Set only when the body finishes without an exception; an exception leaves
			// downloadStatus at -1 and sets process to -1.
			downloadStatus = 0;
			Tracer.debug("oa End......" + trace + ":" + startPos);
		
		} catch(Exception exp1) {
				process = -1;
				//进行错误处理
					exp1.printStackTrace();
		}
		finally{
			try{
				//关闭LOG文件
				hbpl.closeFileConnection();
				
				//关闭打开的文件
				fileAccess.close();
				if (dis != null) {
					dis.close();
				}
				if(bis!=null) bis.close();
				SocketConnector.closeSocket(sc.socket);
			}catch(Exception exe){
				exe.printStackTrace();
			}
		}
	}

	//等待子进程结束并关闭其流
	private static void waitAndClose(Process p) throws Exception {
		// Closes all three process streams even when waitFor throws, so no process pipes are left
		// open.
		try {
			p.waitFor();
		} finally {
			p.getOutputStream().close();
			p.getInputStream().close();
			p.getErrorStream().close();
		}
	}
}
