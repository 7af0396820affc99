/*
 * A two-state yes/no switch built from an inflated layout with two labels. Each click on the
 * layout flips the current value. If a callback is set, it may refuse the switch through
 * allowActivation, and it is told through onItemSelected before the highlight changes.
 * activateItem sets both the highlight drawables and the stored state, and is also the way to set
 * the value from code.
 */
package ge.tanadgoma.mycalendar.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ge.tanadgoma.mycalendar.R;

public class YesNoQuestion extends LinearLayout implements View.OnClickListener {

	// NO = FALSE
	// YES = TRUE
	private boolean yesSelected = false;

	private CTextView yes;

	private CTextView no;

	/**
	 * When true, every click is ignored, while activateItem called from code still works.
	 */
	private boolean blockAction = false;

	OnItemSelected itemSelectionCallback;

	/**
	 * allowActivation gets the value a click would switch to; onItemSelected is called with that
	 * value only if it returned true.
	 */
	public interface OnItemSelected {
		public boolean allowActivation(boolean itemToActivate);

		public void onItemSelected(boolean selectedItem);
	}

	public YesNoQuestion(Context context) {
		super(context);
		init(context);
	}

	public YesNoQuestion(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context ctx) {
		LayoutInflater.from(ctx).inflate(R.layout.yes_no_layout, this, true);

		no = (CTextView) findViewById(R.id.yes_no_yes);
		yes = (CTextView) findViewById(R.id.yes_no_no);

		// The listener is on this layout and onClick ignores v, so a click always toggles instead
		// of picking the tapped label.
		setOnClickListener(this);

		activateItem(yesSelected);
	}

	@Override
	public void onClick(View v) {
		if (blockAction)
			return;

		// if itemSelectionCallback is not null, action of changing selection is allowed only from return result.
		if (itemSelectionCallback != null) {
			if (itemSelectionCallback.allowActivation(!yesSelected)) {
				// Called before activateItem, so getYesOrNo inside the callback still returns the
				// old value.
				itemSelectionCallback.onItemSelected(!yesSelected);
				activateItem(!yesSelected);
			}
		} else
			activateItem(!yesSelected);
	}

	public boolean getYesOrNo() {
		return yesSelected;
	}

	/**
	 * Does not consult the callback, so values set from code skip allowActivation and
	 * onItemSelected; it also swaps the parent's background between the active and deactivated
	 * drawables.
	 */
	public void activateItem(boolean yes) {
		if (yes) {
			this.yes.setBackgroundResource(R.drawable.yes_no_layout_background_yes);
			this.no.setBackgroundColor(Color.TRANSPARENT);
			((View) this.yes.getParent()).setBackgroundResource(R.drawable.yes_no_layout_background);
		} else {
			this.yes.setBackgroundColor(Color.TRANSPARENT);
			this.no.setBackgroundResource(R.drawable.yes_no_layout_background_yes);
			((View) this.yes.getParent()).setBackgroundResource(R.drawable.yes_no_layout_background_deactivated);
		}

		yesSelected = yes;
	}

	public void setItemSelectionCallback(OnItemSelected itemSelectionCallback) {
		this.itemSelectionCallback = itemSelectionCallback;
	}

	/**
	 * Builds a new anti-aliased blue Paint on every call.
	 */
	private Paint getBackgroundPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		p.setAntiAlias(true);

		p.setColor(Color.BLUE);

		return p;
	}

	/**
	 * Empties both labels; the selected value is unchanged.
	 */
	public void clearText() {
		yes.setText("");
		no.setText("");
	}

	public void setBlockAction(boolean blockAction) {
		this.blockAction = blockAction;
	}
}
