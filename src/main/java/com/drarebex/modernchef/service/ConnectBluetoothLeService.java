package com.drarebex.modernchef.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The pairing screen's own link to the scale being paired (DeviceConfirmActivity): the same
 * connection and packets as BluetoothLeService, to the address it is given, broadcast under
 * "ConnectBluetoothLeService." actions so the shared service's receivers don't take them.
 */
public class ConnectBluetoothLeService extends BluetoothLeService {
	/**
	 * This is separate from the superclass's private field of the same name and is read only by
	 * connect() here.
	 */
	private String mBluetoothDeviceAddress;

	/**
	 * This binder's getService() returns the subclass type for the pairing screen.
	 */
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public ConnectBluetoothLeService getService() {
			return ConnectBluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setmBluetoothDeviceAddress(String address) {
		mBluetoothDeviceAddress = address;
	}

	/** Connects to the address set, or takes its link up again. */
	public boolean connect() {
		// Before setmBluetoothDeviceAddress, the address is null and the superclass returns false.
		return connect(mBluetoothDeviceAddress);
	}

	/**
	 * The superclass's callbacks call broadcastUpdate through these overrides, so every broadcast
	 * of this service is renamed.
	 */
	@Override
	protected void broadcastUpdate(String action) {
		super.broadcastUpdate(ownAction(action));
	}

	@Override
	protected void broadcastUpdate(String action, byte[] data) {
		super.broadcastUpdate(ownAction(action), data);
	}

	/** "com.drarebex.modernchef.ACTION_X" becomes "ConnectBluetoothLeService.ACTION_X". */
	private static String ownAction(String action) {
		// The substring keeps the dot. Every action must hold a '.', since with none,
		// substring(-1) throws.
		return "ConnectBluetoothLeService" + action.substring(action.lastIndexOf('.'));
	}
}
