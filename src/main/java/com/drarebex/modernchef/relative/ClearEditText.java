/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, empties
 * itself when that icon is tapped, and applies a font chosen from a layout attribute. The one- and
 * two-argument constructors chain into the three-argument one. Each then runs its own font
 * selection after the chained call returns, so the outermost constructor's choice is the one that
 * stays. Focus changes and text edits both feed setClearIconVisible, with hasFoucs carrying the
 * focus state between them. A static helper builds a short horizontal shake animation.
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

public class ClearEditText extends EditText implements View.OnFocusChangeListener,TextWatcher {     
    private Drawable mClearDrawable;
    private Context mContext;
    
    /**
     * Default font name, used to build the asset path fonts/<name>.ttf when no typefaceName
     * attribute is given. Field initialisers run right after super(), so it is already set when
     * the constructor bodies read it.
     */
    private String TypefaceName = "stxihei";
    
    public String getTypefaceName() {
    	return TypefaceName;
    }
    
    /**
     * Loads fonts/<name>.ttf from the app assets on every call, so that file must exist there or
     * Typeface.createFromAsset fails; mContext must already be set, which every constructor does.
     */
    public void setTypefaceName(String typefaceName) {
    	TypefaceName = typefaceName;	
		setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
    	System.gc();
    }
    public ClearEditText(Context context) {     
        // Runs after the two- and three-argument constructors have finished with null attributes,
        // so it ends by setting the default asset font again.
        this(context, null);  
        mContext = context;
        if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
		}
    }     
     
    public ClearEditText(Context context, AttributeSet attrs) {     
        this(context, attrs, android.R.attr.editTextStyle);  
        mContext = context;
    	// Requires the application object to be MyApp; any other Application class makes this cast
    	// throw.
    	MyApp mApp=(MyApp) mContext.getApplicationContext();
		// A typefaceName attribute given as a string resource reference is resolved first,
		// otherwise its literal value is used; with null attrs both are skipped and the default
		// font path is taken.
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName = null;
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else if (attrs != null) {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		// Only the three known names map to MyApp's shared typefaces; another non-empty name
		// leaves whatever the three-argument constructor set.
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
   
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {     
        super(context, attrs, defStyle);    
        mContext = context;
        MyApp mApp=(MyApp) mContext.getApplicationContext();
		int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName = null;
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else if (attrs != null) {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		if (typefaceName != null && !"".equals(typefaceName)) {
			// Loads the named asset first so that a name outside the three known ones still gets a
			// font; for a known name it is then replaced by the shared instance below.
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
     
    private void init() {     
        // Index 2 of getCompoundDrawables is the right-hand drawable (order left, top, right,
        // bottom), so a right drawable from the layout becomes the clear icon, else the default
        // resource is used.
        mClearDrawable = getCompoundDrawables()[2];      
        if (mClearDrawable == null) {    
        	mClearDrawable = getResources().getDrawable(R.drawable.search_clear_normal);      
        }     
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here; with empty bounds the icon would not show.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());     
        setClearIconVisible(false);     
        setOnFocusChangeListener(this);     
        addTextChangedListener(this);     
    }     
  
    public boolean onTouchEvent(MotionEvent event) {     
        if (event.getAction() == MotionEvent.ACTION_UP) {     
            // The right drawable is only present while the icon is visible, so taps near the edge
            // are ignored otherwise.
            if (getCompoundDrawables()[2] != null) {     
                // The hit band runs from the start of the right compound area to the inner edge of
                // the right padding. Example: width 500, paddingRight 20 and a 40 px icon with no
                // drawable padding give totalPaddingRight 60, so an x between 440 and 480 clears
                // the text.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));     
                if (touchable) {     
                    this.setText("");     
                }     
            }     
        }     
        // The event is still passed on, so focus and cursor handling happen even after a clear.
        return super.onTouchEvent(event);     
    }     
    
    private boolean hasFoucs;    
    @Override    
    public void onFocusChange(View v, boolean hasFocus) {     
        this.hasFoucs = hasFocus;     
        if (hasFocus) {     
            setClearIconVisible(getText().length() > 0);     
        } else {     
            setClearIconVisible(false);     
        }     
    }     
    
    /**
     * Keeps the other three compound drawables as they are and swaps only the right one.
     */
    protected void setClearIconVisible(boolean visible) {     
        Drawable right = visible ? mClearDrawable : null;     
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);     
    }     
    
    @Override    
    public void onTextChanged(CharSequence s, int start, int count, int after) {     
        if (hasFoucs) {     
            setClearIconVisible(s.length() > 0);     
        }     
    }     
    
    @Override    
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {     
    }     
    
    @Override    
    public void afterTextChanged(Editable s) {     
    }     
    
    /**    
     * 设置晃动动画    
     */    
    public void setShakeAnimation(){    
        // Attached with setAnimation rather than startAnimation, so no redraw is requested here.
        this.setAnimation(shakeAnimation(5));    
    }     
    
    
    /**    
     * 晃动动画    
     * @param counts 1秒钟晃动多少下    
     */    
    public static Animation shakeAnimation(int counts){    
        // CycleInterpolator maps time t to sin(2π·counts·t), so the offset swings between -10 and
        // +10 px. Over 1000 ms, counts is the number of shakes per second, five for
        // setShakeAnimation.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);    
        translateAnimation.setInterpolator(new CycleInterpolator(counts));    
        translateAnimation.setDuration(1000);    
        return translateAnimation;    
    } 
}
