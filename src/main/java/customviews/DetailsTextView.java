/*
 * Loads the Open Sans faces from the app's assets and applies them. The two short constructors set
 * the regular face only. The three-argument one picks regular or bold from its style number and
 * also sets a fixed dark blue text colour.
 */
package customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in the Open Sans typeface from assets, like DetailsTextViewBig at the size set in XML.
 */
public class DetailsTextView extends TextView {

	public DetailsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(defStyle);
	}

	public DetailsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailsTextView(Context context) {
		super(context);
		init();
	}

	private void init(int style) {
		setTypeface(style);
		setTextColor(Color.parseColor("#0e4973"));
	}

	private void init() {
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"OpenSans-Regular.ttf");
		setTypeface(tf);
	}

	/**
	 * Loads both faces from assets on every call. Bold applies only when style equals
	 * Typeface.BOLD; any other value, ITALIC included, gives regular.
	 */
	public void setTypeface(int style) {
		Typeface normal = Typeface.createFromAsset(getContext().getAssets(),
				"OpenSans-Regular.ttf");
		Typeface bold = Typeface.createFromAsset(getContext().getAssets(),
				"OpenSans-Bold.ttf");
		if (style == Typeface.BOLD) {
			super.setTypeface(bold);
		} else {
			super.setTypeface(normal);
		}
	}

}
