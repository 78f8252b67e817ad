// Stand-in for android.support.v4.widget.ViewDragHelper, which the SwipeLayout aar needs and the
// served support-v4 r7 jar lacks (no newer support-v4 is served on Maven Central). Written from
// SwipeLayout's calls: a touch drags the child that the callback captures, within the callback's
// clamps, and its release is reported with the velocity; a smooth slide puts the view at its end
// at once, so there is never anything left to settle.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewDragHelper {

    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }
    }

    private final ViewGroup mParent;
    private final Callback mCallback;
    private final float mMinVelocity;
    private View mCaptured;
    private float mDownX, mDownY, mLastX, mLastY;
    private VelocityTracker mVelocityTracker;

    private ViewDragHelper(ViewGroup parent, Callback callback) {
        mParent = parent;
        mCallback = callback;
        mMinVelocity = ViewConfiguration.get(parent.getContext()).getScaledMinimumFlingVelocity();
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback callback) {
        return new ViewDragHelper(forParent, callback);
    }

    public float getMinVelocity() {
        return mMinVelocity;
    }

    public void processTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCaptured = null;
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                capture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCaptured == null) {
                    capture(event);
                }
                if (mCaptured != null) {
                    int dx = (int) (event.getX() - mLastX);
                    int dy = (int) (event.getY() - mLastY);
                    // Unlike the support library, which waits for the touch slop before capturing
                    // on a move, this stub drags from the first move and calls both clamps even
                    // for an axis that did not move.
                    moveTo(mCaptured,
                            mCallback.clampViewPositionHorizontal(mCaptured, mCaptured.getLeft() + dx, dx),
                            mCallback.clampViewPositionVertical(mCaptured, mCaptured.getTop() + dy, dy));
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCaptured != null) {
                    // The support library caps this velocity at the maximum fling velocity and
                    // zeroes values under getMinVelocity; this stub reports it raw.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                    View released = mCaptured;
                    mCaptured = null;
                    mCallback.onViewReleased(released, up ? mVelocityTracker.getXVelocity() : 0,
                            up ? mVelocityTracker.getYVelocity() : 0);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
    }

    private void capture(MotionEvent event) {
        for (int i = mParent.getChildCount() - 1; i >= 0; i--) {
            View child = mParent.getChildAt(i);
            if (mDownX >= child.getLeft() && mDownX < child.getRight()
                    && mDownY >= child.getTop() && mDownY < child.getBottom()) {
                if (mCallback.tryCaptureView(child, event.getPointerId(0))) {
                    mCaptured = child;
                }
                return;
            }
        }
    }

    private void moveTo(View view, int left, int top) {
        int dx = left - view.getLeft();
        int dy = top - view.getTop();
        view.offsetLeftAndRight(dx);
        view.offsetTopAndBottom(dy);
        if (dx != 0 || dy != 0) {
            mCallback.onViewPositionChanged(view, left, top, dx, dy);
        }
    }

    /** Puts the view at its end at once and returns false: nothing is left to settle. */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        // The support library animates here, returning true while continueSettling still has work.
        moveTo(child, finalLeft, finalTop);
        return false;
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return false;
    }
}
