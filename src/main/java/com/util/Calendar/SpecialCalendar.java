package com.util.Calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * How far a date lies back from today, in calendar days or calendar months (0 for today or this
 * month), whatever the time of day.
 */
public class SpecialCalendar {

	public static int getBetweenDaysForNow(Date date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and parsing again drops the time of day, leaving local midnight.
		long day = sdf.parse(sdf.format(date)).getTime();
		long today = sdf.parse(sdf.format(new Date())).getTime();
		// rounded, as a day across a daylight saving change lasts 23 or 25 hours
		return (int) Math.round((today - day) / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * Only the year and month fields count, so January 31 to February 1 is 1 month. A future date
	 * gives a negative count.
	 */
	public static int getBetweenMonthsForNow(Date date) throws ParseException {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		return (now.get(Calendar.YEAR) - then.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
	}
}
