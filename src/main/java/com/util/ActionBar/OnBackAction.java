/*
 * Binds an action bar button to one activity, and a tap on it finishes that activity.
 */
package com.util.ActionBar;

import android.app.Activity;
import android.view.View;

/** The home action that closes its activity. */
public class OnBackAction extends zdyActionBar.AbstractAction {
	private final Activity mActivity;

	public OnBackAction(Activity activity, int drawable, int text) {
		super(drawable, text);
		mActivity = activity;
	}

	@Override
	public void performAction(View view) {
		mActivity.finish();
	}
}
