/*
 * Reads and writes a user's food-intake rows in the Records table, each joined to its Foods row,
 * and turns them into Record objects or into nutrient totals per period. Each method that returns
 * a list opens a DBHelper, runs one SQL statement built with MessageFormat, passes every cursor
 * row through SetInfo, then closes the cursor and the helper. SetInfo also fills the row's Food
 * through the foods DAO. The summary methods group the loaded records in a HashMap keyed by a
 * formatted date (day, hour or month), add up a count and seven nutrient values per key, and sort
 * the results with ComparatorRecord. The shared df pattern both writes Record_Date and parses it
 * back, so stored dates must keep that exact text form.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarebex.modernchef.dbconnect.DBHelper;
import com.drarebex.modernchef.entity.ComparatorRecord;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserRecordSum;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no database connection between calls: each method creates its own DBHelper and closes it
 * before returning, so one instance can serve calls one after another.
 */
public class User_RecordDAOImpl implements User_RecordDAO {
    /**
     * Shared by every method of this instance, both to format dates going into SQL and to parse
     * Record_Date in SetInfo, so the two directions always use the same text layout.
     */
    DateFormat df;

    public User_RecordDAOImpl()
    {
        // Locale.US keeps the digits and separators fixed whatever the device language, so
        // SQLite's date() and datetime() can read the stored text and parse() can read it back.
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    @Override
    public List<Record> queryBySignDate(Context context, Date date, int userID) {
        List<Record> userRecords = null;
        DBHelper db;
        Record record;
        Cursor cursor;

        userRecords = new ArrayList<Record>();

        db = new DBHelper(context);
        // df.format writes the full timestamp, but date() on both sides cuts it to the day, so the
        // time part of the argument does not matter. The join keeps only records whose food exists
        // in Foods.
        cursor = db
                .rawQuery(
                        MessageFormat
                                .format("Select Records.*,Foods.* from Records,Foods where Foods.Food_Id=Records.Food_Id  and  Records.[User_Id]=\"{0}\"  and date(Record_Date)=date(\"{1}\")",
                                        String.valueOf(userID), df.format(date)));
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and the empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            record = new Record();
            SetInfo(record, cursor, context);
            userRecords.add(record);
            cursor.moveToNext();
        }
        // The cursor is closed before the helper that produced it; all rows were already copied
        // into Record objects, so nothing reads the cursor after this.
        cursor.close();
        db.close();
        return userRecords;
    }

    @Override
    public List<Record> querySignDateByUser(Context context, int userID) {
        List<Record> userRecords = null;
        DBHelper db;
        Record record;
        Cursor cursor;

        userRecords = new ArrayList<Record>();

        db = new DBHelper(context);
        // The inner select orders records by datetime(Record_Date), and the outer group by
        // date(Record_Date) collapses each day to a single row. Which of that day's records stands
        // for it is left to SQLite.
        cursor = db
                .rawQuery(
                        MessageFormat
                                .format("Select Records.*,Foods.* from (select * From Records order by datetime(Record_Date))as Records ,Foods where Foods.food_id=Records.food_id  and  Records.[user_id]=\"{0}\"  group by date(Record_Date)",
                                        String.valueOf(userID)));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            record = new Record();
            SetInfo(record, cursor, context);
            userRecords.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return userRecords;
    }

    @Override
    public List<Record> queryAllByUserId(Context context, int userId) {
        Cursor cursor;
        DBHelper db;
        List<Record> userRecords;
        Record record;

        userRecords = new ArrayList<Record>();
        db = new DBHelper(context);
        // Foods columns come first here, unlike the other queries, but SetInfo looks columns up by
        // name, so the order does not matter. Food_id appears in both tables, but the join makes
        // the two values equal, so either match gives the same id.
        cursor = db
                .rawQuery(MessageFormat
                        .format("select Foods.*,Records.* from Records,Foods where Foods.food_id=Records.food_id  and  records.[user_id]=\"{0}\"",
                                String.valueOf(userId)));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            record = new Record();
            SetInfo(record, cursor, context);
            userRecords.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return userRecords;
    }

