/*
 * Static helpers over SharedPreferences, all reached through one Context stored in a static field.
 * init must run before any method that uses that field; otherwise those calls throw
 * NullPointerException. Values live in several files: one per user id, one named by FORUMID, a
 * fixed wedding file, and an auth file that holds string entries and a Weibo access token. Reads
 * return 0, false or "" for a missing key, and writes use commit, which stores synchronously.
 */
package com.rq.android.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.rq.invitation.wedding.App;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class SharedDateBase {
	
	public static final String LIKEINV = "like_inv";
	public static final String LIKETIMES = "like_times";
	public static final String MESSAGE = "message";
	public static final String NOTIFICATION = "notif";
	/**
	 * Used as the preference file name by loadForumID and SaveForumID.
	 */
	public static final String FORUMID = "forumid";
	public static Context context;
	
	public static void init(){
		context = App.context;
	}
	
	public static int loadIntByUserId(String userid, String key){
		// The user id is the preference file name, so each user's values sit in a separate file.
		SharedPreferences sp = context.getSharedPreferences(userid, context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	
	public static boolean loadBoolByUserId(String userid, String key){
		SharedPreferences sp = context.getSharedPreferences(userid, context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	
	public static String loadStrByUserId(String userid, String key){
		SharedPreferences sp = context.getSharedPreferences(userid, context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static void saveSPByUserId(String userid, String key, int value) {
		// Locking the shared context keeps the three saveSPByUserId overloads from interleaving.
		// The other writers in this class take no lock.
		synchronized (context) {
			try {
				SharedPreferences sp = context.getSharedPreferences(userid, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(key, value);
				// commit returns whether the write reached storage. Here the result is ignored,
				// and errors only print a stack trace.
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveSPByUserId(String userid, String key, String value) {
		synchronized (context) {
			try {
				SharedPreferences sp = context.getSharedPreferences(userid, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(key, value);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void saveSPByUserId(String userid, String key, boolean value) {
		synchronized (context) {
			try {
				SharedPreferences sp = context.getSharedPreferences(userid, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(key, value);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int loadForumID(String key){
		SharedPreferences sp = context.getSharedPreferences(FORUMID, context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	
	public static void SaveForumID(String key, int value) {
			try {
				SharedPreferences sp = context.getSharedPreferences(FORUMID, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt(key, value);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private final static String WEDDING_PREFERENCE_NAME = "invitation_wedding";
	public static int loadFromDB(String key) {
		SharedPreferences sp = context.getSharedPreferences(WEDDING_PREFERENCE_NAME,
				context.MODE_PRIVATE);
		int bgPos = sp.getInt(key, 0);
		return bgPos;
	}
	
	/**
	 * defaultValue is returned only when the key is absent from the wedding file.
	 */
	public static int loadFromDB(String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(WEDDING_PREFERENCE_NAME,
				context.MODE_PRIVATE);
		int bgPos = sp.getInt(key, defaultValue);
		return bgPos;
	}
	
	public static String loadStrFromDB(String key) {
		SharedPreferences sp = context.getSharedPreferences(WEDDING_PREFERENCE_NAME,
				context.MODE_PRIVATE);
		String bgPos = sp.getString(key, "");
		return bgPos;
	}
	
	/**
	 * Removes a single key from the wedding file; other keys are left alone.
	 */
	public static void clear(String key){
		SharedPreferences sp = context.getSharedPreferences(WEDDING_PREFERENCE_NAME,
				context.MODE_PRIVATE);
		Editor editor =sp.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void saveDB(String key, int value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(WEDDING_PREFERENCE_NAME,
					context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveStrDB(String key, String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(WEDDING_PREFERENCE_NAME,
					context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String SHAREPREFERENCE_NAME = "AuthoSharePreference";
	
	/**
	 * Returns commit's result, true when the string was stored in the auth file.
	 */
	public static boolean putToken(String key,String token){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(key, token);
		return editor.commit();
	}
	
	/**
	 * Uses the passed context rather than the static one, so it works before init. It writes the
	 * same auth file as the other methods. Because the key is "token", getToken("token") reads
	 * back this value.
	 */
	public static void putAccessToken(Context context, Oauth2AccessToken accessToken) {
        SharedPreferences pref = context.getSharedPreferences(
                SHAREPREFERENCE_NAME, Context.MODE_APPEND);
        Editor editor = pref.edit();
        editor.putString("token", accessToken.getToken());
        editor.putLong("expiresTime", accessToken.getExpiresTime());
        editor.commit();
    }
	
	/**
	 * Always returns a non-null token object. When nothing was saved, it holds "" and an expiry of
	 * 0.
	 */
	public static Oauth2AccessToken getAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(
                SHAREPREFERENCE_NAME, Context.MODE_APPEND);
        token.setToken(pref.getString("token", ""));
        token.setExpiresTime(pref.getLong("expiresTime", 0));
        return token;
    }
	
	public static String getToken(String key){
		SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/**
	 * Stores the expiry as a string under the caller's key. putAccessToken instead stores a long
	 * under "expiresTime".
	 */
	public static boolean putExpires(String key,String token){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(key, token);
		return editor.commit();
	}
	
	public static String getExpires(String key){
		SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/**
	 * Identical in effect to putToken: the method name does not choose the key, the caller's key
	 * does.
	 */
	public static boolean putRemind(String key,String token){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(key, token);
		return editor.commit();
	}
	
	public static String getRemind(String key){
		SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static boolean putUid(String key,String token){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(key, token);
		return editor.commit();
	}
	
	public static String getUid(String key){
		SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public static boolean putSecret(String key,String token){
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREPREFERENCE_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(key, token);
		return editor.commit();
	}
	
	public static String getSecret(String key){
		SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/**
	 * Removes one key from the auth file. The wedding file's clear does the same for that file.
	 */
	public static void clearThird(String key){
		SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
				context.MODE_PRIVATE);
		Editor editor =sp.edit();
		editor.remove(key);
		editor.commit();
	}
}
