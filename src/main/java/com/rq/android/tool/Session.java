/*
 * Keeps app-wide state in two static HashMaps with no locking: one holds attributes under string
 * keys, and the other holds an int for each template id. The key constants at the end name the
 * usual attribute slots. The inviter getters combine several slots with fallbacks. setCurrentTag
 * needs a TabHost stored under "th" before it is called.
 */
package com.rq.android.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * android程序相关元数据存放map
 *
 */
public class Session {
	
	/**
	 * Values are stored as Object, so each getter casts to the type its writer stored; a different
	 * type there throws ClassCastException.
	 */
	public static HashMap<String, Object> map = new HashMap<String, Object>();
	
	public static HashMap<Integer, Integer> benisonMap = new HashMap<Integer, Integer>();
	
	public static void setAttribute(String key,Object obj){
		map.put(key, obj);
	}
	
	public static void setBenison(Integer templateId,int toDayBenison){
		// The field is public and not final, so other code may set it to null; both accessors
		// recreate it first rather than throw.
		if(benisonMap == null){
			benisonMap = new HashMap<Integer, Integer>();
		}
		benisonMap.put(templateId, toDayBenison);
	}
	
	public static int getBenison(Integer templateId){
		
		if(benisonMap == null){
			benisonMap = new HashMap<Integer, Integer>();
		}
		
		Integer benison = benisonMap.get(templateId);
		
		// A template with no stored value reads as 0.
		return benison==null?0:benison;
	}
	
	public static Integer getInviUserId(){
		
		Integer invationUserId = (Integer)Session.getAttribute(Session.INVATIONUSERID);
		
		// Fallback order is INVATIONUSERID, then USERID, then 0, so this never returns null.
		if(invationUserId == null){
			invationUserId = (Integer)Session.getAttribute(Session.USERID);
			invationUserId = invationUserId==null?0:invationUserId;
		}
		
		return invationUserId;
	}
	
	public static String getInviUserPic(){
		
		String pic;
		
		// Example: with INVATIONUSERID unset and USERID 7, getInviUserId gives 7, which equals 7,
		// so USERBIGHEAD is chosen. If both are unset it gives 0, which does not equal null, so
		// INVITATIONHEAD is chosen. equals compares the Integer values.
		if(getInviUserId().equals((Integer)Session.getAttribute(Session.USERID))){
			pic = (String)Session.getAttribute(Session.USERBIGHEAD);
		}else{
			pic = (String)Session.getAttribute(Session.INVITATIONHEAD);
		}
		
		return pic;
	}
	
	public static Object getAttribute(String key){
		return map.get(key);
	}
	
	public static Object clear(String key){
		// Returns the removed value, or null if the key was absent.
		return map.remove(key);
	}
	
	/**
	 * 切换tab,并临时保存bundle
	 * @param tag
	 * @param intent
	 */
	public static void setCurrentTag(String tag,Intent intent){
		// Precondition: a TabHost under "th"; otherwise th is null and addTab throws
		// NullPointerException. The bundle is stored under the tag plus "bundle", e.g. tag "home"
		// gives key "homebundle".
		TabHost th = (TabHost)getAttribute("th");
		Bundle b = intent.getBundleExtra("key");
		setAttribute(tag+"bundle", b);
		th.addTab(th.newTabSpec(tag).setIndicator("").setContent(intent));
		th.setCurrentTabByTag(tag);
	}
	
	public static boolean isMale(){
		String sex = (String)getAttribute(SEX);
		// Only the exact string "1" counts; null or any other value gives false.
		return "1".equals(sex);
	}
	
	/**
	 * Keys for setAttribute and getAttribute; the string values are what actually go into the map.
	 */
	public final static String HALFNAME = "halfname";
	public final static String USERNAME = "username";
	public final static String USERID = "userid";
	public final static String USERBIGHEAD = "userbighead";
	public final static String INVATIONUSERID = "invationuserid";
	public final static String BINDMOBILE = "bindmobile";
	public final static String MOBILE = "mobile";
	public final static String EMAILNAME = "emailname";
	public final static String EMAILPASSWORD = "emailpassword";
	public final static String CHANGEDHALE = "changedhalf";
	public final static String RESVERSIONINFO = "resversioninfo";
	public final static String RESCPVERSION = "rescpversion";
	public final static String RESCONFIGISUP = "resconfigisup";
	public final static String RESISUP = "resisup";
	public final static String CPVERSION = "cpversion";
	public final static String APKURL = "apkurl";
	public final static String APKSIZE = "apksize";
	public final static String NEWDIALOG = "new_dialog";
	public final static String ISPAY = "ispay";
	public final static String SETPHOTO = "setphoto";
	public final static String NEWDIALOGNUM = "new_dialog_num";
	public final static String SENDDIALOG = "send_dialog";
	public final static String CURRENTFLAG = "currentflag";
	public final static String REFRESHFLAG = "refreshflag";
	public final static String UPTYPE = "uptype";
	public final static String CLEARINFO = "clearinfo";
	public final static String INVTATIONID = "invtationid";
	public final static String NEWMESSAGES = "newmessages";
	public final static String THIRD = "third";
	public final static String SINANAME = "sinaname";
	public final static String INVITATIONHEAD = "invitationhead";
	public final static String REGISUPFILE = "regisupfile";
	public final static String VERIFYPHONE = "verifyphone";
	public final static String ISBIND = "isbind";
	public final static String MERCHANT = "merchant";
	public final static String CODE = "code";
	public final static String SEX = "sex";
	public final static String REGISBOY = "regisboy";
	public final static String REGISGIRL = "regisgirl";
	public final static String REGISPHOTO = "regisphoto";
	public final static String INVMOBILE = "invmobile";
	public final static String ISTHRID = "isthrid";
	public final static String STROLL = "stroll";
	public final static String ISTOUCH = "istouch";
	public final static String WRITEHALFNAME = "writehalfname";
	public final static String REGTOUCHUPFILE = "regtouchupfile";
	public final static String INVTITLE = "invtitle";
	public final static String EMAIL = "email";
	public final static String TRADERID = "traderid";
	public final static String TAG = "tag";
	public final static String PRICE = "price";
	public final static String THIRDEMAIL = "thirdemail";
	public final static String TRADERPIC = "traderpic";
	public final static String SINAID = "sinaid";
	
}
