/*
 * Robolectric tests of the main activity's home page and tab bar. Before each test, the login
 * offer and tutorial are marked as shown so no dialog covers the screen. Each test builds
 * MainActivity, clicks views, and idles the main looper so posted work runs before the checks. One
 * test stores a cycle start 30 days back, a 28-day cycle and 5 bleeding days; it checks the
 * figures shown, tries a too-early and a valid new start, and walks through all four tabs. The
 * other stores no answers and checks the prompt and the blocked settings tab.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.calendar.CalendarFragment;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.fragments.home.MainPageFragment;
import ge.tanadgoma.mycalendar.fragments.information.InfoFragment;
import ge.tanadgoma.mycalendar.fragments.settings.SettingsFragment;
import ge.tanadgoma.mycalendar.globals.CustomTypefaceSpan;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The main screen's tabs and its home page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The label colour of the selected tab.
     */
    private static final int SELECTED = Color.parseColor("#e2175e");
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void noDialogs() {
        SharedPrefUtils.setLoginOffered(context, true);
        SharedPrefUtils.setTutorialShown(context, true);
    }

    /**
     * Built with the same calls the app uses for stored days, so the value can be compared for
     * equality with a saved cycle start.
     */
    private static long daysAgo(int days) {
        return CL.getCorrectMilliFromMilli(CL.getDayTimeAfterNDays(System.currentTimeMillis(), -days));
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling the main looper for one second runs what the click posted, including delayed
        // work, before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A selected tab shows three things: the highlight colour on its label, its checked icon, and
     * its fragment in the main container.
     */
    private void assertTab(int textId, int iconId, int icon, Class<?> fragment) {
        assertEquals(SELECTED, ((TextView) main.findViewById(textId)).getCurrentTextColor());
        assertEquals(icon, shadowOf(((ImageView) main.findViewById(iconId)).getDrawable()).getCreatedFromResId());
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.u_main_container).getClass());
    }

    private void startCycle(long day) {
        tap(R.id.main_page_fragment_startnewcikli);
        // The newest dialog is the date picker opened by the tap. date sets the day, and the
        // positive button confirms it as a real user would.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.date(day);
        picker.findViewById(Dialog.ACTION_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void filledQuestionnaireShowsTheCycleAndTakesANewStart() {
        // The stored answers are a cycle start 30 days back, a cycle length of 28 and 5 bleeding
        // days.
        SharedPrefUtils.insertToSharedPref(context, 1, QuestionStrings.getAnswerId(0, daysAgo(30)));
        SharedPrefUtils.insertToSharedPref(context, 1, QuestionStrings.getAnswerId(1, 28));
        SharedPrefUtils.insertToSharedPref(context, 4, QuestionStrings.getAnswerId(2, 5));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTab(R.id.home_txt, R.id.home_img_action, R.mipmap.home_img_cheked, MainPageFragment.class);
        assertEquals(CL.getCurrentInfoForMainPage(), text(R.id.main_page_fragment_date_text));
        Calendar firstFertile = Calendar.getInstance();
        // 30 - 8 is 22 days back, the day 8 days after that start. The fertile text must begin
        // with the heading and then that day of the month.
        firstFertile.setTimeInMillis(daysAgo(30 - 8));
        assertTrue(text(R.id.pertiluri_dge_txt).startsWith("ნაყოფიერი დღეები\n" + firstFertile.get(Calendar.DAY_OF_MONTH)));
        // the whole range after the heading is bold
        Spanned fertile = (Spanned) ((TextView) main.findViewById(R.id.pertiluri_dge_txt)).getText();
        CustomTypefaceSpan bold = fertile.getSpans(0, fertile.length(), CustomTypefaceSpan.class)[0];
        // The bold span starts right after the heading and its line break.
        assertEquals("ნაყოფიერი დღეები\n".length(), fertile.getSpanStart(bold));
        assertEquals(fertile.length(), fertile.getSpanEnd(bold));
        // day 31 of a 28-day cycle: 3 days past the expected start
        assertEquals("3", text(R.id.ciklis_dawyebidan_n_dge));
        assertEquals("ციკლის დაწყებას\nგადაცდა", text(R.id.ciklis_dawyeba));

        // 15 days after the last start is too short a cycle: the warning shows, nothing is saved
        startCycle(daysAgo(15));
        assertTrue(shown(R.id.main_fr_info_view));
        assertEquals("გაფრთხილება", text(R.id.info_view_title));
        // Only the cycle created from the answers exists.
        assertEquals(1, DBHelper.getAllCikliNotes().size());
        // Closing the warning clears the screen for the next start.
        tap(R.id.info_view_submit);

        // Today is 30 days after the previous start, so this start is accepted.
        startCycle(daysAgo(0));
        assertEquals(2, DBHelper.getAllCikliNotes().size());
        // The new start is saved second and matches today exactly.
        assertEquals(daysAgo(0), DBHelper.getAllCikliNotes().get(1).getTimeInMilli());
        // Day 1 of a 28-day cycle leaves 27 days to the next expected start, and the label differs
        // from the overdue one above.
        assertEquals("27", text(R.id.ciklis_dawyebidan_n_dge));
        assertEquals("ციკლის\nდაწყებამდე", text(R.id.ciklis_dawyeba));

        // Each tab is visited in turn, ending on home, and each must show as selected.
        tap(R.id.calendar_fragment_layout);
        assertTab(R.id.calendar_txt, R.id.calendar_img_action, R.mipmap.calendar_img_cheked, CalendarFragment.class);
        tap(R.id.info_fragment_layout);
        assertTab(R.id.info_txt, R.id.info_img_action, R.mipmap.info_img_cheked, InfoFragment.class);
        tap(R.id.settings_fragment_layout);
        assertTab(R.id.settings_img_text, R.id.settings_img_action, R.mipmap.settings_img_cheked, SettingsFragment.class);
        tap(R.id.main_page_fragment_layout);
        assertTab(R.id.home_txt, R.id.home_img_action, R.mipmap.home_img_cheked, MainPageFragment.class);
    }

    @Test
    public void unfilledQuestionnaireShowsThePromptAndDimsSettings() {
        // No answers are stored, so the home page shows its empty layout and the login offer.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(R.id.main_page_emptylayout));
        assertTrue(shown(R.id.offer_login));

        tap(R.id.settings_fragment_layout);
        // The tap on settings leaves home selected, and settings keeps its empty icon.
        assertTab(R.id.home_txt, R.id.home_img_action, R.mipmap.home_img_cheked, MainPageFragment.class);
        assertEquals(R.mipmap.empty_settings, shadowOf(((ImageView) main.findViewById(R.id.settings_img_action)).getDrawable()).getCreatedFromResId());

        tap(R.id.underLineText);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WelcomeAnswerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The support library can put a fragment's index into the upper bits of the request code,
        // so only the low 16 bits are compared with 2.
        assertEquals(2, started.requestCode & 0xffff);
    }
}
