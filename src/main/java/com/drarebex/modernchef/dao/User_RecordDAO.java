/*
 * Declares access to a user's records: raw Record rows for a user or for one day, and
 * UserRecordSum totals grouped over a recent week, month or year or a given date, plus update,
 * delete and insert.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;

import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserRecordSum;

import java.util.Date;
import java.util.List;

/**
 * Day lookups take the date as a Date, but queryTimeBySignDate takes it as a String. Insert
 * reports its outcome as a boolean, while update and delete return nothing.
 */
public interface User_RecordDAO {
	//根据用户id查询所有记录
	List<UserRecordSum> queryByUserId(Context context,int userId);
	//查询最近年份总和日期和时间
	List<UserRecordSum> queryTimeBySignDate(Context context,String sign_date,int userId);
	//查询最近一年每月总和，年份从当月开始
	List<UserRecordSum> queryRecentlyYear(Context context,int userId);
	//查询最近一个月总和日期和时间
	List<UserRecordSum> queryRecentlyMonth(Context context,int userId);
	//查询最近一周总和日期和时间
	List<UserRecordSum> queryRecentlyWeek(Context context,int userId);
	//根据用户id查询所有记录
	List<Record> queryAllByUserId(Context context,int userId);
	//查询对应年份的所有记录的天数
	int queryCountForYear(Context context,int userId);
	//查询对应用户的所有记录天数
	List<Record> querySignDateByUser(Context context,int userId);
	//根据用户id和记录日期查询记录，会返回多个记录,用于单日历查询
	List<Record> queryBySignDate(Context context,Date sign_date,int userId);
	//根据用户id和记录日期查询记录，会返回一个记录日总和,用于单日历查询
	List<Record> querySumBySignDate(Context context,Date sign_date,int userId);
	//更新原来的记录
	void update(Context context,Record record);
	//删除该用户对应id的记录
	void deleteById(Context context,int record_id);
	//添加一条记录
	boolean  insert(Context context,Record record);
}
