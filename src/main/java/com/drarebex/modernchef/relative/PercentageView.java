/*
 * Draws a four-part pie chart from fractions set by SetInfo, each sector running clockwise from
 * the top, then a white ring over its rim. Sectors are painted as cumulative wedges from the
 * largest down, so each later wedge covers the start of the one before and leaves only its own
 * share showing.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drarebex.modernchef.R;
import com.util.dip2px.DensityUtil;

public class PercentageView extends View
{
	private float percentage_1 = 0.2f;
	private float percentage_2 = 0.3f;
	private float percentage_3 = 0.3f;
	private float percentage_4 = 0.2f;
	/**
	 * Field initializers run after the View constructor returns, so getContext() is already set
	 * here.
	 */
	private int peripherySize = DensityUtil.dip2px(getContext(),
			10);
	public PercentageView(Context context)
	{
		this(context, null);
	}
	public PercentageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	public PercentageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	public void SetInfo(float p_1, float p_2, float p_3, float p_4)
	{
		percentage_1 = p_1;
		percentage_2 = p_2;
		percentage_3 = p_3;
		percentage_4 = p_4;
		// Values are stored as given; if they sum below 1, the rest of the circle stays unpainted.
		this.postInvalidate();
	}
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
		int width = getWidth(); // 获取宽
		int height = getHeight(); // 获取高
		int x = 0;
		// When wider than tall, the square is centred across the width; when taller, the width is
		// kept and the circle sits at the top. Example: 400x300 gives x 50 and width 300.
		if (width > height)
		{
			x = (width - height) / 2;
			width = height;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 用于定义的圆弧的形状和大小的界限
		RectF oval = new RectF(x + width / 2 - width / 2, 0, x + width / 2
				+ width / 2, width / 2 * 2);
		
	   	paint.setStyle(Paint.Style.FILL);
	   	paint.setColor(getResources().getColor(R.color.proportion_color4));
	   	// With the defaults 0.2, 0.3, 0.3 and 0.2, the sweeps are 360, 288, 180 and 72 degrees.
	   	// That leaves color1 on 0-72, color2 on 72-180, color3 on 180-288 and color4 on the rest.
	   	canvas.drawArc(oval, -90, (percentage_1 + percentage_2 + percentage_3 + percentage_4)* 360, true, paint);
		
		paint.setColor(getResources().getColor(R.color.proportion_color3));
		canvas.drawArc(oval, -90, (percentage_1 + percentage_2 + percentage_3)* 360, true, paint);
		paint.setColor(getResources().getColor(R.color.proportion_color2));
		canvas.drawArc(oval, -90, (percentage_1 + percentage_2)* 360, true, paint);
		paint.setColor(getResources().getColor(R.color.proportion_color1));
		canvas.drawArc(oval, -90, percentage_1 * 360, true, paint);
		paint.setColor(getResources().getColor(R.color.white));
		paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 10));
		paint.setStyle(Paint.Style.STROKE);
		// The rectangle is inset by half of the 10dp stroke, so the stroke's outer edge lies on
		// the oval's edge.
		canvas.drawArc(new RectF(oval.left + peripherySize / 2, oval.top + peripherySize / 2, oval.right - peripherySize / 2, oval.bottom - peripherySize / 2), 
				0, 360, true, paint);
    }   
}
