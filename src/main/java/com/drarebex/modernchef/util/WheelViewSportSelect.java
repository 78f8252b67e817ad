/*
 * Shows a five-row picker of activity levels, each an icon plus a label, inside a popup, and
 * stores the confirmed choice in a UserInfo. viewSport builds HTML labels whose img sources
 * imageGetter turns into drawables. It then installs a NumberAdapter that colours rows around the
 * selected one, and wires confirm and cancel buttons that dismiss the popup. State is static, so
 * the listener and adapter always work on the array and wheel installed by the latest viewSport
 * call.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lee.wheel.widget.TosAdapterView;
import com.lee.wheel.widget.TosGallery;
import com.lee.wheel.widget.Utils;
import com.lee.wheel.widget.WheelView;
import com.drarebex.modernchef.R;
import com.drarebex.modernchef.entity.UserInfo;

public class WheelViewSportSelect {
	private static boolean mStart;
	private static WheelView mWheel1;
	private static String[] mData;
	private static NumberAdapter numberAdapter;
	private static Activity activity;
	
	/**
	 * The wheel is not cyclic, so scrolling stops at the first and last level, and no initial
	 * selection is set here.
	 */
	public static  void viewSport(View menuView,Activity activity,final PopupWindow pop,final TextView inputText,final ImageView seleSportIcon,
			final UserInfo user){
		mData = new String[5];
		
		// img sources are drawable resource ids, resolved by imageGetter
        mData[0] = "<img src=\"" + R.drawable.sportmode1 + "\" />  " + activity.getString(R.string.nosport_man)+" \t\t";
        mData[1] = "<img src=\"" + R.drawable.sportmode2 + "\" />  " + activity.getString(R.string.office_man)+"\t\t\t\t";
        mData[2] = "<img src=\"" + R.drawable.sportmode3 + "\" />  " + activity.getString(R.string.standing_man)+"\t\t";
        mData[3] = "<img src=\"" + R.drawable.sportmode4 + "\" />  " + activity.getString(R.string.manual_man)+"\t";
        mData[4] = "<img src=\"" + R.drawable.sportmode5 + "\" />  " + activity.getString(R.string.sport_man)+"\t\t\t\t\t";
        // Assigned before the adapter is built because the adapter's constructor, getView and
        // imageGetter all read it.
        WheelViewSportSelect.activity=activity;
		mWheel1 = (WheelView) menuView.findViewById(R.id.wheel1);
		mWheel1.setScrollCycle(false);
		numberAdapter = new NumberAdapter();
		mWheel1.setAdapter(numberAdapter);
		mWheel1.setOnItemSelectedListener(mListener);
		menuView.findViewById(R.id.btn_confirm).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Sport mode is stored one-based: row 0 gives 1, up to row 4 giving 5.
				user.setSportmode(mWheel1.getSelectedItemPosition()+1);
				// Makes the icon visible, then sets it and the label to match the row, using the
				// same drawables and strings as mData but without HTML.
				seleSportIcon.setVisibility(View.VISIBLE);
				
				switch(mWheel1.getSelectedItemPosition()){
				case 0:
					seleSportIcon.setImageResource(R.drawable.sportmode1);
					inputText.setText(R.string.nosport_man);
					break;
				case 1:
					seleSportIcon.setImageResource(R.drawable.sportmode2);
					inputText.setText(R.string.office_man);
					break;
				case 2:
					seleSportIcon.setImageResource(R.drawable.sportmode3);
					inputText.setText(R.string.standing_man);
					break;
				case 3:
					seleSportIcon.setImageResource(R.drawable.sportmode4);
					inputText.setText(R.string.manual_man);
					break;
				case 4:
					seleSportIcon.setImageResource(R.drawable.sportmode5);
					inputText.setText(R.string.sport_man);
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


	private static TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			// Ignores the position argument and reads the wheel, then has the adapter redraw with
			// the new centre.
			numberAdapter.change(mWheel1.getSelectedItemPosition());
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	private static class NumberAdapter extends BaseAdapter {
		int mHeight = 50;
		int currPosition = 0;

		public NumberAdapter() {
			// Row height is 50 passed through Utils.pixelToDp with the activity, which must
			// already be set.
			mHeight = (int) Utils.pixelToDp(activity, mHeight);
		}

		@Override
		public int getCount() {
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
		
		public void change(int position) {
			currPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView = null;
			if (convertView == null) {
				convertView = new TextView(activity);
				convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				// Left-aligned with pixel padding instead of centred text.
				txtView.setGravity(Gravity.LEFT);
				txtView.setPadding(80,  //左
						20, //上
						0,  //右
						0); //下
			}

			String text = String.valueOf(mData[position]);
			if (txtView == null) {
				txtView = (TextView) convertView;
			}
			// Reset to black because a recycled view may keep a previous highlight colour.
			txtView.setTextColor(Color.BLACK);
			
			// Wrapped neighbours: with 5 rows and currPosition 0, position 3 gets sele_col3 and
			// position 4 gets sele_col2.
			if (currPosition <= mData.length - 2) {
			if (position == currPosition + mData.length - 2) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
			}
			if (position == currPosition + mData.length - 1) {
				txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
			}
			}
			if (currPosition >= mData.length - 2) {
				// Top-end case: with currPosition 4, Math.abs gives position 0 (sele_col2). With
				// currPosition 3 it gives position 1, which the distance-two check below then
				// recolours to sele_col3.
				if (position == Math.abs(currPosition - mData.length + 1)) {
					txtView.setTextColor(activity.getResources().getColor(R.color.sele_col2));
				}
				if (position == currPosition - mData.length + 2) {
					txtView.setTextColor(activity.getResources().getColor(R.color.sele_col3));
				}
			}
			// The direct-distance checks run last and override earlier matches: 0 uses sele_col1,
			// 1 uses sele_col2 and 2 uses sele_col3.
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
			// Html.fromHtml calls imageGetter for each img tag, so every row renders its drawable
			// followed by the label.
			txtView.setText(Html.fromHtml(text, imageGetter, null));
			return convertView;
		}
	}

	private static void startScrolling() {
		// Posts one ScrollRunnable to the wheel's message queue.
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
			// Steps one row, wrapping to 0 after row 4, and re-posts with zero delay while mStart
			// is true.
			pos = (pos + 1) % mWheelView.getCount();
			mWheelView.setSelection(pos);
			if (mStart) {
				mWheelView.postDelayed(this, 0);
			}
		}
	}

	static final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// The img src is the drawable id written into mData; any non-numeric src throws
			// NumberFormatException. Icons are bounded to 60 by 60 pixels.
			int resId = Integer.parseInt(source);
			Drawable d = activity.getResources().getDrawable(resId);
			d.setBounds(0, 0, 60, 60);
			return d;
		}
	};
}
