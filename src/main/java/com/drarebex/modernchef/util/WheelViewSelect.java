/*
 * Fills one wheel picker inside a popup with heights, unit systems or weights, and writes the
 * confirmed choice into a UserInfo and a TextView. Each view method rebuilds the static data
 * array, wheel reference, adapter and activity, then wires confirm and cancel buttons that both
 * dismiss the popup. The selection listener passes the wheel's current position to the adapter.
 * The adapter then recolours rows so the centre and up to two neighbours on each side stand out.
 * All state is static, so the listener, adapter and confirm handlers always act on whatever the
 * most recent setup call installed.
 */
package com.drarebex.modernchef.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.drarebex.modernchef.entity.CountHeight;
import com.drarebex.modernchef.entity.UserInfo;

public class WheelViewSelect {
	/**
	 * Read by ScrollRunnable after each step; while true the runnable keeps re-posting itself.
	 */
	private static boolean mStart;
	private static WheelView mWheel1;
	/**
	 * Row labels, one per wheel row; the confirm handlers decode the row index rather than the
	 * label (height = index + 50, weight = index + 1, unit type = index).
	 */
	private static String[] mData;
	private static NumberAdapter numberAdapter;
	/**
	 * Context used for creating rows, reading colours and loading drawables; it must be assigned
	 * before a NumberAdapter is constructed because the constructor reads it.
	 */
	private static Activity activity;
	
