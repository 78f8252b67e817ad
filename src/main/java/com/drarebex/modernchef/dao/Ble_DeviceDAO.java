/*
 * Declares the device store operations on the Devices data: read all devices, by type or by id,
 * update, insert, delete all and delete by id.
 */
package com.drarebex.modernchef.dao;

import android.content.Context;

import com.drarebex.modernchef.entity.BleDevice;

import java.util.List;

/**
 * Each call takes a Context, so an implementation can open storage for that call alone.
 */
public interface Ble_DeviceDAO {
	//查询全部设备
	List<BleDevice> queryAll(Context context);
	//根据设备类型查询设备
	List<BleDevice> queryByType(Context context, int deviceType);
	//根据id查询设备
	BleDevice queryById(Context context, int deviceId);
	//更新设备
	void update(Context context, BleDevice bleDevice);
	//添加设备
	void insert(Context context, BleDevice bleDevice);
	//清空所有设备
	void deleteAll(Context context);
	//根据id删除设备
	void deleteById(Context context, int deviceId);
}
