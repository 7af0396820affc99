/*
 * Tests the calendar tab of MainActivity against a cycle built from questionnaire answers placed
 * in shared preferences, reading the month grid cell by cell and finding a day's cell from the
 * weekday of the month's 1st. Before each test the static cycle cache and the shown month are
 * reset, and the login offer and the tutorial are marked as already done. One test checks day
 * types, moving between months, and that symptoms and a note saved for a day are shown again after
 * a simulated restart. The other checks the prompts shown with no answers and in pregnancy mode.
 */
package ge.tanadgoma.mycalendar.fragments.calendar.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.db_classes.CalendarNotes;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.globals.Languages;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calendar job: the calendar tab of MainActivity shows the seeded cycle, moves between months,
 * and stores a chosen day's symptoms and doctor-visit note.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Midnight on the 1st of the current month; the answers and every expected day are relative to
     * it.
     */
    private Calendar month;
    /**
     * The main container of the MainActivity built most recently; v() searches only inside it.
     */
    private View root;

    /** What a new process starts without: the cached cycle data and the shown month. */
    private static void freshProcess() {
        // Static state outlives an activity in the test JVM, so clearing it is what makes a later
        // openCalendarTab behave like a restart.
        DBHelper.resetDbToCalendar();
        new CalendarController(null).resetCalendar();
    }

    @Before
    public void setUp() {
        freshProcess();
        SharedPrefUtils.setLoginOffered(ctx, true);
        SharedPrefUtils.setTutorialShown(ctx, true);
        month = Calendar.getInstance();
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        // The six-argument set leaves milliseconds untouched, so they are cleared separately to
        // get an exact midnight.
        month.set(Calendar.MILLISECOND, 0);
    }

    /** The questionnaire: the last period began on the 1st of this month, 28-day cycle, 5 days. */
    private void answer() {
        // Page 0 takes the period start as a time in ms, page 1 the cycle length, page 2 the
        // bleeding days.
        long[] answers = {month.getTimeInMillis(), 28, 5};
        for (int page = 0; page < 3; page++)
            SharedPrefUtils.insertToSharedPref(ctx, page, QuestionStrings.getAnswerId(page, answers[page]));
    }

    private void openCalendarTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The calendar tab opens when its layout in the main screen is tapped.
        tap(main.findViewById(R.id.calendar_fragment_layout));
        root = main.findViewById(R.id.u_main_container);
    }

    private View v(int id) {
        return root.findViewById(id);
    }

    private static void tap(View view) {
        view.performClick();
        // idle runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid cell of day d in the month of c, found from the weekday of the 1st (Monday first). */
    private ViewGroup cell(Calendar c, int d) {
        Calendar first = (Calendar) c.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so (dow + 5) % 7 gives Monday 0 to Sunday 6;
        // with the 1st on a Wednesday (4) that offset is 2, and day 12 lands at index 2 + 11 = 13.
        int i = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + d - 1;
        ViewGroup grid = (ViewGroup) v(R.id.main_act_calendar_view);
        // Week rows start at the grid's third child; index 13 is row 2 + 1, column 6.
        return (ViewGroup) ((ViewGroup) grid.getChildAt(2 + i / 7)).getChildAt(i % 7);
    }

    private DayType type(Calendar c, int d) {
        CTextViewForCalendar text = cell(c, d).findViewById(R.id.calendar_view_item_text);
        // The cell must show the number d, which catches a wrong offset from cell().
        assertEquals("" + d, text.getText().toString());
        return text.dayType;
    }

    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Checking the first and the last day as well as the month name confirms the grid shows the
     * whole month c.
     */
    private void assertMonthShown(Calendar c) {
        assertEquals(Languages.getMonthNameFromMonthIndex(c.get(Calendar.MONTH), true), text(R.id.mainc_act_calendar_month_name));
        type(c, 1);
        type(c, c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The day's symptom icons in the row: one per section, hidden when the section is empty. */
    private void assertRowIcons() {
        ViewGroup icons = (ViewGroup) v(R.id.fragment_calendar_gamonadenis_simptomebi_image_list);
        // Sections 0 and 2 get symptoms from the taps below, sections 1 and 3 stay empty.
        int[] visibility = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < 4; i++)
            assertEquals(visibility[i], icons.getChildAt(i).getVisibility());
        assertEquals(R.mipmap.syndrom_6, icon(icons.getChildAt(0)));
        assertEquals(R.mipmap.syndrom_3, icon(icons.getChildAt(2)));
    }

    @Test
    public void daySymptomsAndNoteAreStoredAndShownAgain() {
        answer();
        openCalendarTab();
        assertEquals(View.GONE, v(R.id.calendar_EmptyView).getVisibility());
        assertMonthShown(month);
        // With the period starting on the 1st and 5 bleeding days, the 1st is the start day and
        // days 2 to 6 are bleeding days; of days 7 to 21 only 9 to 20 are fertile.
        assertEquals(DayType.CIKLI_START_DAY, type(month, 1));
        for (int d = 2; d <= 6; d++)
            assertEquals(DayType.GAMONADENI_DAY, type(month, d));
        for (int d = 7; d <= 21; d++)
            assertEquals(d >= 9 && d <= 20 ? DayType.FERTIL_DAY : DayType.DEFAULT_DAY, type(month, d));

        Calendar next = (Calendar) month.clone();
        next.add(Calendar.MONTH, 1);
        tap(v(R.id.main_act_calendar_next_month));
        assertMonthShown(next);
        assertEquals(DayType.DEFAULT_DAY, type(next, 1));
        Calendar previous = (Calendar) month.clone();
        previous.add(Calendar.MONTH, -1);
        tap(v(R.id.main_act_calendar_previous_month));
        // Two taps are needed from next month to get back past this month to the previous one.
        tap(v(R.id.main_act_calendar_previous_month));
        assertMonthShown(previous);
        tap(v(R.id.main_act_calendar_next_month));
        assertMonthShown(month);

        ViewGroup day = cell(month, 12);
        tap(day);
        assertTrue(((CTextViewForCalendar) day.findViewById(R.id.calendar_view_item_text)).isCurrentSelectedDay());
        // The day's image is invisible while nothing is stored for it.
        assertEquals(View.INVISIBLE, day.findViewById(R.id.calendar_view_item_image).getVisibility());
        tap(v(R.id.fragment_calendar_gamonadenis_simptomebi));
        assertEquals(View.VISIBLE, v(R.id.calendar_symptom_view).getVisibility());
        // Three symptoms are toggled on; the icons of the first two change right away.
        tap(v(R.id.syndrom_img1));
        tap(v(R.id.syndrom_img2));
        tap(v(R.id.syndrom_img9));
        assertEquals(R.mipmap.syndrom_4, icon(v(R.id.syndrom_img1)));
        assertEquals(R.mipmap.syndrom_6_1, icon(v(R.id.syndrom_img2)));
        tap(v(R.id.calendar_symptom_view_back));
        assertEquals(View.GONE, v(R.id.calendar_symptom_view).getVisibility());
        // The panel's back button closes it and the row below the grid shows one icon per section
        // with a chosen symptom.
        assertRowIcons();

        tap(v(R.id.fragment_calendar_chanawerebi));
        // The note panel shows the day that was selected in the grid.
        assertEquals("12", text(R.id.noe_calendar_day));
        ((EditText) v(R.id.note_input)).setText("ექიმთან ვიზიტი 10:30-ზე");
        tap(v(R.id.doctor_visit_u_save));
        assertEquals(View.GONE, v(R.id.doc_visit_view).getVisibility());
        // Saving closes the panel, and the row shows the note's first 10 characters followed by
        // "...".
        assertEquals("ექიმთან ვი...", text(R.id.fragment_calendar_chanawerebi_textview));

        // Symptoms and the note share one CalendarNotes row for the day.
        List<CalendarNotes> rows = new Select().all().from(CalendarNotes.class).execute();
        assertEquals(1, rows.size());
        Calendar twelfth = (Calendar) month.clone();
        twelfth.set(Calendar.DAY_OF_MONTH, 12);
        // The row is keyed by the 12th at midnight, in ms.
        assertEquals(twelfth.getTimeInMillis(), rows.get(0).getTime());
        assertEquals("1x2x", rows.get(0).getSymptomsString());
        assertEquals("ექიმთან ვიზიტი 10:30-ზე", rows.get(0).getNote());

        // Another day shows nothing; the app started again shows the stored day as it was.
        tap(cell(month, 13));
        // Selecting a day with no row clears both the note text and the symptom icons.
        assertEquals("", text(R.id.fragment_calendar_chanawerebi_textview));
        assertEquals(View.GONE, ((ViewGroup) v(R.id.fragment_calendar_gamonadenis_simptomebi_image_list)).getChildAt(0).getVisibility());
        // A restart in the test: the caches are cleared and a new MainActivity reads everything
        // back from the database.
        freshProcess();
        openCalendarTab();
        // After the reload the stored day shows its image in the grid.
        assertEquals(View.VISIBLE, cell(month, 12).findViewById(R.id.calendar_view_item_image).getVisibility());
        tap(cell(month, 12));
        assertEquals("ექიმთან ვი...", text(R.id.fragment_calendar_chanawerebi_textview));
        assertRowIcons();
        tap(v(R.id.fragment_calendar_gamonadenis_simptomebi));
        // After the reload the panel shows the stored choices again.
        assertEquals(R.mipmap.syndrom_6_1, icon(v(R.id.syndrom_img2)));
        assertEquals(R.mipmap.syndrom_3_1, icon(v(R.id.syndrom_img9)));
        tap(v(R.id.calendar_symptom_view_back));
        tap(v(R.id.fragment_calendar_chanawerebi));
        assertEquals("ექიმთან ვიზიტი 10:30-ზე", ((EditText) v(R.id.note_input)).getText().toString());
    }

    @Test
    public void promptWithoutQuestionnaireAndNoticeInPregnancy() {
        openCalendarTab();
        // With no answers stored, the calendar shows its empty view with text that mentions the
        // questionnaire.
        assertEquals(View.VISIBLE, v(R.id.calendar_EmptyView).getVisibility());
        assertTrue(text(R.id.underLineText).contains("კითხვარი"));
        assertEquals(View.VISIBLE, v(R.id.fragment_cal_no_info_text_static).getVisibility());

        answer();
        SharedPrefUtils.setPregnancy(ctx, true);
        openCalendarTab();
        assertEquals(View.VISIBLE, v(R.id.calendar_EmptyView).getVisibility());
        // In pregnancy mode the empty view is shown even with answers, and the static no-info text
        // is hidden.
        assertTrue(text(R.id.underLineText).startsWith("გთხოვთ გამორთოთ ორსულობის რეჟიმი"));
        assertEquals(View.GONE, v(R.id.fragment_cal_no_info_text_static).getVisibility());
    }
}
