package com.rq.android.tool;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.WindowManager;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

	/**
	 * The one netTools of the app. Screens read the replies from its fields after NetworkingPop
	 * has run the request on it, so every call must return this same instance.
	 */
	private static netTools tools;

	public static synchronized netTools getTools() {
		if (tools == null) {
			tools = new netTools();
		}
		return tools;
	}

	/**
	 * 是否游客: no account is logged in, i.e. no user id was stored by a login or registration.
	 */
	public static boolean isGuest() {
		return SharedDateBase.loadFromDB("userid") == 0;
	}

	/**
	 * A guest, or an account that has no user name yet (a third-party login before RegisAgin, or
	 * a reply of 1104 with registered type -1, which clears the stored name).
	 */
	public static boolean isGuestWithoutName() {
		return isGuest() || TextUtils.isEmpty(SharedDateBase.loadStrFromDB("username"));
	}

	public static boolean isEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * 11 to 13 digits, the lengths the input screens accept. Null (no bound mobile) is invalid.
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("\\d{11,13}");
	}

	/**
	 * 中文姓名: Chinese characters only, the same rule ContactOperationActivity applies. The length
	 * limit is left to the callers.
	 */
	public static boolean checkNameChese(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5]+");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasNetwork(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * True when the active connection is Wi-Fi, so large uploads do not go over mobile data.
	 */
	public static boolean isWifiEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isGpsEnable(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * True when the top task shows another app's activity, e.g. the launcher after the home key.
	 * Called from onUserLeaveHint, where starting one of our own screens gives false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			return top != null && !top.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	public static DisplayMetrics getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static DisplayMetrics getDisplayMetrics() {
		return getScreenSize(App.context);
	}

	/**
	 * The user agent of the protocol header: model, Android release and screen size, e.g.
	 * "Nexus S/4.0.4/480x800".
	 */
	public static String getUa(Context context) {
		DisplayMetrics dm = getScreenSize(context);
		return Build.MODEL + "/" + Build.VERSION.RELEASE + "/" + dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * The "name : value" lines of /proc/cpuinfo. Keys are trimmed; for keys repeated per core the
	 * first value is kept. A key the kernel does not print (e.g. "Processor" on x86) is absent.
	 */
	public static Map<String, String> getCPUInfo() {
		Map<String, String> map = new HashMap<String, String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				int i = line.indexOf(':');
				if (i > 0) {
					String key = line.substring(0, i).trim();
					if (!map.containsKey(key)) {
						map.put(key, line.substring(i + 1).trim());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
