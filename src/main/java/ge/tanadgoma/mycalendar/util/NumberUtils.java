package ge.tanadgoma.mycalendar.util;

import android.content.Context;

public class NumberUtils {

    /**
     * Density-independent pixels to pixels, rounded. For example, 32 dp at density 2 gives 64.
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
