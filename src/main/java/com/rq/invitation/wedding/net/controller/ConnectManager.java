/*
 * Static helpers over Android's ConnectivityManager, WifiManager and the telephony carriers
 * content provider: they start and stop mobile network features, report the active network type,
 * switch Wi-Fi off, and read or change the preferred APN and carrier rows. Every method without a
 * Context parameter reaches the system through the static activity field, so that field must be
 * set first. Most methods catch every exception, log it and return a fixed default instead of
 * throwing. The isCTWAP check combines two sources: the preferred APN row's user column, and the
 * extra info of a connected network.
 */
package com.rq.invitation.wedding.net.controller;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

public class ConnectManager {

    /**
     * Shared by every method that takes no Context. If it is null, the resulting
     * NullPointerException is caught and the method returns its default, for example true from
     * getMobileNetworkAvailable or 1 from getDefaultAPNID.
     */
    public static Activity activity;
    /**
     * Result codes for starting an APN. 0 is also what startWapAPN returns after an exception.
     */
    public static final int APN_ALREADY_ACTIVE = 0;
    public static final int APN_REQUEST_STARTED = 1;
    public static final int APN_TYPE_NOT_AVAILABLE = 2;
    public static final int APN_REQUEST_FAILED = 3;
    public static final int APN_BUSY_NOW = 4;
    public static final int APN_WIFI_OPENED = 5;

