/*
 * Drives the paired-scale screens: the list in DevicesActivity, and DeviceActivity, whose unbind
 * button removes a stored device. Stored devices, the DefaultDeviceid preference and MyApp.mDevice
 * are set up with helpers shared from PairingTest. The tests check what unbinding leaves in all
 * three, and that the service can reach the new default.
 */
package com.drarebex.modernchef;

import static com.drarebex.modernchef.PairingTest.devices;
import static com.drarebex.modernchef.PairingTest.idle;
import static com.drarebex.modernchef.PairingTest.next;
import static com.drarebex.modernchef.PairingTest.opened;
import static com.drarebex.modernchef.PairingTest.pref;
import static com.drarebex.modernchef.PairingTest.prefs;
import static com.drarebex.modernchef.PairingTest.start;
import static com.drarebex.modernchef.PairingTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.entity.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paired scales in settings: list, add, unbind. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * Every test starts with Bluetooth on and the main looper idled.
	 */
	@Before
	public void setUp() {
		FakeScale.bluetoothOn();
		idle();
	}

	private DeviceActivity open(BleDevice device) {
		// DeviceActivity gets the device to show through the "device" extra.
		return start(DeviceActivity.class, new Intent().putExtra("device", device));
	}

	@Test
	public void theListShowsEachStoredScaleAndOpensItOrTheScan() {
		stored("Kitchen", PairingTest.A);
		stored("Bakery", PairingTest.B);
		DevicesActivity devices = start(DevicesActivity.class, null);
		ListView list = (ListView) devices.findViewById(R.id.deviceListView);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second stored device, so rows follow the order the devices were stored in.
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.deviceName);
		assertEquals("Bakery", name.getText().toString());

		// Clicking a row opens DeviceActivity for that row's device.
		shadowOf(list).performItemClick(1);
		DeviceActivity device = next(devices, DeviceActivity.class);
		assertEquals("Bakery", ((TextView) device.findViewById(R.id.deviceName)).getText().toString());

		devices.findViewById(R.id.addDevice).performClick();
		opened(devices, DeviceScanIndexActivity.class);
	}

	@Test
	public void unbindingTheOnlyScaleGoesBackToScanning() {
		BleDevice only = stored("Kitchen", PairingTest.A);
		// Makes the only device the default, so unbinding it must reset the preference to -1 and
		// MyApp.mDevice to null.
		prefs("DefaultDeviceid", only.getId());
		MyApp.setmDevice(only);
		DeviceActivity device = open(only);
		device.findViewById(R.id.unWrapBtn).performClick();

		assertTrue(devices().isEmpty());
		assertEquals(-1, pref("DefaultDeviceid"));
		assertNull(MyApp.mDevice);
		opened(device, DeviceScanIndexActivity.class);
	}

	@Test
	public void unbindingTheActiveScaleHandsOverToTheFirstLeft() {
		BleDevice kitchen = stored("Kitchen", PairingTest.A);
		BleDevice bakery = stored("Bakery", PairingTest.B);
		prefs("DefaultDeviceid", kitchen.getId());
		MyApp.setmDevice(kitchen);
		// A fake scale created before unbinding; it is connected at the end to check the restarted
		// service.
		FakeScale scale = new FakeScale(PairingTest.NAME, PairingTest.B);

		// Unbinding a device that is not the default leaves the default untouched.
		open(stored("Cellar", "C4:BE:84:00:00:03")).findViewById(R.id.unWrapBtn).performClick();
		assertEquals("another scale: the default stays", kitchen.getId(), pref("DefaultDeviceid"));

		DeviceActivity device = open(kitchen);
		device.findViewById(R.id.unWrapBtn).performClick();
		// Unbinding the default closes the screen; of Kitchen and Bakery only Bakery is left, so
		// it becomes both the preference and MyApp.mDevice.
		assertTrue(device.isFinishing());
		assertEquals(1, devices().size());
		assertEquals(bakery.getId(), pref("DefaultDeviceid"));
		assertEquals(PairingTest.B, MyApp.mDevice.getDeviceAddress());
		// the shared service was restarted: it can look for the new default at once
		MyApp.mBluetoothLeService.scanLeDevice(true);
		scale.advertise(-60);
		scale.connect();
		// The service's connection state reads 2 once the fake scale connects.
		assertEquals(2, MyApp.mBluetoothLeService.mConnectionState);
	}
}