	/**
	 * Offers 201 rows from 50 cm to 250 cm; row i holds 50 + i, so the initial selection of 110
	 * shows 160 cm.
	 */
	public static  void viewHeight(View menuView,Activity activity,final PopupWindow pop,final TextView inputText,
			final UserInfo user){
		mData = new String[201];
		WheelViewSelect.activity=activity;
		for (int i = 0; i <= 200; i++) {
			mData[i] = String.valueOf(50+i)+"cm";
		} 
		mWheel1 = (WheelView) menuView.findViewById(R.id.wheel1);
		// Cyclic scrolling lets the wheel wrap from 250 cm back to 50 cm, which is why the adapter
		// also colours wrapped neighbours.
		mWheel1.setScrollCycle(true);
		numberAdapter = new NumberAdapter();
		mWheel1.setAdapter(numberAdapter);
		mWheel1.setOnItemSelectedListener(mListener);
		mWheel1.setSelection(110);
		menuView.findViewById(R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Recovers centimetres from the row index, e.g. row 110 gives 160, and stores a
				// new CountHeight in the user, replacing any earlier one.
				int heightcm=mWheel1.getSelectedItemPosition()+50;
				CountHeight height = new CountHeight();
				height.setHeightCm(heightcm, 1);
				user.setCountHeight(height);
							
				inputText.setText(heightcm+" cm ");
				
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
	 * Two rows, metric at index 0 and imperial at index 1; the selected index itself becomes the
	 * user's unit type.
	 */
	public static void viewUnitType(View menuView,final Activity act,final PopupWindow pop,final TextView inputText,
			final UserInfo user){
		mData = new String[2];
		mData[0] = act.getString(R.string.metric);  
		mData[1] = act.getString(R.string.imperial);
		
		activity=act;
		mWheel1 = (WheelView) menuView.findViewById(R.id.wheel1);
		mWheel1.setScrollCycle(true);
		numberAdapter = new NumberAdapter();
		mWheel1.setAdapter(numberAdapter);
		mWheel1.setOnItemSelectedListener(mListener);
		mWheel1.setSelection(0);
	
		
		menuView.findViewById(R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Looks up the height and weight views in the activity at click time, so the
				// activity's layout must contain both ids for the setText calls below to work.
				final TextView  weight=(TextView)act.findViewById(R.id.weight);
				final TextView myheight =(TextView)act.findViewById(R.id.height);
				
				user.setUnitType(mWheel1.getSelectedItemPosition());
				inputText.setText(mData[mWheel1.getSelectedItemPosition()]);
				
				// Redraws the user's stored height and weight in the newly chosen units, so the
				// user's CountHeight and CountWeight need to be set before confirming.
				switch(user.getUnitType()){
				
				case 0:
					myheight.setText(String.valueOf((user.getCountHeight().getHeightCm()))+" cm ");
					weight.setText((user.getCountWeight().getWeightKg())+"kg");
					break;
				case 1:
					myheight.setText(user.getCountHeight().getHeightFt()+" ft "+String.valueOf(user.getCountHeight().getHeightIn()/10.0)+" in ");
					weight.setText((user.getCountWeight().getWeightLb())+"lb");
					break;
				default:break;
				}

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
	 * Builds labels from the user's current unit type: 200 rows for 1 to 200 kg, or 500 rows for 1
	 * to 500 lb, with row i holding i + 1. For any other unit type mData keeps the previous
	 * popup's labels.
	 */
	public static  void viewWeight(View menuView,Activity activity,final PopupWindow pop,final TextView inputText,
			final UserInfo user){
		WheelViewSelect.activity=activity;
		switch(user.getUnitType()){
		
		case 0:
			mData = new String[200];
			for (int i = 0; i < 200; i++) {
				mData[i] = String.valueOf(1+i)+"kg";
			}
			break;
		case 1:
			mData = new String[500];
			for (int i = 0; i < 500; i++) {
				mData[i] = String.valueOf(1+i)+"lb";
			}
			break;
		default:break;
		}

		mWheel1 = (WheelView) menuView.findViewById(R.id.wheel1);
		mWheel1.setScrollCycle(true);
		numberAdapter = new NumberAdapter();
		mWheel1.setAdapter(numberAdapter);
		mWheel1.setOnItemSelectedListener(mListener);
		

		
		// Default rows 49 and 109 show 50 kg and 110 lb; other unit types leave the wheel where
		// setAdapter put it.
		switch(user.getUnitType()){
		
		case 0:
			  mWheel1.setSelection(49);
			break;
		case 1:
			  mWheel1.setSelection(109);
			break;
		default:break;
		}
		
	
		menuView.findViewById(R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	
				
				// Row index plus one gives the weight, e.g. row 49 gives 50 kg. The unit is read
				// from the user again at click time, so it matches the array built when the popup
				// opened unless the unit changed in between.
				int selectedWeight = mWheel1.getSelectedItemPosition()+1;
			
				switch(user.getUnitType()){
				
				case 0:
					user.getCountWeight().setWeightKg(selectedWeight, true);
					break;
				case 1:
					user.getCountWeight().setWeightLb(selectedWeight, true);
					break;
				default:break;
				}
				
				inputText.setText(mData[mWheel1.getSelectedItemPosition()]);
				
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
	 * Ignores the position argument and asks the wheel directly, then makes the adapter redraw so
	 * the highlight colours follow the centre row.
	 */
	private static TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			numberAdapter.change(mWheel1.getSelectedItemPosition());
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};
	/**
	 * Serves mData as fixed-height TextView rows and colours each row by its distance from
	 * currPosition.
	 */
	private static class NumberAdapter extends BaseAdapter {
		int mHeight = 50;
		int currPosition = 0;

		public NumberAdapter() {
			// Row height is 50 passed through Utils.pixelToDp with the activity.
			mHeight = (int) Utils.pixelToDp(activity, mHeight);
		}

		@Override
		public int getCount() {
			// A null array yields an empty wheel instead of an exception.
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
		 * Stores the centre index and calls notifyDataSetChanged so the visible rows are rendered
		 * again with new colours.
		 */
		public void change(int position) {
			currPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			// Only new views get layout params, text size and gravity; recycled views keep the
			// settings they were given.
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
			// Reset to black first because a recycled view may still carry an earlier highlight
			// colour.
			txtView.setTextColor(Color.BLACK);
			
			// On a cyclic wheel the rows just above index 0 are the last two entries. With 201
			// rows and currPosition 0, position 199 gets sele_col3 and position 200 gets
			// sele_col2.
			if (currPosition <= mData.length - 2) {
			if (position == currPosition + mData.length - 2) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
			}
			if (position == currPosition + mData.length - 1) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
			}
			}
			// Mirror case at the top end: with 201 rows and currPosition 200, position 0 gets
			// sele_col2 and position 1 gets sele_col3.
			if (currPosition >= mData.length - 2) {
				if (position == currPosition - mData.length + 1) {
					txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
				}
				if (position == currPosition - mData.length + 2) {
					txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
				}
			}
			// The direct-distance checks come last so they override any wrapped match. Distance 0
			// uses sele_col1, distance 1 uses sele_col2 and distance 2 uses sele_col3.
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
			// Rendered as HTML so that img tags would be resolved by imageGetter; the unit labels
			// built here contain none.
			txtView.setText(Html.fromHtml(text, imageGetter, null));
			return convertView;
		}
	}

	/**
	 * Posts one ScrollRunnable to the wheel's message queue.
	 */
	private static void startScrolling() {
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
			// Advances one row and wraps to 0 after the last row, e.g. 200 becomes 0 with 201
			// rows.
			pos = (pos + 1) % mWheelView.getCount();
			mWheelView.setSelection(pos);
			if (mStart) {
				mWheelView.postDelayed(this, 0);
			}
		}
	}

	/**
	 * Treats each img src as a decimal drawable resource id; Integer.parseInt throws
	 * NumberFormatException for any other src. Each drawable is bounded to 120 by 60 pixels.
	 */
	static final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			int resId = Integer.parseInt(source);
			Drawable d = activity.getResources().getDrawable(resId);
			d.setBounds(0, 0, 120, 60);
			return d;
		}
	};
}
