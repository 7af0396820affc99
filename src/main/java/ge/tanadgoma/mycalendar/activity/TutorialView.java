/*
 * Covers the screen with a dimmed layer and walks through an array of TutorialItem one at a time.
 * For each item it clears a blurred oval over the item's position and places an arrow with text
 * beside it. The first item is shown from a post in init. Each tap on the view hides the previous
 * item and shows the next; a tap after the last item, or a tap on the close icon, calls the
 * listener's done. Each item's visibility is kept as a fraction from 0 to 1 in
 * itemVisibilityState, which the animators update and onDraw reads to size the holes.
 */
package ge.tanadgoma.mycalendar.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.tanadgoma.mycalendar.R;
import ge.tanadgoma.mycalendar.custom.CTextView;
import ge.tanadgoma.mycalendar.globals.TutorialItem;
import ge.tanadgoma.mycalendar.util.NumberUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class TutorialView extends RelativeLayout implements View.OnClickListener {


    /**
     * Told when the tutorial is finished or closed.
     */
    public interface TutorialViewListener {
        void done();
    }

    @IntDef({LEFT, RIGHT, TOP, BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ALIGNMENT {

    }

    /**
     * Side of the target the hint points from. positionText places TOP, BOTTOM and RIGHT; LEFT has
     * no case, so its layout gets no rules or margins and sits at the top-left.
     */
    public static final int LEFT = 4;
    public static final int RIGHT = 3;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    /**
     * Must be set before the user taps past the last item or taps the close icon, since both call
     * it.
     */
    TutorialViewListener mTutorialViewListener;
    /**
     * How open each item's hole is, from 0 (closed) to 1 (fully open). Items missing from the map
     * get no hole.
     */
    private Map<TutorialItem, Float> itemVisibilityState = new HashMap<>();

    private TutorialItem[] items;

    /**
     * Number of items shown so far. displayItemAnimated increments it, so items[counter] is the
     * next item to show.
     */
    private int counter = 0;
    private static final long ANIMATION_TIME = 1000;

    /**
     * CLEAR erases the pixels it draws over, which turns the ovals into holes in the dim layer.
     */
    private static final PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    @Override
    public void onClick(View v) {
        // Example with three items: the posted first display makes counter 1. The first tap hides
        // item 0 and shows item 1, the second tap hides item 1 and shows item 2, and the third tap
        // finds counter 3 and calls done.
        if (counter >= items.length) {
            mTutorialViewListener.done();
        } else {
            if (counter > 0) {
                hideItemAnimated(items[counter - 1]);
            }
            displayItemAnimated(items[counter]);
        }
    }


    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Only this constructor supplies items, which the call posted by init reads at index 0.
     */
    public TutorialView(Context context, TutorialItem[] items) {
        super(context);
        this.items = items;
        init();
    }

    private void init() {

        setBackgroundColor(getResources().getColor(R.color.transparent));
        setOnClickListener(this);

        // A software layer lets the BlurMaskFilter and the CLEAR mode in onDraw work, since
        // hardware-accelerated drawing does not support blur mask filters.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Posted rather than called directly, so the view has been added and measured when
        // positionText reads getMeasuredWidth and getMeasuredHeight.
        post(new Runnable() {
            @Override
            public void run() {
                displayItemAnimated(items[0]);
            }
        });

        // A 32 dp close icon in the top-right corner, 10 dp from the edges, that ends the tutorial
        // at once.
        final ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.mipmap.cancel_png);

        LayoutParams params = new LayoutParams(NumberUtils.dp2px(getContext(), 32), NumberUtils.dp2px(getContext(), 32));

        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.topMargin = NumberUtils.dp2px(getContext(), 10);
        params.rightMargin = NumberUtils.dp2px(getContext(), 10);
        iv.setLayoutParams(params);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTutorialViewListener.done();
            }
        });

        addView(iv);

    }

    /**
     * Counts the item as shown and registers its hole as closed. It then builds the hint and fades
     * it in over one second, while the hole opens in step with the animation's fraction.
     */
    private void displayItemAnimated(final TutorialItem item) {

        counter++;
        itemVisibilityState.put(item, 0f);

        ObjectAnimator animator = ObjectAnimator.ofFloat(positionText(item), ALPHA, 1f).setDuration(ANIMATION_TIME);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                itemVisibilityState.put(item, animation.getAnimatedFraction());
                // Redraws so onDraw sizes the hole to the new fraction.
                invalidate();
            }
        });

        animator.start();
    }

    /**
     * Fades the hint out and closes its hole. The hint is found by the tag set in positionText, so
     * an item without a position, whose layout was never added, returns here and its map value
     * stays as it was.
     */
    private void hideItemAnimated(final TutorialItem item) {


        final LinearLayout linearLayout = (LinearLayout) findViewWithTag(item);
        if (linearLayout == null) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayout, ALPHA, 0f).setDuration(ANIMATION_TIME);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                itemVisibilityState.put(item, 1 - animation.getAnimatedFraction());

                // Removes the hint once the fade is nearly done. The item stays in the map with a
                // value near 0, so its hole shrinks to almost nothing.
                if (animation.getAnimatedFraction() > 0.99)
                {
                    removeView(linearLayout);
                }

                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Builds a transparent LinearLayout holding the arrow and the text, in the order given by
     * imageFirst. Items without a position get it back without it being added to this view. Other
     * items are placed relative to their position and added with the item as the tag.
     */
    private LinearLayout positionText(TutorialItem item) {
        final LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setAlpha(0f);
        linearLayout.setOrientation(item.orientation);
        ImageView iv = new ImageView(getContext());
        TextView tv = new CTextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iv.setLayoutParams(new LinearLayout.LayoutParams(NumberUtils.dp2px(getContext(), 50), NumberUtils.dp2px(getContext(), 50)));
        tv.setText(item.descriptionRes);
        iv.setImageResource(R.drawable.img_arrow);
        if (item.imageFirst) {
            linearLayout.addView(iv);
            linearLayout.addView(tv);
        } else {
            linearLayout.addView(tv);
            linearLayout.addView(iv);
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (item.position == null) {
            return linearLayout;
        }

        switch (item.pointsFrom) {
            case TutorialView.TOP:
                if (item.imageFirst) {
                    ((LinearLayout.LayoutParams) iv.getLayoutParams()).gravity = Gravity.BOTTOM;

                    params.addRule(ALIGN_PARENT_BOTTOM);
                    // Anchored to the bottom with a margin that puts its lower edge on the
                    // target's top. In a 1920 px tall view with a target top of 1500, the margin
                    // is 420. The left margin is the target's left plus width / 2.5, e.g. 100 +
                    // 200 / 2.5 = 180.
                    params.bottomMargin = getMeasuredHeight() - item.position.top;
                    params.leftMargin = item.position.left + Math.round(item.position.width() / 2.5f);

                    linearLayout.setGravity(Gravity.BOTTOM);
                    iv.setRotation(item.imageFirst ? -90 : 90);

                } else {

                    ((LinearLayout.LayoutParams) iv.getLayoutParams()).gravity = Gravity.BOTTOM;
                    ((LinearLayout.LayoutParams) tv.getLayoutParams()).gravity = Gravity.LEFT;

                    params.addRule(ALIGN_PARENT_BOTTOM);
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.bottomMargin = getMeasuredHeight() - item.position.top;
                    // Right-aligned, with a right margin of width / 2.5 and the arrow flipped
                    // vertically, so the hint sits on the right just above the target.
                    params.rightMargin = Math.round(item.position.width() / 2.5f);
                    linearLayout.setGravity(Gravity.LEFT);
                    iv.setScaleY(-1);
                    iv.setRotation(-90);

                }
                break;
            case TutorialView.BOTTOM:

                iv.setRotation(90);
                iv.setAdjustViewBounds(true);
                linearLayout.setGravity(Gravity.CENTER);
                tv.setGravity(Gravity.CENTER);

                ((LinearLayout.LayoutParams) iv.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

                if (item.imageFirst) {
                    // Starts right under the target's bottom edge, centred horizontally.
                    params.topMargin = item.position.top + item.position.height();
                    params.addRule(CENTER_HORIZONTAL);
                } else {
                    params.topMargin = item.position.top + item.position.height();
                    params.leftMargin = 0;
                    // Right margin is the gap right of the target plus 50 dp for the arrow,
                    // floored at 0. The text width is capped at the width left of that margin,
                    // minus the arrow.
                    params.rightMargin = noNegative(getMeasuredWidth() - (item.position.left + item.position.width()) + NumberUtils.dp2px(getContext(), 50));
                    params.addRule(ALIGN_PARENT_LEFT);
                    // Example: a 1080 px wide view, a target at left 800 with width 200, and 50 dp
                    // = 150 px. That gives a right margin of 80 + 150 = 230 and a text cap of 1080
                    // - 230 - 150 = 700 px.
                    tv.setMaxWidth(getMeasuredWidth() - params.rightMargin - NumberUtils.dp2px(getContext(), 50));
                }
                break;

            case TutorialView.RIGHT:
                // Starts at the target's vertical middle, just past its right edge.
                params.topMargin = item.position.top + item.position.height() / 2;
                params.leftMargin = item.position.left + item.position.width();
                params.rightMargin = 0;
                tv.setGravity(Gravity.LEFT);
                linearLayout.setGravity(Gravity.LEFT);
                break;

        }

        linearLayout.setLayoutParams(params);
        addView(linearLayout);
        // The tag lets hideItemAnimated find this layout later.
        linearLayout.setTag(item);

        return linearLayout;
    }

    /**
     * Clamps a margin at zero.
     */
    private int noNegative(int val) {

        return val < 0 ? 0 : val;
    }

    /**
     * Dims the whole view, then clears a blurred oval for each item in itemVisibilityState that
     * has a position.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.transparent_black));
        paint.setStyle(Paint.Style.FILL);
        // Fills the whole canvas with the dim colour before any holes are cut.
        canvas.drawPaint(paint);

        // The 20 dp blur softens the edge of each cleared oval.
        paint.setMaskFilter(new BlurMaskFilter(NumberUtils.dp2px(getContext(), 20), BlurMaskFilter.Blur.NORMAL));

        for (TutorialItem item : items) {
            if (itemVisibilityState.containsKey(item) && item.position != null) {
                paint.setXfermode(mode);

                // Shrinks the target rectangle toward its centre by half its size times state. A
                // 100 px wide target at visibility 0.5 is inset 25 px on each side, which leaves
                // 50 px; at visibility 0 the oval has no size.
                float state = 1 - itemVisibilityState.get(item);

                int left = item.position.left + Math.round(item.position.width() / 2f * state);
                int top = item.position.top + Math.round(item.position.height() / 2f * state);
                int right = item.position.right - Math.round(item.position.width() / 2f * state);
                int bottom = item.position.bottom - Math.round(item.position.height() / 2f * state);

                canvas.drawOval(new RectF(left, top, right, bottom), paint);
            }
        }
    }
}
