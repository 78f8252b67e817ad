/*
 * Fits a ListView to the full height of all its rows instead of scrolling within a bounded height.
 */
package com.util.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按全部内容高度展开的listview
 */
public class NoScrollListView extends ListView {
	
	public NoScrollListView(Context context, AttributeSet  attrs) {
		super(context, attrs);
	}
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits, and AT_MOST lets
    	// the list report its full content height up to that bound.
    	int mHeightMeasure = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mHeightMeasure);
    }
}
