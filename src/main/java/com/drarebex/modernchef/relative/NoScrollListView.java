/*
 * A ListView that measures itself at its full content height, so it shows every row and leaves
 * scrolling to any outer container.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView{

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度按全部内容展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's 30 size bits; AT_MOST
		// lets ListView add up all rows' heights instead of fitting a fixed limit.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
