// Stand-in for the wheel library com.lee.wheel.widget (not served by a registry): written from its
// callers, which size a row with it.
package com.lee.wheel.widget;

import android.app.Activity;

public class Utils {
    /** The pixel size, on this screen, of a length given in dp. */
    public static float pixelToDp(Activity activity, int dp) {
        return dp * activity.getResources().getDisplayMetrics().density;
    }
}
