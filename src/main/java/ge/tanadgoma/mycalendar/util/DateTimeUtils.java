package ge.tanadgoma.mycalendar.util;

import java.util.Calendar;

public class DateTimeUtils {

    /**
     * The calendar's time of day in milliseconds, hour * 3,600,000 + minute * 60,000: 09:30 gives
     * 34,200,000. Read back as a UTC time it shows the same hour and minute.
     */
    public static long getHours(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600000L + calendar.get(Calendar.MINUTE) * 60000L;
    }
}
