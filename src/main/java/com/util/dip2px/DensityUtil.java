package com.util.dip2px;

import android.content.Context;

public class DensityUtil {
	/** Density-independent pixels to pixels, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 11 dp at density 1.5 is 16.5, which
		// becomes 17.
		return (int) (dpValue * scale + 0.5f);
	}
}
