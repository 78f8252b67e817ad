package com.drarebex.modernchef.relative;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Signal strength bar of a scan row: an RSSI from -100 dBm (empty) to -50 dBm (full) filled
 * against the bar's max.
 */
public class ProgressBar_Signal extends ProgressBar {

	public ProgressBar_Signal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSignal(int rssi) {
		// At -70 dBm, level = 30; with max 100 the progress is 30 * 100 / 50 = 60. Multiplying
		// first keeps the integer division from dropping to 0.
		int level = Math.max(0, Math.min(50, rssi + 100));
		setProgress(level * getMax() / 50);
	}
}
