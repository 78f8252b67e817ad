/*
 * Lets the user pick an hour and a minute on two cyclic wheels in a popup, starting at the current
 * time, and copies the confirmed values into two TextViews. Each NumberAdapter holds its own label
 * array. One shared selection listener refreshes both adapters whenever either wheel moves, so
 * each wheel's highlight tracks its own centre. The fields are static and are rebuilt by every
 * call to view.
 */
package com.drarebex.modernchef.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lee.wheel.widget.TosAdapterView;
import com.lee.wheel.widget.TosGallery;
import com.lee.wheel.widget.Utils;
import com.lee.wheel.widget.WheelView;
import com.drarebex.modernchef.R;

import java.util.Calendar;

public class WheelViewTime {
	private static boolean mStart;
	private static WheelView mWheel1;
	/**
	 * Hour labels 00 to 23, overwritten in place on each call.
	 */
	private static String[] mData1 = new String[24];
	private static NumberAdapter numberAdapter1;
	private static NumberAdapter numberAdapter2;
	/**
	 * Minute labels 00 to 59, overwritten in place on each call.
	 */
	private static String[] mData2 = new String[60];
	private static WheelView mWheel2;
	
	private static Activity activity;
	
	public static  void view(View menuView,Activity activity,final PopupWindow pop,final TextView hour,final TextView minutes){
		WheelViewTime.activity=activity;
		for (int i = 0; i <= 23; i++) {
			// Two-digit labels, e.g. 7 becomes "07".
			mData1[i] = String.format("%02d", i);
		}
		mWheel1 = (WheelView) menuView.findViewById(R.id.wheel1);
		mWheel1.setScrollCycle(true);
		numberAdapter1 = new NumberAdapter(mData1);
		mWheel1.setAdapter(numberAdapter1);
		mWheel1.setOnItemSelectedListener(mListener);
		
		for (int i = 0; i <= 59; i++) {
			mData2[i] = String.format("%02d", i);
		}
		mWheel2 = (WheelView) menuView.findViewById(R.id.wheel2);
		mWheel2.setScrollCycle(true);
		numberAdapter2 = new NumberAdapter(mData2);
		mWheel2.setAdapter(numberAdapter2);
		mWheel2.setOnItemSelectedListener(mListener);
		// Label index equals value, so the current hour 14 selects row 14 and minute 5 selects row
		// 5.
		Calendar c = Calendar.getInstance();
		mWheel1.setSelection(c.get(Calendar.HOUR_OF_DAY));
		mWheel2.setSelection(c.get(Calendar.MINUTE));
		
		menuView.findViewById(R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Writes the row index as an unpadded number, so row 7 becomes "7" rather than the
				// "07" label.
				hour.setText(String.valueOf(mWheel1.getSelectedItemPosition()));
				minutes.setText(String.valueOf(mWheel2.getSelectedItemPosition()));
				pop.dismiss();
			}
		});
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
	}


	/**
	 * Registered on both wheels; it does not check which wheel fired and refreshes both adapters,
	 * so both need to exist before any selection event.
	 */
	private static TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			numberAdapter1.change(mWheel1.getSelectedItemPosition());
			numberAdapter2.change(mWheel2.getSelectedItemPosition());
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	private static class NumberAdapter extends BaseAdapter {
		int mHeight = 50;
		int currPosition = 0;
		String[] mData;
		/**
		 * Takes its own array rather than a static one, so the hour and minute wheels can share
		 * this class.
		 */
		public NumberAdapter(String[] mdata) {
			this.mData=mdata;
			mHeight = (int) Utils.pixelToDp(activity, mHeight);
		}

		@Override
		public int getCount() {
			// A null array yields an empty wheel.
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Stores the centre index and triggers a redraw of the visible rows.
		 */
		public void change(int position) {
			currPosition = position;
		
			notifyDataSetChanged();
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			// Only new views get layout params, size and gravity; recycled views are reused as
			// they are.
			if (convertView == null) {
				convertView = new TextView(activity);
				convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				txtView.setGravity(Gravity.CENTER);
			}

			String text = String.valueOf(mData[position]);
			if (txtView == null) {
				txtView = (TextView) convertView;
			}
			// Reset to black because a recycled view may keep an earlier highlight.
			txtView.setTextColor(Color.BLACK);
			
			// Wrapped neighbours on a cyclic wheel: with 60 rows and currPosition 0, rows 58 and
			// 59 get sele_col3 and sele_col2; with currPosition 59, rows 0 and 1 get sele_col2 and
			// sele_col3.
			if (currPosition <= mData.length - 2) {
			if (position == currPosition + mData.length - 2) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
			}
			if (position == currPosition + mData.length - 1) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
			}
			}
			if (currPosition >= mData.length - 2) {
				if (position == currPosition - mData.length + 1) {
					txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
				}
				if (position == currPosition - mData.length + 2) {
					txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
				}
			}
			// The direct-distance checks run last so they override wrapped matches: 0 uses
			// sele_col1, 1 uses sele_col2 and 2 uses sele_col3.
			if (position == currPosition + 2) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
			}
			if (position == currPosition + 1) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
			}
			if (position == currPosition) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col1));
			}
			if (position == currPosition - 1) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
			}
			if (position == currPosition - 2) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
			}
			// Plain text here, with no HTML parsing.
			txtView.setText(text);
			return convertView;
		}
	}

	private static void startScrolling() {
		// Posts one ScrollRunnable to the hour wheel's message queue.
		mWheel1.post(new ScrollRunnable(mWheel1));
	}

	private static class ScrollRunnable implements Runnable {
		WheelView mWheelView;

		public ScrollRunnable(WheelView v) {
			mWheelView = v;
		}

		@Override
		public void run() {
			int pos = mWheelView.getSelectedItemPosition();
			// Steps one row and wraps to 0 after the last, e.g. 23 becomes 0 on the hour wheel; it
			// re-posts while mStart is true.
			pos = (pos + 1) % mWheelView.getCount();
			mWheelView.setSelection(pos);
			if (mStart) {
				mWheelView.postDelayed(this, 0);
			}
		}
	}

}
