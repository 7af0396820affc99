/*
 * Shows the splash layout for one second, then opens the welcome screen on the first launch and
 * the main screen otherwise. Before that it sets a shared text size from the screen size. On the
 * first launch, or when SharedPrefUtils asks for a reload, it also starts a category download
 * whose callback does nothing.
 */
package ge.tanadgoma.mycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CTextView;
import ge.tanadgoma.mycalendar.globals.SharedPrefUtils;
import ge.tanadgoma.mycalendar.util.DataCallback;
import ge.tanadgoma.mycalendar.util.VolleyWrapper;

public class SplashScreenActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so CTextView.textSizePx is already set when the layout is
        // inflated.
        assignTextSize();
        setContentView(R.layout.activity_splash_screen);
        // Read before insertFirstLaunch below, so it still tells whether this is the first launch.
        final boolean firstLaunch = SharedPrefUtils.getFistLaunch(this);
        if (firstLaunch || SharedPrefUtils.shouldReloadInfo(this))
        {
            VolleyWrapper.getCategories(getApplicationContext(), new DataCallback()
            {
                @Override
                public void onDone(boolean success, Object data)
                {

                }
            });

        }
        SharedPrefUtils.insertFirstLaunch(this);


        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = firstLaunch ? new Intent(SplashScreenActivity.this, WelcomeActivity.class) : new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_dialog, R.anim.fade_out_dialog);

                finish();
            }
        }, 1000);
    }


    /**
     * Derives a size from the smaller screen side in dp using integer division. For example, 360
     * dp gives (360 - 300) / 100 + 13 = 13, and 600 dp gives 3 + 13 = 16. Java truncates toward
     * zero, so 250 dp also gives 13.
     */
    void assignTextSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth = outMetrics.widthPixels / density;
        int min = (int) Math.min(dpWidth, dpHeight);
        min = ((min - 300) / 100 + 13);
        CTextView.textSizePx = min;
    }
}
