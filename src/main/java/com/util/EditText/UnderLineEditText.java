/*
 * Draws a gray rule under each text line, filling the view's height even when there are fewer
 * lines, then lets EditText draw the text on top.
 */
package com.util.EditText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.util.dip2px.DensityUtil;

public class UnderLineEditText extends EditText {
	private Paint linePaint;
	private int paperColor;
	private Context mContext;
	
	public UnderLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(paperColor); // 颜色
		int lineCount = getLineCount();

		int rawHeight = getHeight();
		int lineHeight = getLineHeight();
		int visibleLines = rawHeight / lineHeight + 1;
		if (lineCount < visibleLines) {
			lineCount = visibleLines;
		}
		int paddingTop = getCompoundPaddingTop();
		int y = 0;
		// Rules are spaced one lineHeight apart and raised yStep above each line's bottom; e.g.
		// lineHeight 60, text size 40, 4dp as 8px and no extra spacing give yStep 12, so with top
		// padding 10 the rules fall at 58, 118, 178.
		int yStep = (int) (getLineHeight() - getTextSize() - DensityUtil.dip2px(mContext, 4.0f)-getLineSpacingExtra()/2); 
		// getLineHeight() 行高；getLineSpacingExtra() 行间距
		int saveCount = canvas.getSaveCount();
		for (int i = 0; i < lineCount; i++) {
			y = paddingTop + lineHeight-yStep ; // 下划线与文字间的距离

			canvas.drawLine(0, y, getRight(), y, linePaint);

			canvas.save();
			
			paddingTop = y + yStep;
		}
		super.onDraw(canvas);
		
		// Pops every save made in the loop in one call.
		canvas.restoreToCount(saveCount);
	}
}
