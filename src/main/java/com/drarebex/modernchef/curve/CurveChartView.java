/*
 * Draws a card with a rounded background, a title, an average line, a current value with its unit,
 * and a line chart of per-label values with a gradient fill under each segment. SetInfo stores the
 * labels, the start and end of the value range, the data strings and a mode. onDraw then rebuilds
 * all geometry from the current width on every pass and places each point through YCoord. typeMode
 * drives parallel switches that pick the background colour, gradient colour, name string, unit and
 * decimal places. Data must have at least XLabel.length entries, because the point loop indexes
 * Data by label position.
 */
package com.drarebex.modernchef.curve;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.application.MyApp;
import com.util.dip2px.DensityUtil;

import java.math.BigDecimal;

public class CurveChartView extends View {
    //基本信息
    public int viewWidth = 456;
    public int viewHeight = 456;
    private Canvas canvas;
    /**
     * Base layout unit, about a tenth of the width; yInterval is always set equal to it.
     */
    private int xInterval;
    private int yInterval;
    private int frameworkColor;//外框颜色
    private int lineColor;//线条颜色

    //坐标原点
    public int XPoint;
    public int YPoint;

    //X,Y轴的长度
    public int XLength; //长度
    public int YLength;

    //X,Y轴刻度间隔
    public int XScale;
    public int YScale;

    private int YTextOffset = 0;

    private int TextSize = 40;

    /**
     * Value mapped to the baseline YPoint; values below it are not plotted.
     */
    private float startPoint = 0;//启动元素值
    /**
     * Value printed as the top label; SetInfo also copies it into YLabel[1], which YCoord uses as
     * the top of the range.
     */
    private float finalPoint = 0;//终结元素值
    private float currData = 0;//当前值(Now)
    private float avgData = 0;//平均值(Avg)
    private int typeMode = 0;

    /**
     * Sample labels and data that are drawn only until SetInfo replaces them.
     */
    public String[] XLabel = {"日", "一", "二", "三", "四", "五", "六"};
    public String[] YLabel = {"35", "40", "45", "50", "55", "60", "65"};
    public String[] Data = {"35", "38.2", "40.1", "50.4", "55.3", "48.8", "58.5"};
    //X轴分度,循环次数
    private int xCalibration = 7;

    private MyApp myApp;
    private String tmpString;

