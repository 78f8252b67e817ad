package com.drarebex.modernchef.dao;

import android.database.Cursor;

import com.drarebex.modernchef.entity.UserRecordSum;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class User_RecordSumDAOImpl implements  User_RecordSumDAO  {

	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private void SetInfo(UserRecordSum user, Cursor cursor) {
		// A null sign date in column 4 means an empty aggregate row, so the object is left
		// untouched.
		if(cursor.getString(4) == null) return;
		user.setCountNum(cursor.getInt(cursor.getColumnIndexOrThrow("countNum")));
		user.setSignhour( cursor.getInt(cursor.getColumnIndexOrThrow("signhour")));
		user.setSignmonth(cursor.getInt(cursor.getColumnIndexOrThrow("signmonth")));
		user.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
		try {
			user.setSign_date( df.parse( cursor.getString(4) ));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Columns 5 to 11 are read by position, so the query must return the seven sums in exactly
		// this order after the date.
		user.setKcalSum(cursor.getFloat(5));
		user.setSodiumSum(cursor.getFloat(6));
		user.setFatSum(cursor.getFloat(7));
		user.setProteinSum(cursor.getFloat(8));
		user.setCarbohydrateSum(cursor.getFloat(9));
		user.setCholesterolSum(cursor.getFloat(10));
		user.setFibreSum(cursor.getFloat(11));
	}

}
