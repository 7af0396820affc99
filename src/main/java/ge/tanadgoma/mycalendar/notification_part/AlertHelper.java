package ge.tanadgoma.mycalendar.notification_part;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

/**
 * Schedules the reminders with AlarmManager; AlarmReceiver posts the notification. Alarm ids: 1
 * pill, 2 doctor visit, 3 cycle start, 5 fertile days.
 */
public class AlertHelper {
    public static final String EXTRA_ID = "alarm_id";

    /**
     * Schedules again every reminder that is on.
     */
    public static void rescheduleNotifications(Context context) {
        Long fertility = SharedPrefUtils.getNotificationFertility(context);
        if (fertility != null) {
            scheduleAlarmFroFertileDays(context, fertility, SharedPrefUtils.getNotificationFertilityDayBefore(context));
        }
        Long cycle = SharedPrefUtils.getNotificationCycle(context);
        if (cycle != null) {
            scheduleAlarmFroCycle(context, cycle, SharedPrefUtils.getNotificationCycleDayBefore(context));
        }
        long pill = SharedPrefUtils.getNotificationPill(context);
        if (pill != -1) {
            scheduleDailyAlert(context, pill);
        }
        long visit = SharedPrefUtils.getNotificationVisit(context);
        if (visit != -1) {
            scheduleSingleAlertForId(context, visit, 2, 0);
        }
    }

    public static void cancelAlarm(Context context, int id) {
        alarmManager(context).cancel(pendingIntent(context, id));
    }

    /**
     * Stores the setting and schedules the next fertile day at timeOfDay (ms after midnight), a
     * day earlier when dayBefore.
     */
    public static void scheduleAlarmFroFertileDays(Context context, long timeOfDay, boolean dayBefore) {
        SharedPrefUtils.setNotificationFertility(context, timeOfDay, dayBefore);
        scheduleSingleAlertForId(context, DBHelper.getDbToCalendar().getUpComingEventFertileDay(offset(timeOfDay, dayBefore)), 5, 0);
    }

    /**
     * Stores the setting and schedules the next expected cycle start (last start + cycle length)
     * at timeOfDay, a day earlier when dayBefore.
     */
    public static void scheduleAlarmFroCycle(Context context, long timeOfDay, boolean dayBefore) {
        SharedPrefUtils.setNotificationCycle(context, timeOfDay, dayBefore);
        long cycleDays = SharedPrefUtils.getCycleLength(context) * CL.SINGLE_DAY_IN_MILLI;
        scheduleSingleAlertForId(context, DBHelper.getDbToCalendar().getCycleDay(cycleDays + offset(timeOfDay, dayBefore)), 3, 0);
    }

    /**
     * Every day at the time of day of timeMillis, starting with its next occurrence.
     */
    public static void scheduleDailyAlert(Context context, long timeMillis) {
        while (timeMillis <= System.currentTimeMillis()) {
            timeMillis += AlarmManager.INTERVAL_DAY;
        }
        alarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, AlarmManager.INTERVAL_DAY, pendingIntent(context, 1));
    }

    /**
     * One alarm under id at timeMillis; nothing when that moment has passed.
     */
    public static void scheduleSingleAlertForId(Context context, long timeMillis, int id, int x) {
        if (timeMillis > System.currentTimeMillis()) {
            alarmManager(context).setExact(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent(context, id));
        }
    }

    private static long offset(long timeOfDay, boolean dayBefore) {
        return timeOfDay - (dayBefore ? CL.SINGLE_DAY_IN_MILLI : 0);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_ID, id);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
