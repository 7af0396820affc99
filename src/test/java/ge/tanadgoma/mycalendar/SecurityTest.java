/*
 * Robolectric tests of the PIN lock: switching it on from Settings, being asked for it when
 * MainActivity comes back after more than 15 minutes away, and setting a new PIN through the
 * security question. MainActivity launches SecurityActivity for a result, and the helpers carry
 * that round trip. started checks the launch's state extra and request code and builds the lock
 * screen from the same intent. returnTo checks that the lock finished with the expected code and
 * hands that result to MainActivity. The PIN, question and timestamp pass between the two
 * activities through shared preferences, and awayAndBack makes the timestamp older to stand for
 * time spent away.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.SecurityActivity;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SecurityQuestion;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.philio.pinentry.PinEntryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The PIN lock job: turned on in Settings, asked for after 15 minutes away, and a forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void filledOut() {
        // The answers are last period five days ago (86,400,000 ms a day), a 28-day cycle and 5
        // bleeding days, written to pages 0 to 2.
        long[] answers = {System.currentTimeMillis() - 5 * 86400000L, 28, 5};
        for (int page = 0; page < 3; page++)
            SharedPrefUtils.insertToSharedPref(ctx, page, QuestionStrings.getAnswerId(page, answers[page]));
        SharedPrefUtils.setLoginOffered(ctx, true);
        SharedPrefUtils.setTutorialShown(ctx, true);
    }

    /**
     * idleFor moves the main looper's clock forward and runs every message due within ms,
     * including delayed posts.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The lock screen reacts to the text as soon as it is set, with no OK press, as the ENTER_PIN
     * steps show by finishing or toasting right after type.
     */
    private static void type(Activity a, int id, String pin) {
        ((PinEntryView) a.findViewById(id)).setText(pin);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Waiting 1.1 s after each click lets delayed scene changes finish before the next lookup.
        idle(1100);
    }

    private static ActivityController<SecurityActivity> started(Activity main, int state, int request) {
        // This takes the launch out of the queue, so each call sees the next one, and a queue with
        // no launch gives null, as the quick return checks. A missing state extra reads as 0.
        IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(state, next.intent.getIntExtra("state_KEY_", 0));
        assertEquals(request, next.requestCode);
        // Building the lock from the launched intent gives it the same extras that MainActivity
        // sent.
        return Robolectric.buildActivity(SecurityActivity.class, next.intent).setup();
    }

    private static void returnTo(Activity main, ActivityController<SecurityActivity> lock, int result) {
        assertTrue(lock.get().isFinishing());
        assertEquals(result, shadowOf(lock.get()).getResultCode());
        // receiveResult finds the request code from the intent that main started, which is why the
        // lock's own intent is passed back.
        shadowOf(main).receiveResult(lock.getIntent(), result, null);
    }

    /** Leaves MainActivity and comes back, 16 minutes later when late (the app reads the wall clock). */
    private void awayAndBack(ActivityController<MainActivity> main, boolean late) {
        // Stopping and then restarting MainActivity makes it check the stored timestamp on return.
        main.pause().stop();
        if (late)
            SharedPrefUtils.setSecurityTimestamp(ctx, SharedPrefUtils.getSecurityTimestamp(ctx) - 16 * 60 * 1000);
        main.restart().start().resume();
    }

    @Test
    public void turnOnThenUnlock() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(main, R.id.settings_fragment_layout);
        ListView rows = main.findViewById(R.id.settingsListview);
        // Settings row 3 opens the security screen, and its switch asks for confirmation before
        // the lock is set up.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        tap(main, R.id.security_settings_fragment_enabled_state);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);

        // Request code 1001 is the one used when setting a PIN.
        ActivityController<SecurityActivity> lock = started(main, SecurityActivity.SET_PIN, 1001);
        SecurityActivity set = lock.get();
        // When a new PIN is being set, the old-PIN field is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.activity_security_scene_change_old).getVisibility());
        type(set, R.id.activity_security_scene_change_new, "1357");
        // The repeat 1375 does not match 1357, so a mismatch toast appears and security stays off.
        type(set, R.id.activity_security_scene_change_repeat, "1375");
        tap(set, R.id.activity_security_ok_button);
        assertEquals(set.getString(R.string.activity_security_mismatch), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefUtils.isSecurityEnabled(ctx));
        type(set, R.id.activity_security_scene_change_repeat, "1357");
        // Once the PINs match, the next scene is the security question. Pressing OK with an empty
        // answer puts an error on the field.
        tap(set, R.id.activity_security_ok_button);
        EditText answer = set.findViewById(R.id.activity_security_scene_enter_question_answer);
        tap(set, R.id.activity_security_ok_button);
        assertEquals(set.getString(R.string.activity_security_enter_answer), answer.getError().toString());
        ((Spinner) set.findViewById(R.id.activity_security_scene_enter_questions)).setSelection(2);
        answer.setText("ფისო");
        tap(set, R.id.activity_security_ok_button);
        returnTo(main, lock, Activity.RESULT_OK);
        // The question is stored as the enum constant at the spinner position chosen.
        assertEquals(SecurityQuestion.values()[2], SharedPrefUtils.getSecurityQuestion(ctx));
        awayAndBack(controller, false);
        // Coming back within 15 minutes starts no lock screen.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        awayAndBack(controller, true);
        lock = started(main, SecurityActivity.ENTER_PIN, MainActivity.SECURITY_REQ_ID);
        type(lock.get(), R.id.activity_security_scene_enter_pin_field, "1111");
        // A wrong PIN shows a toast and keeps the lock open; set is used here only to resolve the
        // string.
        assertEquals(set.getString(R.string.activity_security_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.get().isFinishing());
        type(lock.get(), R.id.activity_security_scene_enter_pin_field, "1357");
        returnTo(main, lock, Activity.RESULT_OK);
        assertFalse(main.isFinishing());

        awayAndBack(controller, true);
        lock = started(main, SecurityActivity.ENTER_PIN, MainActivity.SECURITY_REQ_ID);
        // Backing out of the lock returns RESULT_CANCELED, and MainActivity then finishes.
        lock.get().onBackPressed();
        returnTo(main, lock, Activity.RESULT_CANCELED);
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgottenPin() {
        SharedPrefUtils.setPin(ctx, "1357");
        SharedPrefUtils.setSecurityQuestion(ctx, SecurityQuestion.FIRST_PET, "ფისო");
        // A timestamp of 0 makes the last visit look long ago, so the first launch asks for the
        // PIN at once.
        SharedPrefUtils.setSecurityTimestamp(ctx, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<SecurityActivity> lock = started(main, SecurityActivity.ENTER_PIN, MainActivity.SECURITY_REQ_ID);
        SecurityActivity a = lock.get();

        // the question's scene is put in once, so nothing typed while it fades in is lost
        final List<View> scenes = new ArrayList<>();
        ((ViewGroup) a.findViewById(R.id.activity_security_scene_root)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { scenes.add(child); }
            public void onChildViewRemoved(View parent, View child) { }
        });
        tap(a, R.id.activity_security_scene_pin_forgot);
        assertEquals(1, scenes.size());
        // back from the question returns to the PIN
        tap(a, R.id.u_back);
        assertFalse(a.isFinishing());
        tap(a, R.id.activity_security_scene_pin_forgot);
        // The question scene shows the text of the stored question.
        assertEquals(a.getString(SecurityQuestion.FIRST_PET.resId),
                ((TextView) a.findViewById(R.id.activity_security_scene_enter_question_question)).getText().toString());
        EditText answer = a.findViewById(R.id.activity_security_scene_enter_question_answer);
        // A wrong answer sets an error on the field, and the stored answer moves on to the new-PIN
        // scene with the old-PIN field hidden.
        answer.setText("კატა");
        tap(a, R.id.activity_security_ok_button);
        assertEquals(a.getString(R.string.activity_security_wrong), answer.getError().toString());
        answer.setText("ფისო");
        tap(a, R.id.activity_security_ok_button);

        assertEquals(View.GONE, a.findViewById(R.id.activity_security_scene_change_old).getVisibility());
        type(a, R.id.activity_security_scene_change_new, "2468");
        type(a, R.id.activity_security_scene_change_repeat, "2468");
        tap(a, R.id.activity_security_ok_button);
        returnTo(main, lock, Activity.RESULT_OK);
        // A new lock built from the same ENTER_PIN intent accepts the new PIN and finishes as soon
        // as it is typed.
        a = Robolectric.buildActivity(SecurityActivity.class, lock.getIntent()).setup().get();
        type(a, R.id.activity_security_scene_enter_pin_field, "2468");
        assertTrue(a.isFinishing());
    }
}
