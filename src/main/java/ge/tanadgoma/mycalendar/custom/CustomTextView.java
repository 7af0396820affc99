/*
 * A text view that draws its text in a Georgian font loaded from the app's assets. Both
 * constructors get that font from getGeorgianTypeface, which keeps one Typeface in a static field
 * for every instance.
 */
package ge.tanadgoma.mycalendar.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the app's Georgian font.
 */
public class CustomTextView extends TextView {

    /**
     * Stays null until the first getGeorgianTypeface call and is then shared, CTextView included.
     */
    private static Typeface georgian;

    public CustomTextView(Context context) {
        super(context);
        setTypeface(getGeorgianTypeface(context));
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the style, such as bold, that XML attributes gave the current typeface, and uses
        // normal style when there is none.
        setTypeface(getGeorgianTypeface(context), getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }

    /**
     * Loaded once from the assets and shared.
     */
    static Typeface getGeorgianTypeface(Context context) {
        if (georgian == null)
            georgian = Typeface.createFromAsset(context.getAssets(), "NotoSansGeorgian.ttf");
        return georgian;
    }
}
