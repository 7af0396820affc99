package ge.tanadgoma.mycalendar.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the app's Georgian font at the size chosen for the screen.
 */
public class CTextView extends TextView {

    /**
     * Text size in sp, set by SplashScreenActivity from the screen's smaller side.
     */
    public static int textSizePx = 13;

    public CTextView(Context context) {
        super(context);
        init();
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextSize(textSizePx);
        setTypeface(CustomTextView.getGeorgianTypeface(getContext()));
    }
}
