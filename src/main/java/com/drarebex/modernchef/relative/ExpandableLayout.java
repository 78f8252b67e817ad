/*
 * A LinearLayout that shows and hides a child LinearLayout tagged "ExpandValue" by animating that
 * child's height when the layout is clicked or when ExpandOpen or ExpandClose is called.
 * onFinishInflate finds and hides the child, and onMeasure records its natural height and installs
 * the click handler. DropDownAnim then resizes the child frame by frame between 0 and that height.
 * isExpand holds the state and isClick gates clicks. An optional OnExpandListener is told the new
 * state as soon as each animation starts.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {
    private Animation animationUp;
    
    private Animation animationDown;
    
    /**
     * When false, clicks on the layout do nothing; ExpandOpen and ExpandClose still work.
     */
    private boolean isClick;
    
    private boolean isExpand;
    
    private ExpandListener expandListener;
    
    private LinearLayout mContentView;
    
    private Context mContext;
    
    OnExpandListener mOnExpandListener;

	int mContentHeight;
    
    public boolean isExpand(){
        return isExpand;
    }
    
    public ExpandableLayout(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      mContentHeight = 0;
      isClick = true;
      expandListener= new ExpandListener();
      mOnExpandListener = null;
      mContext = context;
    }
    
    private class ExpandListener  implements OnClickListener
    {
      public final void onClick(View view)
      {
        if (!isClick)
          return;
        // Cancels any running animation, and the new one starts from 0 or from full height, not
        // from the child's current height.
        clearAnimation();
        if (!isExpand)
        {
          // The animation runs on this layout, but its applyTransformation resizes the child.
          animationDown = new DropDownAnim(mContentView, mContentHeight, true);
          animationDown.setStartOffset(0L);
          animationDown.setDuration(300L);
          startAnimation(animationDown);
          isExpand = true;
        }
        else
        {
          isExpand = false;
          animationUp = new DropDownAnim(mContentView, mContentHeight, false);
          animationUp.setStartOffset(0L);
          animationUp.setDuration(300L);
          startAnimation(animationUp);
        }
        if (mOnExpandListener != null)
        {
          // Called right after the animation starts, not when it ends.
          mOnExpandListener.OnExpandListener(ExpandableLayout.this, isExpand);
          return;
        }
      }
    }
    public  static abstract interface  OnExpandListener
    {
        public abstract  void  OnExpandListener(ViewGroup  viewGroup,
                boolean  expanded);
    }
    
    public void setIsClick(boolean isClick)
    {
      this.isClick = isClick;
    }
    
    /**
     * Returns the instance made in the constructor; onMeasure registers other instances, which
     * hold no state of their own and so act the same.
     */
    public ExpandListener getExpandListener()
    {
      return expandListener;
    }
    
    /**
     * The next measure pass overwrites this value with the child's measured height.
     */
    public void setmContentHeight(int mContentHeight)
    {
      this.mContentHeight = mContentHeight;
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      // A height spec of 0 is MeasureSpec.UNSPECIFIED, so the child reports its full natural
      // height at the given width. This needs mContentView from onFinishInflate, so the layout
      // must be inflated from XML.
      mContentView.measure(widthMeasureSpec, 0);
      mContentHeight = mContentView.getMeasuredHeight();
      // A new click listener replaces the previous one on every measure pass.
      setOnClickListener(new ExpandListener());
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    protected void onFinishInflate()
    {
      super.onFinishInflate();
      
      // findViewWithTag also checks this view itself; without a LinearLayout tagged "ExpandValue"
      // the cast or the next line throws.
      mContentView = (LinearLayout)findViewWithTag("ExpandValue");
      mContentView.setVisibility(View.GONE);
    }
    
    class DropDownAnim extends Animation
    {
        private View view;
        private int targetHeight;
        private boolean down;
        
        public DropDownAnim(View view, int targetHeight, boolean down)
        {
          this.view = view;
          this.targetHeight = targetHeight;
          this.down = down;
        }
        /**
         * Sets the child's height each frame. Example with targetHeight 200 at interpolatedTime
         * 0.25: expanding gives 50, collapsing gives 150. A collapse ends at height 0 with the
         * child still VISIBLE.
         */
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
          int height;
          if (down) {
        	  height = (int)(targetHeight * interpolatedTime);
          } else {
        	  height = (int)(targetHeight * (1.0F - interpolatedTime));
          }
          view.getLayoutParams().height = height;
          view.requestLayout();
          if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
          }
        }
        
        public void initialize(int widthMeasureSpec, int heightMeasureSpec, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
        {
          super.initialize(widthMeasureSpec, heightMeasureSpec, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        
        /**
         * Tells the framework that this animation changes layout bounds.
         */
        public boolean willChangeBounds()
        {
          return true;
        }
      }

    public void setOnExpandListener(OnExpandListener onExpandListener)
    {
      mOnExpandListener = onExpandListener;
    }
    
    /**
     * The listener is called even when the layout was already closed, and then reports false.
     */
    public void ExpandClose()
    {
      clearAnimation();
      if (isExpand)
      {
        isExpand = false;
        animationUp = new DropDownAnim(mContentView, mContentHeight, false);
        animationUp.setStartOffset(0L);
        animationUp.setDuration(300L);
        startAnimation(animationUp);
      }
      if (mOnExpandListener != null)
        mOnExpandListener.OnExpandListener(this, isExpand);
    }
    
    /**
     * Mirrors ExpandClose; the listener hears true even if the layout was already open.
     */
    public void ExpandOpen()
    {
      clearAnimation();
      if (!isExpand)
      {
        isExpand = true;
        animationDown = new DropDownAnim(mContentView, mContentHeight, true);
        animationDown.setStartOffset(0L);
        animationDown.setDuration(300L);
        startAnimation(animationDown);
      }
      if (mOnExpandListener != null)
        mOnExpandListener.OnExpandListener(this, isExpand);
    }


}
