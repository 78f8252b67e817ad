/*
 * A CheckedTextView that picks its typeface from a typefaceName layout attribute. It maps three
 * known names to typefaces held by MyApp and otherwise loads fonts/<name>.ttf from the app assets.
 * When the attribute is missing or empty it loads the default stxihei asset, and setTypefaceName
 * can replace the font later.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.drarebex.modernchef.application.MyApp;

public class FontCheckedTextView extends CheckedTextView {
    private Context mContext;
    
    private String TypefaceName = "stxihei";
    
    public String getTypefaceName() {
    	return TypefaceName;
    }
    
    /**
     * Each call reads the font file again from assets; the name must match an existing
     * fonts/<name>.ttf.
     */
    public void setTypefaceName(String typefaceName) {
    	TypefaceName = typefaceName;	
		setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
    	System.gc();
    }

    public FontCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    	// The application context must be a MyApp instance, otherwise this cast throws.
    	MyApp mApp=(MyApp) mContext.getApplicationContext();
		// Calls attrs directly, so attrs must be non-null; a resource reference is resolved before
		// the raw attribute string is tried.
		int resId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName = null;
		if (resId != 0) {
			typefaceName = context.getResources().getString(resId);
		} else {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		// An unrecognised non-empty name falls through all three checks, leaving the view's
		// default typeface.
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
    public FontCheckedTextView(Context context) {
        super(context);
        mContext = context;
        // The field still holds its initial "stxihei" here, so this always loads that asset.
        if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + TypefaceName + ".ttf"));
		}
    }
    public FontCheckedTextView(Context context,AttributeSet attrs, int defStyle) {
    	super(context,attrs, defStyle);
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
			// The named asset is loaded before the known-name mapping, so unlike the two-argument
			// constructor an unknown name still ends with a font.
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
