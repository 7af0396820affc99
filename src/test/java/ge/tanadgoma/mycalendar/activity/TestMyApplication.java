package ge.tanadgoma.mycalendar.activity;

import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.calendar.models.CalendarController;

/**
 * Robolectric's stand-in for MyApplication in every test (found by its name): the app's static
 * caches outlive a test in the shared class loader, so each test starts without them, as a new
 * process would.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        DBHelper.resetDbToCalendar();
        new CalendarController(null).resetCalendar();
        super.onCreate();
    }
}
