/*
 * Declares note storage: update, insert and delete of a Notes object, and lookup of one note by
 * date.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;

import com.drarebex.modernchef.entity.Notes;

import java.util.Date;

public interface NotesDAO {
	public void Update(Context context, Notes notes);
	public void Insert(Context context, Notes notes);
	public void Delete(Context context, Notes notes);
	public Notes QueryByDate(Context context, Date date);
}
