/*
 * A LinearLayout whose onInterceptTouchEvent returns true for every event, so touches go to this
 * container's own onTouchEvent and its children get none from it; each interception is logged
 * under tag pdwy.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollContainer extends LinearLayout{

	public InterceptScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptScrollContainer(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("pdwy", "ScrollContainer onInterceptTouchEvent");
		return true;
	}

}
