/*
 * Date helpers that format, parse and do month arithmetic through SimpleDateFormat and Calendar,
 * and do day counts through java.time, converting in the system default time zone. Parsing tries a
 * fixed list of patterns in order and keeps the first that consumes the whole text. The two
 * addWorkdaysByProcessHoliday methods share isWorkday, where a holiday entry overrides the weekday
 * rule. The period-based one falls back to the whole-day one when it has no periods or a
 * non-positive amount.
 */
package com.mibenex.base.core.utils.time;

import com.mibenex.base.core.enums.DayOfWeek;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 日期工具。差值方法：getSubDayDiff(a, b) 是 b 减 a 的日历天数；getSecondDiff、getMinutesDiff、
 * getHoursDiff(a, b) 是 a 减 b。
 */
public class DateUtil {

    public static final String datePattern = "yyyy-MM-dd";
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static final String yyyyMMddHHmmssSSS = "yyyyMMddHHmmssSSS";

    /** 解析时依次尝试的格式 */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM", "yyyy"};

    /**
     * Used by isWorkday when workdayList is null or empty, compared by text with the derived
     * weekday name.
     */
    private static final String[] WORK_DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY"};

    public static Date getCurrentDate() {
        return new Date();
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String getCurrentDateTime() {
        return getCurrentDateTime(dateTimePattern);
    }

    public static String getCurrentDateTime(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /** 当前时间到毫秒，yyyyMMddHHmmssSSS，用作唯一的键 */
    public static String getCurrentDateTimeSSS() {
        return getCurrentDateTime(yyyyMMddHHmmssSSS);
    }

    /** 当前日期，yyyy-MM-dd */
    public static String getCurrentDateStr() {
        return getCurrentDateTime(datePattern);
    }

    public static String getCurrentDateStr(String pattern) {
        return getCurrentDateTime(pattern);
    }

    /** yyyy-MM-dd；null 得空串 */
    public static String formatDate(Date date) {
        return formatDate(date, datePattern);
    }

    public static String formatDate(Date date, String pattern) {
        // A new SimpleDateFormat per call, because one instance cannot be shared safely between
        // threads; an invalid pattern throws IllegalArgumentException.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /** yyyy-MM-dd HH:mm:ss；null 得空串 */
    public static String formatDateTime(Date date) {
        return formatDate(date, dateTimePattern);
    }

    public static String getDateTimeString(Date date) {
        return formatDate(date, dateTimePattern);
    }

    public static String getDateTimeString(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatTime(long millis) {
        return formatDate(new Date(millis), dateTimePattern);
    }

    public static String timestampToStr(Timestamp timestamp, String pattern) {
        return formatDate(timestamp, pattern);
    }

    /**
     * 文本转时间，接受 yyyy-MM-dd HH:mm:ss[.SSS]、yyyy-MM-dd HH:mm、yyyy-MM-dd、ISO 的 T 分隔、斜杠分隔、
     * yyyyMMdd[HHmmss]、yyyy-MM 和 yyyy。空白或无法识别的文本得 null。
     */
    public static Date convertToDateTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String s = text.trim();
        // Non-lenient parsing rejects impossible dates such as "2024-02-30". Requiring the
        // position to reach the end rejects partial matches, so "2024-03-05 08:30" fails the first
        // two patterns and matches "yyyy-MM-dd HH:mm".
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            if (date != null && pos.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /** 文本转日期（去掉时分秒），规则同 convertToDateTime */
    public static Date convertToDate(String text) {
        Date date = convertToDateTime(text);
        // Cuts the time to midnight of the same calendar day in the default zone.
        return date == null ? null : toDate(toLocalDate(date).atStartOfDay());
    }

    public static Date getDateTimeByTimeString(String text) {
        return convertToDateTime(text);
    }

    public static Date getDateByDateString(String text) {
        return convertToDateTime(text);
    }

    /** Date、LocalDateTime、毫秒数或文本转时间 */
    public static Date objectToDate(Object value) {
        // A Number is read as epoch milliseconds; any other type is parsed from its toString,
        // giving null when that fails.
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof LocalDateTime) {
            return localDateTimeToDate((LocalDateTime) value);
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        return convertToDateTime(value.toString());
    }

    public static Date localDateTimeToDate(LocalDateTime localDateTime) {
        return localDateTime == null ? null : toDate(localDateTime);
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** 加减月份 */
    public static Date getNextMonth(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar clamps the day to the month's length: 31 January plus one month gives the last
        // day of February.
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /** date1 早于 date2 时为 true */
    public static boolean compare(Date date1, Date date2) {
        return date1.before(date2);
    }

    /** 两个日期文本，date1 不晚于 date2 时为 true */
    public static boolean compareDateByStr(String date1, String date2) {
        Date d1 = convertToDate(date1);
        Date d2 = convertToDate(date2);
        // Unparseable text on either side gives false, and times of day are ignored.
        return d1 != null && d2 != null && !d1.after(d2);
    }

    /** date2 减 date1 的日历天数（不计时分秒） */
    public static long getSubDayDiff(Date date1, Date date2) {
        // Counts calendar-date boundaries, not 24-hour spans: 23:59 on one day to 00:01 on the
        // next is 1. A later date1 gives a negative count.
        return ChronoUnit.DAYS.between(toLocalDate(date1), toLocalDate(date2));
    }

    /** date1 减 date2 的秒数 */
    public static int getSecondDiff(Date date1, Date date2) {
        // Integer division truncates toward zero: 1,999 ms gives 1, and -1,999 ms gives -1.
        return (int) ((date1.getTime() - date2.getTime()) / 1000);
    }

    /** date1 减 date2 的分钟数 */
    public static long getMinutesDiff(Date date1, Date date2) {
        return (date1.getTime() - date2.getTime()) / 60000;
    }

    /** date1 减 date2 的小时数，带小数 */
    public static float getHoursDiff(Date date1, Date date2) {
        return (date1.getTime() - date2.getTime()) / 3600000f;
    }

    /** 星期几：1 是星期一，7 是星期日 */
    public static int getWeekDayOfDay2(Date date) {
        return toLocalDate(date).getDayOfWeek().getValue();
    }

    public static Date getCurrMonthFirst() {
        return toDate(LocalDate.now().withDayOfMonth(1).atStartOfDay());
    }

    public static String getCurrMonthFirstStr() {
        return formatDate(getCurrMonthFirst());
    }

    public static String getCurrMonthLastStr() {
        LocalDate now = LocalDate.now();
        return now.withDayOfMonth(now.lengthOfMonth()).toString();
    }

    public static int getCurrMonthTotalDay() {
        return LocalDate.now().lengthOfMonth();
    }

    public static String getCurrYearFirstStr() {
        return LocalDate.now().withDayOfYear(1).toString();
    }

    /**
     * 加上工作日天数（负数往前）。holidays 的键是 yyyy-MM-dd，值 "WorkDay" 表示调休上班，其它值表示放假；
     * 不在其中的日子按 workdayList（为空时是周一至周五）判断。整天之后的小数部分按 24 小时折算。
     */
    public static Date addWorkdaysByProcessHoliday(Date current, double dayValue, Map<String, String> holidays, List<DayOfWeek> workdayList) {
        // Steps one calendar day at a time in the sign's direction, keeping the time of day. Only
        // days isWorkday accepts are counted, and the start day never is. Example: Friday 10:00
        // plus 1.5 with no holidays skips the weekend, reaches Monday 10:00, then adds 43,200
        // seconds for Monday 22:00.
        int step = dayValue < 0 ? -1 : 1;
        long wholeDays = (long) Math.floor(Math.abs(dayValue));
        double fraction = Math.abs(dayValue) - wholeDays;
        LocalDateTime time = toLocalDateTime(current);
        while (wholeDays > 0) {
            time = time.plusDays(step);
            if (isWorkday(time.toLocalDate(), holidays, workdayList)) {
                wholeDays--;
            }
        }
        // The fraction is added as plain clock seconds, whether or not they fall on a workday.
        return toDate(time.plusSeconds(step * Math.round(fraction * 86400)));
    }

    /**
     * 按工作时间段加上工作日：dayValue 天，每天 workHourLength 小时，只在工作日的时间段内计时。
     * timePeriod 的每项是 "开始~结束"，小时用小数表示，如 "8.5~12.0"、"13.5~17.5"。
     */
    public static Date addWorkdaysByProcessHoliday(Date current, double dayValue, Map<String, String> holidays, List<DayOfWeek> workdayList,
                                                   double workHourLength, List<String> timePeriod) {
        if (timePeriod == null || timePeriod.isEmpty() || workHourLength <= 0 || dayValue <= 0) {
            return addWorkdaysByProcessHoliday(current, dayValue, holidays, workdayList);
        }
        // Work left, in seconds. Example: Monday 10:00, dayValue 0.5, workHourLength 8, periods
        // "8.5~12.0" and "13.5~17.5" gives 14,400 s. The first period supplies 7,200 s up to
        // 12:00, and the second covers the rest from 13:30, giving 15:30.
        long remaining = Math.round(dayValue * workHourLength * 3600);
        LocalDateTime time = toLocalDateTime(current);
        // At most 36,600 calendar days are walked; if work remains after that, the time reached is
        // returned.
        for (int guard = 0; guard < 36600; guard++) {
            LocalDate day = time.toLocalDate();
            if (isWorkday(day, holidays, workdayList)) {
                // Periods are taken in list order, so they must ascend within the day. Hours are
                // decimal, so 8.5 means 08:30; text without "~" or with non-numeric parts throws.
                for (String period : timePeriod) {
                    String[] arr = period.split("~");
                    LocalDateTime start = day.atStartOfDay().plusSeconds(Math.round(Double.parseDouble(arr[0]) * 3600));
                    LocalDateTime end = day.atStartOfDay().plusSeconds(Math.round(Double.parseDouble(arr[1]) * 3600));
                    // A period already under way counts only from the current time, and one
                    // already over is skipped.
                    LocalDateTime from = time.isAfter(start) ? time : start;
                    if (!from.isBefore(end)) {
                        continue;
                    }
                    long available = ChronoUnit.SECONDS.between(from, end);
                    if (available >= remaining) {
                        return toDate(from.plusSeconds(remaining));
                    }
                    remaining -= available;
                    time = end;
                }
            }
            // Whether or not the day was a workday, the clock moves on to the next midnight.
            time = day.plusDays(1).atStartOfDay();
        }
        return toDate(time);
    }

    private static boolean isWorkday(LocalDate day, Map<String, String> holidays, List<DayOfWeek> workdayList) {
        if (holidays != null) {
            String type = holidays.get(day.toString());
            if (type != null) {
                return type.equals("WorkDay");
            }
        }
        // The java.time weekday number (1 Monday to 7 Sunday) goes through the project's DayOfWeek
        // enum. Its text is then compared with WORK_DAYS or with each workdayList entry's text.
        String name = DayOfWeek.valueOf(day.getDayOfWeek().getValue()).toString();
        if (workdayList == null || workdayList.isEmpty()) {
            return List.of(WORK_DAYS).contains(name);
        }
        return workdayList.stream().anyMatch(d -> d.toString().equals(name));
    }

    private static LocalDate toLocalDate(Date date) {
        return toLocalDateTime(date).toLocalDate();
    }

    private static LocalDateTime toLocalDateTime(Date date) {
        // Every conversion uses the system default zone, so the same Date can fall on a different
        // calendar day if that zone differs.
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
    }

    private static Date toDate(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }
}
