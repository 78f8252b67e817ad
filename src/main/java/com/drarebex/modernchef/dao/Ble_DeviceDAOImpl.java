/*
 * Stores BLE device records in the SQLite table Devices through DBHelper, building each SQL
 * statement as text with MessageFormat. Every public method opens its own DBHelper and closes it
 * before returning, so the class keeps no state between calls. The query methods walk the cursor
 * and copy each row into a BleDevice via SetInfo. Insert writes the row, then reads the assigned
 * id back from SQLITE_SEQUENCE.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarebex.modernchef.dbconnect.DBHelper;
import com.drarebex.modernchef.entity.BleDevice;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class Ble_DeviceDAOImpl implements Ble_DeviceDAO {//查询所有设备
	@Override
	public List<BleDevice> queryAll(Context context) {
		List<BleDevice> list = new ArrayList<BleDevice>();
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.rawQuery("select * from Devices");
		// On an empty table the cursor is already after the last row, so the loop is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			BleDevice bleDevice = new BleDevice();
			SetInfo(bleDevice, cursor);
			list.add(bleDevice);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return list;
	}
	//根据设备类型查询设备
	@Override
	public List<BleDevice> queryByType(Context context, int deviceType) {
		List<BleDevice> list = new ArrayList<BleDevice>();
		DBHelper dbHelper = new DBHelper(context);
		// String.valueOf stops MessageFormat from formatting the int as a number, which could add
		// grouping, e.g. 1234 written as 1,234, and then match no row.
		Cursor cursor = dbHelper.rawQuery(MessageFormat.format("select * from Devices where [Device_Type]=\"{0}\"", String.valueOf(deviceType)));
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			BleDevice bleDevice = new BleDevice();
			SetInfo(bleDevice, cursor);
			list.add(bleDevice);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return list;
	}
	//根据id查询设备
	@Override
	public BleDevice queryById(Context context, int deviceId) {
		BleDevice bleDevice = null;
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.rawQuery(MessageFormat.format("select * from Devices where [Device_id]=\"{0}\"", String.valueOf(deviceId)));
		// Only the first matching row is read; when no row matches, the method returns null.
		if(cursor.moveToFirst()){
			bleDevice = new BleDevice();
			SetInfo(bleDevice, cursor);
		}
		cursor.close();
		dbHelper.close();
		return bleDevice;
	}
	//更新设备
	@Override
	public void update(Context context, BleDevice bleDevice) {
		DBHelper dbHelper = new DBHelper(context);
		
		// {0} is the id in the where clause and {1} to {3} fill the set list; name and address go
		// through escape because they are free text.
		dbHelper.execSQL(MessageFormat.format("Update  Devices set [Device_Name]=\"{1}\",[Device_Address]=\"{2}\"," +
				"[Device_Type]=\"{3}\"where [Device_id]=\"{0}\"", 
		String.valueOf(bleDevice.getId()) , 
		escape(bleDevice.getDeviceName()) , 
		escape(bleDevice.getDeviceAddress()) , 
		String.valueOf(bleDevice.getDeviceType())));
		
		dbHelper.close();
	}
	//添加设备
	@Override
	public void insert(Context context, BleDevice bleDevice) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.execSQL(MessageFormat.format("Insert Into Devices([Device_Name],[Device_Address],[Device_Type])" +
				" values (\"{0}\",\"{1}\",\"{2}\");",
		escape(bleDevice.getDeviceName()) , 
		escape(bleDevice.getDeviceAddress()) , 
		String.valueOf(bleDevice.getDeviceType())));
		// SQLITE_SEQUENCE holds the latest AUTOINCREMENT value for each table, with the table name
		// in column 0 and the value in column 1. The Devices row, if present, gives the id just
		// assigned, and that id is written into the passed object; otherwise the id is left
		// unchanged.
		Cursor cursor = dbHelper.rawQuery("SELECT * from SQLITE_SEQUENCE; ");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			if(cursor.getString(0).equals("Devices"))bleDevice.setId(cursor.getInt(1));
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
	}
	//清空所有设备
	@Override
	public void deleteAll(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.execSQL("delete from Devices");
		dbHelper.close();
	}
	@Override
	public void deleteById(Context context, int deviceId) {
		DBHelper dbHelper = new DBHelper(context);
		// An id with no matching row deletes nothing and raises no error.
		dbHelper.execSQL(MessageFormat.format("delete from Devices where [Device_id]=\"{0}\"", String.valueOf(deviceId)));
		dbHelper.close();
	}
	//双引号字符串中的引号加倍转义
	private static String escape(String value) {
		// Example: a"b becomes a""b, which the double-quoted literal reads back as a"b; null is
		// returned as null.
		return value == null ? null : value.replace("\"", "\"\"");
	}
	/**
	 * Columns are found by name, so the column order of select * does not matter, but a missing
	 * column makes getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	private void SetInfo(BleDevice bleDevice, Cursor cursor) {
        bleDevice.setId( cursor.getInt(cursor
				.getColumnIndexOrThrow("Device_id")) );
        bleDevice.setDeviceName( cursor.getString(cursor
				.getColumnIndexOrThrow("Device_Name")) );
        bleDevice.setDeviceAddress( cursor.getString(cursor
				.getColumnIndexOrThrow("Device_Address")) );
        bleDevice.setDeviceType( cursor.getInt(cursor
				.getColumnIndexOrThrow("Device_Type")) );
	}
}
