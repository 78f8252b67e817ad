// Stand-in for the wheel library com.lee.wheel.widget (not served by a registry): written from its
// callers in util/WheelView*. A vertical picker list: five rows show, the selected one in the
// middle between two lines; a drag moves the rows and, on release, snaps the nearest row to the
// middle and selects it; a tap selects the row tapped. With scroll cycle on, the ends join.
package com.lee.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class WheelView extends TosGallery {
    private static final int VISIBLE_ROWS = 5;
    private boolean mScrollCycle;
    private int mRowHeight;
    private float mDownY;
    private int mOffset;
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2);
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
    }

    /** The adapter position shown k rows below the middle one, or -1 past an end. */
    private int positionAt(int k) {
        int count = getCount();
        int position = mSelectedPosition + k;
        if (mScrollCycle) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    private View rowView(int position) {
        View row = mAdapter.getView(position, null, this);
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params != null && params.height > 0) {
            mRowHeight = params.height;
        }
        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getCount() > 0) {
            rowView(0);
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : mRowHeight * VISIBLE_ROWS;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        removeAllViewsInLayout();
        if (getCount() == 0) {
            return;
        }
        int middleTop = (getHeight() - mRowHeight) / 2 + mOffset;
        int reach = getHeight() / mRowHeight / 2 + 1 + Math.abs(mOffset) / mRowHeight;
        for (int k = -reach; k <= reach; k++) {
            int position = positionAt(k);
            if (position < 0) {
                continue;
            }
            View row = rowView(position);
            addViewInLayout(row, -1, new ViewGroup.LayoutParams(getWidth(), mRowHeight), true);
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY));
            int top = middleTop + k * mRowHeight;
            row.layout(0, top, getWidth(), top + mRowHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = (getHeight() - mRowHeight) / 2;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mRowHeight, getWidth(), top + mRowHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = (int) (event.getY() - mDownY);
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int rows;
                if (Math.abs(mOffset) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // a tap: the tapped row comes to the middle
                    rows = -Math.round((event.getY() - getHeight() / 2f) / mRowHeight);
                } else {
                    rows = Math.round((float) mOffset / mRowHeight);
                }
                mOffset = 0;
                int target = mSelectedPosition - rows;
                if (mScrollCycle) {
                    target = ((target % getCount()) + getCount()) % getCount();
                }
                setSelection(target);
                return true;
            default:
                return false;
        }
    }
}
