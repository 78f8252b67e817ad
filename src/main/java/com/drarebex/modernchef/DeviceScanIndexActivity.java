/*
 * Stops the shared BLE service's scan and closes it, then after 500 ms finishes itself and opens
 * DeviceScanActivity.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.drarebex.modernchef.application.MyApp;

public class DeviceScanIndexActivity extends Activity {

	
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_index);
		
		mHandler = new Handler();
		init();
	}
	
	private void init(){
		// MyApp.mBluetoothLeService must already exist at this point, because this screen does not
		// check it for null.
		MyApp.mBluetoothLeService.scanLeDevice(false);
		MyApp.mBluetoothLeService.close();
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DeviceScanIndexActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(DeviceScanIndexActivity.this, DeviceScanActivity.class);
				startActivity(intent);
			}
		}, 500);
	}

}
