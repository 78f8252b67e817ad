/*
 * An EditText that applies a font from a typefaceName attribute and shows a delete icon on its
 * right while focused and non-empty; tapping the icon clears the text. The one-argument
 * constructor calls the two-argument one, which calls the three-argument one. Each then repeats
 * font selection after the chained call returns, so the outermost one decides the final font. init
 * wires focus and text callbacks that share the hasFoucs flag to toggle the icon. A static helper
 * builds a one-second horizontal shake.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.application.MyApp;

public class FontEditText  extends EditText implements View.OnFocusChangeListener,TextWatcher {
	private Drawable mClearDrawable;
	/**
	 * Default font name; already set when constructor bodies run, because field initialisers run
	 * right after super().
	 */
	private String TypefaceName = "stxihei";
    private Context mContext;
    
    public String getTypefaceName() {
    	return TypefaceName;
    }
    
    /**
     * Reloads fonts/<name>.ttf from assets on every call; mContext is set by every constructor
     * before this can be called.
     */
    public void setTypefaceName(String typefaceName) {
    	TypefaceName = typefaceName;	
		setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
    	System.gc();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    	// The application must be a MyApp instance, or this cast throws.
    	MyApp mApp=(MyApp) mContext.getApplicationContext();
		// Null attrs, as passed by the one-argument constructor, skip both lookups and leave
		// typefaceName null.
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName = null;
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else if (attrs != null) {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		// Loads the named asset first so an unknown name still gets a font; the block below then
		// swaps known names for MyApp's shared typefaces.
		if (typefaceName != null && !"".equals(typefaceName)) {
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf"));
		}
		if (typefaceName != null && !"".equals(typefaceName)) {
			if ("segoe_ui".equals(typefaceName)) {
				setTypeface(mApp.getSegoeUiTypeface());
			} else if ("segoe_ui_light".equals(typefaceName)) {
				setTypeface(mApp.getSegoeUiLightTypeface());
			} else if ("stxihei".equals(typefaceName)) {
				setTypeface(mApp.getStxiheiTypeface());
			}
		} else {
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
		}
        init();  
    }
   
    public FontEditText(Context context) {
        // Runs after the other two constructors finish with null attrs, and then sets the default
        // asset font once more.
        this(context, null);
        mContext = context;
        if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
		}
     }
   
    public FontEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        mContext = context;
        MyApp mApp=(MyApp) mContext.getApplicationContext();
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName = null;
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else if (attrs != null) {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		// Here an unknown non-empty name sets nothing, so the font from the three-argument
		// constructor remains.
		if (typefaceName != null && !"".equals(typefaceName)) {
			if ("segoe_ui".equals(typefaceName)) {
				setTypeface(mApp.getSegoeUiTypeface());
			} else if ("segoe_ui_light".equals(typefaceName)) {
				setTypeface(mApp.getSegoeUiLightTypeface());
			} else if ("stxihei".equals(typefaceName)) {
				setTypeface(mApp.getStxiheiTypeface());
			}
		} else {
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
		}
     }
   
    private void init() {
        // The right compound drawable (index 2 of left, top, right, bottom) from the layout
        // becomes the delete icon; otherwise delete_selector is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null)
        	mClearDrawable = getResources().getDrawable(R.drawable.delete_selector);
          
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
        // intrinsic size; without this the icon would be drawn with empty bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
      }
 
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only while the icon is shown, since it is removed whenever focus is lost or the text
            // is empty.
            if (getCompoundDrawables()[2] != null) {
                // A tap counts only between the start of the right compound area and the inner
                // edge of right padding. Example: width 300, paddingRight 10 and a 32 px icon give
                // totalPaddingRight 42, so x from 258 to 290 clears.
                boolean touchable = 
                        (event.getX() > getWidth() - getTotalPaddingRight()) &&
                        (event.getX() < getWidth() - getPaddingRight());
                if (touchable)
                    setText("");
              }
          }
        // The event always reaches EditText, so normal focus and cursor handling still happen.
        return super.onTouchEvent(event);
      }
   
    private boolean hasFoucs;
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus)
           setClearIconVisible(getText().length() > 0);
        else 
            setClearIconVisible(false);
      }
   
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Replaces only the right drawable and keeps the other three.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
      }
    
    /**
     * Overrides both TextWatcher's callback and TextView's own onTextChanged, which share this
     * signature. hasFoucs starts false, so changes before first focus never show the icon.
     */
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFoucs)
            setClearIconVisible(s.length() > 0);	
         }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
 
    public void afterTextChanged(Editable s) {}
   
    public void setShakeAnimation(){
        // setAnimation attaches the animation without requesting a redraw, unlike startAnimation.
        setAnimation(shakeAnimation(5));
     }
    
    public static Animation shakeAnimation(int counts) {
        // TranslateAnimation offsets x by 10·f(t), and CycleInterpolator gives
        // f(t)=sin(2π·counts·t), so the view swings between -10 and +10 px; with duration 1000 ms,
        // counts 5 gives five shakes.
        Animation translateAnimation = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000L);
        return translateAnimation;
     }
}
