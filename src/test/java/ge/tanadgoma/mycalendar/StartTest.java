/*
 * Launches SplashScreenActivity twice in one test and checks where each launch goes:
 * WelcomeActivity the first time, MainActivity the second, so the first launch must leave state
 * behind that the second one reads.
 */
package ge.tanadgoma.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;

import ge.tanadgoma.mycalendar.activity.MainActivity;
import ge.tanadgoma.mycalendar.activity.SplashScreenActivity;
import ge.tanadgoma.mycalendar.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start job: the launcher's SplashScreenActivity opens WelcomeActivity on the first launch
 * and MainActivity afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // One second of main-looper time runs any handover the splash posted with a delay up to
        // that long; only after it should the splash be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensWelcomeThenMain() {
        // The application's onCreate must have opened the database before any activity is built.
        assertTrue(ActiveAndroid.getDatabase().isOpen());
        assertEquals(WelcomeActivity.class.getName(), launch().getComponent().getClassName());
        // The second launch in the same test sees what the first left behind.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
