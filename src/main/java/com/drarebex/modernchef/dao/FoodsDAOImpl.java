/*
 * Converts Foods rows to Food objects through SetFood and Food objects to columns through values.
 * Every list query goes through query, which opens a DBHelper, reads every row with read, then
 * closes the cursor and the helper. Insert and InsertAllList write the new row id back into the
 * Food, and Update, Delete and SetDeleMark find the row by that id. QueryCACountry is the one
 * method that reads info_update.db, through AssetsDatabaseManager.
 */
package com.drarebex.modernchef.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dbconnect.AssetsDatabaseManager;
import com.drarebex.modernchef.dbconnect.DBHelper;
import com.drarebex.modernchef.entity.Food;

import java.util.ArrayList;
import java.util.List;

/**
 * Foods live in table Foods of info.db: the foods of the database by region (column Country) and
 * the users' own foods (Zdy_Mode 1, owner Zdy_User_id). A food the user deletes is only marked
 * (Dele_Mark 1), since records still name it; marked foods are left out of every list. The CA
 * foods come from info_update.db. Each method opens its own DBHelper and closes it.
 */
public class FoodsDAOImpl implements FoodsDAO {

    /**
     * This fragment holds one ? placeholder, so each query that uses it must pass the user id at
     * that position among its arguments. In QueryMatch, for example, the first ? is the name
     * pattern and the second is the user id.
     */
    private static final String OWN = "(Zdy_Mode=1 and Zdy_User_id=?)";

    /** The user's own foods. */
    @Override
    public List<Food> QueryZdyall(Context context, int userid) {
        return query(context, "select * from Foods where Dele_Mark=0 and " + OWN + " order by Food_Name",
                String.valueOf(userid));
    }

    /** The ten foods the user recorded last, the latest first. */
    @Override
    public List<Food> QueryLatelyall(Context context, int userid) {
        // The join gives one row per record. Group by folds a food recorded many times into one
        // row, and max ranks that row by its latest record, so a food recorded at 08:00 and again
        // at 19:00 sorts by 19:00.
        return query(context, "select Foods.* from Foods join Records on Records.Food_id=Foods.Food_id"
                        + " where Records.User_id=? and Foods.Dele_Mark=0 group by Foods.Food_id"
                        + " order by max(datetime(Records.Record_Date)) desc limit 10",
                String.valueOf(userid));
    }

    /** Foods whose name holds key: those of the database and the user's own. */
    @Override
    public List<Food> QueryMatch(Context context, int userid, String key) {
        // The key is wrapped in % so it may match anywhere in the name. A % or _ inside the key
        // also acts as a wildcard.
        return query(context, "select * from Foods where Dele_Mark=0 and Food_Name like ?"
                        + " and (Zdy_Mode=0 or " + OWN + ") order by Food_Name",
                "%" + key + "%", String.valueOf(userid));
    }

    /** As QueryMatch, with only the foods of the database whose region is on (MyApp.isUS ...). */
    @Override
    public List<Food> QueryMatchCountry(Context context, int userid, String key) {
        // Arguments follow the order of the placeholders: the name pattern, then the user id
        // inside OWN, then one code for each enabled region.
        List<String> args = new ArrayList<String>();
        args.add("%" + key + "%");
        args.add(String.valueOf(userid));
        StringBuilder regions = new StringBuilder();
        // These two arrays are parallel, so index i pairs a code with its MyApp flag.
        String[] codes = {"US", "UK", "SD", "DM", "FR", "CN", "IT", "CA"};
        boolean[] enabled = {MyApp.isUS, MyApp.isUK, MyApp.isSD, MyApp.isDM, MyApp.isFR, MyApp.isCN,
                MyApp.isIT, MyApp.isCA};
        for (int i = 0; i < codes.length; i++) {
            if (enabled[i]) {
                // Builds the placeholder list. With only US and CN on, this gives "?,?" and the
                // arguments end with "US", "CN".
                regions.append(regions.length() == 0 ? "?" : ",?");
                args.add(codes[i]);
            }
        }
        // If no region is on, the list is empty. SQLite accepts an empty IN list and matches
        // nothing with it, so only the user's own foods come back.
        return query(context, "select * from Foods where Dele_Mark=0 and Food_Name like ? and ("
                        + OWN + " or (Zdy_Mode=0 and Country in (" + regions + "))) order by Food_Name",
                args.toArray(new String[0]));
    }

