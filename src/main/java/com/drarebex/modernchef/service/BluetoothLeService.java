/*
 * Runs as a bound service: a client binds, calls initialize() to get the adapter, then either
 * calls scanLeDevice(true), which connects once a scan result carries MyApp.mDevice's address, or
 * calls connect(address) directly. mGattCallback drives the rest: on connection it broadcasts
 * ACTION_GATT_CONNECTED and starts service discovery, then queues one notification-enable
 * descriptor write per notifying characteristic and writes them one at a time, each
 * onDescriptorWrite starting the next. Every notified value goes out as ACTION_DATA_AVAILABLE with
 * a hex string in EXTRA_DATA. Unbinding closes the link.
 */
package com.drarebex.modernchef.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.drarebex.modernchef.application.MyApp;

import java.util.LinkedList;
import java.util.UUID;

/**
 * The link to the chosen scale (MyApp.mDevice): scans for its address, connects, subscribes to the
 * characteristics it notifies on and sends each packet out as a broadcast.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	public final static String ACTION_GATT_CONNECTED = "com.drarebex.modernchef.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.drarebex.modernchef.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_DATA_AVAILABLE = "com.drarebex.modernchef.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.drarebex.modernchef.EXTRA_DATA";

	/**
	 * Values of mConnectionState, which is public so bound clients can read it directly.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	/** The standard Client Characteristic Configuration descriptor. */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Address passed to the last connectGatt call; connect() compares against it to reuse
	 * mBluetoothGatt instead of opening a new link.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Holds startLeScan's result, so a start that fails leaves it false and a later
	 * scanLeDevice(true) tries again.
	 */
	private boolean mScanning;
	/** Descriptors still to write: GATT takes one write at a time. */
	private final LinkedList<BluetoothGattDescriptor> mPendingDescriptors = new LinkedList<BluetoothGattDescriptor>();
	/**
	 * Set to CONNECTING by connect(), to CONNECTED or DISCONNECTED by the GATT callback, and to
	 * DISCONNECTED by close().
	 */
	public int mConnectionState = STATE_DISCONNECTED;

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing here means the link lasts only while a client is bound; the default super call
		// returns false, so onRebind is not requested.
		close();
		return super.onUnbind(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// The services are only readable after connection; the result arrives in
				// onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The gatt object is kept, so a later connect() to the same address can call
				// mBluetoothGatt.connect() on it.
				mConnectionState = STATE_DISCONNECTED;
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				return;
			}
			// Drops descriptors left from an earlier discovery so they are not written on this
			// link.
			mPendingDescriptors.clear();
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					// Skips characteristics without the notify property and those where enabling
					// local notification fails; only the rest get a descriptor write.
					if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
							|| !gatt.setCharacteristicNotification(characteristic, true)) {
						continue;
					}
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
					// A notifying characteristic without this descriptor keeps local notification
					// on, but nothing is written to the device for it.
					if (descriptor != null) {
						descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mPendingDescriptors.add(descriptor);
					}
				}
			}
			// Starts the write chain; with an empty queue nothing is written and the chain ends
			// here.
			writeNextDescriptor(gatt);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// The status is not checked: a failed write still moves on, so one failure does not
			// hold back the remaining descriptors.
			writeNextDescriptor(gatt);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
		}
	};

	private void writeNextDescriptor(BluetoothGatt gatt) {
		// poll() gives null on an empty queue, which ends the chain. With three queued, the first
		// is written from onServicesDiscovered, the next two from the following onDescriptorWrite
		// calls, and the fourth call finds none.
		BluetoothGattDescriptor descriptor = mPendingDescriptors.poll();
		if (descriptor != null) {
			gatt.writeDescriptor(descriptor);
		}
	}

	protected void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	/** The packet as two upper-case hex digits a byte, joined by "-". */
	protected void broadcastUpdate(final String action, final byte[] data) {
		final Intent intent = new Intent(action);
		// A null or empty value sends the intent without EXTRA_DATA, so receivers read null for
		// it.
		if (data != null && data.length > 0) {
			// Capacity of three characters a byte; the first byte gets no dash, so {0x0A, (byte)
			// 0xFF} yields "0A-FF", with the negative byte printed as unsigned.
			final StringBuilder stringBuilder = new StringBuilder(data.length * 3);
			for (byte byteChar : data) {
				if (stringBuilder.length() > 0) {
					stringBuilder.append('-');
				}
				stringBuilder.append(String.format("%02X", byteChar));
			}
			intent.putExtra(EXTRA_DATA, stringBuilder.toString());
		}
		sendBroadcast(intent);
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Matches by address only; any other device found leaves the scan running.
			if (MyApp.mDevice != null && device.getAddress().equals(MyApp.mDevice.getDeviceAddress())) {
				// The scan stops before connecting so further results for the same device do not
				// trigger another connect.
				scanLeDevice(false);
				connect(device.getAddress());
			}
		}
	};

	/**
	 * Gets the Bluetooth adapter.
	 *
	 * @return false when the phone has no Bluetooth.
	 */
	public boolean initialize() {
		// The manager is looked up once and kept; the adapter is fetched again on every call
		// because clear() drops it.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;
	}

	/** Starts looking for the chosen scale (MyApp.mDevice), or stops looking. */
	public void scanLeDevice(final boolean enable) {
		if (mBluetoothAdapter == null) {
			Log.w(TAG, "BluetoothAdapter not initialized.");
			return;
		}
		if (enable) {
			// Without a chosen device there is nothing to match, and while a scan is running a
			// second start is skipped.
			if (MyApp.mDevice == null || mScanning) {
				return;
			}
			mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Connects to the GATT server of the scale at the address. The result comes back through
	 * mGattCallback.
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// The scale that was connected before: the existing link is taken up again.
		// The state is set first: the answer may come before connect returns.
		mConnectionState = STATE_CONNECTING;
		// Same address and a gatt object still held: the existing client reconnects instead of a
		// new one being made.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			if (mBluetoothGatt.connect()) {
				return true;
			}
			// The reconnect was refused, so the CONNECTING state set above is undone.
			mConnectionState = STATE_DISCONNECTED;
			return false;
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// A link to another address is closed before the new one opens, so only one GATT client is
		// held at a time.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		mBluetoothDeviceAddress = address;
		// autoConnect is false, so this is a direct attempt; true here only means the attempt
		// started, and the outcome arrives in onConnectionStateChange.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return true;
	}

	/** Stops the scan and ends the link; no broadcast follows. */
	public void close() {
		scanLeDevice(false);
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		// Queued writes belong to the closed link and must not run on the next one.
		mPendingDescriptors.clear();
		mConnectionState = STATE_DISCONNECTED;
	}

	/** Forgets the scale and the adapter: initialize() gets them again. */
	public void clear() {
		close();
		mBluetoothDeviceAddress = null;
		// With the adapter gone, scanLeDevice and connect only log and return until initialize()
		// is called again.
		mBluetoothAdapter = null;
	}
}
