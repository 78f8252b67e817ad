package com.util.Calendar;

import java.util.Date;

/**
 * The calendar distance between two dates.
 */
public class DateDistance {

    /**
     * Returns {years, months, days} from the earlier to the later date, each part whole: from
     * 1990-05-20 to 2020-05-19 is 29 years, 11 months and 29 days. A null date gives zeros.
     */
    public static long[] getDistanceDate(Date one, Date two) {
        if (one == null || two == null) return new long[]{0, 0, 0};
        java.util.Calendar from = java.util.Calendar.getInstance();
        java.util.Calendar to = java.util.Calendar.getInstance();
        from.setTime(one.before(two) ? one : two);
        to.setTime(one.before(two) ? two : one);
        // From 1990-05-20 to 2020-05-19 this gives 30 * 12 + (4 - 4) = 360 months.
        int months = (to.get(java.util.Calendar.YEAR) - from.get(java.util.Calendar.YEAR)) * 12
                + to.get(java.util.Calendar.MONTH) - from.get(java.util.Calendar.MONTH);
        java.util.Calendar mark = (java.util.Calendar) from.clone();
        mark.add(java.util.Calendar.MONTH, months);
        // 360 months after the start is 2020-05-20, past the end, so one month is taken back: 359
        // months, with mark at 2020-04-20.
        if (mark.after(to)) {
            months--;
            mark = (java.util.Calendar) from.clone();
            mark.add(java.util.Calendar.MONTH, months);
        }
        long days = 0;
        // This counts whole days from mark up to the end: 2020-04-21 through 2020-05-19 is 29
        // days.
        mark.add(java.util.Calendar.DATE, 1);
        while (!mark.after(to)) {
            days++;
            mark.add(java.util.Calendar.DATE, 1);
        }
        // 359 months splits into 29 years and 11 months.
        return new long[]{months / 12, months % 12, days};
    }
}
