package com.drarebex.modernchef.entity;

import java.util.Comparator;

/**
 * Orders sums by their sign date, the newest first, so the record list starts with the latest day.
 */
public class ComparatorRecord implements Comparator<UserRecordSum> {
    @Override
    public int compare(UserRecordSum a, UserRecordSum b) {
        // Comparing b to a reverses the natural order; sign dates must not be null.
        return b.getSign_date().compareTo(a.getSign_date());
    }
}
