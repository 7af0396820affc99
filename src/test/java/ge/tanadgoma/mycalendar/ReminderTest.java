/*
 * Robolectric tests that drive the reminder screens inside Settings through MainActivity. The
 * seeded questionnaire puts the last period start two days ago, with a 28-day cycle and 5 bleeding
 * days, so every reminder time can be worked out in advance. setUp opens Settings and then the
 * notification row. Each test opens one reminder kind with row, switches it with onOff and leaves
 * with the back button, and the pause that follows saves and schedules the reminder. The tests
 * read the alarms back from the shadow AlarmManager, and the first test also fires its alarm to
 * check the notification that gets posted.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.app.Dialog;
import com.rey.material.app.TimePickerDialog;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.SplashScreenActivity;
import ge.tanadgoma.mycalendar.custom.YesNoQuestion;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.notification_part.AlertHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reminders job: Settings → reminders → a kind, turned on, scheduled, fired and turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * DAY comes from CL and HOUR is 60 × 60 × 1000 ms; every expected trigger time below is built
     * from these two.
     */
    private static final long DAY = CL.SINGLE_DAY_IN_MILLI, HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /** Local midnight of the last period start, two days ago. */
    private long start;

    @Before
    public void setUp() {
        // Normalising to local midnight lets the expected times add whole hours to an exact day
        // boundary.
        start = CL.getCorrectMilliFromMilli(System.currentTimeMillis() - 2 * DAY);
        // Pages 0, 1 and 2 take the answer ids for last period start, cycle length and bleeding
        // days. The two flags mark the login offer and the tutorial as already handled before the
        // activity is built.
        SharedPrefUtils.insertToSharedPref(app, 0, QuestionStrings.getAnswerId(0, start));
        SharedPrefUtils.insertToSharedPref(app, 1, QuestionStrings.getAnswerId(1, 28));
        SharedPrefUtils.insertToSharedPref(app, 2, QuestionStrings.getAnswerId(2, 5));
        SharedPrefUtils.setLoginOffered(app, true);
        SharedPrefUtils.setTutorialShown(app, true);
        // setup() runs create, start and resume, so the settings tab can take a click straight
        // away.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings_fragment_layout).performClick();
        row(1); // "შეტყობინება" → NotificationFragment
    }

    /**
     * Idling first lets queued fragment commits and posted work run, so the id is looked up in the
     * fragment now in u_main_container and not in one that is being replaced.
     */
    private View view(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.u_main_container).getView().findViewById(id);
    }

    private void row(int position) {
        ListView list = (ListView) view(R.id.settingsListview);
        // A ListView has no child views until it is measured and laid out, and the 1000×2000 box
        // gives room for the rows that getChildAt(position) reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private YesNoQuestion onOff() {
        return (YesNoQuestion) view(R.id.fragment_calendar_gamonadenis_pirveli_dge_yes_no);
    }

    /**
     * The returned list is read again after each step, since scheduling and cancelling change it.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void cycleReminderOnScheduledFiredShownAgainAndOff() {
        // Within the notification list, row 1 is the cycle-start reminder.
        row(1); // cycle start
        onOff().performClick();
        // The click opens a TimePickerDialog, and idling lets it show before it is fetched as the
        // latest dialog.
        view(R.id.timepickerLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.hour(9).minute(30);
        picker.findViewById(Dialog.ACTION_POSITIVE).performClick();
        view(R.id.u_back).performClick(); // onPause saves

        // Worked number: the next period starts at start + 28 days, and 9:30 adds 9 × 3,600,000 +
        // 30 × 60,000 = 34,200,000 ms past that midnight.
        long expected = start + 28 * DAY + 9 * HOUR + 30 * 60000;
        assertEquals(1, alarms().size());
        assertEquals(expected, alarms().get(0).triggerAtTime);

        // Firing sends the alarm's PendingIntent, and idling runs the receiver so that the
        // notification gets posted.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("მენსტრუაციის დაწყება", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The notification's tap intent opens the splash screen.
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Reopening the row shows the saved state: switched on, with the time shown as zero-padded
        // "09:30".
        row(1);
        assertTrue(onOff().getYesOrNo());
        assertEquals("09:30", ((TextView) view(R.id.not_det_fr_third_field_value)).getText().toString());
        // Switching off and leaving cancels the single alarm, and the switch is still off on the
        // next visit.
        onOff().performClick();
        view(R.id.u_back).performClick();
        assertTrue(alarms().isEmpty());
        row(1);
        assertFalse(onOff().getYesOrNo());
    }

    @Test
    public void dayBeforeShiftAndReschedulingWhatIsOn() {
        // Fertile days of the seeded cycle run from start + 8 days; a day before at 11:00.
        row(0);
        // Spinner position 1 is the day-before option, so the trigger is one day before the
        // fertile days begin, at 11:00.
        onOff().performClick();
        ((Spinner) view(R.id.not_det_fr_spinner)).setSelection(1);
        view(R.id.u_back).performClick();
        assertEquals(CL.getDayTimeAfterNDays(start, 8) - DAY + 11 * HOUR, alarms().get(0).triggerAtTime);
        row(0);
        // The spinner choice is saved along with the switch.
        assertEquals(1, ((Spinner) view(R.id.not_det_fr_spinner)).getSelectedItemPosition());

        // Rescheduling arms the lost fertile alarm again; a past first pill time repeats from its
        // next occurrence; a past visit is not scheduled.
        AlertHelper.cancelAlarm(app, 5);
        // The pill time is 11:00 two days ago and the visit is at start, so both lie in the past.
        SharedPrefUtils.setNotificationPill(app, start + 11 * HOUR);
        SharedPrefUtils.setNotificationVisit(app, start);
        // The reschedule builds alarms from the saved settings. The cancelled fertile alarm (id 5)
        // comes back, the pill alarm repeats daily and the past visit is dropped, which leaves 2
        // alarms.
        AlertHelper.rescheduleNotifications(app);
        assertEquals(2, alarms().size());
        // The order of the shadow's alarm list is not relied on: the fertile alarm is one-shot
        // (interval 0) and the pill alarm repeats.
        boolean fertileFirst = alarms().get(0).interval == 0;
        ScheduledAlarm pill = alarms().get(fertileFirst ? 1 : 0);
        assertEquals(CL.getDayTimeAfterNDays(start, 8) - DAY + 11 * HOUR, alarms().get(fertileFirst ? 0 : 1).triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, pill.interval);
        long now = System.currentTimeMillis();
        // The pill's next trigger falls within the coming 24 hours.
        assertTrue(pill.triggerAtTime > now && pill.triggerAtTime - DAY <= now);
        // A remainder of zero means the alarm still fires at 11:00 on a whole number of days after
        // start, for example start + 3 days + 11 hours.
        assertEquals(0, (pill.triggerAtTime - start - 11 * HOUR) % DAY);
    }
}
