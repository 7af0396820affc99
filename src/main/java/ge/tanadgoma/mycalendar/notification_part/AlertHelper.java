package ge.tanadgoma.mycalendar.notification_part;

import android.content.Context;

// UNFINISHED: the reminders issue completes this class.
public class AlertHelper {
    public static void rescheduleNotifications(Context context) { }
    public static void cancelAlarm(Context context, int id) { }
    public static void scheduleAlarmFroFertileDays(Context context, long timeOfDay, boolean dayBefore) { }
    public static void scheduleAlarmFroCycle(Context context, long timeOfDay, boolean dayBefore) { }
    public static void scheduleDailyAlert(Context context, long timeMillis) { }
    public static void scheduleSingleAlertForId(Context context, long timeMillis, int id, int x) { }
}
