/*
 * Turns a fired reminder alarm into a notification, then sets up the next alarms. The alarm id in
 * the intent picks the title and text; for ids 5 and 3 the text also depends on the stored
 * day-before choice, read at firing time. The notification is posted under that same id and opens
 * the splash screen when tapped. After that, AlertHelper.rescheduleNotifications schedules every
 * enabled reminder again from the stored settings.
 */
package ge.tanadgoma.mycalendar.notification_part;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.SplashScreenActivity;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

/**
 * Posts the reminder whose alarm fired (AlertHelper.EXTRA_ID gives its kind), then schedules what
 * comes next.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * All four reminder kinds share this one channel, so they share its importance and any user
     * setting for it.
     */
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra gives 0, and id 2 is not listed either, so both fall to the
        // default doctor-visit texts.
        int id = intent.getIntExtra(AlertHelper.EXTRA_ID, 0);
        int title, text;
        switch (id) {
            case 5:
                title = R.string.reminder_fertile;
                text = SharedPrefUtils.getNotificationFertilityDayBefore(context) ? R.string.reminder_fertile_tomorrow : R.string.reminder_fertile_today;
                break;
            case 3:
                title = R.string.reminder_cycle;
                text = SharedPrefUtils.getNotificationCycleDayBefore(context) ? R.string.reminder_cycle_tomorrow : R.string.reminder_cycle_today;
                break;
            case 1:
                title = R.string.reminder_pill;
                text = R.string.reminder_pill_text;
                break;
            default:
                title = R.string.reminder_visit;
                text = R.string.reminder_visit_text;
                break;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one again with the same id does not add a
        // second channel, so doing it on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using the alarm id as the request code keeps one PendingIntent per reminder kind instead
        // of one shared by all.
        PendingIntent open = PendingIntent.getActivity(context, id,
                new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting under the alarm id replaces a still-visible notification of the same kind
        // instead of stacking a second one.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());

        // setExact alarms fire once, so the cycle and fertile reminders need a new date. A visit
        // time equal to the moment that just fired is no longer after the current time, so it is
        // skipped rather than set again.
        AlertHelper.rescheduleNotifications(context);
    }
}
