/*
 * Holds the app's storage path constants and shared in-memory image caches. ROOTDIR is fixed once
 * when the class loads: the app folder on external storage when it is mounted, otherwise the
 * package data path. Most directory constants append to ROOTDIR, so they move with it. The caches
 * hold soft references, so the garbage collector may clear an entry under memory pressure and
 * readers must handle a null get().
 */
package com.rq.android.localInfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.rq.android.tool.FileUtil;
import com.rq.invitation.wedding.App;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LocalInfo {
	/**
	 * ROOTDIR is initialized before PACKAGE_PATH is declared, but PACKAGE_PATH is a compile-time
	 * constant, so getRootDir already sees its value.
	 */
	public static final String ROOTDIR = getRootDir();
	public static final String HEADIMGDIR = ROOTDIR + "headimg" + "/";//登陆头像目录
	public static final String REGISHEADIMGDIR = ROOTDIR + "regisheadimg" + "/";//注册头像目录
	public static final String MAINHEAD = ROOTDIR + "mainhead" + "/";//主界面头像目录
	public static final String MODELS_PIC = ROOTDIR + "models_pic" + "/";//模版目录
	public static final String MODELS_THUMB = ROOTDIR + "models_thumb" + "/";//模版缩略图目录
	public static final String AUDIO = ROOTDIR + "audio" + "/";
	public static final String PICTURE = ROOTDIR + "picture" + "/";
	public static final String PACKAGE_PATH = "/data/data/com.rq.invitation.wedding.controller/";// 应用所在的路径
	public static final String PRIVATE_AUDIO = PACKAGE_PATH + "audio" + "/";// 应用内语音存储所在的路径
	public static final String SPNAME = "invitation_wedding";
	/**
	 * Unlike the two caches below, imageCache is left null here, so it must be assigned before any
	 * get or put.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache;
	public static HashMap<String, SoftReference<Bitmap>> mainCache = new HashMap<String, SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Drawable>> localDrawable = new HashMap<String, SoftReference<Drawable>>();
	
	//获取存放图片的目录
		public static String getRootDir(){
			File sdDir = null;// 得到sd卡根目录
			String temp = "";
			if (isHasSdcard()) {// SD卡是否存在
				sdDir = Environment.getExternalStorageDirectory();// 获取根目录
				temp = sdDir.getAbsolutePath();
				return temp + "/Invitation_Wedding/";
			} else {
				temp = PACKAGE_PATH;
			}

			return temp;
		}
		
		/**
		 * Creates the directory path + name through FileUtil and returns it with a trailing slash;
		 * path must already end in a slash, as the constants above do, e.g. HEADIMGDIR with "u1"
		 * gives .../headimg/u1/.
		 */
		public static String getUserPath(String path, String name) {

			FileUtil.creatSDDir(path + name);

			return path + name +  "/";
		}
		
		// 检查sd卡是否存在
		public static boolean isHasSdcard() {

			String status = Environment.getExternalStorageState();

			// Only MEDIA_MOUNTED counts as present; a read-only or unmounted card makes getRootDir
			// fall back to the package path.
			if (status.equals(Environment.MEDIA_MOUNTED)) {

				return true;

			} else {

				return false;
			}
		}
		
		/**
		 * Needs App.context and App.packageName set; on NameNotFoundException the stack is printed
		 * and an empty string is returned.
		 */
		public static String getVersion() {
			String version = "";
			try {
				PackageManager pm = App.context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(App.packageName, 0);
				// Keeps the first three characters, e.g. "1.2.5" becomes "1.2"; a versionName
				// shorter than three characters throws StringIndexOutOfBoundsException, which this
				// catch does not cover.
				version = pi.versionName.substring(0, 3);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return version;
		}

}
