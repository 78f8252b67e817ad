/*
 * Persists Notes in the SQLite table Notes through DBHelper, writing dates as text with one shared
 * formatter and parsing them back with the same pattern. Each method opens and closes its own
 * DBHelper. Insert copies the new id from SQLITE_SEQUENCE into the passed note, and QueryByDate
 * compares calendar days only.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarebex.modernchef.dbconnect.DBHelper;
import com.drarebex.modernchef.entity.Notes;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotesDAOImpl implements NotesDAO {
	
	/**
	 * Locale.US keeps the digits ASCII, so the stored text parses back in SetInfo and is readable
	 * by SQLite date().
	 */
	DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	
	@Override
	public void Update(Context context, Notes notes) {
		DBHelper dbHelper = new DBHelper(context);
		// {0} is the note id used in the where clause; quotes in the message are doubled so the
		// message stays inside its double-quoted literal.
		dbHelper.execSQL(MessageFormat.format("Update  Notes set [User_id]=\"{1}\",[Note_Date]=\"{2}\"," +
				"[Note_Message]=\"{3}\"where [Note_id]=\"{0}\"", 
		String.valueOf(notes.getId()) , 
		String.valueOf(notes.getUserId()) , 
		notes.getNoteDate() == null ? null : df.format(notes.getNoteDate()) , 
		String.valueOf(notes.getNoteMessage()).replace("\"", "\"\"")));
		dbHelper.close();
	}
	@Override
	public void Insert(Context context, Notes notes) {
		DBHelper dbHelper = new DBHelper(context);
		
		dbHelper.execSQL(MessageFormat.format("Insert Into Notes([User_id],[Note_Date],[Note_Message])" +
				" values (\"{0}\",\"{1}\",\"{2}\");",
		String.valueOf(notes.getUserId()) , 
		notes.getNoteDate() == null ? null : df.format(notes.getNoteDate()) , 
		String.valueOf(notes.getNoteMessage()).replace("\"", "\"\"")));
		Cursor cursor = dbHelper.rawQuery("SELECT * from SQLITE_SEQUENCE; ");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			if(cursor.getString(0).equals("Notes"))notes.setId(cursor.getInt(1));
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
	}
	@Override
	public void Delete(Context context, Notes notes) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.execSQL(MessageFormat.format("delete from Notes where [Note_id]=\"{0}\"", 
				String.valueOf(notes.getId())));
		dbHelper.close();
	}
	@Override
	public Notes QueryByDate(Context context, Date date) {
		Notes notes = null;
		DBHelper dbHelper = new DBHelper(context);
		// date() cuts both sides down to the day, so a note saved at 08:30 matches a query for
		// 21:00 on the same day. Only the first matching row is returned, or null if there is
		// none.
		Cursor cursor = dbHelper.rawQuery(MessageFormat.format("select * from Notes where date([Note_Date])=date(\"{0}\")", df.format(date)));
		if(cursor.moveToFirst()){
			notes = new Notes();
			SetInfo(notes, cursor);
		}
		cursor.close();
		dbHelper.close();
		return notes;
	}
	
	private void SetInfo(Notes notes, Cursor cursor) {
		notes.setId(cursor.getInt(cursor.getColumnIndexOrThrow("Note_id")) );
		notes.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("User_id")));
		try {
			// A parse failure is printed and leaves the date unset; the other fields are still
			// filled.
			notes.setNoteDate(df.parse(cursor.getString(cursor.getColumnIndexOrThrow("Note_Date"))));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		notes.setNoteMessage(cursor.getString(cursor.getColumnIndexOrThrow("Note_Message")));
	}
}
