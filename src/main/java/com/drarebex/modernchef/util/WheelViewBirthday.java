/*
 * Binds three wheels inside an already inflated popup view and wires its confirm and cancel
 * buttons. All state lives in static fields, so one picker is live at a time and each call to
 * view() replaces the wheels. The wheels work by position: the year wheel's position is years
 * since 1900, the month wheel's position is the zero-based Calendar month, and the day wheel's
 * position is the day minus one. A change of year or month rebuilds the day wheel to the new
 * month's length, and confirm turns the three positions into a date through chosen().
 */
package com.drarebex.modernchef.util;

import android.app.Activity;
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
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.entity.UserInfo;

import java.util.Calendar;

/**
 * Birthdate picker: year, month and day wheels; the day wheel holds the days of the chosen month.
 * Confirm writes the date into the user and, as yyyy-MM-dd, into the text view.
 */
public class WheelViewBirthday {
	private static final int FIRST_YEAR = 1900;
	private static WheelView mYear;
	private static WheelView mMonth;
	private static WheelView mDay;

	public static void view(View menuView, final Activity activity, final PopupWindow pop, final TextView inputText,
			final UserInfo user) {
		Calendar shown = Calendar.getInstance();
		// The year wheel ends at the current year, so no later year can be picked.
		int lastYear = shown.get(Calendar.YEAR);
		if (user.getBirthdate() != null) {
			shown.setTime(user.getBirthdate());
		} else {
			// With no birthdate yet, the wheels start at 1 January 1990.
			shown.set(1990, Calendar.JANUARY, 1);
		}
		// Position is the year minus 1900; 1990 is position 90 of a wheel holding 1900 through the
		// current year.
		mYear = wheel(menuView, R.id.wheel1, activity, FIRST_YEAR, lastYear, shown.get(Calendar.YEAR) - FIRST_YEAR);
		// Calendar.MONTH is already zero based, so it is the position of the matching label from 1
		// to 12.
		mMonth = wheel(menuView, R.id.wheel2, activity, 1, 12, shown.get(Calendar.MONTH));
		// The day wheel is sized to the shown month: February 1992 gets 29 rows, and the 15th is
		// position 14.
		mDay = wheel(menuView, R.id.wheel3, activity, 1, shown.getActualMaximum(Calendar.DAY_OF_MONTH),
				shown.get(Calendar.DAY_OF_MONTH) - 1);
		TosAdapterView.OnItemSelectedListener monthChanged = new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				((TextAdapter) parent.getAdapter()).change(position);
				// Day 1 exists in every month, so the month's length is read without the rollover
				// that a selected day 31 would cause in a shorter month.
				int days = chosen(1).getActualMaximum(Calendar.DAY_OF_MONTH);
				if (mDay.getCount() != days) {
					// Keeps the chosen day when it still fits, else takes the last day; 31 March
					// then April gives position 29, the 30th.
					int day = Math.min(mDay.getSelectedItemPosition(), days - 1);
					// Rebuilt with a fresh adapter on the same wheel, found again through its
					// parent view.
					mDay = wheel((View) mDay.getParent(), R.id.wheel3, activity, 1, days, day);
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		};
		// This listener replaces the adapter's own listener on these two wheels, which is why it
		// calls change() on the highlight itself.
		mYear.setOnItemSelectedListener(monthChanged);
		mMonth.setOnItemSelectedListener(monthChanged);
		menuView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions are read at click time, so the date is whatever the wheels show now.
				Calendar date = chosen(mDay.getSelectedItemPosition() + 1);
				user.setBirthdate(date.getTime());
				inputText.setText(MyApp.defaultDF.format(date.getTime()));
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

	private static Calendar chosen(int day) {
		Calendar date = Calendar.getInstance();
		// clear() zeroes the time fields, so the stored birthdate is midnight at the start of the
		// chosen day.
		date.clear();
		date.set(FIRST_YEAR + mYear.getSelectedItemPosition(), mMonth.getSelectedItemPosition(), day);
		return date;
	}

	/** Fills the wheel id of menuView with the numbers first to last and selects one. */
	static WheelView wheel(View menuView, int id, Activity activity, int first, int last, int selected) {
		// Labels run from first to last inclusive; first 1 and last 12 give twelve strings, "1" to
		// "12".
		String[] data = new String[last - first + 1];
		for (int i = 0; i < data.length; i++) {
			data[i] = String.valueOf(first + i);
		}
		return wheel(menuView, id, activity, data, selected);
	}

	static WheelView wheel(View menuView, int id, Activity activity, String[] data, int selected) {
		WheelView wheel = (WheelView) menuView.findViewById(id);
		// The wheel wraps, and TextAdapter's distance colouring measures around that wrap.
		wheel.setScrollCycle(true);
		TextAdapter adapter = new TextAdapter(activity, data);
		wheel.setAdapter(adapter);
		// The adapter listens to its own wheel to move the highlight.
		wheel.setOnItemSelectedListener(adapter);
		wheel.setSelection(selected);
		return wheel;
	}

	/** The rows of one wheel: the middle one stands out, its neighbours fade. */
	static class TextAdapter extends BaseAdapter implements TosAdapterView.OnItemSelectedListener {
		private final Activity activity;
		private final String[] data;
		private final int height;
		/**
		 * Position of the highlighted row; it stays 0 until the first selection event.
		 */
		private int currPosition;

		TextAdapter(Activity activity, String[] data) {
			this.activity = activity;
			this.data = data;
			height = (int) Utils.pixelToDp(activity, 50);
		}

		void change(int position) {
			currPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			change(position);
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView every time, with convertView not reused, so each row's colour is
			// computed from the current currPosition.
			TextView text = new TextView(activity);
			text.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			text.setGravity(Gravity.CENTER);
			int distance = Math.abs(position - currPosition);
			// Distance around the wrap: with 12 months, positions 0 and 11 are min(11, 12 - 11) =
			// 1 apart.
			distance = Math.min(distance, data.length - distance);
			// Distance 0 is the selected row, 1 its two neighbours, and every other row gets the
			// faintest colour.
			int color = distance == 0 ? R.color.sele_col1 : distance == 1 ? R.color.sele_col2 : R.color.sele_col3;
			text.setTextColor(activity.getResources().getColor(color));
			text.setText(data[position]);
			return text;
		}
	}
}
