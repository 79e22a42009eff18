/*
 * Converts between date-time strings and millisecond timestamps using SimpleDateFormat patterns.
 * Most methods parse input in the "yyyy-MM-dd HH:mm:ss" pattern and re-format it into shorter
 * display forms. Others build Chinese relative labels such as today, yesterday, hours ago or a
 * weekday. Most methods create a fresh SimpleDateFormat per call with the default locale and time
 * zone, while the day-comparison methods share one per-thread formatter from getDateFormat. Parse
 * failures are mostly caught, printed, and replaced by each method's own fallback (0, "", null or
 * the input), but getDateMill, JudgmentDay, IsYesterday and IsTomorrowday pass ParseException to
 * the caller.
 */
package com.alvaVan.cultism.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilsDate {

    /**
     * Holds one SimpleDateFormat per thread, filled lazily by getDateFormat, because a
     * SimpleDateFormat instance keeps mutable parsing state and must not be shared across threads.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal();

    /**
     * Input pattern assumed by most parsing methods below; the other constants serve as output
     * patterns.
     */
    public static final String formatAll = "yyyy-MM-dd HH:mm:ss";
    public static final String formatNoSecond = "yyyy-MM-dd HH:mm";
    public static final String formatNoSecond2Y = "yy-MM-dd HH:mm";
    public static final String formatHM = "HH:mm";
    public static final String formatMDHM = "MM-dd HH:mm";
    public static final String formatMD = "MM-dd";
    public static final String formatYMD = "yyyy-MM-dd";

    /**
     * 根据给定的格式，将时间字符串转化为时间戳
     *
     * @param str
     * @param format
     * @return
     */
    public static long String2Long(String str, String format) {
        // Returns 0 when str does not match format, which is the same value as the epoch instant,
        // so a caller cannot tell the two apart from the result alone.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 根据给定的格式，将时间戳转化为时间字符串，与上面的相反
     * @param millis
     * @param format
     * @return
     */
    public static String Long2String(long millis, String format) {
        // Inverse of String2Long for the same pattern, but only down to the pattern's precision:
        // "yyyy-MM-dd HH:mm" drops seconds and milliseconds, so a round trip need not give back
        // the same millis.
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String changeFormatDate(String data) {
        // Reparses a full formatAll string and returns only month and day with Chinese unit
        // characters, or "" when parsing fails.
        SimpleDateFormat sd = new SimpleDateFormat(formatAll);
        Date ss = null;
        try {
            ss = sd.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        sd = new SimpleDateFormat("MM月dd日");
        String dd = sd.format(ss);
        return dd;
    }

    public static String changeFormatDate2(String data) {
        // Same output as changeFormat, but on parse failure returns "" where changeFormat returns
        // null.
        SimpleDateFormat sd = new SimpleDateFormat(formatAll);
        Date ss = null;
        try {
            ss = sd.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        sd = new SimpleDateFormat(formatMDHM);
        String dd = sd.format(ss);
        return dd;
    }


    /**
     * Unlike String2Long, lets ParseException reach the caller instead of returning 0.
     */
    public static long getDateMill(String inp) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatAll);
        Date date = simpleDateFormat.parse(inp);
        return date.getTime();
    }

    public static long changeTimeToMinutes(long diff) {
        // Returns only the minutes left over after whole hours; for example, diff 5,400,000 ms is
        // 90 minutes, so hour is 1 and the result is 30.
        long hour = (diff / (60 * 60 * 1000));//小时
        long min = ((diff / (60 * 1000)) - hour * 60);//分
        return min;
    }

    public static String changeFormat(String data) {
        SimpleDateFormat sd = new SimpleDateFormat(formatAll);
        // Stays null on parse failure, because it is assigned only after both parse and format
        // succeed.
        String result = null;
        try {
            Date ss = sd.parse(data);
            sd = new SimpleDateFormat(formatMDHM);
            result = sd.format(ss);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like changeFormat but keeps only month and day; returns null on parse failure.
     */
    public static String changeFormat2(String data) {
        SimpleDateFormat sd = new SimpleDateFormat(formatAll);
        String result = null;
        try {
            Date ss = sd.parse(data);
            sd = new SimpleDateFormat(formatMD);
            result = sd.format(ss);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * General form of the changeFormat methods: input must be in formatAll, output uses the
     * caller's pattern, and the result is null on parse failure.
     */
    public static String changeFormatMax(String data, String format) {
        SimpleDateFormat sd = new SimpleDateFormat(formatAll);
        String dd = null;
        try {
            Date ss = sd.parse(data);
            sd = new SimpleDateFormat(format);
            dd = sd.format(ss);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dd;
    }

    /**
     * Formats a millisecond timestamp in formatAll, the reverse of getDateMill.
     */
    public static String getCurrentTimeString(long tim) {
        Date date = new Date(tim);
        SimpleDateFormat sdf = new SimpleDateFormat(formatAll);
        return sdf.format(date);
    }

    public static String getFormattedDateYMD(Date date, String formater) {
        // A null date falls back to the current time instead of failing.
        if (null == date) {
            date = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        String dateTime = sdf.format(date.getTime());
        return dateTime;
    }

    public static String formatDate(String dateTime, String getFormat, String reFormat) {
        Date parsedDate;
        // An empty or null string, or the literal text "null", short-circuits to "" without
        // parsing; a parse failure also ends with "".
        if (!TextUtils.isEmpty(dateTime)&&!dateTime.equals("null")) {
            try {
                parsedDate = new SimpleDateFormat(getFormat).parse(dateTime);
                SimpleDateFormat sdf = new SimpleDateFormat(reFormat);
                String result = sdf.format(parsedDate.getTime());
                return result;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";

    }
    public static String getFormattedDate(String dateTime, String formater) {
        // Empty input is returned unchanged, so null stays null and "" stays ""; other input goes
        // through formatDate and yields "" if it is not in formatAll.
        if (TextUtils.isEmpty(dateTime)) {
            return dateTime;
        }
        String result = formatDate(dateTime, formatAll, formater);
        return result;
    }

    public static Date stringToDate(String dateTime, String formater) {
        // Returns null when parsing fails, so callers must check before using the Date.
        SimpleDateFormat sdf = new SimpleDateFormat(formater);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Deprecated
    public static String getHumanDate(String date) {

        // The split is by elapsed time, not calendar day. Anything more than 24 hours before now
        // gets "MM-dd HH:mm", and anything newer gets "今天 " plus "HH:mm", so a time 23 hours ago
        // on the previous date still shows as today.
        long nowTime = System.currentTimeMillis();

        SimpleDateFormat format = new SimpleDateFormat(formatAll);
        Calendar calendar = Calendar.getInstance();
        try {
            Date d1 = format.parse(date);

            calendar.setTime(d1);
            // older than one day (in milliseconds)
            if (((nowTime - calendar.getTimeInMillis()) > DateUtils.DAY_IN_MILLIS) )
                return getFormattedDateYMD(stringToDate(date, formatAll), formatMDHM);
            else
                return "今天 " + getFormattedDateYMD(stringToDate(date, formatAll), formatHM);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns the input unchanged when it cannot be parsed.
        return date;
    }




    /**
     * 获取几小时前，几分前，几秒前，以及显示昨天
     * @return
     */
    public static String getReadableDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatAll);
        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);
        Date convertDate = null;

        // d holds whole days; h, m and s hold the hour, minute and second remainders within that
        // day, hour and minute.
        long d = 0;
        long h = 0;
        long m = 0;
        long s = 0;
        try {
            convertDate = sdf.parse(date);

            long diff = nowDate.getTime() - convertDate.getTime();
            d = diff / (1000 * 60 * 60 * 24);//便是天
            h = diff / (60 * 60 * 1000) - d * 24;//便是小时
            m = diff / (60 * 1000) - d * 24 * 60 - 60 * h;//便是分钟
            // Example: a diff of 90,061,000 ms gives d 1, h 1, m 1, s 1, which the checks below
            // render as "昨天" plus the input's HH:mm.
            s = diff / 1000 - d * 24 * 60 * 60 - h * 60 * 60 - m * 60;//便是秒
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        //昨天
        if (d == 1){
            String formattedDate = formatDate(date, formatAll, formatHM);
            return String.format("昨天 %s", formattedDate);
        }
        //大于两天
        else if (d > 1) {
            String hhmm = formatDate(date, formatAll, formatMDHM);
            return hhmm;
        }else if (d == 0){
            //同一天
            if (h > 0) {
                return h + "小时前";
            }else {
                // Under an hour old, seconds are shown only when the whole-minute remainder is
                // zero, so 45 seconds gives "45秒前" and 61 seconds gives "1分钟前".
                if (m == 0) {
                    return s + "秒前";
                }else{
                    return m + "分钟前";
                }
            }
        }
        // Reached only when d is negative, that is, when the input is a full day or more after
        // now.
        return "";
    }
    public static String getDateStringWithWeek(Calendar calendar) {

        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added; month and day are not zero-padded, so the
        // text reads like year-M-d, then three spaces and the weekday label.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);

        String dateString = year + "-" + month + "-" + date;
        String tempWeek = getChineseWeekday(weekDay);
        String result = dateString + "   " + tempWeek;
        return result;
    }

    private static String getChineseWeekday(int weekDay) {
        String week;
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7; values 2 to 7 map to Monday through
        // Saturday, and the default covers Sunday.
        switch (weekDay) {
            case 2:
                week = "一";
                break;
            case 3:
                week = "二";
                break;
            case 4:
                week = "三";
                break;
            case 5:
                week = "四";
                break;
            case 6:
                week = "五";
                break;
            case 7:
                week = "六";
                break;
            default:
                week = "日";
                break;
        }
        return "周" + week;
    }
    public static boolean compareDate(String time){
        long now = System.currentTimeMillis();
        // Prefixes today's yyyy-MM-dd to time (expected as "HH:mm") and parses the result with
        // formatNoSecond; for example, time "08:30" checked at 09:00 gives true because now is
        // past today's 08:30.
        SimpleDateFormat sdf = new SimpleDateFormat(formatYMD);
        String currentDate = sdf.format(new Date(now));
        currentDate = currentDate + " " + time;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatNoSecond);
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The comparison is strict, so at exactly the parsed instant the result is false.
        if (now - d1.getTime() > 0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Instance method, unlike the rest, so it needs a UtilsDate object. Both inputs use
     * formatNoSecond; a 150-minute difference gives "2小时30分", and a parse failure of either input
     * gives "".
     */
    public String getTimeDifference(String date1, String date2) {

        String timeDifference = "";
        SimpleDateFormat myFormat = new SimpleDateFormat(formatNoSecond);
        try {
            Date start = myFormat.parse(date1);
            Date end = myFormat.parse(date2);
            long diff = end.getTime() - start.getTime();
            long h = diff / (60 * 60 * 1000);//便是小时
            long min = (diff / (60 * 1000) - h * 60);////便是分钟
            timeDifference = h + "小时" + min + "分";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeDifference;
    }

    public static String longToTime(long timeMillis){
        Date nowDate = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(formatNoSecond);
        String date = sdf.format(nowDate);
        // Keeps only the part after the space, the "HH:mm" time of day.
        return date.split(" ")[1];

    }


    /**
     * 获取10位的时间戳。单位，秒， 且string类型
     * @return
     */
    public static String getSecondsTimestamp(String time) {
        // Input uses dashes throughout, "yyyy-MM-dd-HH-mm-ss", and is parsed in the China locale.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        try {
            long timeNew = sdr.parse(time).getTime();
            String times = String.valueOf(timeNew);
            // Takes the first ten digits of the millisecond value's decimal string, which equals
            // whole seconds when that string has 13 digits; any exception, including a failed
            // parse, gives null.
            String substring = times.substring(0, 10);
            return substring;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static SimpleDateFormat getDateFormat() {
        // Creates the formatter once per thread with formatAll and the China locale; later calls
        // on the same thread reuse it.
        if (null == dateFormatHolder.get()) {
            dateFormatHolder.set(new SimpleDateFormat(formatAll, Locale.CHINA));
        }
        return dateFormatHolder.get();
    }

    public static String getTitleDay(String dateString) {
        try {
            // Maps JudgmentDay's -1, 0 and 1 to yesterday, today and tomorrow labels; any other
            // result or a parse failure returns the input unchanged.
            int i = JudgmentDay(dateString);
            switch (i) {
                case -1:
                    return "昨天";
                case 0:
                    return "今天";
                case 1:
                    return "明天";
                default:
                    return dateString;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static int JudgmentDay(String date) throws ParseException {
        Calendar current = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        current.setTime(nowDate);
        Calendar today = Calendar.getInstance();

        // Uses the shared per-thread formatter, so input must be in formatAll.
        Date dateIn = getDateFormat().parse(date);
        today.setTime(dateIn);

        // Dates are compared by DAY_OF_YEAR only within the same year, so the last day of the
        // previous year, checked on the first day of a year, returns 10000 rather than -1.
        // Example: today at DAY_OF_YEAR 100 with an input at 99 gives -1.
        if (today.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            int i = today.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
            if (i == -1) {        //昨天
                return -1;
            } else if (i == 0) {    //今天

                return 0;
            } else if (i == 1) {    //明天

                return 1;
            } else {
                // 10000 marks "not yesterday, today or tomorrow", which getTitleDay sends to its
                // default branch.
                return 10000;
            }
        }
        return 10000;
    }



    /**
     * Same-year check matching JudgmentDay's -1 case; parse failures are thrown, not caught.
     */
    public static boolean IsYesterday(String date) throws ParseException {
        Calendar current = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        current.setTime(nowDate);
        Calendar today = Calendar.getInstance();

        Date dateIn = getDateFormat().parse(date);
        today.setTime(dateIn);

        if (today.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            int i = today.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
            if (i == -1) {        //昨天
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike IsYesterday and IsTomorrowday, catches parse failures and returns false.
     */
    public static boolean IsToday(String date) {
        Calendar current = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        current.setTime(nowDate);
        Calendar today = Calendar.getInstance();
        Date dateIn = null;
        try {
            dateIn = getDateFormat().parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        today.setTime(dateIn);

        if (today.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            int i = today.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
            if (i == 0) {    //今天
                return true;
            }
        }
        return false;
    }

    /**
     * Same-year check matching JudgmentDay's 1 case; throws on unparsable input.
     */
    public static boolean IsTomorrowday(String date) throws ParseException {
        Calendar current = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        current.setTime(nowDate);
        Calendar today = Calendar.getInstance();

        Date dateIn = getDateFormat().parse(date);
        today.setTime(dateIn);

        if (today.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            int i = today.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
            if (i == 1) {    //明天
                return true;
            }
        }
        return false;
    }

}
