/*
 * Reads go through SELECT and read, which turn each joined row into one UserInfo and fill its
 * Goals, height and weight objects in place. Writes split a UserInfo into userValues for Users and
 * goalsValues for Goals. insert and update write both tables in one transaction, so either both
 * change or neither does.
 */
package com.drarebex.modernchef.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarebex.modernchef.dbconnect.DBHelper;
import com.drarebex.modernchef.entity.Goals;
import com.drarebex.modernchef.entity.UserInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Users live in table Users, their goals in table Goals under the same User_id. Each method opens
 * its own DBHelper and closes it before returning.
 */
public class User_InfoDAOImpl implements User_InfoDAO {

    /**
     * Formats Birthdate when writing it. When reading, the stored text goes to
     * UserInfo.setBirthdate, which parses it.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Goals' own User_id is left out: a cursor gives the last of two columns of one name.
    private static final String SELECT = "select Users.*, Calories, Fats, SaturatedFat,"
            + " PolyunsaturatedFat, MonounsaturatedFat, TransFat, Cholesterol, Carbohydrate, Fiber,"
            + " Sugars, Protein, VitaminA, VitaminC, Sodium, Potassium, Calcium, Iron"
            + " from Users left join Goals on Goals.User_id=Users.User_id";

    /**
     * The left join keeps users who have no Goals row. Their goal columns come back as null.
     */
    @Override
    public List<UserInfo> queryAll(Context context) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        DBHelper dbHelper = new DBHelper(context);
        Cursor cursor = dbHelper.rawQuery(SELECT + " order by Users.User_id");
        while (cursor.moveToNext()) {
            list.add(read(cursor));
        }
        cursor.close();
        dbHelper.close();
        return list;
    }

    /**
     * Returns null when no user has that id.
     */
    @Override
    public UserInfo queryById(Context context, int userId) {
        UserInfo userInfo = null;
        DBHelper dbHelper = new DBHelper(context);
        Cursor cursor = dbHelper.getDatabase().rawQuery(SELECT + " where Users.User_id=?",
                new String[]{String.valueOf(userId)});
        if (cursor.moveToFirst()) {
            userInfo = read(cursor);
        }
        cursor.close();
        dbHelper.close();
        return userInfo;
    }

    @Override
    public void update(Context context, UserInfo userInfo) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getDatabase();
        String[] id = {String.valueOf(userInfo.getId())};
        db.beginTransaction();
        try {
            db.update("Users", userValues(userInfo), "User_id=?", id);
            // replace is SQLite's INSERT OR REPLACE: a row that clashes with the new one on a
            // unique key is removed first. Without such a clash, a new row is added.
            db.replace("Goals", null, goalsValues(userInfo));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        dbHelper.close();
    }

    /** Stores a new user with its goals and gives it its new id. */
    @Override
    public void insert(Context context, UserInfo userInfo) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getDatabase();
        db.beginTransaction();
        try {
            // The id must be set before goalsValues runs, so that the Goals row carries the new
            // User_id and not the id the object held before.
            userInfo.setId((int) db.insertOrThrow("Users", null, userValues(userInfo)));
            db.insertOrThrow("Goals", null, goalsValues(userInfo));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        dbHelper.close();
    }

    @Override
    public void deleteById(Context context, int userId) {
        DBHelper dbHelper = new DBHelper(context);
        String[] id = {String.valueOf(userId)};
        // Goals rows go first, then the user. Each delete is its own statement, with no
        // transaction around them.
        dbHelper.getDatabase().delete("Goals", "User_id=?", id);
        dbHelper.getDatabase().delete("Users", "User_id=?", id);
        dbHelper.close();
    }

    /**
     * User_id is left out, so an insert gets a new key and an update keeps the old one. A null
     * birthdate is stored as null; any other is stored as text of the form yyyy-MM-dd HH:mm:ss.
     */
    private ContentValues userValues(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("User_Name", user.getUserName());
        values.put("Password", user.getPassword());
        values.put("Head_Icon", user.getHeadIcon());
        values.put("Lock", user.getLock());
        values.put("Sex", user.getSex());
        values.put("Sportmode", user.getSportmode());
        values.put("Birthdate", user.getBirthdate() == null ? null : df.format(user.getBirthdate()));
        values.put("Unit_Type", user.getUnitType());
        // Both unit systems are stored exactly as held, and no conversion is done here.
        values.put("Height_Cm", user.getCountHeight().getHeightCm());
        values.put("Height_Ft", user.getCountHeight().getHeightFt());
        values.put("Height_In", user.getCountHeight().getHeightIn());
        values.put("Weight_Kg", user.getCountWeight().getWeightKg());
        values.put("Weight_Lb", user.getCountWeight().getWeightLb());
        return values;
    }

    private ContentValues goalsValues(UserInfo user) {
        Goals goals = user.getGoals();
        ContentValues values = new ContentValues();
        // The user's id links this row to Users, which is why insert sets the id before this
        // method runs.
        values.put("User_id", user.getId());
        values.put("Calories", goals.getCalories());
        values.put("Fats", goals.getFats());
        values.put("SaturatedFat", goals.getSaturatedFat());
        values.put("PolyunsaturatedFat", goals.getPolyunsaturatedFat());
        values.put("MonounsaturatedFat", goals.getMonounsaturatedFat());
        values.put("TransFat", goals.getTransFat());
        values.put("Cholesterol", goals.getCholesterol());
        values.put("Carbohydrate", goals.getCarbohydrate());
        values.put("Fiber", goals.getFiber());
        values.put("Sugars", goals.getSugars());
        values.put("Protein", goals.getProtein());
        values.put("VitaminA", goals.getVitaminA());
        values.put("VitaminC", goals.getVitaminC());
        values.put("Sodium", goals.getSodium());
        values.put("Potassium", goals.getPotassium());
        values.put("Calcium", goals.getCalcium());
        values.put("Iron", goals.getIron());
        return values;
    }

    private UserInfo read(Cursor cursor) {
        UserInfo user = new UserInfo();
        user.setId(cursor.getInt(cursor.getColumnIndexOrThrow("User_id")));
        user.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("User_Name")));
        user.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("Password")));
        user.setHeadIcon(cursor.getString(cursor.getColumnIndexOrThrow("Head_Icon")));
        user.setLock(cursor.getInt(cursor.getColumnIndexOrThrow("Lock")));
        user.setSex(cursor.getInt(cursor.getColumnIndexOrThrow("Sex")));
        user.setSportmode(cursor.getInt(cursor.getColumnIndexOrThrow("Sportmode")));
        String birthdate = cursor.getString(cursor.getColumnIndexOrThrow("Birthdate"));
        // A null birthdate leaves the field unset. A text that fails to parse is printed, and the
        // rest of the row is still read.
        if (birthdate != null) {
            try {
                user.setBirthdate(birthdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        user.setUnitType(cursor.getInt(cursor.getColumnIndexOrThrow("Unit_Type")));
        // Convert 0 and false take each stored column as it is. With convert 1, 170 cm would
        // rewrite feet and inches: 170 / 2.54 * 10 rounds to 669 tenths, which is 5 ft 6.9 in.
        user.getCountHeight().setHeightCm(cursor.getInt(cursor.getColumnIndexOrThrow("Height_Cm")), 0);
        user.getCountHeight().setHeightFtIn(cursor.getInt(cursor.getColumnIndexOrThrow("Height_Ft")),
                cursor.getInt(cursor.getColumnIndexOrThrow("Height_In")), 0);
        user.getCountWeight().setWeightKg(cursor.getInt(cursor.getColumnIndexOrThrow("Weight_Kg")), false);
        user.getCountWeight().setWeightLb(cursor.getInt(cursor.getColumnIndexOrThrow("Weight_Lb")), false);
        Goals goals = user.getGoals();
        // SELECT leaves out Goals' own User_id, so the id is taken from the user.
        goals.setUserId(user.getId());
        goals.setCalories(cursor.getFloat(cursor.getColumnIndexOrThrow("Calories")));
        goals.setFats(cursor.getFloat(cursor.getColumnIndexOrThrow("Fats")));
        goals.setSaturatedFat(cursor.getFloat(cursor.getColumnIndexOrThrow("SaturatedFat")));
        goals.setPolyunsaturatedFat(cursor.getFloat(cursor.getColumnIndexOrThrow("PolyunsaturatedFat")));
        goals.setMonounsaturatedFat(cursor.getFloat(cursor.getColumnIndexOrThrow("MonounsaturatedFat")));
        goals.setTransFat(cursor.getFloat(cursor.getColumnIndexOrThrow("TransFat")));
        goals.setCholesterol(cursor.getFloat(cursor.getColumnIndexOrThrow("Cholesterol")));
        goals.setCarbohydrate(cursor.getFloat(cursor.getColumnIndexOrThrow("Carbohydrate")));
        goals.setFiber(cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber")));
        goals.setSugars(cursor.getFloat(cursor.getColumnIndexOrThrow("Sugars")));
        goals.setProtein(cursor.getFloat(cursor.getColumnIndexOrThrow("Protein")));
        goals.setVitaminA(cursor.getFloat(cursor.getColumnIndexOrThrow("VitaminA")));
        goals.setVitaminC(cursor.getFloat(cursor.getColumnIndexOrThrow("VitaminC")));
        goals.setSodium(cursor.getFloat(cursor.getColumnIndexOrThrow("Sodium")));
        goals.setPotassium(cursor.getFloat(cursor.getColumnIndexOrThrow("Potassium")));
        goals.setCalcium(cursor.getFloat(cursor.getColumnIndexOrThrow("Calcium")));
        goals.setIron(cursor.getFloat(cursor.getColumnIndexOrThrow("Iron")));
        return user;
    }
}
