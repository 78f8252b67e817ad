/*
 * Robolectric tests of the curves tab, drawn with native graphics on a 360 × 720 dp hdpi screen.
 * Records of a user's own food are stored through the DAOs, the tabs screen is opened, and the
 * curves fragment is read. Each chart's Data array is checked slot by slot, and a screenshot is
 * written under target/screenshots. An outer ViewPager holds one page per nutrient, and each page
 * holds an inner pager of charts for the chosen range. shown() finds the visible child of either
 * pager. The last test checks SpecialCalendar's day and month counts directly.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.curve.CurveChartView;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserInfo;
import com.util.Calendar.SpecialCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The curves tab: seven nutrients by day, week, month and year, and the list of recorded days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurveTest {
	/**
	 * Set by openCurves.
	 */
	private Activity activity;
	/**
	 * root is the decor view, which receives the touches and is drawn for screenshots; curves is
	 * the view of the fragment tagged "curvefrag".
	 */
	private View root, curves;

	/** A new user, signed in as the users screen does. */
	private UserInfo signIn(String name) {
		UserInfo user = new UserInfo();
		user.setUserName(name);
		DAOFactory.getUserInfoDAOInstance().insert(RuntimeEnvironment.getApplication(), user);
		// Made current the way the users screen does, so the tabs open for this user.
		MyApp.setmUser(user);
		return user;
	}

	/** A record of 'grams' of the food eaten at 'when'. */
	private void eat(UserInfo user, Food food, Calendar when, int grams) {
		// insert must return true, so a failed store stops the test here instead of showing up
		// later as a missing point.
		assertTrue(DAOFactory.getUserRecordDAOInstance().insert(RuntimeEnvironment.getApplication(),
				new Record(user.getId(), food, when.getTime(), 1, grams)));
	}

	/** The user's own food: per 100 g, 150 kcal, 5 g fat, 30 mg cholesterol, 20 g carbohydrate,
	 *  2 g fibre, 6 g protein and 100 mg sodium. */
	private Food ownFood(UserInfo user) {
		Context app = RuntimeEnvironment.getApplication();
		Food food = new Food();
		food.setFoodName("Test stew");
		food.setCalories(150);
		food.setFats(5);
		food.setCholesterol(30);
		food.setCarbohydrate(20);
		food.setFiber(2);
		food.setProtein(6);
		food.setSodium(100);
		food.setZdyMode(1);
		food.setUserId(user.getId());
		DAOFactory.getFoodsDAOInstance().Insert(app, food);
		return food;
	}

	/**
	 * Moves now back by months first, then days, and sets the clock to hour:minute:00. For
	 * example, at(0, 2, 12, 0) is noon on the same day of the month two months ago, or on that
	 * month's last day if it is shorter.
	 */
	private static Calendar at(int daysBack, int monthsBack, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -monthsBack);
		c.add(Calendar.DATE, -daysBack);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/** The tabs screen, as the start opens it for a signed-in user, turned to its curves tab. */
	private void openCurves() {
		Start.phone(true);
		activity = Robolectric.setupActivity(TabActivity.class);
		// Runs one second of main-looper time so posted work and fragment transactions finish.
		idle();
		activity.findViewById(R.id.curve_layout).performClick();
		idle();
		root = activity.getWindow().getDecorView();
		curves = activity.getFragmentManager().findFragmentByTag("curvefrag").getView();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The page a pager shows: the child that sits where it is scrolled to. */
	private static View shown(ViewPager pager) {
		// Applies the scroller's current position first, so getScrollX matches the page the pager
		// has settled on.
		pager.computeScroll();
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		throw new AssertionError("no page shown");
	}

	private ViewPager nutrients() {
		return (ViewPager) curves.findViewById(R.id.whatsnew_viewpager);
	}

	/** A finger drawn from right to left across the chart. */
	private void swipeLeft() {
		ViewPager pager = nutrients();
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		// The finger runs at 60% of the pager's height, from 80% to 10% of its width, in window
		// coordinates.
		float y = at[1] + pager.getHeight() * 0.6f, x0 = at[0] + pager.getWidth() * 0.8f,
				x1 = at[0] + pager.getWidth() * 0.1f;
		long t = SystemClock.uptimeMillis();
		// One down event, ten moves 10 ms apart, and an up event at 110 ms. They are sent through
		// the decor view so the pager gets them as real screen touches.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
		idle();
		// Called only to fail if no page has settled after the swipe.
		shown(pager);
	}

	/** Taps a range tab of the shown nutrient and checks the chart's points slot by slot. */
	private void range(int tab, Map<Integer, String> points, int slots, String shot) throws Exception {
		View page = shown(nutrients());
		page.findViewById(tab).performClick();
		idle();
		// The chart is the shown child of the inner pager on the current nutrient page.
		CurveChartView chart = (CurveChartView) shown((ViewPager) page.findViewById(R.id.whatsnew_viewpager));
		// Slots are hours 0–24 for a day, 7 days, 29 days for a month, and 12 months. Slots
		// missing from points are expected to be null.
		assertEquals(slots, chart.Data.length);
		for (int i = 0; i < slots; i++)
			assertEquals(shot + " slot " + i, points.get(i), chart.Data[i]);
		assertTrue(((CheckedTextView) page.findViewById(tab)).isChecked());
		screenshot(shot);
	}

	/** The record list as day -> shown value. */
	private Map<String, String> listed() {
		ListView list = (ListView) curves.findViewById(R.id.recordListView);
		Map<String, String> rows = new HashMap<String, String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.put(((TextView) list.getChildAt(i).findViewById(R.id.recordDate)).getText().toString(),
					((TextView) list.getChildAt(i).findViewById(R.id.recordNum)).getText().toString());
		return rows;
	}

	private void header(String title, String unit, int selected) {
		assertEquals(title, ((TextView) curves.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("Diet (" + unit + ")", ((TextView) curves.findViewById(R.id.dietIcon)).getText().toString());
		int[] marks = {R.id.selOne, R.id.selTwo, R.id.selThree, R.id.selFour, R.id.selFive,
				R.id.selSix, R.id.selSeven};
		for (int i = 0; i < marks.length; i++)
			assertEquals(i == selected, ((CheckedTextView) curves.findViewById(marks[i])).isChecked());
	}

	private void screenshot(String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/curve-" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Arguments alternate slot and value; any slot not listed maps to null.
	 */
	private static Map<Integer, String> points(Object... slotsAndValues) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < slotsAndValues.length; i += 2)
			map.put((Integer) slotsAndValues[i], (String) slotsAndValues[i + 1]);
		return map;
	}

	@Test
	public void curvesChartEachNutrientByDayWeekMonthAndYear() throws Exception {
		UserInfo user = signIn("Ann");
		Food stew = ownFood(user);
		Calendar today = at(0, 0, 8, 30), evening = at(0, 0, 19, 0);
		Calendar threeDaysAgo = at(3, 0, 12, 0), twoMonthsAgo = at(0, 2, 12, 0);
		eat(user, stew, today, 200);        // 300 kcal, 10 g fat
		eat(user, stew, evening, 100);      // 150 kcal, 5 g fat
		eat(user, stew, threeDaysAgo, 250); // 375 kcal, 12.5 g fat
		eat(user, stew, twoMonthsAgo, 400); // 600 kcal, 20 g fat
		openCurves();

		header("Calorie curve", "kcal", 0);
		// Day slots are hours: 8:30 falls in slot 8 and 19:00 in slot 19.
		range(R.id.curveDay, points(8, "300.0", 19, "150.0"), 25, "kcal-day");
		// The last slot is today: 300 + 150 = 450 in slot 6, and three days ago in slot 3. The
		// month chart puts these in slots 28 and 25, and the year chart puts the current month in
		// slot 11 and two months ago in slot 9.
		range(R.id.curveWeek, points(3, "375.0", 6, "450.0"), 7, "kcal-week");
		range(R.id.curveMonth, points(25, "375.0", 28, "450.0"), 29, "kcal-month");
		// the year chart sums by calendar month: three days ago may fall in the month before
		boolean sameMonth = threeDaysAgo.get(Calendar.MONTH) == today.get(Calendar.MONTH);
		range(R.id.curveYear, sameMonth ? points(9, "600.0", 11, "825.0")
				: points(9, "600.0", 10, "375.0", 11, "450.0"), 12, "kcal-year");
		String day0 = MyApp.defaultDF.format(today.getTime());
		String day3 = MyApp.defaultDF.format(threeDaysAgo.getTime());
		String month2 = MyApp.defaultDF.format(twoMonthsAgo.getTime());
		Map<String, String> kcal = new HashMap<String, String>();
		// The list shows one total per recorded day; kcal are shown as whole numbers, while fat
		// (below) keeps one decimal.
		kcal.put(day0, "450");
		kcal.put(day3, "375");
		kcal.put(month2, "600");
		assertEquals(kcal, listed());

		swipeLeft();
		// One swipe moves to the next nutrient, fat.
		assertEquals(1, nutrients().getCurrentItem());
		header("Fat curve", "g", 1);
		range(R.id.curveWeek, points(3, "12.5", 6, "15.0"), 7, "fat-week");
		Map<String, String> fat = new HashMap<String, String>();
		fat.put(day0, "15.0");
		fat.put(day3, "12.5");
		fat.put(month2, "20.0");
		assertEquals(fat, listed());

		swipeLeft();
		header("Cholesterol curve", "mg", 2);
		// 30 mg per 100 g: 200 g gives 60 and 100 g gives 30.
		range(R.id.curveDay, points(8, "60.0", 19, "30.0"), 25, "cholesterol-day");
	}

	@Test
	public void aUserWithoutRecordsGetsEmptyCharts() throws Exception {
		signIn("Bob");
		openCurves();
		header("Calorie curve", "kcal", 0);
		// With no records the charts keep their slot counts, but every slot is null.
		range(R.id.curveWeek, points(), 7, "empty-week");
		range(R.id.curveYear, points(), 12, "empty-year");
		assertEquals(0, ((ListView) curves.findViewById(R.id.recordListView)).getCount());
	}

	@Test
	public void daysAndMonthsAreCountedByTheCalendarNotByHours() throws Exception {
		// Whole calendar days count, not hours: 00:01 today is 0 days back, and 23:59 yesterday is
		// already 1.
		assertEquals(0, SpecialCalendar.getBetweenDaysForNow(at(0, 0, 0, 1).getTime()));
		assertEquals(1, SpecialCalendar.getBetweenDaysForNow(at(1, 0, 23, 59).getTime()));
		assertEquals(3, SpecialCalendar.getBetweenDaysForNow(at(3, 0, 0, 0).getTime()));
		Calendar firstOfMonth = at(0, 11, 0, 0);
		// The day is set after the shift back, so the month arithmetic never clamps the day and
		// the count is exactly 11 months.
		firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(11, SpecialCalendar.getBetweenMonthsForNow(firstOfMonth.getTime()));
		assertEquals(0, SpecialCalendar.getBetweenMonthsForNow(new Date()));
	}
}
