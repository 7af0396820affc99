/*
 * Drives MainActivity's tutorial overlay through every TutorialItem, one tap per item. For each
 * item it checks that the hint lies against the element the item explains and that the previous
 * hint is gone. A tap after the last item must raise the PIN offer dialog, whose positive button
 * starts SecurityActivity for a result. A second MainActivity afterwards shows no overlay.
 * Questionnaire answers and the login-offered flag are written to shared preferences first.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.SecurityActivity;
import ge.tanadgoma.mycalendar.globals.QuestionStrings;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.globals.TutorialItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The tutorial job: shown once on the main screen, one item per tap, then the PIN offer. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ViewGroup overlay(MainActivity main) {
        return main.findViewById(R.id.u_main_tutorial_container);
    }

    @Test
    public void tutorialOnceThenPinOffer() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The three answers: a last period 5 × 86 400 000 ms (five days) ago, a 28-day cycle and 5
        // bleeding days; page i stores the answer id QuestionStrings gives for answers[i].
        long[] answers = {System.currentTimeMillis() - 5 * 86400000L, 28, 5};
        for (int page = 0; page < 3; page++)
            SharedPrefUtils.insertToSharedPref(ctx, page, QuestionStrings.getAnswerId(page, answers[page]));
        SharedPrefUtils.setLoginOffered(ctx, true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 100 ms of main-looper tasks, so work the activity posted is done before the
        // overlay's child and sizes are read.
        idle(100);
        // The overlay container's first child is the tutorial view that takes the taps and holds
        // the hints.
        ViewGroup tutorial = (ViewGroup) overlay(main).getChildAt(0);
        int[] origin = new int[2];
        overlay(main).getLocationInWindow(origin);
        // An off-screen bitmap of the tutorial's size, so each step can also be drawn outside a
        // real window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(tutorial.getWidth(), tutorial.getHeight(), Bitmap.Config.ARGB_8888));
        // the element each item explains, in TutorialItem order
        int[] targets = {R.id.main_page_fragment_startnewcikli, R.id.main_page_fragment_layout,
                R.id.calendar_fragment_layout, R.id.info_fragment_layout, R.id.settings_fragment_layout};
        for (TutorialItem item : TutorialItem.values()) {
            // The first item is shown without a tap; each later item needs one tap to advance.
            if (item.ordinal() > 0)
                tutorial.performClick();
            // 1.1 s of looper time lets the change to this item finish before it is checked.
            idle(1100);
            // its bounds in the overlay's coordinates, and the hint's edge on the element's edge
            View target = main.findViewById(targets[item.ordinal()]);
            int[] at = new int[2];
            target.getLocationInWindow(at);
            // item.position is in the overlay's coordinates, so the target's window position minus
            // the overlay's window origin must match it; e.g. a target at y 900 in an overlay at y
            // 100 needs top 800.
            assertEquals(at[0] - origin[0], item.position.left);
            assertEquals(at[1] - origin[1], item.position.top);
            assertEquals(target.getWidth(), item.position.width());
            ViewGroup hint = tutorial.findViewWithTag(item);
            // pointsFrom 1 places the hint above the element, its bottom on the element's top; any
            // other value places its top on the element's bottom.
            assertEquals(item.pointsFrom == 1 ? item.position.top : item.position.bottom,
                    item.pointsFrom == 1 ? hint.getBottom() : hint.getTop());
            // imageFirst decides which of the hint's two children is the arrow and which is the
            // text.
            TextView text = (TextView) hint.getChildAt(item.imageFirst ? 1 : 0);
            ImageView arrow = (ImageView) hint.getChildAt(item.imageFirst ? 0 : 1);
            assertEquals(main.getString(item.descriptionRes), text.getText().toString());
            assertEquals(R.drawable.img_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
            // Only the current hint may exist: the previous item's hint, found by its tag, must
            // have been removed.
            if (item.ordinal() > 0)
                assertNull(tutorial.findViewWithTag(TutorialItem.values()[item.ordinal() - 1]));
            tutorial.draw(canvas);
        }

        // The tap after the last item ends the tutorial and shows the PIN offer.
        tutorial.performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.fragment_settings_security_are_sure),
                ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // 700 ms lets the overlay's removal finish, leaving the container with no children.
        idle(700);
        assertEquals(0, overlay(main).getChildCount());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SecurityActivity.class.getName(), started.intent.getComponent().getClassName());
        // The mode travels in the "state_KEY_" extra and must be SET_PIN; the result comes back
        // under request code 1001.
        assertEquals(SecurityActivity.SET_PIN, started.intent.getIntExtra("state_KEY_", 0));
        assertEquals(1001, started.requestCode);

        // A second MainActivity in the same test, with the tutorial already finished, must show no
        // overlay.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertEquals(0, overlay(again).getChildCount());
    }
}