    @Override
    public List<Record> querySumBySignDate(Context context, Date date,
                                           int userID) {
        List<Record> userRecords = null;
        DBHelper db;
        Record record;
        Cursor cursor;

        userRecords = new ArrayList<Record>();

        db = new DBHelper(context);
        cursor = db
                .rawQuery(
                        MessageFormat
                                .format("Select Records.*,Foods.* from Records,Foods where Foods.food_id=Records.food_id and Records.user_id=\"{0}\" and date([Record_Date])=date(\"{1}\")",
                                        String.valueOf(userID), df.format(date)));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            record = new Record();
            SetInfo(record, cursor, context);
            userRecords.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return userRecords;
    }

    @Override
    public List<UserRecordSum> queryByUserId(Context context, int userId) {
        List<UserRecordSum> userRecordSumList = new ArrayList<UserRecordSum>();
        List<Record> records = new ArrayList<Record>();
        DBHelper db;
        Record record;
        UserRecordSum userRecordSum;
        Cursor cursor;

        db = new DBHelper(context);
        cursor = db
                .rawQuery(MessageFormat
                        .format("Select Records.*, foods.* from Records,Foods where Foods.food_id=Records.food_id  and records.user_id=\"{0}\"",
                                String.valueOf(userId)));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            record = new Record();
            SetInfo(record, cursor, context);
            records.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        // The grouping key is the day only, in the default time zone and locale, so two records at
        // different times on the same day share a key and one summary.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, UserRecordSum> maps = new HashMap<String, UserRecordSum>();
        // For each record, the first one met for a key creates the summary, and each later one
        // adds to it. Cursor order decides which record counts as first.
        for (Record item : records) {
            if (maps.get(dateformat.format(item.getRecordDate())) == null) {
                UserRecordSum newSum = new UserRecordSum();
                // CountNum counts records, not distinct foods, so the same food logged twice on a
                // day gives 2.
                newSum.setCountNum(1);

                // Calendar.getInstance uses the default time zone, the same one dateformat uses,
                // so the hour and month taken here agree with the key's day.
                Calendar cal = Calendar.getInstance();
                cal.setTime(item.getRecordDate());
                int hour;
                // Calendar.HOUR runs 0 to 11, and AM_PM tells the two halves of the day apart.
                // This block rebuilds a 24-hour value: 09:40 gives 9, 15:10 gives 15, 00:30 gives
                // 0 and 12:15 gives 12.
                int amPm = cal.get(Calendar.AM_PM);
                hour = cal.get(Calendar.HOUR);
                if (amPm == Calendar.PM) {
                    hour = hour != 0 ? hour + 12 : 12;
                }
                newSum.setSignhour(hour);
                // Calendar.MONTH is zero-based, so the +1 stores 1 to 12; a record in the third
                // month gives 3.
                newSum.setSignmonth(cal.get(Calendar.MONTH) + 1);

                // User id and sign date come from the first record of the group only; later
                // records change just the count and the sums.
                newSum.setUser_id(item.getUserId());
                newSum.setSign_date(item.getRecordDate());
                // Each nutrient value is read as an amount per 100 g and scaled by the logged
                // grams: 150 g of a food with 52 kcal gives 150 * 52 / 100 = 78. Scale 0 with
                // half-up rounding turns a quotient of 78.5 into 79.
                newSum
                        .setKcalSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                newSum
                        .setSodiumSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                                BigDecimal.ROUND_HALF_UP).floatValue());
                // Fat, protein and carbohydrate keep one decimal (a quotient of 4.25 becomes 4.3),
                // while kcal, sodium, cholesterol and fibre are rounded to whole numbers.
                newSum.setFatSum(new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setProteinSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(
                                1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setCarbohydrateSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setCholesterolSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(
                                0, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFibreSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getFiber() / 100)
                        .setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
                // The key is formatted again here rather than reused; it is the same string the
                // lookup above used, so the next record of that day finds this summary.
                maps.put(dateformat.format(item.getRecordDate()),
                        newSum);
            } else {
                // Later record for an existing day: fetch the summary already in the map and add
                // this record's contribution to each field in place. No put is needed because the
                // map holds the same object.
                userRecordSum = maps.get(dateformat.format(item
                        .getRecordDate()));
                // Incremented once per record, so after the loop it equals the number of records
                // on that day.
                userRecordSum.setCountNum(userRecordSum.getCountNum() + 1);
                // Each record's value is rounded before it is added, so the day total is the sum
                // of rounded parts. Records of 78 and 45 kcal give 123 and a count of 2; two
                // quotients of 0.4 would each round to 0 and add up to 0, not 1.
                userRecordSum
                        .setKcalSum(userRecordSum.getKcalSum()
                                + new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                // Each of the remaining sums uses the same grams-per-100 formula and rounding
                // scale as the first record's branch, so totals do not depend on which record
                // arrived first.
                userRecordSum.setSodiumSum(userRecordSum.getSodiumSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setFatSum(userRecordSum.getFatSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setProteinSum(userRecordSum.getProteinSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setCarbohydrateSum(userRecordSum.getCarbohydrateSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .floatValue());
                userRecordSum.setCholesterolSum(userRecordSum.getCholesterolSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());// 这里用整形
                userRecordSum.setFibreSum(userRecordSum.getFibreSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFiber() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
            }
        }
        // HashMap iteration order is unspecified, so the copied list has no useful order until the
        // sort below.
        for (String date : maps.keySet()) {
            userRecordSumList.add(maps.get(date));
        }
        // The final order of the summaries is whatever ComparatorRecord defines; the map grouping
        // itself gives no order.
        Collections.sort(userRecordSumList, new ComparatorRecord());
        return userRecordSumList;
    }

    @Override
    public List<UserRecordSum> queryTimeBySignDate(Context context, String date,
                                                   int userID) {
        List<UserRecordSum> userRecordSumList = new ArrayList<UserRecordSum>();
        List<Record> records = new ArrayList<Record>();
        DBHelper db;
        Record record;
        UserRecordSum userRecordSum;
        Cursor cursor;

        db = new DBHelper(context);
        // The date string goes straight into SQLite's date(), so it must be text that date()
        // accepts; otherwise date() yields NULL and no row matches.
        cursor = db.rawQuery(MessageFormat
                .format("Select Records.*, foods.* from Records,Foods where Foods.food_id=Records.food_id  and records.user_id=\"{0}\" and date([Record_Date])=date(\"{1}\")",
                        String.valueOf(userID), date));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            record = new Record();
            SetInfo(record, cursor, context);
            records.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        // Including HH in the key splits the day into hours: records at 09:05 and 09:50 share one
        // key, and one at 10:10 gets another.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH");
        Map<String, UserRecordSum> maps = new HashMap<String, UserRecordSum>();
        for (Record item : records) {
            if (maps.get(dateformat.format(item.getRecordDate())) == null) {
                UserRecordSum newSum = new UserRecordSum();
                newSum.setCountNum(1);

                Calendar cal = Calendar.getInstance();
                cal.setTime(item.getRecordDate());
                int hour;
                // Because the key holds the hour, every record in a group has the same hour, so
                // the signhour rebuilt here matches the key's HH part.
                int amPm = cal.get(Calendar.AM_PM);
                hour = cal.get(Calendar.HOUR);
                if (amPm == Calendar.PM) {
                    hour = hour != 0 ? hour + 12 : 12;
                }
                newSum.setSignhour(hour);
                newSum.setSignmonth(cal.get(Calendar.MONTH) + 1);

                newSum.setUser_id(item.getUserId());
                newSum.setSign_date(item.getRecordDate());
                newSum
                        .setKcalSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                newSum
                        .setSodiumSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                                BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFatSum(new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setProteinSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(
                                1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setCarbohydrateSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setCholesterolSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(
                                0, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFibreSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getFiber() / 100)
                        .setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
                // Stores the new hourly summary under the same "yyyy-MM-dd HH" text that later
                // records of that hour will look up.
                maps.put(dateformat.format(item.getRecordDate()),
                        newSum);
            } else {
                userRecordSum = maps.get(dateformat.format(item
                        .getRecordDate()));
                // Counts records within one hour of the day, not within the whole day.
                userRecordSum.setCountNum(userRecordSum.getCountNum() + 1);
                userRecordSum
                        .setKcalSum(userRecordSum.getKcalSum()
                                + new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                userRecordSum.setSodiumSum(userRecordSum.getSodiumSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setFatSum(userRecordSum.getFatSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setProteinSum(userRecordSum.getProteinSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setCarbohydrateSum(userRecordSum.getCarbohydrateSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .floatValue());
                userRecordSum.setCholesterolSum(userRecordSum.getCholesterolSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());// 这里用整形
                userRecordSum.setFibreSum(userRecordSum.getFibreSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFiber() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
            }
        }
        // Collects the hourly summaries; only hours with at least one record appear, so hours
        // without entries are simply absent.
        for (String key : maps.keySet()) {
            userRecordSumList.add(maps.get(key));
        }
        // Sorting gives the hourly list the order ComparatorRecord defines, since the HashMap
        // order is unspecified.
        Collections.sort(userRecordSumList, new ComparatorRecord());
        return userRecordSumList;
    }

    @Override
    public List<UserRecordSum> queryRecentlyWeek(Context context, int userID) {
        UserRecordSum userRecordSum;
        Cursor cursor;
        List<UserRecordSum> userRecordSumList;
        List<Record> records;
        String startDate, endDate;
        Calendar nowDate = Calendar.getInstance();
        Calendar lastTime = Calendar.getInstance();
        // Going back 6 days and including both ends gives seven calendar days: today and the six
        // before it. Calendar.add rolls over month and year ends on its own.
        lastTime.add(Calendar.DATE, -6);

        int yearNd = nowDate.get(Calendar.YEAR);
        // The +1 turns Calendar's zero-based month into the 1 to 12 form the date string needs.
        int monthNd = nowDate.get(Calendar.MONTH) + 1;
        int dayNd = nowDate.get(Calendar.DAY_OF_MONTH);
        int yeartime = lastTime.get(Calendar.YEAR);
        int monthtime = lastTime.get(Calendar.MONTH) + 1;
        int daytime = lastTime.get(Calendar.DAY_OF_MONTH);

        // %02d pads to two digits, so month 3 becomes 03; SQLite's date() returns NULL for
        // unpadded text, which would make the range match nothing.
        startDate = yeartime + "-"
                + String.format(Locale.US, "%02d", monthtime) + "-"
                + String.format(Locale.US, "%02d", daytime);
        endDate = yearNd + "-" + String.format(Locale.US, "%02d", monthNd)
                + "-" + String.format(Locale.US, "%02d", dayNd);

        userRecordSumList = new ArrayList<UserRecordSum>();
        records = new ArrayList<Record>();
        DBHelper db;
        Record record;

        db = new DBHelper(context);
        // Both bounds are compared with date(), so the range is inclusive and covers whole days,
        // whatever the time of day on each record.
        cursor = db
                .rawQuery(
                        MessageFormat
                                .format("Select Records.*, foods.* from Records,Foods where Foods.food_id=Records.food_id  and records.user_id=\"{0}\" and date([Record_Date])>=date(\"{1}\") and date([Record_Date])<=date(\"{2}\")",
                                        String.valueOf(userID), startDate, endDate));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            record = new Record();
            SetInfo(record, cursor, context);
            records.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        // Grouped by day as in queryByUserId, so the result has at most seven summaries.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, UserRecordSum> maps = new HashMap<String, UserRecordSum>();
        for (Record item : records) {
            if (maps.get(dateformat.format(item.getRecordDate())) == null) {
                UserRecordSum newSum = new UserRecordSum();
                newSum.setCountNum(1);

                Calendar cal = Calendar.getInstance();
                cal.setTime(item.getRecordDate());
                int hour;
                int amPm = cal.get(Calendar.AM_PM);
                hour = cal.get(Calendar.HOUR);
                if (amPm == Calendar.PM) {
                    hour = hour != 0 ? hour + 12 : 12;
                }
                newSum.setSignhour(hour);
                newSum.setSignmonth(cal.get(Calendar.MONTH) + 1);

                newSum.setUser_id(item.getUserId());
                // The sign date of each daily summary is the date of the first record met for that
                // day.
                newSum.setSign_date(item.getRecordDate());
                newSum
                        .setKcalSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                newSum
                        .setSodiumSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                                BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFatSum(new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setProteinSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(
                                1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setCarbohydrateSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setCholesterolSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(
                                0, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFibreSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getFiber() / 100)
                        .setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
                maps.put(dateformat.format(item.getRecordDate()),
                        newSum);
            } else {
                userRecordSum = maps.get(dateformat.format(item
                        .getRecordDate()));
                // Adds one more record to an existing day; the sum updates below follow the same
                // formulas and scales as the new-summary branch.
                userRecordSum.setCountNum(userRecordSum.getCountNum() + 1);
                userRecordSum
                        .setKcalSum(userRecordSum.getKcalSum()
                                + new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                userRecordSum.setSodiumSum(userRecordSum.getSodiumSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setFatSum(userRecordSum.getFatSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setProteinSum(userRecordSum.getProteinSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setCarbohydrateSum(userRecordSum.getCarbohydrateSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .floatValue());
                userRecordSum.setCholesterolSum(userRecordSum.getCholesterolSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());// 这里用整形
                userRecordSum.setFibreSum(userRecordSum.getFibreSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFiber() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
            }
        }
        for (String key : maps.keySet()) {
            userRecordSumList.add(maps.get(key));
        }
        Collections.sort(userRecordSumList, new ComparatorRecord());
        // Returned list holds only days with records, in ComparatorRecord order.
        return userRecordSumList;
    }

    @Override
    public List<UserRecordSum> queryRecentlyMonth(Context context, int userID) {
        UserRecordSum userRecordSum;
        Cursor cursor;
        List<UserRecordSum> userRecordSumList;
        List<Record> records;
        String startDate, endDate;
        Calendar nowDate = Calendar.getInstance();
        Calendar lastTime = Calendar.getInstance();
        // Going back 28 days and including both ends gives 29 calendar days.
        lastTime.add(Calendar.DATE, -28);

        int yearNd = nowDate.get(Calendar.YEAR);
        int monthNd = nowDate.get(Calendar.MONTH) + 1;
        int dayNd = nowDate.get(Calendar.DAY_OF_MONTH);
        int yeartime = lastTime.get(Calendar.YEAR);
        int monthtime = lastTime.get(Calendar.MONTH) + 1;
        int daytime = lastTime.get(Calendar.DAY_OF_MONTH);

        // Zero-padded like the weekly bounds so SQLite can compare them with date().
        startDate = yeartime + "-"
                + String.format(Locale.US, "%02d", monthtime) + "-"
                + String.format(Locale.US, "%02d", daytime);
        endDate = yearNd + "-" + String.format(Locale.US, "%02d", monthNd)
                + "-" + String.format(Locale.US, "%02d", dayNd);

        userRecordSumList = new ArrayList<UserRecordSum>();
        records = new ArrayList<Record>();
        DBHelper db;
        Record record;

        db = new DBHelper(context);
        cursor = db
                .rawQuery(
                        MessageFormat
                                .format("Select Records.*, foods.* from Records,Foods where Foods.food_id=Records.food_id  and records.user_id=\"{0}\" and date([Record_Date])>=date(\"{1}\") and date([Record_Date])<=date(\"{2}\")",
                                        String.valueOf(userID), startDate, endDate));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            record = new Record();
            SetInfo(record, cursor, context);
            records.add(record);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();

        // Still one summary per day, so the result has at most 29 entries.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, UserRecordSum> maps = new HashMap<String, UserRecordSum>();
        for (Record item : records) {
            if (maps.get(dateformat.format(item.getRecordDate())) == null) {
                UserRecordSum newSum = new UserRecordSum();
                newSum.setCountNum(1);

                Calendar cal = Calendar.getInstance();
                cal.setTime(item.getRecordDate());
                int hour;
                int amPm = cal.get(Calendar.AM_PM);
                hour = cal.get(Calendar.HOUR);
                if (amPm == Calendar.PM) {
                    hour = hour != 0 ? hour + 12 : 12;
                }
                newSum.setSignhour(hour);
                newSum.setSignmonth(cal.get(Calendar.MONTH) + 1);

                newSum.setUser_id(item.getUserId());
                newSum.setSign_date(item.getRecordDate());
                newSum
                        .setKcalSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                newSum
                        .setSodiumSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                                BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFatSum(new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setProteinSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(
                                1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setCarbohydrateSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setCholesterolSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(
                                0, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFibreSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getFiber() / 100)
                        .setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
                maps.put(dateformat.format(item.getRecordDate()),
                        newSum);
            } else {
                userRecordSum = maps.get(dateformat.format(item
                        .getRecordDate()));
                // Counts records of the day; the per-nutrient additions below keep the same
                // rounding as in the other summary methods.
                userRecordSum.setCountNum(userRecordSum.getCountNum() + 1);
                userRecordSum
                        .setKcalSum(userRecordSum.getKcalSum()
                                + new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                userRecordSum.setSodiumSum(userRecordSum.getSodiumSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setFatSum(userRecordSum.getFatSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setProteinSum(userRecordSum.getProteinSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setCarbohydrateSum(userRecordSum.getCarbohydrateSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .floatValue());
                userRecordSum.setCholesterolSum(userRecordSum.getCholesterolSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());// 这里用整形
                userRecordSum.setFibreSum(userRecordSum.getFibreSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFiber() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
            }
        }
        for (String key : maps.keySet()) {
            userRecordSumList.add(maps.get(key));
        }
        Collections.sort(userRecordSumList, new ComparatorRecord());
        // Days without records are absent, not zero-filled, so callers that chart a full range
        // must fill the gaps themselves.
        return userRecordSumList;
    }

    @Override
    public List<UserRecordSum> queryRecentlyYear(Context context, int userID) {
        UserRecordSum userRecordSum;
        Cursor cursor;
        List<UserRecordSum> userRecordSumList;
        List<Record> records;
        String startDate, endDate;
        Calendar nowDate = Calendar.getInstance();
        Calendar lastTime = Calendar.getInstance();
        // Moving back 11 months and then to day 1 starts the window on the first day of that
        // month: in month 3 the start is day 1 of month 4 a year earlier. Setting day 1 after the
        // month shift means a short month cannot push the start into the next month.
        lastTime.add(Calendar.MONTH, -11);
        lastTime.set(Calendar.DAY_OF_MONTH, 1);
        lastTime.set(Calendar.HOUR_OF_DAY, 0);
        lastTime.set(Calendar.MINUTE, 0);
        lastTime.set(Calendar.SECOND, 0);

        // The end bound is today, so the current month counts only up to today.
        int yearNd = nowDate.get(Calendar.YEAR);
        int monthNd = nowDate.get(Calendar.MONTH) + 1;
        int dayNd = nowDate.get(Calendar.DAY_OF_MONTH);
        int yeartime = lastTime.get(Calendar.YEAR);
        int monthtime = lastTime.get(Calendar.MONTH) + 1;
        int daytime = lastTime.get(Calendar.DAY_OF_MONTH);

        startDate = yeartime + "-"
                + String.format(Locale.US, "%02d", monthtime) + "-"
                + String.format(Locale.US, "%02d", daytime);
        endDate = yearNd + "-" + String.format(Locale.US, "%02d", monthNd)
                + "-" + String.format(Locale.US, "%02d", dayNd);

        userRecordSumList = new ArrayList<UserRecordSum>();
        records = new ArrayList<Record>();
        DBHelper db;
        Record record;

        db = new DBHelper(context);
        cursor = db
                .rawQuery(
                        MessageFormat
                                .format("Select Records.*, foods.* from Records,Foods where Foods.food_id=Records.food_id  and records.user_id=\"{0}\" and date([Record_Date])>=date(\"{1}\") and date([Record_Date])<=date(\"{2}\")",
                                        String.valueOf(userID), startDate, endDate));
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            record = new Record();
            SetInfo(record, cursor, context);
            records.add(record);
            cursor.moveToNext();

        }
        cursor.close();
        db.close();

        // The key holds year and month only, so all records of a month fall into one summary; the
        // year keeps the same month of different years apart.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
        Map<String, UserRecordSum> maps = new HashMap<String, UserRecordSum>();
        for (Record item : records) {
            if (maps.get(dateformat.format(item.getRecordDate())) == null) {
                UserRecordSum newSum = new UserRecordSum();
                newSum.setCountNum(1);

                Calendar cal = Calendar.getInstance();
                cal.setTime(item.getRecordDate());
                int hour;
                int amPm = cal.get(Calendar.AM_PM);
                hour = cal.get(Calendar.HOUR);
                if (amPm == Calendar.PM) {
                    hour = hour != 0 ? hour + 12 : 12;
                }
                newSum.setSignhour(hour);
                // Signmonth always matches the key's month here; signhour and sign date come from
                // the first record met in that month.
                newSum.setSignmonth(cal.get(Calendar.MONTH) + 1);

                newSum.setUser_id(item.getUserId());
                newSum.setSign_date(item.getRecordDate());
                newSum
                        .setKcalSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                newSum
                        .setSodiumSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                                BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFatSum(new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setProteinSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(
                                1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setCarbohydrateSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum
                        .setCholesterolSum(new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(
                                0, BigDecimal.ROUND_HALF_UP).floatValue());
                newSum.setFibreSum(new BigDecimal(
                        item.getFoodMessG() * item.getFood().getFiber() / 100)
                        .setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
                maps.put(dateformat.format(item.getRecordDate()),
                        newSum);
            } else {
                userRecordSum = maps.get(dateformat.format(item
                        .getRecordDate()));
                // Counts records per month, not distinct days; queryCountForYear counts days
                // instead.
                userRecordSum.setCountNum(userRecordSum.getCountNum() + 1);
                userRecordSum
                        .setKcalSum(userRecordSum.getKcalSum()
                                + new BigDecimal(item.getFoodMessG()
                                * item.getFood().getCalories() / 100)
                                .setScale(0, BigDecimal.ROUND_HALF_UP)
                                .floatValue());
                userRecordSum.setSodiumSum(userRecordSum.getSodiumSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getSodium() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setFatSum(userRecordSum.getFatSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getFats() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setProteinSum(userRecordSum.getProteinSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getProtein() / 100).setScale(1,
                        BigDecimal.ROUND_HALF_UP).floatValue());
                userRecordSum.setCarbohydrateSum(userRecordSum.getCarbohydrateSum()
                        + new BigDecimal(item
                        .getFoodMessG()
                        * item.getFood().getCarbohydrate() / 100)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .floatValue());
                userRecordSum.setCholesterolSum(userRecordSum.getCholesterolSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getCholesterol() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());// 这里用整形
                userRecordSum.setFibreSum(userRecordSum.getFibreSum() + new BigDecimal(
                        item.getFoodMessG()
                                * item.getFood().getFiber() / 100).setScale(0,
                        BigDecimal.ROUND_HALF_UP).floatValue());
            }
        }
        for (String date : maps.keySet()) {
            userRecordSumList.add(maps.get(date));
        }
        // Month summaries come back in ComparatorRecord order.
        Collections.sort(userRecordSumList, new ComparatorRecord());
        return userRecordSumList;
    }

    @Override
    public int queryCountForYear(Context context, int userID) {
        Calendar nowDate = Calendar.getInstance();
        Calendar lastTime = Calendar.getInstance();
        lastTime.add(Calendar.MONTH, -11);
        lastTime.set(Calendar.DAY_OF_MONTH, 1);
        lastTime.set(Calendar.HOUR_OF_DAY, 0);
        lastTime.set(Calendar.MINUTE, 0);
        lastTime.set(Calendar.SECOND, 0);

        int yearNd = nowDate.get(Calendar.YEAR);
        int monthNd = nowDate.get(Calendar.MONTH) + 1;
        int dayNd = nowDate.get(Calendar.DAY_OF_MONTH);
        int yeartime = lastTime.get(Calendar.YEAR);
        int monthtime = lastTime.get(Calendar.MONTH) + 1;
        int daytime = lastTime.get(Calendar.DAY_OF_MONTH);

        // Built exactly like queryRecentlyYear's bounds, so the count and the monthly summaries
        // cover the same days.
        String startDate = yeartime + "-"
                + String.format(Locale.US, "%02d", monthtime) + "-"
                + String.format(Locale.US, "%02d", daytime);
        String endDate = yearNd + "-" + String.format(Locale.US, "%02d", monthNd)
                + "-" + String.format(Locale.US, "%02d", dayNd);

        DBHelper db;
        Cursor cursor;
        int countNum = 0;

        db = new DBHelper(context);

        // The inner select groups by date(Record_Date), giving one row per day with records;
        // count(*) over those rows counts days. Three records on one day and one on another give
        // 2.
        cursor = db
                .rawQuery(MessageFormat
                        .format("Select count(*)as countNum from (Select * from Records where  [user_id]=\"{0}\" and date([Record_Date])>=date(\"{1}\") and date([Record_Date])<=date(\"{2}\") group by date([Record_Date]))",
                                String.valueOf(userID), startDate, endDate));

        // With no cursor row countNum stays 0; the aggregate normally returns one row even when
        // nothing matches, which then holds 0.
        if (cursor.moveToFirst()) {
            countNum = cursor.getInt(cursor.getColumnIndexOrThrow("countNum"));
        }
        cursor.close();
        db.close();
        return countNum;
    }

    @Override
    public void update(Context context, Record record) {
        DBHelper db;
        db = new DBHelper(context);
        // Argument {0} is the id, used only in the WHERE clause, even though it comes first in the
        // list; {1} to {5} fill the SET columns in order.
        db.execSQL(MessageFormat
                .format("Update  Records set [User_id]=\"{1}\",[Food_id]=\"{2}\",[Record_Date]=\"{3}\",[Meals]=\"{4}\",[Food_MessG]=\"{5}\"where [Record_id]=\"{0}\"",
                        String.valueOf(record.getId()), String.valueOf(record.getUserId()), String.valueOf(record.getFood()
                                .getId()), (record.getRecordDate() == null ? null
                                : df.format(record.getRecordDate())), String.valueOf(record
                                .getMeals()), String.valueOf(record.getFoodMessG())));
        db.close();
    }

    @Override
    public boolean insert(Context context, Record record) {
        DBHelper db = null;

        try {
            db = new DBHelper(context);
            // Record_id is not supplied, so its value is left to the table definition. The record
            // object itself is not given the new id.
            db.execSQL(MessageFormat
                    .format("Insert Into Records ([User_id],[Food_id],[Record_Date],[Meals],[Food_MessG]) Values(\"{0}\",\"{1}\",\"{2}\",\"{3}\",\"{4}\");",
                            String.valueOf(record.getUserId()),
                            String.valueOf(record.getFood().getId()),
                            (record.getRecordDate() == null ? null : df
                                    .format(record.getRecordDate())),
                            String.valueOf(record.getMeals()), String.valueOf(record.getFoodMessG())));
        } catch (Exception e) {
            // Any exception, including one from a null Food, ends here as false; the finally block
            // still runs before the method returns.
            return false;
        } finally {
            // The null check covers the case where the DBHelper constructor itself threw, leaving
            // db unset.
            if (db != null) db.close();
        }
        // Reached only when execSQL returned normally.
        return true;
    }

    @Override
    public void deleteById(Context context, int recordid) {
        DBHelper db;
        db = new DBHelper(context);
        db.execSQL(MessageFormat.format(
                "delete from Records where [record_id]=\"{0}\"", String.valueOf(recordid)));
        db.close();
    }

    /**
     * Copies the current cursor row into record and a new Food. The cursor must already sit on a
     * row, and the row must hold both Records and Foods columns, which every query calling this
     * selects.
     */
    private void SetInfo(Record record, Cursor cursor, Context context) {
        FoodsDAO foodsDAOInstance = DAOFactory.getFoodsDAOInstance();
        Food food = new Food();
        // The foods DAO reads its columns from the same joined row, so no second query is needed
        // per record.
        foodsDAOInstance.SetFood(food, cursor, context);

        // Columns are found by name with getColumnIndexOrThrow, so a query missing one of these
        // columns fails here with an exception instead of reading a wrong value.
        record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Record_id")));
        record.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("User_id")));
        record.setFood(food);
        try {
            // Parsing uses df, so stored text must follow "yyyy-MM-dd HH:mm:ss". On a
            // ParseException the stack trace is printed and the record's date is not set, while
            // the rest of the fields are still filled.
            record.setRecordDate(df.parse(cursor.getString(cursor
                    .getColumnIndexOrThrow("Record_Date"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Meals and Food_MessG are read as ints; Food_MessG is the gram amount the summary methods
        // multiply by each per-100 value.
        record.setMeals(cursor.getInt(cursor.getColumnIndexOrThrow("Meals")));
        record.setFoodMessG(cursor.getInt(cursor
                .getColumnIndexOrThrow("Food_MessG")));
    }
}
