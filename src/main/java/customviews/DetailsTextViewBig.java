/*
 * A text view that applies an Open Sans font from the app assets and a text size of 25 whichever
 * constructor builds it.
 */
package customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DetailsTextViewBig extends TextView {

	public DetailsTextViewBig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor sets the blue text colour. It passes defStyle to setTypeface(int),
		// which picks the bold font only when that value equals Typeface.BOLD.
		init(defStyle);
	}

	public DetailsTextViewBig(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailsTextViewBig(Context context) {
		super(context);
		init();
	}

	private void init(int style) {
		setTypeface(style);
		setTextColor(Color.parseColor("#0e4973"));
		// setTextSize with a float uses scaled pixel units, so the size follows the user's font
		// scale.
		setTextSize(25);
	}

	private void init() {
		
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"OpenSans-Regular.ttf");

		setTypeface(tf);
		 setTextSize(25);
	}

	/**
	 * Loads both font files on every call before choosing one. createFromAsset throws if either
	 * asset is missing.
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
