/*
 * A Button that sets its typeface from a typefaceName layout attribute. It uses MyApp's shared
 * typefaces for three known names and loads fonts/<name>.ttf from assets otherwise. Without the
 * attribute, the default name stxihei is loaded from assets, and setTypefaceName switches fonts
 * later.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.drarebex.modernchef.application.MyApp;

public class FontButton extends Button{
    private Context mContext;
    
    private String TypefaceName = "stxihei";
    
    public String getTypefaceName() {
    	return TypefaceName;
    }
    
    /**
     * Loads the asset on each call, so fonts/<name>.ttf must exist in the assets.
     */
    public void setTypefaceName(String typefaceName) {
    	TypefaceName = typefaceName;	
		setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
    	System.gc();
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    	// Needs the application object to be MyApp, or the cast throws.
    	MyApp mApp=(MyApp) mContext.getApplicationContext();
		// attrs must not be null here; a string resource reference takes precedence over a literal
		// attribute value.
		int resId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName = null;
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		// A non-empty name that is none of the three known ones sets no font here, so the button
		// keeps the platform default.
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
    public FontButton(Context context) {
        super(context);
        mContext = context;
        // TypefaceName is still its initial "stxihei" at this point, so the default asset font is
        // loaded.
        if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
		}
    }
    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        MyApp mApp=(MyApp) mContext.getApplicationContext();
		int resId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName = null;
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		if (typefaceName != null && !"".equals(typefaceName)) {
			// Unlike the two-argument constructor, this loads the named asset first, so an unknown
			// name still gets a font; known names are then swapped for the shared instances.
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
    }
}