    /**
     * Reads the frame colour and line colour from the first two LineChart attributes, defaulting
     * to white. The application context is cast to MyApp because onDraw takes its typeface from
     * it.
     */
    public CurveChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myApp = (MyApp) context.getApplicationContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChart);
        frameworkColor = typedArray.getColor(0, Color.WHITE);
        lineColor = typedArray.getColor(1, getResources().getColor(R.color.white));
        typedArray.recycle();
    }

    public CurveChartView(Context context) {
        this(context, null);
    }

    public CurveChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the values; nothing here calls invalidate, so they show on the next draw. YLabel
     * becomes a two-element array whose second entry is end, which YCoord parses as the range top.
     * Calibration sets the number of horizontal steps and must be non-zero.
     */
    public void SetInfo(String[] x, float start, float end, String[] data,
                        int Calibration, float Now, float Avg, int type) {
        XLabel = x;
        startPoint = start;
        finalPoint = end;
        YLabel = new String[]{"", String.valueOf(end)};
        Data = data;
        xCalibration = Calibration;
        currData = Now;
        avgData = Avg;
        typeMode = type;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        //定义画笔（框架画笔，曲线画笔，文字画笔）

        xInterval = getWidth() * 4 / 5 / 2 / 4;
        yInterval = xInterval;

        viewWidth = getWidth();
        viewHeight = getWidth() * 4 / 5;

        XPoint = xInterval;
        YPoint = viewHeight - xInterval * 2;

        XLength = viewWidth - yInterval * 2;
        YLength = viewHeight - xInterval * 4;

        XScale = XLength / xCalibration;
        YScale = YLength;

        // Drops the X labels below the baseline; at width 1000 they sit at y=780, inside the
        // 800-pixel card.
        YTextOffset = xInterval * 2 - 20;

		/* 画框架 */
        Paint framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);
        framePaint.setColor(frameworkColor);

		/* 画曲线 */
        Paint curvePaint = new Paint();
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(lineColor);
        curvePaint.setStrokeWidth(5.0f);

		/* 画虚线 */
        Paint dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(lineColor);

        Path dashPath = new Path();
        // Dashed midline at viewHeight/2, from 20 to width-20 (with width 1000, x=20 to 980 at
        // y=400).
        dashPath.moveTo(XPoint - yInterval + 20, viewHeight / 2);
        dashPath.lineTo(XPoint + XLength + yInterval - 20, viewHeight / 2);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8,
                8}, 2));

		/* 画字 */
        TextSize = DensityUtil.dip2px(this.getContext(), 11);
        Paint labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(getResources().getColor(R.color.white));
        labelPaint.setTextSize(TextSize);
        labelPaint.setTypeface(myApp.getSegoeUiTypeface());

        labelPaint.setTypeface(myApp.getSegoeUiTypeface());


        /* 画字 */
        int fontSize = DensityUtil.dip2px(this.getContext(), 14);
        Paint titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.STROKE);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(getResources().getColor(R.color.white));
        titlePaint.setTextSize(fontSize);
        titlePaint.setTypeface(myApp.getSegoeUiTypeface());


        fontSize = DensityUtil.dip2px(this.getContext(), 11);
        Paint captionPaint = new Paint();
        captionPaint.setStyle(Paint.Style.STROKE);
        captionPaint.setAntiAlias(true);
        captionPaint.setColor(getResources().getColor(R.color.white));
        captionPaint.setTextSize(fontSize);
        captionPaint.setTypeface(myApp.getSegoeUiTypeface());
        captionPaint.setTypeface(myApp.getSegoeUiTypeface());


        Paint paintRect = new Paint();
        paintRect.setAntiAlias(true);
        paintRect.setStyle(Paint.Style.FILL);
        // Background and marker fill colour per mode; any value other than 2 to 7 uses curr_bg1.
        switch (typeMode) {
            case 2:
                paintRect.setColor(getResources().getColor(R.color.curr_bg3));
                break;
            case 3:
                paintRect.setColor(getResources().getColor(R.color.curr_bg6));
                break;
            case 4:
                paintRect.setColor(getResources().getColor(R.color.curr_bg5));
                break;
            case 5:
                paintRect.setColor(getResources().getColor(R.color.curr_bg7));
                break;
            case 6:
                paintRect.setColor(getResources().getColor(R.color.curr_bg4));
                break;
            case 7:
                paintRect.setColor(getResources().getColor(R.color.curr_bg2));
                break;
            default:
                paintRect.setColor(getResources().getColor(R.color.curr_bg1));
                break;
        }

        // The card is width by 4/5 width, matching viewHeight. It is drawn first so that all later
        // drawing lands on top of it.
        RectF rect = new RectF(0, 0, getWidth(), getWidth() * 4 / 5);

        float rx = 20;
        float ry = 15;

        canvas.drawRoundRect(rect, rx, ry, paintRect);
        int[] mColors;
        // 确定矩形渐变的区域，范围是（x1,y1）--（x2,y2）,之外的填充最终的颜色，这里选择镜像填充
        switch (typeMode) {
            case 2:
                mColors = new int[]{Color.WHITE,
                        getResources().getColor(R.color.curr_bg3)};
                break;
            case 3:
                mColors = new int[]{Color.WHITE,
                        getResources().getColor(R.color.curr_bg6)};
                break;
            case 4:
                mColors = new int[]{Color.WHITE,
                        getResources().getColor(R.color.curr_bg5)};
                break;
            case 5:
                mColors = new int[]{Color.WHITE,
                        getResources().getColor(R.color.curr_bg7)};
                break;
            case 6:
                mColors = new int[]{Color.WHITE,
                        getResources().getColor(R.color.curr_bg4)};
                break;
            case 7:
                mColors = new int[]{Color.WHITE,
                        getResources().getColor(R.color.curr_bg2)};
                break;
            default:
                mColors = new int[]{Color.WHITE,
                        getResources().getColor(R.color.curr_bg1)};
                break;
        }
        // Vertical gradient from white at y=150 to the mode colour at the baseline; MIRROR
        // reflects it beyond that span.
        LinearGradient gradient = new LinearGradient(0, 150, 0, YPoint, mColors, null,
                Shader.TileMode.MIRROR);

        Paint paintLine = new Paint();
        // Alpha 150 of 255 makes the area fill under the curve partly transparent.
        paintLine.setAlpha(150);
        paintLine.setShader(gradient);

        // Title and average line are anchored at (XPoint/2, xInterval/2) and twice that height; at
        // width 1000 that is (50,50) and (50,100).
        float nX = XPoint / 2;
        float nY = xInterval / 2;
        // Decimal places follow the mode: one for 2, 4, 5 and 6, none otherwise. String.format
        // uses the default locale, so the separator may be a comma.
        switch (typeMode) {
            case 2:
                tmpString = String.format("%.1f", avgData);
                break;
            case 3:
                tmpString = String.format("%.0f", avgData);
                break;
            case 4:
                tmpString = String.format("%.1f", avgData);
                break;
            case 5:
                tmpString = String.format("%.1f", avgData);
                break;
            case 6:
                tmpString = String.format("%.1f", avgData);
                break;
            case 7:
                tmpString = String.format("%.0f", avgData);
                break;
            default:
                tmpString = String.format("%.0f", avgData);
                break;
        }
        String strAvg = this.getResources().getString(R.string.Avg) + "：" + tmpString;
        String strNow = this.getResources().getString(R.string.Now);

        // Rounds half-up to two places before formatting; for example, 3.456 becomes 3.46 and then
        // prints as 3.5 in a one-decimal mode.
        currData = new BigDecimal(currData).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        String strName;
        String strNowValue;
        // Pairs each mode with a name string and a unit: g for 2, 4, 5 and 6, mg for 3 and 7, kcal
        // otherwise.
        switch (typeMode) {
            case 2:
                strName = this.getResources().getString(R.string.fatName);
                strNowValue = String.format("%.1f", currData) + " g";
                break;
            case 3:
                strName = this.getResources().getString(R.string.cholesterolName);
                strNowValue = String.format("%.0f", currData) + " mg";
                break;
            case 4:
                strName = this.getResources().getString(R.string.carbohydrateName);
                strNowValue = String.format("%.1f", currData) + " g";
                break;
            case 5:
                strName = this.getResources().getString(R.string.fiberName);
                strNowValue = String.format("%.1f", currData) + " g";
                break;
            case 6:
                strName = this.getResources().getString(R.string.proteinName);
                strNowValue = String.format("%.1f", currData) + " g";
                break;
            case 7:
                strName = this.getResources().getString(R.string.sodiumName);
                strNowValue = String.format("%.0f", currData) + " mg";
                break;
            default:
                strName = this.getResources().getString(R.string.kcalName);
                strNowValue = String.format("%.0f", currData) + " kcal";
                break;
        }

        canvas.drawText(strName, nX, nY, titlePaint);
        canvas.drawText(strAvg, nX, nY * 2, captionPaint);

        // "Now" sits at the top right (880,95 at width 1000).
        canvas.drawText(strNow, XPoint
                + XLength - 20, YPoint - YLength - xInterval - 5, captionPaint);
        float fontlength = captionPaint.measureText(strNowValue);
        float strNowlen = captionPaint.measureText(strNow);
        // Adding strNowlen and subtracting the value width right-aligns the value with the end of
        // "Now", one half-interval above it.
        canvas.drawText(strNowValue, XPoint + XLength + strNowlen - fontlength - 20, YPoint - YLength - xInterval - xInterval / 2, captionPaint);

        canvas.drawPath(dashPath, dashPaint);
        // Top rule at YPoint-YLength-xInterval+10 (y=110 at width 1000), spanning the same x range
        // as the dashed line.
        canvas.drawLine(XPoint - yInterval + 20, YPoint - YLength - xInterval + 10,
                XPoint + XLength + yInterval - 20,
                YPoint - YLength - xInterval + 10, framePaint);

        // The end value uses the same per-mode precision as the average.
        switch (typeMode) {
            case 2:
                tmpString = String.format("%.1f", finalPoint);
                break;
            case 3:
                tmpString = String.format("%.0f", finalPoint);
                break;
            case 4:
                tmpString = String.format("%.1f", finalPoint);
                break;
            case 5:
                tmpString = String.format("%.1f", finalPoint);
                break;
            case 6:
                tmpString = String.format("%.1f", finalPoint);
                break;
            case 7:
                tmpString = String.format("%.0f", finalPoint);
                break;
            default:
                tmpString = String.format("%.0f", finalPoint);
                break;

        }
        fontlength = labelPaint.measureText(tmpString);
        // Right edge at XPoint+XLength+yInterval-40 (x=960 at width 1000), half an interval above
        // the plot top.
        canvas.drawText(tmpString, XPoint
                + XLength + yInterval - fontlength - 40, YPoint - YLength - xInterval / 2, labelPaint);

        switch (typeMode) {
            case 2:
                tmpString = String.format("%.1f", startPoint);
                break;
            case 3:
                tmpString = String.format("%.0f", startPoint);
                break;
            case 4:
                tmpString = String.format("%.1f", startPoint);
                break;
            case 5:
                tmpString = String.format("%.1f", startPoint);
                break;
            case 6:
                tmpString = String.format("%.1f", startPoint);
                break;
            case 7:
                tmpString = String.format("%.0f", startPoint);
                break;
            default:
                tmpString = String.format("%.0f", startPoint);
                break;
        }
        fontlength = labelPaint.measureText(tmpString);
        // The start value is right-aligned the same way, 10 pixels above the bottom rule at
        // YPoint+xInterval.
        canvas.drawText(tmpString, XPoint
                + XLength + yInterval - fontlength - 40, YPoint + xInterval - 10, labelPaint);

        canvas.drawLine(XPoint - yInterval + 20, YPoint + xInterval,
                XPoint + XLength + yInterval - 20,
                YPoint + xInterval, framePaint);

        //画X坐标点、文字

        for (int i = 0; i < XLabel.length; i++) {
            // Each label is centred on its point's x position, XPoint+XScale*i.
            fontlength = captionPaint.measureText(XLabel[i]);
            // The label is centred on its x position using a width measured with captionPaint but
            // drawn with labelPaint. Both are 11 dp with the same typeface.
            canvas.drawText(XLabel[i], XPoint + XScale * i - fontlength / 2, YPoint + YTextOffset, labelPaint);

            // 向前找到最近的有效点，连线并填充到X轴
            int back = 1;
            while (i - back >= 0) {
                if (YCoord(Data[i]) == -999.0f)
                    break;

                if (i > 0 && YCoord(Data[i - back]) != -999.0f) {
                    canvas.drawLine(XPoint + XScale
                            * (i - back), YCoord(Data[i
                            - back]), XPoint + XScale * i,
                            YCoord(Data[i]), curvePaint);


                    // Quadrilateral from the two points straight down to the baseline, filled with
                    // the gradient paint.
                    Path fillPath = new Path();
                    fillPath.moveTo(XPoint + XScale
                                    * (i - back),
                            YCoord(Data[i - back]));
                    fillPath.lineTo(XPoint + XScale
                                    * i,
                            YCoord(Data[i]));
                    fillPath.lineTo(XPoint + XScale
                                    * i,
                            YPoint);
                    fillPath.lineTo(XPoint + XScale
                                    * (i - back),
                            YPoint);
                    fillPath.close();
                    canvas.drawPath(fillPath, paintLine);
                    // The previous point's marker is redrawn over the fill and segment: an 8 px
                    // ring in the line colour with a 6 px dot in the card colour.
                    canvas.drawCircle(XPoint + XScale
                                    * (i - back),
                            YCoord(Data[i - back]), 8, curvePaint);
                    canvas.drawCircle(XPoint + XScale
                                    * (i - back),
                            YCoord(Data[i - back]), 6, paintRect);
                    // Only the nearest valid predecessor is joined; earlier points were linked
                    // when their own turn came.
                    break;
                }

                back++;
            }

            // The marker is drawn even for a -999 value, but that y lies above the view, so
            // nothing is seen.
            canvas.drawCircle(XPoint + XScale * i,
                    YCoord(Data[i]), 8, curvePaint);//点
            canvas.drawCircle(XPoint + XScale * i,
                    YCoord(Data[i]), 6, paintRect);//点
        }

    }

    //由函数值算出Y坐标值
    private float YCoord(String vYLabel) {
        // Maps a data string linearly from startPoint..YLabel[1] onto YPoint..YPoint-YScale. For
        // example, start 0, end 100 and value 50 at width 1000 give 600-50*400/100=400.
        float range = 0;
        float offset = 0;
        float value = 0;
        try {
            value = Float.valueOf(vYLabel);
            // Values below the start, or text that fails to parse, return -999, which onDraw
            // treats as "not plottable".
            if (value < startPoint)
                return -999;
            offset = Float.valueOf(vYLabel) - startPoint;
        } catch (Exception ex) {
            return -999;
        }
        try {
            range = Float.valueOf(YLabel[1]) - startPoint;

            // A flat range would divide by zero, so every point is placed two intervals above the
            // baseline (y=400 at width 1000).
            if (startPoint == finalPoint)
                return YPoint - xInterval * 2;

            if (range == 0)
                return YPoint;


            return YPoint - (offset * YScale / (range));
        } catch (Exception ex) {
            return offset;
        }

    }
}