    /** Stores a new food and gives it its new id. */
    @Override
    public void Insert(Context context, Food food) {
        DBHelper dbHelper = new DBHelper(context);
        // insertOrThrow throws on failure instead of returning -1. The row id it returns is cast
        // to int and becomes the food's id.
        food.setId((int) dbHelper.getDatabase().insertOrThrow("Foods", null, values(food)));
        dbHelper.close();
    }

    @Override
    public void Update(Context context, Food food) {
        DBHelper dbHelper = new DBHelper(context);
        // values leaves out Food_id, so the row keeps its key and every other column is
        // overwritten.
        dbHelper.getDatabase().update("Foods", values(food), "Food_id=?",
                new String[]{String.valueOf(food.getId())});
        dbHelper.close();
    }

    @Override
    public void Delete(Context context, Food food) {
        DBHelper dbHelper = new DBHelper(context);
        // Unlike SetDeleMark, this removes the row itself.
        dbHelper.getDatabase().delete("Foods", "Food_id=?", new String[]{String.valueOf(food.getId())});
        dbHelper.close();
    }

    /** Marks the food deleted: it stays for the records that name it, and leaves every list. */
    @Override
    public void SetDeleMark(Context context, Food food) {
        // The object is marked as well, so the caller's copy matches the row.
        food.setDeleMark(1);
        ContentValues values = new ContentValues();
        values.put("Dele_Mark", 1);
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.getDatabase().update("Foods", values, "Food_id=?", new String[]{String.valueOf(food.getId())});
        dbHelper.close();
    }

