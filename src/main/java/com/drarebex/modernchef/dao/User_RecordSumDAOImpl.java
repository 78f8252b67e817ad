/*
 * Maps one aggregate query row into a UserRecordSum, parsing the row's date text with a shared
 * formatter.
 */
package com.drarebex.modernchef.dao;

import android.database.Cursor;

import com.drarebex.modernchef.entity.UserRecordSum;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class User_RecordSumDAOImpl implements  User_RecordSumDAO  {

	/**
	 * No locale is given, so parsing follows the device's default locale.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Some columns are looked up by name, but the date and the sums are read by fixed position.
	 * Index 4 must be the date and 5 to 11 kcal, sodium, fat, protein, carbohydrate, cholesterol
	 * and fibre, in that order.
	 */
	private void SetInfo(UserRecordSum recordSum, Cursor cursor) {
		// A null date at index 4 makes the method return before any field is set.
		if(cursor.getString(4) == null) return;
		recordSum.setCountNum(cursor.getInt(cursor.getColumnIndexOrThrow("countNum")));
		recordSum.setSignhour( cursor.getInt(cursor.getColumnIndexOrThrow("signhour")));
		recordSum.setSignmonth(cursor.getInt(cursor.getColumnIndexOrThrow("signmonth")));
		recordSum.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		try {
			recordSum.setSign_date( df.parse( cursor.getString(4) ));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		recordSum.setKcalSum(cursor.getFloat(5));
		recordSum.setSodiumSum(cursor.getFloat(6));
		recordSum.setFatSum(cursor.getFloat(7));
		recordSum.setProteinSum(cursor.getFloat(8));
		recordSum.setCarbohydrateSum(cursor.getFloat(9));
		recordSum.setCholesterolSum(cursor.getFloat(10));
		recordSum.setFibreSum(cursor.getFloat(11));
	}

}
