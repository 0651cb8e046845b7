/*
 * Singleton Runnable that caps the picture cache: while running on a thread, it wakes every 30
 * seconds and scans top-level files in LocalInfo.PICTURE. It deletes the one oldest-modified file
 * when the total size reaches 20 MB and that file is at least 30 minutes old. Subdirectories are
 * skipped. stop() sets the flag and wakes the wait.
 */
package com.rq.android.tool;

import com.rq.android.localInfo.LocalInfo;

import java.io.File;

public class FileHelper implements Runnable{

	private static FileHelper fileHelper;
	public String path =LocalInfo.PICTURE;
	private File directory = new File(path);
	private volatile boolean isStop=false;
	/**
	 * 20 × 1024 × 1024 = 20,971,520 bytes.
	 */
	private static final long MAX_DIRECTORY_SIZE = 1024*1024*20;
	
	public synchronized static FileHelper getFileHelper(){
		if(fileHelper == null){
			fileHelper = new FileHelper();
		}
		return fileHelper;
	}
	
	private FileHelper(){
		
	}
	/**
	 * 停止
	 */
	public void stop(){
		isStop=true;
		synchronized (this) {
			notifyAll();
		}
	}
	@Override
	public void run() {
		
		while(! isStop ){
			// Locks the same singleton that stop() notifies through this, so notifyAll cuts the
			// 30-second wait short and the loop exits.
			synchronized (fileHelper) {
				if (directory == null) {
					throw new NullPointerException("directory is null");
				}
				if (!directory.isDirectory()) {
					throw new IllegalArgumentException("this is not a directory");
				}
				File deleteFile=null;
				long currentDiretoryMillis = 0;
				long fileSize = 0;
				File files[] = directory.listFiles();
				for(File file:files){
					if(file.isFile()){
						fileSize += file.length(); //大小
						long millis = file.lastModified(); //最后修改时间
						if(currentDiretoryMillis == 0){
							currentDiretoryMillis = millis;
							deleteFile = file;
						}else{
							if(millis < currentDiretoryMillis){
								currentDiretoryMillis = millis;
								deleteFile = file;
							}
						}
					}else if(file.isDirectory()){
						//暂时不处理多级目录问题
					}
				}
				long timeDiff =Math.abs( currentDiretoryMillis - System.currentTimeMillis());
				//超过最大容量,且最早修改的文件已超过30分钟,则删除该文件
				if(fileSize >= MAX_DIRECTORY_SIZE&& deleteFile != null&&timeDiff >= 1000* 60 * 30){
					deleteFile.delete();
				}
				try {
					fileHelper.wait(1000*30);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
