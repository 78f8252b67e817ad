/*
 * Applies a typeface to a TextView. The one-argument constructor loads fonts/<name>.ttf from
 * assets using the default name. The inflation constructors read a typefaceName attribute and
 * either take one of three typefaces from the MyApp application object or load the named asset.
 * setTypefaceName later replaces the font by asset name, using mContext, which every constructor
 * sets.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;

public class FontTextView extends TextView {

	/**
	 * Asset base name, read as fonts/ plus this plus .ttf; it stays the default when the attribute
	 * is absent or empty.
	 */
	private String TypefaceName = "stxihei";
	private Context mContext;

	public String getTypefaceName() {
		return TypefaceName;
	}

	public void setTypefaceName(String typefaceName) {
		TypefaceName = typefaceName;
		setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/"
				+ TypefaceName + ".ttf"));
		System.gc();
	}

	public FontTextView(Context context) {
		super(context);
		mContext = context;
		if (TypefaceName != null && !"".equals(TypefaceName)) {
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + TypefaceName + ".ttf"));
		} 
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The application object must be a MyApp, otherwise this cast throws ClassCastException.
		MyApp app = (MyApp)context.getApplicationContext();
		// The attribute is looked up with no namespace. A reference such as @string/x yields a
		// nonzero id and is resolved to its text, while a literal such as segoe_ui yields 0 and is
		// read as plain text.
		int styleResId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName;
		if (styleResId != 0) {
			typefaceName = context.getResources().getString(styleResId);
		} else {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		if (typefaceName != null && !"".equals(typefaceName)) {
			TypefaceName = typefaceName;
			// Only these three names set a typeface here; any other non-empty name leaves the
			// TextView's current typeface, though TypefaceName still records it.
			if ("segoe_ui".equals(typefaceName)) {
				setTypeface(app.getSegoeUiTypeface());
			} else if ("segoe_ui_light".equals(typefaceName)) {
				setTypeface(app.getSegoeUiLightTypeface());
			} else if ("stxihei".equals(typefaceName)) {
				setTypeface(app.getStxiheiTypeface());
			}
		} else {
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"
					+ TypefaceName + ".ttf"));
		}
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		MyApp app = (MyApp)context.getApplicationContext();
		int styleResId = attrs.getAttributeResourceValue(null, "typefaceName", 0);
		String typefaceName;
		if (styleResId != 0) {
			typefaceName = context.getResources().getString(styleResId);
		} else {
			typefaceName = attrs.getAttributeValue(null, "typefaceName");
		}
		if (typefaceName != null && !"".equals(typefaceName)) {
			TypefaceName = typefaceName;
			// The asset loaded here is replaced just below when the name is one of the three that
			// MyApp supplies.
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf"));
		}
		
		if (typefaceName != null && !"".equals(typefaceName)) {
			if ("segoe_ui".equals(typefaceName)) {
				setTypeface(app.getSegoeUiTypeface());
			} else if ("segoe_ui_light".equals(typefaceName)) {
				setTypeface(app.getSegoeUiLightTypeface());
			} else if ("stxihei".equals(typefaceName)) {
				setTypeface(app.getStxiheiTypeface());
			}
		} else {
			setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"
					+ TypefaceName + ".ttf"));
		}
	}

	
}