    /** Stores all the foods as new foods, in one transaction. */
    @Override
    public void InsertAllList(Context context, List<Food> foodslist) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getDatabase();
        // If any insert throws, endTransaction runs without setTransactionSuccessful and every row
        // is rolled back. Foods handled before the failure keep the ids they were given.
        db.beginTransaction();
        try {
            for (Food food : foodslist) {
                food.setId((int) db.insertOrThrow("Foods", null, values(food)));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        dbHelper.close();
    }

    /** The CA foods shipped in info_update.db. */
    @Override
    public List<Food> QueryCACountry(Context context) {
        // initManager must run first, because getManager returns the static instance that
        // initManager creates. The shared database is not closed here.
        AssetsDatabaseManager.initManager(context);
        SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("info_update.db");
        Cursor cursor = db.rawQuery("select * from Foods where Country=?", new String[]{"CA"});
        List<Food> list = read(cursor, context);
        cursor.close();
        return list;
    }

    /** How many CA foods info.db holds. */
    @Override
    public int QueryDBCACountrySize(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        Cursor cursor = dbHelper.getDatabase().rawQuery("select count(*) from Foods where Country=?",
                new String[]{"CA"});
        // count(*) always yields exactly one row, so moveToFirst needs no check.
        cursor.moveToFirst();
        int size = cursor.getInt(0);
        cursor.close();
        dbHelper.close();
        return size;
    }

    /** Fills food from the Foods columns of the cursor's row (also of a row joined with Records). */
    @Override
    public void SetFood(Food food, Cursor cursor, Context context) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing.
        // QueryLatelyall selects Foods.* only, so each name appears once.
        food.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Food_id")));
        food.setFoodName(cursor.getString(cursor.getColumnIndexOrThrow("Food_Name")));
        food.setCountry(cursor.getString(cursor.getColumnIndexOrThrow("Country")));
        food.setZdyMode(cursor.getInt(cursor.getColumnIndexOrThrow("Zdy_Mode")));
        food.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("Zdy_User_id")));
        food.setDeleMark(cursor.getInt(cursor.getColumnIndexOrThrow("Dele_Mark")));
        food.setCalories(cursor.getFloat(cursor.getColumnIndexOrThrow("Calories")));
        food.setFats(cursor.getFloat(cursor.getColumnIndexOrThrow("Fats")));
        food.setSaturatedFat(cursor.getFloat(cursor.getColumnIndexOrThrow("SaturatedFat")));
        food.setPolyunsaturatedFat(cursor.getFloat(cursor.getColumnIndexOrThrow("PolyunsaturatedFat")));
        food.setMonounsaturatedFat(cursor.getFloat(cursor.getColumnIndexOrThrow("MonounsaturatedFat")));
        food.setTransFat(cursor.getFloat(cursor.getColumnIndexOrThrow("TransFat")));
        food.setCholesterol(cursor.getFloat(cursor.getColumnIndexOrThrow("Cholesterol")));
        food.setCarbohydrate(cursor.getFloat(cursor.getColumnIndexOrThrow("Carbohydrate")));
        food.setFiber(cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")));
        food.setSugars(cursor.getFloat(cursor.getColumnIndexOrThrow("Sugars")));
        food.setProtein(cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")));
        food.setVitaminA(cursor.getFloat(cursor.getColumnIndexOrThrow("VitaminA")));
        food.setVitaminC(cursor.getFloat(cursor.getColumnIndexOrThrow("VitaminC")));
        food.setSodium(cursor.getFloat(cursor.getColumnIndexOrThrow("Sodium")));
        food.setPotassium(cursor.getFloat(cursor.getColumnIndexOrThrow("Potassium")));
        food.setCalcium(cursor.getFloat(cursor.getColumnIndexOrThrow("Calcium")));
        food.setIron(cursor.getFloat(cursor.getColumnIndexOrThrow("Iron")));
    }

    /**
     * The arguments bind to the ? placeholders in order. The cursor is read to the end before the
     * cursor and the helper are closed.
     */
    private List<Food> query(Context context, String sql, String... args) {
        DBHelper dbHelper = new DBHelper(context);
        Cursor cursor = dbHelper.getDatabase().rawQuery(sql, args);
        List<Food> list = read(cursor, context);
        cursor.close();
        dbHelper.close();
        return list;
    }

    private List<Food> read(Cursor cursor, Context context) {
        List<Food> list = new ArrayList<Food>();
        // The cursor starts before its first row, so the first moveToNext reaches row one. An
        // empty result gives an empty list.
        while (cursor.moveToNext()) {
            Food food = new Food();
            SetFood(food, cursor, context);
            list.add(food);
        }
        return list;
    }

    /**
     * Food_id is left out, so an insert lets SQLite assign the key and an update does not change
     * it.
     */
    private ContentValues values(Food food) {
        ContentValues values = new ContentValues();
        values.put("Food_Name", food.getFoodName());
        values.put("Country", food.getCountry());
        values.put("Zdy_Mode", food.getZdyMode());
        values.put("Zdy_User_id", food.getUserId());
        values.put("Dele_Mark", food.getDeleMark());
        values.put("Calories", food.getCalories());
        values.put("Fats", food.getFats());
        values.put("SaturatedFat", food.getSaturatedFat());
        values.put("PolyunsaturatedFat", food.getPolyunsaturatedFat());
        values.put("MonounsaturatedFat", food.getMonounsaturatedFat());
        values.put("TransFat", food.getTransFat());
        values.put("Cholesterol", food.getCholesterol());
        values.put("Carbohydrate", food.getCarbohydrate());
        values.put("Fiber", food.getFiber());
        values.put("Sugars", food.getSugars());
        values.put("Protein", food.getProtein());
        values.put("VitaminA", food.getVitaminA());
        values.put("VitaminC", food.getVitaminC());
        values.put("Sodium", food.getSodium());
        values.put("Potassium", food.getPotassium());
        values.put("Calcium", food.getCalcium());
        values.put("Iron", food.getIron());
        return values;
    }
}
