package com.drarebex.modernchef;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.UUID;

/**
 * A stand-in for the kitchen scale, played with Robolectric's Bluetooth shadows.
 *
 * <pre>
 * FakeScale.bluetoothOn();
 * FakeScale scale = new FakeScale("DRAREBEX FOOD", "C4:BE:84:00:00:01");
 * scale.advertise(-60);  // every LE scan running now sees it
 * scale.connect();       // accepts the GATT connections the app opened to it
 * scale.sendWeight(1000); // 1000 g, as "00-00-03-E8-00-99-AA-00-00"
 * scale.disconnect();    // the scale drops the link (switched off)
 * </pre>
 * Like a real scale it sends packets only to a connection that wrote ENABLE_NOTIFICATION_VALUE to
 * its Client Characteristic Configuration descriptor.
 * MyApp binds BluetoothLeService for real (surefire passes -Drobolectric.bindRealServices=true): once
 * the main looper is idled, MyApp.mBluetoothLeService is there and scans when MyApp.mDevice is set.
 */
public class FakeScale {
	/** The scale's own service and notifying characteristic (the app finds them by discovery). */
	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard 16-bit UUIDs on the Bluetooth base UUID; 0x2902 is the Client Characteristic
	 * Configuration descriptor that subscribed() reads.
	 */
	public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Unit byte [8] of a weight packet. */
	public static final int UNIT_G = 0, UNIT_LB_OZ = 1, UNIT_ML = 2, UNIT_FL_OZ = 3;

	public final String name;
	public final String address;
	public final BluetoothDevice device;

	public FakeScale(String name, String address) {
		this.name = name;
		this.address = address;
		// The name is set on the shadow so every scan callback and device lookup reports it for
		// this address.
		device = adapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
	}

	public static BluetoothAdapter adapter() {
		Context app = RuntimeEnvironment.getApplication();
		return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** The phone has Bluetooth LE and it is switched on. */
	public static void bluetoothOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(adapter()).setEnabled(true);
	}

	/** Bluetooth is switched off: no LE scan finds anything. */
	public static void bluetoothOff() {
		shadowOf(adapter()).setEnabled(false);
		// Also turned off so a disabled adapter cannot still be treated as able to scan.
		shadowOf(adapter()).setBleScanAlwaysAvailable(false);
	}

	/** Every LE scan running now (BluetoothAdapter.startLeScan) sees one advertisement. */
	public void advertise(int rssi) {
		// Iterates over a copy, because a callback that stops its scan inside onLeScan removes
		// itself from the live collection.
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()
				.toArray(new BluetoothAdapter.LeScanCallback[0])) {
			// An empty scan record: the app can tell scales apart only by device name and address.
			callback.onLeScan(device, rssi, new byte[0]);
		}
	}

	/** Accepts every open, not yet connected GATT connection to this scale. */
	public void connect() {
		for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
			ShadowBluetoothGatt shadow = shadowOf(gatt);
			// Closed connections are dropped; connected ones are skipped so a second connect()
			// does not announce the same link twice.
			if (shadow.isClosed() || shadow.isConnected()) {
				continue;
			}
			// The service is built only on the first accept of this gatt, so a reconnect does not
			// add it again to discovery.
			if (gatt.getService(SERVICE) == null) {
				BluetoothGattService service = new BluetoothGattService(SERVICE,
						BluetoothGattService.SERVICE_TYPE_PRIMARY);
				BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(NOTIFY,
						BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
				characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
				service.addCharacteristic(characteristic);
				shadow.addDiscoverableService(service);
				// Without this the app's request for notifications on NOTIFY is not granted.
				shadow.allowCharacteristicNotification(characteristic);
			}
			// Raises onConnectionStateChange on the app's callback, after which the app discovers
			// services and writes the descriptor.
			shadow.notifyConnection(address);
		}
	}

	/** The scale drops every link (switched off or out of range). */
	public void disconnect() {
		for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
			if (shadowOf(gatt).isConnected()) {
				shadowOf(gatt).notifyDisconnection(address);
			}
		}
	}

	/** A weight packet in grams, shown in g. */
	public void sendWeight(int grams) {
		sendWeight(grams, UNIT_G);
	}

	/**
	 * A weight packet: [2][3] grams, [4][5] tenths of an ounce, [6] AA, [7] sign (01 minus),
	 * [8] the unit shown.
	 */
	public void sendWeight(int grams, int unit) {
		int g = Math.abs(grams);
		// One ounce is 28.349523 g, so grams / 2.8349523 gives tenths of an ounce: 250 g gives
		// 88.18, rounded to 88.
		int tenthOz = Math.round(g / 2.8349523f);
		// High byte first; sendPacket keeps only the low 8 bits of each int. 250 g gives 00 00 00
		// FA 00 58 AA 00 00, and -250 g gives the same with byte [7] set to 01.
		sendPacket(0x00, 0x00, g >> 8, g, tenthOz >> 8, tenthOz, 0xAA, grams < 0 ? 1 : 0, unit);
	}

	/** Sends the bytes (each int taken as one byte) to every subscribed connection. */
	public void sendPacket(int... bytes) {
		byte[] packet = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			packet[i] = (byte) bytes[i];
		}
		sendPacket(packet);
	}

	public void sendPacket(byte[] packet) {
		for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
			BluetoothGattCharacteristic characteristic = subscribed(gatt);
			if (characteristic != null) {
				// Set on the characteristic as well, so an app that calls getValue() in the
				// callback reads this packet.
				characteristic.setValue(packet);
				// Each connection gets its own copy, so no callback can change the array another
				// callback reads.
				shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, packet.clone());
			}
		}
	}

	/** The notifying characteristic, when this connection is up and asked for notifications. */
	private BluetoothGattCharacteristic subscribed(BluetoothGatt gatt) {
		BluetoothGattService service = gatt.getService(SERVICE);
		if (!shadowOf(gatt).isConnected() || service == null) {
			return null;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(NOTIFY);
		// connect() always adds this descriptor. Its value stays null until the app writes it, and
		// Arrays.equals with null is false.
		byte[] ccc = characteristic.getDescriptor(CCC).getValue();
		return Arrays.equals(ccc, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ? characteristic : null;
	}

	/** Whether some open connection to this scale is subscribed to its packets. */
	public boolean isSubscribed() {
		for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
			if (subscribed(gatt) != null) {
				return true;
			}
		}
		return false;
	}
}
