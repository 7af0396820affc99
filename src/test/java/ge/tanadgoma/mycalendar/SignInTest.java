/*
 * Robolectric tests of sign-in and the cloud copy, with FirebaseUI's KickoffActivity as the
 * sign-in screen. signIn takes the next for-result launch of the given activity, runs
 * KickoffActivity with that intent and hands its result code and data back, then idles so the
 * result handling finishes. DBHelper.resetApp together with SharedPrefUtils.resetApp stands for
 * starting again. The tests check three cases: sign-in on WelcomeActivity restores the saved
 * questionnaire and notes, finding nothing saved leads to the questionnaire, and sign-in on
 * MainActivity merges local and saved notes.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.firebase.ui.auth.KickoffActivity;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.WelcomeActivity;
import ge.tanadgoma.mycalendar.activity.welcome_answear_activity.WelcomeAnswerActivity;
import ge.tanadgoma.mycalendar.db_classes.CalendarNotes;
import ge.tanadgoma.mycalendar.db_classes.DBHelper;
import ge.tanadgoma.mycalendar.fragments.calendar.calendar_db_logic.CL;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.FirebaseAuthHelper;
import ge.tanadgoma.mycalendar.util.FirebaseStorageHelper;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in and cloud copy: data saved while signed in comes back after "start again" by signing
 * in on the welcome screen; signing in on the main screen merges the local and saved data.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Runs the sign-in screen that activity started and hands its result back. */
    private static void signIn(Activity activity) {
        // Taking the launch removes it from the for-result queue, so a later call sees only newer
        // launches.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(KickoffActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through MainActivity's one-time login offer. */
    private static void acceptLoginOffer(MainActivity main) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        signIn(main);
    }

    private static String next(Activity activity) {
        // This returns the most recent remaining launch, so two calls in a row go from the newest
        // launch to the one before it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void savedWhileSignedInIsRestoredAfterStartAgain() {
        // The last period is set to local midnight ten days ago, so the restored value can be
        // compared exactly.
        long lastPeriod = CL.getCorrectMilliFromMilli(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        SharedPrefUtils.insertToSharedPref(ctx, 0, QuestionStrings.getAnswerId(0, lastPeriod));
        SharedPrefUtils.insertToSharedPref(ctx, 1, QuestionStrings.getAnswerId(1, 30));
        SharedPrefUtils.insertToSharedPref(ctx, 2, QuestionStrings.getAnswerId(2, 4));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        acceptLoginOffer(main);
        assertTrue(main.isLoggedIn());

        // today's doctor-visit note on the calendar tab
        main.findViewById(R.id.calendar_fragment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notes button opens the note editor, where the text is typed and saved for today.
        main.findViewById(R.id.fragment_calendar_chanawerebi).performClick();
        ((EditText) main.findViewById(R.id.note_input)).setText("ექიმთან ვიზიტი");
        main.findViewById(R.id.doctor_visit_u_save).performClick();

        // the settings row that signs out
        main.findViewById(R.id.settings_fragment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = main.findViewById(R.id.settingsListview);
        // Row 4 is built from the adapter and checked by its label before the click, since the row
        // list differs between signed in and signed out.
        View logout = rows.getAdapter().getView(4, null, rows);
        assertEquals("გასვლა", ((TextView) logout.findViewById(R.id.groupName)).getText().toString());
        rows.performItemClick(logout, 4, 4);
        assertFalse(main.isLoggedIn());

        // start again
        DBHelper.resetApp();
        SharedPrefUtils.resetApp(ctx);
        assertFalse(SharedPrefUtils.isQuestionaryFilledOut(ctx));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.textViewLogin).performClick();
        signIn(welcome);
        // Saved data was found and restored, so the welcome screen moves on to MainActivity rather
        // than the questionnaire.
        assertEquals(MainActivity.class.getName(), next(welcome));
        assertEquals(lastPeriod, SharedPrefUtils.getLastMenstruationStart(ctx));
        assertEquals(30, SharedPrefUtils.getCycleLength(ctx));
        assertEquals(4, SharedPrefUtils.getBleedingDays(ctx));
        // The first cycle note is rebuilt from the restored last period start.
        assertEquals(lastPeriod, DBHelper.getAllCikliNotes().get(0).getTimeInMilli());
        List<CalendarNotes> notes = DBHelper.getAllCalendarNotes();
        assertEquals(1, notes.size());
        assertEquals("ექიმთან ვიზიტი", notes.get(0).getNote());
    }

    @Test
    public void signedOutNothingIsUploadedAndSignInFindsNothingSaved() {
        // Only the cycle length is stored, and the upload is tried while signed out, so sign-in
        // later finds no saved copy.
        SharedPrefUtils.insertToSharedPref(ctx, 1, QuestionStrings.getAnswerId(1, 30));
        FirebaseStorageHelper.saveUserCloud(FirebaseStorageHelper.getUserLocal(ctx));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.textViewLogin).performClick();
        // another screen's result passes through untouched
        shadowOf(welcome).callOnActivityResult(MainActivity.WELCOME_ACT_REQUEST_CODE, Activity.RESULT_OK, null);
        signIn(welcome);
        // Finding nothing saved, the welcome screen opens the questionnaire.
        assertEquals(WelcomeAnswerActivity.class.getName(), next(welcome));
        // one questionnaire: the screen started before it is the sign-in screen
        assertEquals(KickoffActivity.class.getName(), next(welcome));
    }

    @Test
    public void signingInOnTheMainScreenUnitesLocalAndSavedNotes() {
        // The saved note falls on today's local midnight, and the bleeding-days answer is 3.
        CalendarNotes saved = new CalendarNotes(CL.getCorrectMilliFromMilli(System.currentTimeMillis()));
        saved.setNote("შენახული");
        saved.save();
        SharedPrefUtils.insertToSharedPref(ctx, 2, QuestionStrings.getAnswerId(2, 3));
        Activity screen = Robolectric.buildActivity(KickoffActivity.class).setup().get();
        // The upload happens between building the sign-in screen and logging out, and it becomes
        // the saved copy that the later sign-in merges.
        FirebaseStorageHelper.saveUserCloud(FirebaseStorageHelper.getUserLocal(ctx));
        new FirebaseAuthHelper(screen).logOut();
        DBHelper.resetApp();
        SharedPrefUtils.resetApp(ctx);
        // as on another device, where row ids start from 1 again
        ActiveAndroid.getDatabase().execSQL("DELETE FROM sqlite_sequence");
        // The local note is one day earlier, so the assertions expect it first after sorting.
        CalendarNotes local = new CalendarNotes(saved.getTime() - 24L * 3600 * 1000);
        local.setNote("ადგილობრივი");
        local.save();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        acceptLoginOffer(main);
        List<CalendarNotes> notes = DBHelper.getAllCalendarNotes();
        Collections.sort(notes);
        assertEquals(2, notes.size());
        assertEquals("ადგილობრივი", notes.get(0).getNote());
        assertEquals("შენახული", notes.get(1).getNote());
        // The static field takes the saved bleeding-days answer of 3, because the local answers
        // were reset before sign-in.
        assertEquals(3, MainActivity.GAMONADENI_DGEEBI);
    }
}
