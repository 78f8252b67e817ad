package com.util.TextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the goal comparison rows (actual, target and remaining amounts).
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor; without it the view cannot be declared in XML.
	 */
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
