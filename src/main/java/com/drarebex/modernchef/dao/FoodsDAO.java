/*
 * Declares the food store operations: lookups per user id and by search key, insert, update and
 * delete of single foods, a delete mark, a whole-list insert, and a size count.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;
import android.database.Cursor;

import com.drarebex.modernchef.entity.Food;

import java.util.List;

public interface FoodsDAO {
	//查询全部记录
	public List<Food> QueryZdyall(Context context, int userid);
	public List<Food> QueryLatelyall(Context context, int userid);
	public List<Food> QueryMatch(Context context, int userid, String key);
	public void Insert(Context context, Food food);
	public void Update(Context context, Food food);
	public void Delete(Context context, Food food);
	public void SetDeleMark(Context context, Food food);
	public void InsertAllList(Context context, List<Food> foodslist);
	
	public List<Food> QueryCACountry(Context context);
	public List<Food> QueryMatchCountry(Context context, int userid, String key);
	public int QueryDBCACountrySize(Context context);
	
	/**
	 * Fills the given Food from the cursor's current row. Unlike the private row mappers of the
	 * other DAOs, it is public on the interface and also takes the Context.
	 */
	public void SetFood(Food food, Cursor cursor, Context context);
}