    // 开启wap 网路
    public static int startWapAPN(int apnID, String APN) {
        // The apnID is passed as the network type and APN as the feature name to
        // startUsingNetworkFeature, and the status it returns is logged and returned unchanged. It
        // stays 0 if the call throws.
        int apnstatus = 0;
        try {

            ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            apnstatus = connMgr.startUsingNetworkFeature(apnID, APN);
            Log.i("[iMusic.ConnectManager.startWapAPN]", String.valueOf(apnstatus));
            switch (apnstatus) {
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apnstatus;
    }

    /**
     * Starts at true and turns false only when the mobile NetworkInfo is neither connected nor
     * connecting. If the lookup or the check throws, the result stays true.
     */
    public static boolean getMobileNetworkAvailable() {
        boolean isMobileNetworkAvail = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo isMNAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (!isMNAvailable.isConnected() && !isMNAvailable.isConnectedOrConnecting()) {
                isMobileNetworkAvail = false;
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
        return isMobileNetworkAvail;
    }

    /**
     * Stops the feature only when apnID equals the _id of the preferred APN row, for example apnID
     * 5 with preferred _id 5. It stops TYPE_MOBILE with the given APN name and returns 0 in every
     * case.
     */
    public static int closeNetAPN(int apnID, String APN) {
        int apnstatus = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (ConnectManager.getDefaultAPNID() == apnID) {

                connMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, APN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apnstatus;
    }

    /**
     * Returns the active network's type (0 mobile, 1 Wi-Fi, 7 Bluetooth), or -1 when there is no
     * active network. It returns 0 when an exception occurs, the same value as mobile.
     */
    public static int getUsingNetwork() {
        int Using = 0;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            connMgr.getNetworkInfo(0);
            // 0:GPRS
            // 1:Wifi
            // 7:Bluetooth
            if (activeNetInfo == null) {
                Using = -1;
            } else {
                Using = activeNetInfo.getType();
                Log.i("[activeNetworkInfo]", activeNetInfo.getTypeName());
            }
            Log.i("[getUsingNetwork]", String.valueOf(Using));
        } catch (Exception e) {
            e.printStackTrace();

        }
        return Using;
    }

    /**
     * Wi-Fi is disabled only when getUsingNetwork reports type 1. The enabled state is logged
     * before and after the change, and 0 is returned whatever happens.
     */
    public static int closeWifi() {
        int isclose = 0;
        try {
            if (ConnectManager.getUsingNetwork() == 1) {
                //0:GPRS 1:Wifi
                WifiManager wifiManager = (WifiManager) activity.getSystemService(Activity.WIFI_SERVICE);
                Log.i("[iMusic.ConnectManager.isWifiEnabled]", String.valueOf(wifiManager.isWifiEnabled()));
                wifiManager.setWifiEnabled(false);
                Log.i("[iMusic.ConnectManager.isWifiEnabled]", String.valueOf(wifiManager.isWifiEnabled()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isclose;
    }

    // 获取默认APN的ID
    public static int getDefaultAPNID() {
        int APN = 1;
        try {
            // The same preferapn URI is used by getDefaultAPN, setDefaultAPN and
            // isCTWAPbyPreferapn.
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor cr = activity.getContentResolver().query(uri, null, null, null, null);

            cr.getColumnNames();
            while (cr != null && cr.moveToNext()) {
                APN = cr.getInt(cr.getColumnIndex("_id"));

            }
            cr.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return APN;
    }

    // 获取默认APN，比如默认ctwap，ctnat什么的
    public static String getDefaultAPN() {
        String APN = null;
        try {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor cr = activity.getContentResolver().query(uri, null, null, null, null);

            cr.getColumnNames();
            while (cr != null && cr.moveToNext()) {
                APN = cr.getString(cr.getColumnIndex("name"));

            }
            cr.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return APN;

    }

    /**
     * Writes apn_id into the preferapn row, then queries that URI with the id. The result is true
     * when the follow-up query returns any cursor, whatever its row count, and false when the
     * update or query throws.
     */
    public static boolean setDefaultAPN(int id) {
        boolean res = false;
        ContentResolver resolver = null;
        Uri uri = null;
        ContentValues values = null;
        // Building the resolver, URI and values is kept apart, so a failure here returns false
        // before any update is attempted.
        try {
            resolver = activity.getContentResolver();
            uri = Uri.parse("content://telephony/carriers/preferapn");
            values = new ContentValues();
            values.put("apn_id", id);
        } catch (Exception e) {
            e.printStackTrace();
            return res;
        }
        try {
            resolver.update(uri, values, null, null);
            // The int id is concatenated into the selection, for example id 42 gives "_id=42".
            Cursor c = resolver.query(uri, new String[]{"name", "apn"}, "_id=" + id, null, null);
            if (c != null) {
                res = true;
                c.close();
            }
        } catch (Exception e) {
            // 更新失败时返回 false
        }

        return res;
    }

    // 更新某条APN接入点信息的type
    public static boolean updateAPNType(int id, String type) {
        boolean res = false;
        ContentResolver resolver = null;
        Uri uri = null;
        ContentValues values = null;
        try {
            resolver = activity.getContentResolver();
            uri = Uri.parse("content://telephony/carriers");
            values = new ContentValues();
            values.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
            return res;
        }
        try {
            resolver.update(uri, values, "_id=" + id, null);
            Cursor c = resolver.query(uri, new String[]{"name", "apn"}, "_id=" + id, null, null);
            if (c != null) {
                res = true;
                c.close();
            }
        } catch (Exception e) {
            // 更新失败时返回 false
        }

        return res;
    }

    public static boolean isCTWAP(Context context) {

        // The preferred APN check runs first; the connected network check runs only if it returns
        // false.
        return isCTWAPbyPreferapn(context) || isCTWAPByOtherUA(context);
    }

    public static boolean isCTWAPByOtherUA(Context context) {
        boolean result = false;
        // The do-while(false) only gives break a block to leave. The match looks for "ctwap" after
        // lowercasing the extra info of the connected NetworkInfo that getNetworkInfo picks.
        do {
            NetworkInfo information = getNetworkInfo(context);
            if (information != null) {
                String network = information.getExtraInfo();
                if (network != null && network.toLowerCase().contains("ctwap")) {
                    result = true;
                    break;
                }
            }

        } while (false);
        return result;
    }

    /**
     * Uses the given context rather than activity. The user column of the last row is read into
     * internet, which starts as "", so no rows gives false. A null user value throws inside the
     * try, which returns false.
     */
    public static boolean isCTWAPbyPreferapn(Context context) {
        String internet = "";
        Cursor cr = null;

        try {

            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            cr = context.getContentResolver().query(uri, null, null, null, null);

            while (cr != null && cr.moveToNext()) {
                internet = cr.getString(cr.getColumnIndex("user"));
            }
            Log.i("IMUSIC", "internet is " + internet);
            if (internet.toLowerCase().contains("ctwap")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return false;
    }

    /**
     * Returns the last CONNECTED entry in getAllNetworkInfo's order, so with [mobile CONNECTED,
     * Wi-Fi CONNECTED] the Wi-Fi entry is returned. The result is null when there is no service,
     * no array or no connected entry.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] nis = cm.getAllNetworkInfo();
            if (nis != null) {
                NetworkInfo information = null;
                for (int i = 0; i < nis.length; i++) {
                    if (nis[i].getState() == NetworkInfo.State.CONNECTED) {
                        information = nis[i];
                    }
                }
                return information;
            }
        }
        return null;
    }

}
