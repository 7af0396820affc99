/*
 * Walks the first-run flow through WelcomeActivity and the three-page questionnaire in
 * WelcomeAnswerActivity with helpers that click a view and then advance the main looper by a
 * second. One test answers every page, checks that the answers land in SharedPrefUtils and that a
 * MainActivity built afterwards stores one cycle from them. The other skips the welcome screen and
 * every questionnaire page and checks that the questionnaire stays marked unfilled.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.WelcomeActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.db_classes.CikliNotes;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The welcome screen and the questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // One second of looper time runs any work the click posted with a delay up to that long,
        // so callers can check the result right away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent tapAndGetStarted(Activity activity, int id) {
        tap(activity, id);
        // Robolectric hands out each started intent once; a call with nothing started gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the answer panel of the current page, picks the answer at index and submits it.
     */
    private static void answer(Activity questionnaire, int index) {
        // The done button opens the answer panel with its spinner; the selection is then set
        // directly and submitted.
        tap(questionnaire, R.id.welcom_act_u_done);
        ((Spinner) questionnaire.findViewById(R.id.answer_view_spinner)).setSelection(index);
        tap(questionnaire, R.id.answer_view_submit);
    }

    private static String pageName(Activity questionnaire) {
        return ((TextView) questionnaire.findViewById(R.id.welcom_act_page_name)).getText().toString();
    }

    private static boolean popupShown(Activity questionnaire) {
        return questionnaire.findViewById(R.id.welc_act_popup_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void answeringEveryPageOpensMainWithTheAnswers() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = tapAndGetStarted(welcome, R.id.u_done);
        assertEquals(WelcomeAnswerActivity.class.getName(), intent.getComponent().getClassName());
        // The questionnaire is built with the very intent the welcome screen started, so any
        // extras it carries are used.
        WelcomeAnswerActivity questionnaire = Robolectric.buildActivity(WelcomeAnswerActivity.class, intent).setup().get();
        // A new questionnaire opens on the last-period page.
        assertEquals("ბოლო მენსტრუაცია", pageName(questionnaire));

        // the first page has no description; next and previous move between pages
        tap(questionnaire, R.id.welcom_act_question);
        assertFalse(popupShown(questionnaire));
        tap(questionnaire, R.id.welcom_act_next_page);
        assertEquals("ციკლის ხანგრძლივობა", pageName(questionnaire));
        // The second page has a description, so its question button shows the popup, and the
        // popup's own submit button hides it without changing the page.
        tap(questionnaire, R.id.welcom_act_question);
        assertTrue(popupShown(questionnaire));
        tap(questionnaire, R.id.info_view_submit);
        assertFalse(popupShown(questionnaire));
        assertEquals("ციკლის ხანგრძლივობა", pageName(questionnaire));
        tap(questionnaire, R.id.welcom_act_previous_page);
        assertEquals("ბოლო მენსტრუაცია", pageName(questionnaire));

        answer(questionnaire, 3); // three days ago
        assertEquals("ციკლის ხანგრძლივობა", pageName(questionnaire));
        // The cycle-length spinner begins at 15 days, so index 40 − 15 = 25 picks 40 days.
        answer(questionnaire, 40 - 15); // 40 days: unusual, so a warning comes first
        assertTrue(popupShown(questionnaire));
        // While the warning is shown the page does not advance; dismissing it moves on to the
        // bleeding-length page.
        assertEquals("ციკლის ხანგრძლივობა", pageName(questionnaire));
        tap(questionnaire, R.id.info_view_submit);
        assertEquals("მენსტრუაციის ხანგრძლივობა", pageName(questionnaire));
        // Two answered pages are not enough: the questionnaire counts as filled only after the
        // last one.
        assertFalse(SharedPrefUtils.isQuestionaryFilledOut(context));
        // The bleeding-length spinner begins at 1 day, so index 6 − 1 = 5 picks 6 days.
        answer(questionnaire, 6 - 1); // 6 days

        // Answering the last page finishes the questionnaire and starts MainActivity.
        assertTrue(questionnaire.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(questionnaire).getNextStartedActivity().getComponent().getClassName());
        // The expected start is three days before now, passed through the same CL conversions as
        // the value the app is expected to store.
        long threeDaysAgo = CL.getCorrectMilliFromMilli(CL.getDayTimeAfterNDays(System.currentTimeMillis(), -3));
        assertTrue(SharedPrefUtils.isQuestionaryFilledOut(context));
        assertEquals(threeDaysAgo, SharedPrefUtils.getLastMenstruationStart(context));
        assertEquals(40, SharedPrefUtils.getCycleLength(context));
        assertEquals(6, SharedPrefUtils.getBleedingDays(context));

        // the main screen seeds the first cycle from the answers: fertile days 40 - 3 - 18 and 42 - 11
        Robolectric.buildActivity(MainActivity.class).setup();
        // Building MainActivity above is what writes the cycle; exactly one row must exist,
        // starting on the answered day.
        List<CikliNotes> cycles = DBHelper.getAllCikliNotes();
        assertEquals(1, cycles.size());
        assertEquals(threeDaysAgo, cycles.get(0).getTimeInMilli());
        // Both values are day offsets from the cycle's start.
        assertEquals(19, cycles.get(0).getFertilStartAfterDays());
        assertEquals(31, cycles.get(0).getFertilEndAfterDays());
    }

    @Test
    public void skippingLeavesTheQuestionnaireUnfilled() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Cancel on the welcome screen goes straight to MainActivity and finishes the welcome
        // screen.
        assertEquals(MainActivity.class.getName(), tapAndGetStarted(welcome, R.id.u_cancel).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // skipping each page of the questionnaire, the last one included, ends it as well
        WelcomeAnswerActivity questionnaire = Robolectric.buildActivity(WelcomeAnswerActivity.class).setup().get();
        // Each of the first two skips only moves to the next page, so the activity must still be
        // running.
        tap(questionnaire, R.id.welcom_act_u_cancel);
        tap(questionnaire, R.id.welcom_act_u_cancel);
        assertFalse(questionnaire.isFinishing());
        // The third skip, on the last page, ends the questionnaire and starts MainActivity.
        assertEquals(MainActivity.class.getName(), tapAndGetStarted(questionnaire, R.id.welcom_act_u_cancel).getComponent().getClassName());
        // Skipping stores no filled-out flag.
        assertFalse(SharedPrefUtils.isQuestionaryFilledOut(context));
    }
}
