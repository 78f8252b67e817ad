/*
 * Draws a progress ring over a status image. onDraw fits a square of the shorter side and picks a
 * gray image while not connected; once connected it picks orange at 100 percent and green below
 * it. It then draws the arc clockwise from the top, with a percent label placed by
 * CalcArcEndPointXY, which leaves its result in posX and posY. setProgress, setMaxProgress and
 * setmConnect change this state and call postInvalidate, which schedules a redraw and may be
 * called off the UI thread.
 */
package com.drarebex.modernchef.relative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drarebex.modernchef.R;

@SuppressLint("DrawAllocation")
public class HalfRoundProgressBar extends View {
	/**
	 * Label position written by CalcArcEndPointXY and read by onDraw in the same pass.
	 */
	float posX;
	float posY;
	private boolean mConnect =false;
	private int sideLength = 0;
	private int offsetX = 0;
	private int roundProgressColor;
	private float roundWidth;
	private float progress;
	private int max;
	
	public HalfRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Indices 0, 2 and 3 of the RoundProgressBar styleable are read as max (default 2100),
		// ring colour (default green) and stroke width (default 5).
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundProgressColor = mTypedArray.getColor(2, Color.GREEN);
		roundWidth = mTypedArray.getDimension(3, 5);
		//设置传入的最大值的刻度
		max = mTypedArray.getInteger(0, 2100);
		mTypedArray.recycle();
	}

	public HalfRoundProgressBar(Context context) {
		this(context, null);
	}

	public HalfRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(); // 获取宽
		int height = getHeight(); // 获取高
		// Draws in a square of the shorter side, centred horizontally by offsetX; for
		// example 400x300 gives sideLength 300 and offsetX 50.
		if (width > height) {
			sideLength = height;
			offsetX = (width - height) / 2;
		} else {
			sideLength = width;
			offsetX = 0;
		}
		// 外层字体及设置部分
		Paint paintOut = new Paint();
		paintOut.setStrokeWidth(0f);
		paintOut.setColor(getResources().getColor(R.color.white));// 外层字体颜色
		paintOut.setTextSize(40);// 外层字体大小

		Paint paint = new Paint();
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor);

		int center = sideLength / 2;// 获取圆心的x坐标
		// Keeps the stroke plus a 50px margin inside the square; for example sideLength 300 and
		// roundWidth 10 give center 150 and radius 95.
		int radius = (int) (center - roundWidth / 2) - 50;// 圆环的半径，因为宽度会从中间开始画，半径也要缩小，否则会画出窗口

		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		RectF oval = new RectF(offsetX + center - radius, center - radius,
				offsetX + center + radius, center + radius); // 用于定义的圆弧的形状和大小的界限
		paint.setStyle(Paint.Style.STROKE);
		
		// The cast truncates, so progress 2099 of 2100 gives 99 and the label and arc still show.
		// If max and progress are both 0, the quotient is NaN and the cast gives 0.
		int percent = (int) ((progress / max) * 100);
        float percentWidth = paint.measureText(percent + "%");    //测量百分比文字的宽度，在对应的点上显示相应的文字
        // This reduces to offsetX + center - 10 across and center + 20 down: the ring centre,
        // nudged before it is used as the label's pivot.
        float x = (offsetX + center - radius + center + radius + offsetX) / 2 - 10;
        float y = (center - radius + center + radius) / 2 + 20;
        // The -90 shift makes progress 0 point straight up. For example, max 2100 and progress 525
        // give arc 0, so posX = x + radius + 30 and posY = y, to the right of centre.
        CalcArcEndPointXY(x, y, radius + 30, (progress * 360 / max) - 90, percentWidth + 20);
		if(!mConnect){
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.img_kcal_gray);
			// Image is scaled to the square minus a 60px margin each side, so sideLength must
			// exceed 120 or createScaledBitmap throws.
			Bitmap newBM=Bitmap.createScaledBitmap(bitmap, this.sideLength-120, this.sideLength-120, false);
			canvas.drawBitmap(newBM, 60+offsetX , 60, null);
		}else{
			if (percent >= 100) {
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.img_kcal_orange);
				Bitmap newBM=Bitmap.createScaledBitmap(bitmap, this.sideLength-120, this.sideLength-120, false);
				canvas.drawBitmap(newBM, 60+offsetX , 60, null);
				
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.img_kcal_green);
				Bitmap newBM=Bitmap.createScaledBitmap(bitmap, this.sideLength-120, this.sideLength-120, false);
				canvas.drawBitmap(newBM, 60+offsetX , 60, null);
				
			}
		}
        // At 0 and 100 percent only the image shows, with no label and no arc.
        if (percent != 0 && percent != 100)
        {
        	canvas.drawText(percent + "%", posX, posY, paintOut);
        	canvas.drawArc(oval, -90, (progress * 360 / max), false, paint); // 根据进度画圆弧
        }
	}
	/**
     * 计算圆弧终点坐标，结果写入posX、posY
     * @param cx 圆心X
     * @param cy 圆心Y
     * @param r 半径
     * @param arc 终点角度（度）
     * @param percentWidth 文字宽度，左半边时向左偏移
     */
    public void CalcArcEndPointXY(float cx, float cy, float r, float arc, float percentWidth)
    {
        // Screen y grows downward, so angles run clockwise from the positive x axis. Each branch
        // yields cx + r·cos and cy + r·sin from an angle folded into 0 to 90. Strictly between 90
        // and 180, strictly between 180 and 270, and at exactly 270, x also moves left by
        // percentWidth, so the text ends near the point instead of starting there.
        float radian = (float)(arc * Math.PI / 180.0);
        // Negative angles from the -90 shift land here, where cos and sin already carry the right
        // signs.
        if (arc < 90)
        {
        	posX = cx + (float)Math.cos(radian) * r;
            posY = cy + (float)Math.sin(radian) * r;
        }
        else if (arc == 90)
        {
            posX = cx;
            posY = cy + r;
        }
        else if (arc > 90 && arc < 180)
        {
            float axisRadian = (float)(Math.PI * (180 - arc) / 180.0);
            posX = cx - (float)Math.cos(axisRadian) * r - percentWidth;
            posY = cy + (float)Math.sin(axisRadian) * r;
        }
        else if (arc == 180)
        {
            posX = cx - r;
            posY = cy;
        }
        else if (arc > 180 && arc < 270) //180～270
        {
            float axisRadian = (float)(Math.PI * (arc - 180) / 180.0);
            posX = cx - (float)Math.cos(axisRadian) * r - percentWidth;
            posY = cy - (float)Math.sin(axisRadian) * r;
        }
        else if (arc == 270)
        {
            posX = cx - percentWidth;
            posY = cy - r;
        }
        else //270～360/0
        {
            float axisRadian = (float)(Math.PI * (360 - arc) / 180.0);
            posX = cx + (float)Math.cos(axisRadian) * r;
            posY = cy - (float)Math.sin(axisRadian) * r;
        }
    }
	/**
	 * 获取进度条的最大值
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 获取当前进度
	 * 
	 * @return 控制进度条显示的当前 进度
	 */
	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 *            设置进度的最大值，若设置小于0为0
	 */
	public synchronized void setMaxProgress(int max) {
	    // Progress is not re-clamped here, so a stored progress above the new max remains until
	    // setProgress is called again.
	    if(max < 0){
	        max = 0;
	    }
		this.max = max;
		this.postInvalidate();
	}

	/**
	 * 设置当前进度
	 * 
	 * @param progress传入的当前进度
	 * 
	 */
	public synchronized void setProgress(float progress) {
		// Clamps to the range 0 to max. For example, setProgress(2500) with max 2100 stores 2100,
		// which onDraw shows as the orange image with no arc.
		if(progress < 0){
            progress = 0;
        }
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			this.postInvalidate();
		}

	}
	
	/**
	 * 设置是否已连接
	 * 
	 */
	public void setmConnect(boolean Connect) {
		// Only decides which image onDraw uses: gray while false.
		this.mConnect = Connect;
		this.postInvalidate();
	}


}
