package ge.tanadgoma.mycalendar.globals;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.activity.TutorialView;

/**
 * The main-screen elements the tutorial explains, in the order it shows them.
 */
public enum TutorialItem {
    START_NEW_CYCLE(R.id.main_page_fragment_startnewcikli, R.string.tutorial_start_new_cycle, true, TutorialView.BOTTOM),
    HOME(R.id.main_page_fragment_layout, R.string.tutorial_home, true, TutorialView.TOP),
    CALENDAR(R.id.calendar_fragment_layout, R.string.tutorial_calendar, true, TutorialView.TOP),
    INFO(R.id.info_fragment_layout, R.string.tutorial_info, false, TutorialView.TOP),
    SETTINGS(R.id.settings_fragment_layout, R.string.tutorial_settings, false, TutorialView.TOP);

    private final int viewId;
    public final int descriptionRes;
    public final int orientation = LinearLayout.VERTICAL;
    /**
     * Whether the arrow comes before the text.
     */
    public final boolean imageFirst;
    /**
     * TutorialView.TOP, BOTTOM or RIGHT: the side of the element the hint is placed on.
     */
    public final int pointsFrom;
    /**
     * The element's bounds relative to the activity's content view, which the tutorial overlay
     * fills; null until initRect finds the element.
     */
    public Rect position;

    TutorialItem(int viewId, int descriptionRes, boolean imageFirst, int pointsFrom) {
        this.viewId = viewId;
        this.descriptionRes = descriptionRes;
        this.imageFirst = imageFirst;
        this.pointsFrom = pointsFrom;
    }

    /**
     * Looks the element up under root and stores its bounds; false when root does not hold it.
     */
    public boolean initRect(View root) {
        View target = root == null ? null : root.findViewById(viewId);
        if (target == null)
            return false;
        int[] at = new int[2];
        int[] content = new int[2];
        target.getLocationInWindow(at);
        root.getRootView().findViewById(android.R.id.content).getLocationInWindow(content);
        int left = at[0] - content[0];
        int top = at[1] - content[1];
        position = new Rect(left, top, left + target.getWidth(), top + target.getHeight());
        return true;
    }
}
