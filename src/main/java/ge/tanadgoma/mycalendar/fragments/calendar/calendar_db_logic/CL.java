/*
 * Date helpers for the calendar screens: they snap timestamps to local midnight, compute month
 * bounds and lists of following days, count days between instants, and format dates and week or
 * month names through Languages. Most methods reuse one lazily created Calendar from
 * getTestCalendar, setting its time before reading it, so a result never depends on an earlier
 * call, but the instance is shared by every caller. getDayIndexFromCalendaIndex maps Calendar's
 * DAY_OF_WEEK to the Monday-first index used for the Languages week-name arrays.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic;

import ge.tanadgoma.mycalendar.globals.Languages;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CL {
    private static Calendar testCalendar = null;
    /**
     * Used only by getDayDifferenceForDates; the Calendar.add calls elsewhere step by calendar
     * days, which can differ from this length on days when the local offset changes.
     */
    public static final long SINGLE_DAY_IN_MILLI = 24*60*60*1000;

    /**
     * Moves the passed calendar in place to the last millisecond of its month and returns that
     * same instance; any day of a 30-day month becomes day 30 at 23:59:59.999.
     */
    public static Calendar initCurCalendarForLastDay(Calendar calendar){
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar;
    }

    /**
     * Copies the time into the shared calendar and zeroes hour through millisecond, giving local
     * midnight of that day. Passing the shared calendar itself, as getCorrectMilliFromMilli and
     * the month-bound methods do, still works because its time is copied onto itself first.
     */
    public static long getDayMilliForCalendar(Calendar mCal){
        Calendar cur = getTestCalendar();
        cur.setTimeInMillis(mCal.getTimeInMillis());
        cur.set(Calendar.HOUR_OF_DAY, 0);
        cur.set(Calendar.MINUTE, 0);
        cur.set(Calendar.SECOND, 0);
        cur.set(Calendar.MILLISECOND, 0);

        return cur.getTimeInMillis();
    }
    public static long getCorrectMilliFromMilli(long milli){
        Calendar cur = getTestCalendar();
        cur.setTimeInMillis(milli);
        return getDayMilliForCalendar(cur);
    }

    /**
     * One millisecond before midnight of the month's first day, so the strict cur > start tests in
     * callers still accept notes stored at that midnight.
     */
    public static long getMonthNoteTimeStart(Calendar curMonthCalendar){
        Calendar curLastMilli = getTestCalendar();
        curLastMilli.setTimeInMillis(curMonthCalendar.getTimeInMillis());
        curLastMilli.set(Calendar.DAY_OF_MONTH, curLastMilli.getActualMinimum(Calendar.DAY_OF_MONTH));

        return CL.getDayMilliForCalendar(curLastMilli) - 1;
    }

    /**
     * Midnight of the first day of the next month: the last day plus one calendar day, then
     * snapped. Strict cur < end tests in callers then accept every instant of the month's last
     * day.
     */
    public static long getMonthNoteTiemEnd(Calendar curMonthCalendar){
        Calendar curLastMilli = getTestCalendar();
        curLastMilli.setTimeInMillis(curMonthCalendar.getTimeInMillis());
        curLastMilli.set(Calendar.DAY_OF_MONTH, curLastMilli.getActualMaximum(Calendar.DAY_OF_MONTH));
        curLastMilli.add(Calendar.DAY_OF_MONTH, 1);

        return CL.getDayMilliForCalendar(curLastMilli);
    }

    public static int getDayFromMilli(long milli){
        Calendar cur = getTestCalendar();
        cur.setTimeInMillis(milli);

        return cur.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Converts Calendar's DAY_OF_WEEK to the Monday-first index of the week names, as
     * getCalendarWeekName does.
     */
    public static String getWeekNameFromMilli(long milli, boolean isShort){
        Calendar cur = getTestCalendar();
        cur.setTimeInMillis(milli);
        int index = getDayIndexFromCalendaIndex(cur.get(Calendar.DAY_OF_WEEK));

        return Languages.getCalendarWeekNames(isShort)[index];
    }

    /**
     * The start day itself is excluded: days=3 gives start+1, +2 and +3 calendar days at the same
     * time of day; zero or negative days gives an empty list.
     */
    public static List<Long> getDayListFromDay(long dayTimeMilli, int days){
        List<Long> res = new ArrayList<>();
        Calendar cur = getTestCalendar();
        cur.setTimeInMillis(dayTimeMilli);

        for(int i = 0; i < days; i++){
            cur.add(Calendar.DAY_OF_MONTH, 1);
            res.add(cur.getTimeInMillis());
        }

        return res;
    }

    public static int getDayDifferenceForDates(long from, long to){
        // Rounds up to whole days: a 36-hour gap gives (129,600,000 + 86,399,999) / 86,400,000 =
        // 2, exactly one day gives 1, and equal instants give 0.
        return (int) ((to - from + SINGLE_DAY_IN_MILLI - 1)/SINGLE_DAY_IN_MILLI);
    }

    //Shared calendar, its time is not reset
    private static Calendar getTestCalendar(){
        if(testCalendar == null){
            testCalendar = Calendar.getInstance();
        }

        return testCalendar;
    }

    /**
     * Uses a fresh Calendar instead of the shared one; adding calendar days, so a negative count
     * moves backwards.
     */
    public static long getDayTimeAfterNDays(long milli, int days){
        Calendar cur = Calendar.getInstance();
        cur.setTimeInMillis(milli);
        cur.add(Calendar.DAY_OF_MONTH, days);

        return cur.getTimeInMillis();
    }

    public static List<Integer> getMonthDaysForDateMillis(List<Long> dateTimes){
        List<Integer> res = new ArrayList<>();
        for(Long d : dateTimes){
            res.add(getDayFromMilli(d));
        }

        return res;
    }

    /**
     * Produces dd.MM.yyyy for a timestamp, formatted from the shared calendar.
     */
    public static String getDateFormatFromCalendar(long milli){
        Calendar cal = getTestCalendar();
        cal.setTimeInMillis(milli);

        return getDateFormatFromCalendar(getTestCalendar());
    }

    /**
     * Hour, minute and second are appended without padding, so 9:05:07 appears as "9:5:7".
     */
    public static String getDateFormatFromCalendarWithHour(long milli){
        getTestCalendar().setTimeInMillis(milli);

        return getDateFormatFromCalendarWithHour(getTestCalendar());
    }

    public static String getDateFormatFromCalendarWithHour(Calendar mCal){
        int year = mCal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 before formatting.
        int month = mCal.get(Calendar.MONTH) + 1;
        int day = mCal.get(Calendar.DAY_OF_MONTH);
        int hour = mCal.get(Calendar.HOUR_OF_DAY);
        int minute = mCal.get(Calendar.MINUTE);
        int sec = mCal.get(Calendar.SECOND);

        return getZeroString(day) + "." + getZeroString(month) + "." + getZeroString(year) + " " +
                hour + ":" + minute + ":" + sec;
    }

    public static String getDateFormatFromCalendar(Calendar mCal){
        int year = mCal.get(Calendar.YEAR);
        int month = mCal.get(Calendar.MONTH) + 1;
        int day = mCal.get(Calendar.DAY_OF_MONTH);

        return getZeroString(day) + "." + getZeroString(month) + "." + getZeroString(year);
    }

    /**
     * Moves back by calendar days; the result is read from the shared calendar, which keeps that
     * time afterwards.
     */
    public static long getNotificationMilliBeforeNDays(long dateTime, int days){
        getTestCalendar().setTimeInMillis(dateTime);
        getTestCalendar().add(Calendar.DAY_OF_MONTH, days * -1);

        return getTestCalendar().getTimeInMillis();
    }

    /**
     * Pads single digits to two: 7 gives "07", 12 gives "12"; any number below 10, negatives
     * included, gets the "0" prefix.
     */
    public static String getZeroString(int number) {
        String res;
        if (number < 10) {
            res = "0" + number;
        } else {
            res = number + "";
        }
        return res;
    }

    public static String getCurrentInfoForMainPage(){
        // A fresh Calendar at the current instant in the default time zone, formatted as "weekday,
        // day month, year".
        Calendar cur = Calendar.getInstance();
        final String WEEK_MONTH_DELIMITER = ", ";

        return getCalendarWeekName(cur, false) + WEEK_MONTH_DELIMITER
                + cur.get(Calendar.DAY_OF_MONTH) + " " +
                Languages.getMonthNameFromMonthIndex(cur.get(Calendar.MONTH), false) + WEEK_MONTH_DELIMITER +
                cur.get(Calendar.YEAR);
    }

    /**
     * Builds the fertile-range label from the start day and the count of days after it. For day 10
     * and nDays 4 within one month it gives "10-14 " plus the short month name; if adding crosses
     * into the next month, full names are glued to both ends, e.g. day 30 plus 4 days gives
     * "30<month1>-3<month2>" for a 30-day month.
     */
    public static String getStringForFertilDayRange(long dayTime, int nDays){
        // Cur calendar day of month
        Calendar curLast = getTestCalendar();
        curLast.setTimeInMillis(dayTime);
        int dayOfMonth_1 = curLast.get(Calendar.DAY_OF_MONTH);
        // Simple addition that can pass the month's length, so it is used only when both ends fall
        // in the same month.
        int dayOfMonth_2 = dayOfMonth_1 + nDays;
        int month_1 = curLast.get(Calendar.MONTH);
        String monthName_1 = Languages.getMonthNameFromMonthIndex(month_1, true);
        // Advances the shared calendar to the end day; its own day of month supplies the end in
        // the cross-month branch.
        curLast.add(Calendar.DAY_OF_MONTH, nDays);
        int month_2 = curLast.get(Calendar.MONTH);

        if(month_1 == month_2){
            return dayOfMonth_1  + "-" + dayOfMonth_2  + " " + monthName_1;
        }else{
            String month1Name = Languages.getMonthNameFromMonthIndex(month_1, false);
            String month2Name = Languages.getMonthNameFromMonthIndex(month_2, false);
            return dayOfMonth_1 + month1Name + "-" + curLast.get(Calendar.DAY_OF_MONTH) + month2Name;
        }
    }

    //not actually current week name but from calendar
    public static String getCalendarWeekName(Calendar mCal, boolean isShort){
        int index = getDayIndexFromCalendaIndex(mCal.get(Calendar.DAY_OF_WEEK));
        return Languages.getCalendarWeekNames(isShort)[index];
    }

    //convert calendar's day of week to our own monday-first index (sunday last)
    static int getDayIndexFromCalendaIndex(int index){
        // The default branch covers Sunday and also any value outside Calendar's 1 to 7 range.
        switch (index){
            case Calendar.MONDAY: return 0;
            case Calendar.TUESDAY: return 1;
            case Calendar.WEDNESDAY: return 2;
            case Calendar.THURSDAY: return 3;
            case Calendar.FRIDAY: return 4;
            case Calendar.SATURDAY: return 5;
            default: return 6;//sunday
        }
    }
}
