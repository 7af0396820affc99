/*
 * Robolectric tests of two Settings rows. The pregnancy-mode switch asks before switching on,
 * changes what the main page and calendar tabs show, and switches off without asking. Start again
 * clears the questionnaire and the database once confirmed, then launches the questionnaire
 * screen. Each test builds MainActivity once, with the login offer and the tutorial marked done,
 * and drives it through tap, openSettingsRow and answerDialog. Each of those runs the main looper,
 * so fragment swaps and dialogs settle before the assertions read the views or preferences.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.custom.YesNoQuestion;
import ge.tanadgoma.mycalendar.db_classes.CalendarNotes;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: pregnancy mode and starting again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void filledQuestionnaire() {
        SharedPrefUtils.setLoginOffered(context, true);
        SharedPrefUtils.setTutorialShown(context, true);
        SharedPrefUtils.insertToSharedPref(context, 1, QuestionStrings.getAnswerId(0, System.currentTimeMillis()));
        SharedPrefUtils.insertToSharedPref(context, 1, QuestionStrings.getAnswerId(1, 28));
        SharedPrefUtils.insertToSharedPref(context, 4, QuestionStrings.getAnswerId(2, 5));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(View view) {
        view.performClick();
        // One second of looper time lets delayed transitions after the click finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void openSettingsRow(int position) {
        tap(main.findViewById(R.id.settings_fragment_layout));
        ListView rows = main.findViewById(R.id.settingsListview);
        // The row view comes from the adapter, not from getChildAt, so the list needs no measure
        // or layout pass; the view is new and not attached.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pregnancyModeAsksBeforeTurningOnAndTurnsOffAtOnce() {
        // Row 2 is the pregnancy-mode screen.
        openSettingsRow(2);
        YesNoQuestion toggle = main.findViewById(R.id.fragment_orsulobis_regimi);
        tap(toggle);
        // Declining leaves both the switch and the stored flag off.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(toggle.getYesOrNo());
        assertFalse(SharedPrefUtils.getPregnancy(context));
        tap(toggle);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SharedPrefUtils.getPregnancy(context));

        // In pregnancy mode the main page shows its mode text in place of the usual layout, and
        // the calendar shows its empty view with a message.
        tap(main.findViewById(R.id.main_page_fragment_layout));
        assertTrue(shown(R.id.main_page_orsulobos_rejimi_text));
        assertFalse(shown(R.id.main_page_layout));
        tap(main.findViewById(R.id.calendar_fragment_layout));
        assertTrue(shown(R.id.calendar_EmptyView));
        assertTrue(((TextView) main.findViewById(R.id.underLineText)).getText().toString().startsWith("გთხოვთ გამორთოთ ორსულობის რეჟიმი"));

        openSettingsRow(2);
        toggle = main.findViewById(R.id.fragment_orsulobis_regimi);
        assertTrue(toggle.getYesOrNo());
        // Switching off needs no dialog: the flag is false right after the tap.
        tap(toggle);
        assertFalse(SharedPrefUtils.getPregnancy(context));
        tap(main.findViewById(R.id.main_page_fragment_layout));
        assertTrue(shown(R.id.main_page_layout));
    }

    @Test
    public void startAgainClearsEverythingAfterConfirming() {
        // The note is saved first so the later assertions can show whether the data survives each
        // answer.
        new CalendarNotes(System.currentTimeMillis()).save();
        assertEquals(1, DBHelper.getAllCikliNotes().size());

        openSettingsRow(0);
        // Five rows, login row included, because no one is signed in; row 0 opens the start-again
        // confirmation.
        assertEquals(5, ((ListView) main.findViewById(R.id.settingsListview)).getCount()); // signed out: with the login row
        // Declining keeps the questionnaire and the saved data.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SharedPrefUtils.isQuestionaryFilledOut(context));
        assertEquals(1, DBHelper.getAllCikliNotes().size());

        openSettingsRow(0);
        // Confirming empties both note tables and the questionnaire, then starts
        // WelcomeAnswerActivity for a result.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(SharedPrefUtils.isQuestionaryFilledOut(context));
        assertEquals(0, DBHelper.getAllCikliNotes().size());
        assertEquals(0, DBHelper.getAllCalendarNotes().size());
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WelcomeAnswerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The mask keeps only the low 16 bits, so any bits added above them when a fragment makes
        // the request are ignored.
        assertEquals(1210, started.requestCode & 0xffff);
    }
}
