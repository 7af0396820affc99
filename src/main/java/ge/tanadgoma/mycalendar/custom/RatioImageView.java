/*
 * An ImageView that sizes one side from the other by a ratio read from XML attributes, and pads
 * itself by a share of its own size. onMeasure takes the fixed side (width when
 * staticValueIsWidth, else height) from the measure spec, or from the default display's pixel size
 * when the spec is UNSPECIFIED. It then derives the other side as fixed side times ratio, capped
 * by an AT_MOST bound or replaced by an EXACTLY size. The padding share set through
 * setPaddingPercent is applied again on every measure pass, so it follows size changes.
 */
package ge.tanadgoma.mycalendar.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import ge.tanadgoma.mycalendar.R;

public class RatioImageView extends ImageView {

	// Which to calculate constant value: width or height
	boolean staticValueIsWidth = true;

	/**
	 * -1 means unset; onMeasure leaves sizing to ImageView while ratio is zero or below, and
	 * otherwise the derived side is the fixed side times this value.
	 */
	float ratio = -1.0f;

	/**
	 * Full default-display size in pixels, used only when the fixed side's spec is UNSPECIFIED.
	 */
	private int getWindowWidth() {
		Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	private int getWindowHeight() {
		Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		d.getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads attributes; the one-argument constructor keeps ratio at -1,
		// so that view measures like a plain ImageView.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioSize, 0, 0);
		try {
			staticValueIsWidth = a.getBoolean(R.styleable.RatioSize_staticValueIsWidth, true);
			ratio = a.getFloat(R.styleable.RatioSize_ratio, -1.0f);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Recycled in finally so the TypedArray goes back even when reading an attribute
			// throws.
			a.recycle();
		}
	}


	// padding on each side as a share of the view's width (left/right) and
	// height (top/bottom); half of the percent that is set
	float percentPad = 0.0f;

	public void setPaddingPercent(float percentPad) {
		this.percentPad = percentPad / 2;

		// Before the first layout the width is 0, so padding is skipped here and set by the next
		// onMeasure from the stored share instead.
		if (getWidth() > 0) {
			int w = (int) (getWidth() * this.percentPad);
			int h = (int) (getHeight() * this.percentPad);

			setPadding(w, h, w, h);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratio <= 0)
			return;
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		int finW;
		int finH;
		if (staticValueIsWidth) {
			// AT_MOST uses the whole bound for the fixed side rather than the drawable's size;
			// e.g. width EXACTLY 400, ratio 0.5 gives h = 200, and a height AT_MOST 150 then cuts
			// finH to min(200, 150) = 150, so the ratio is not kept.
			finW = (wMode == MeasureSpec.EXACTLY || wMode == MeasureSpec.AT_MOST) ? wSize : getWindowWidth();
			int h = (int) (finW * ratio);
			finH = (hMode == MeasureSpec.EXACTLY) ? hSize : ((hMode == MeasureSpec.AT_MOST) ? Math.min(h, hSize) : h);
		} else {
			finH = (hMode == MeasureSpec.EXACTLY || hMode == MeasureSpec.AT_MOST) ? hSize : getWindowHeight();
			int w = (int) (finH * ratio);
			finW = (wMode == MeasureSpec.EXACTLY) ? wSize : ((wMode == MeasureSpec.AT_MOST) ? Math.min(w, wSize) : w);
		}

		// Padding comes from the final size; 400x150 with percentPad 0.1 gives 40 left and right
		// and 15 top and bottom.
		int w = (int) (finW * percentPad);
		int h = (int) (finH * percentPad);

		setPadding(w, h, w, h);
		setMeasuredDimension(finW, finH);
	}
}
