/*
 * Declares user profile storage: list all users, and find, update, insert or delete a user by id.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;

import com.drarebex.modernchef.entity.UserInfo;

import java.util.List;

public interface User_InfoDAO {
	// 查询全部用户
	List<UserInfo> queryAll(Context context);

	// 根据id查询用户
	UserInfo queryById(Context context, int userId);

	// 更新用户资料
	void update(Context context, UserInfo userInfo);

	// 添加用户
	void insert(Context context, UserInfo userInfo);

	// 根据id删除用户
	void deleteById(Context context, int userId);
}
