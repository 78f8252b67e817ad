package com.drarebex.modernchef.relative;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that only its owner turns (setCurrentItem from the day, week, month and year
 * tabs): it takes no swipe, so the tabs stay in step and a swipe goes on to the pager around it.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here and in onTouchEvent means the pager never handles a touch. Events
		// pass to the parent views, and setCurrentItem still turns pages.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
