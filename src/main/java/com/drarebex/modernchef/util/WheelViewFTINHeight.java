/*
 * Fills two wheels in the given popup view, one for 1 to 8 feet and one for 0 to 11 inches,
 * starting from the user's CountHeight, or from 5 ft 7 in when its height is 0. Confirm stores a
 * new CountHeight built from the two positions and shows it in inputText.
 */
package com.drarebex.modernchef.util;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lee.wheel.widget.WheelView;
import com.drarebex.modernchef.R;
import com.drarebex.modernchef.entity.CountHeight;
import com.drarebex.modernchef.entity.UserInfo;

/**
 * Height picker in feet and whole inches; the height is kept in both unit systems.
 */
public class WheelViewFTINHeight {
	private static WheelView mFeet;
	private static WheelView mInches;

	public static void view(View menuView, Activity activity, final PopupWindow pop, final TextView inputText,
			final UserInfo user) {
		String[] feet = new String[8];
		for (int i = 0; i < feet.length; i++) {
			feet[i] = (i + 1) + " ft";
		}
		String[] inches = new String[12];
		for (int i = 0; i < inches.length; i++) {
			inches[i] = i + " in";
		}
		CountHeight height = user.getCountHeight();
		int ft = height.getHeight() == 0 ? 5 : height.getHeightFt();
		// The code treats getHeightIn as tenths of an inch, so 72 rounds to 7.
		int in = height.getHeight() == 0 ? 7 : Math.round(height.getHeightIn() / 10f);
		mFeet = WheelViewBirthday.wheel(menuView, R.id.wheel1, activity, feet, ft - 1);
		// Clamped because rounding can reach 12 (116 tenths gives 12), one past the last row.
		mInches = WheelViewBirthday.wheel(menuView, R.id.wheel2, activity, inches, Math.min(in, 11));
		menuView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CountHeight height = new CountHeight();
				// Inches go in as tenths, so position 7 becomes 70.
				height.setHeightFtIn(mFeet.getSelectedItemPosition() + 1, mInches.getSelectedItemPosition() * 10, 1);
				user.setCountHeight(height);
				// Dividing by 10.0 gives a double, so whole inches show with ".0".
				inputText.setText(height.getHeightFt() + " ft " + height.getHeightIn() / 10.0 + " in ");
				pop.dismiss();
			}
		});
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
}
