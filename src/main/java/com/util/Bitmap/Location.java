package com.util.Bitmap;

import android.app.Activity;
import android.content.res.Resources;

public class Location {
	/**
	 * Height in pixels of the system navigation bar, 0 when the system has none.
	 */
	public static int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		// This looks up the platform's own dimen resource. An id of 0 means the system defines
		// none.
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}
}
