/*
 * Shows a modal question built from string resources. setCancelable(false) keeps the back key from
 * closing it, so the user has to pick a button: confirm calls PageViews.exit(), cancel only
 * dismisses the dialog.
 */
package com.drarebex.modernchef.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drarebex.modernchef.R;
import com.util.Page.PageViews;

/** Asks whether to quit the app; confirming closes every page. */
public class QuitDialog {
	public static void Exit(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("").setIcon(null).setCancelable(false).setMessage(R.string.sure_exit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PageViews.getInstance().exit();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
