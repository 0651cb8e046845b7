/*
 * Parses and formats date strings in two patterns, "yyyy-MM-dd HH:mm:ss" and "yyyyMMdd", through
 * two shared static SimpleDateFormat fields. Comparison and day arithmetic go through
 * getMillsFromDate or re-parse split fields. The Chinese display helpers split strings into date
 * and time pieces on the first space. The single-field getters parse one piece of a split string
 * and fall back to the current Calendar value when the string is empty or has too few pieces.
 */
package com.rq.android.tool;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * Each constant carries one of the shared formatters declared below, so changeMillToDate
     * formats with whichever pattern the caller names.
     */
    public enum DateType {
        yymmddhhmmss(tempDate),
        yyyymmdd(yearFormat);
        SimpleDateFormat format;
        DateType(SimpleDateFormat format){
            this.format=format;
        }

        public SimpleDateFormat getFormat() {
            return format;
        }
    }
    /**
     * A string with at least three '-' pieces gives its first piece, so "2014-08-01" gives 2014.
     * Otherwise the current year is returned. A non-numeric piece throws NumberFormatException.
     */
    public static int getYear(String date){
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(date) && date.split("-").length >= 3) {
            return Integer.valueOf(date.split("-")[0]);
        }
        int year = c.get(Calendar.YEAR); // 获取当前年份
        return year;
    }
    /**
     * Reads the second '-' piece, so "2014-08-01" gives 8 because Integer.valueOf drops the
     * leading zero.
     */
    public static int getMonth(String date){
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(date) && date.split("-").length >= 3) {
            return Integer.valueOf(date.split("-")[1]);
        }
        int month=c.get(Calendar.MONTH); // 获取当前月份
        return month;
    }
    /**
     * Only a date without a time parses here, since for "2014-08-01 10:23:25" the third piece is
     * "01 10:23:25" and Integer.valueOf rejects it.
     */
    public static int getDay(String date){
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(date) && date.split("-").length >= 3) {
            return Integer.valueOf(date.split("-")[2]);
        }
        int day=c.get(Calendar.DAY_OF_MONTH); // 获取当前日份
        return day;
    }

    /**
     * Takes the first ':' piece as a 24-hour value, so "10:23" gives 10. The fallback is the
     * current HOUR_OF_DAY.
     */
    public static int getHour(String time) {
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(time) && time.split(":").length >= 2) {
            return Integer.valueOf(time.split(":")[0]);
        }
        int hour = c.get(Calendar.HOUR_OF_DAY); // 时
        return hour;
    }

    /**
     * Takes the second ':' piece, so "10:23" gives 23.
     */
    public static int getMinute(String time) {
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(time) && time.split(":").length >= 2) {
            return Integer.valueOf(time.split(":")[1]);
        }
        int minute = c.get(Calendar.MINUTE); // 分
        return minute;
    }
    /**
     * 判断oDate是否比nDate更早,包含YYYY-MM-DD HH:mm:ss格式
     *
     * @param oDate
     * @param nDate
     * @return 0 :一样时间, -1:oDate>nDate, 1,oDate < nDate
     */
    public static int CompareDate(String oDate, String nDate) {
        // A string that fails to parse counts as 0 ms, so it compares as earlier than any real
        // date. A later oDate gives -1 and an earlier one gives 1.
        int result = 0;
        long oDateMills = getMillsFromDate(oDate);
        long nDateMills = getMillsFromDate(nDate);
        if (oDateMills > nDateMills) {
            result = -1;
        } else if (oDateMills < nDateMills) {
            result = 1;
        }
        return result;
    }

    /**
     * 判断oDate和nData是否是同一天
     * @param oDate
     * @param nDate
     * @return
     */
    public static boolean isInSameDay(String oDate,final String nDate){
        boolean b=false;
        String[] oYMD = getYMDTime(oDate);
        String[] nYMD=getYMDTime(nDate);
        // Compares the year, month and day strings as text and ignores the time. So "2014-8-01"
        // and "2014-08-01" count as different days.
        if(oYMD[0].equalsIgnoreCase(nYMD[0])&&oYMD[1].equalsIgnoreCase(nYMD[1])&&oYMD[2].equalsIgnoreCase(nYMD[2])){
            b=true;
        }
        return b;
    }
    /**
     * 返回两个日期相差的天数小于或等于0,返回0；大于0,返回相差的天数
     * @param oDate
     * @param nDate
     * @return
     */
    public static int minusDays(String oDate,String nDate){
        int days=0;
        if(!TextUtils.isEmpty(oDate)&&!TextUtils.isEmpty(nDate)){
            String[] oYMD = getYMDTime(oDate);
            String[] nYMD=getYMDTime(nDate);
            try {
                Date oD=yearFormat.parse(oYMD[0]+oYMD[1]+oYMD[2]);
                Date nD=yearFormat.parse(nYMD[0]+nYMD[1]+nYMD[2]);
                 days=(int) ((nD.getTime()-oD.getTime())/(1000*60*60*24));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return days>0?days:0;
    }
    public static SimpleDateFormat tempDate = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat yearFormat = new SimpleDateFormat(
            "yyyyMMdd");

    public static String getSystemTime() {
        String datetime = tempDate.format(new Date());
        return datetime;
    }

    /**
     * A parse failure prints the stack trace and returns 0 instead of throwing.
     */
    public static long getMillsFromDate(String date) {
        long time;
        try {
            time = tempDate.parse(date).getTime();
        } catch (ParseException e) {
            time = 0l;
            e.printStackTrace();
        }
        return time;
    }

    public static String getChineseYMD(String date) {
        String[] temp = getYMDTime(date);
        return temp[0] + "年" + temp[1] + "月" + temp[2] + "日";
    }

    /**
     * Minutes containing "00" render as "<hour>点整" and others as "<hour>点<min>分". The hour keeps
     * its leading zero, e.g. "08点整". The result starts with a space, which separates it from the
     * date in getTimeWithoutSec.
     */
    public static String getChineseHM(String date) {
        String[] temp = getHMSTime(date);
        String hour=temp[0].startsWith("0")?temp[0].substring(1):temp[0];
        String part=Integer.parseInt(hour)<=11?"":"";
        return temp[1].contains("00") ? part+" "+temp[0]
                + "点" + "整" : part+" " +temp[0]+ "点" + temp[1] + "分" ;
    }

    /**
     * expmale:2014-08-01 10:23:25
     *
     * @return[0]=2014 ,[1]=08,[2]=01
     */
    public static String[] getYMDTime(String date) {
        String[] dateTime = date.split(" ");
        return dateTime[0].split("-");
    }

    /**
     * expmale:2014-08-01 10:23:25
     *
     * @return[0]=10,[1]=23,[2]=25
     */
    public static String[] getHMSTime(String date) {
        String[] dateTime = date.split(" ");
        return dateTime[1].split(":");
    }

    public static String getPassTime(String oldDate) {
        return oldDate;
    }

    /**
     * @param date 2014-08-01 10:23:25
     * @return 2014年08月01日 10点23分 or 2014年08月01日 10点整
     */
    public static String getTimeWithoutSec(String date) {
        String temp = "";
        if (TextUtils.isEmpty(date)) {
            return temp;
        }

        // A string without ':' is returned unchanged. A string with ':' must be a full "date time"
        // value, or getHMSTime throws.
        if (date.contains(":")) {
            temp = getChineseYMD(date) + getChineseHM(date);
        } else temp = date;

        return temp;
    }

    /**
     * Formats in the device's default time zone, so the same millis can render differently
     * elsewhere. For example DateType.yyyymmdd produces eight digits such as "20140801".
     */
    public static String changeMillToDate(DateType type, long millTime) {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millTime);

        date = type.getFormat().format(calendar.getTime());

        return date;
    }

}
