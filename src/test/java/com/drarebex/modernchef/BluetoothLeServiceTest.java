/*
 * Robolectric tests of BluetoothLeService against a FakeScale. setUp turns Bluetooth on, lets the
 * service binding made by MyApp complete on the main looper, and chooses the scale at ADDRESS.
 * Each test then scans, lets the fake scale advertise and connect, and reads the broadcasts the
 * service sends. Connection state is read from mConnectionState, where the tests expect 2 once
 * connected and 0 after a drop or close.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.service.BluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
	private static final String ADDRESS = "C4:BE:84:00:00:01";

	private Application app;
	private BluetoothLeService service;
	private FakeScale scale;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		FakeScale.bluetoothOn();
		// MyApp.onCreate bound the service; the connection comes through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		service = MyApp.mBluetoothLeService;
		BleDevice chosen = new BleDevice();
		chosen.setDeviceName("DRAREBEX FOOD");
		chosen.setDeviceAddress(ADDRESS);
		// The service looks only for the device set here; set to null, no scan starts at all.
		MyApp.setmDevice(chosen);
		scale = new FakeScale("DRAREBEX FOOD", ADDRESS);
	}

	/**
	 * Drains the main looper so queued broadcasts go out, then collects EXTRA_DATA from every
	 * broadcast with this action sent since the test began, in order. A missing extra becomes the
	 * string "null".
	 */
	private List<String> broadcasts(String action) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> found = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(String.valueOf(intent.getStringExtra(BluetoothLeService.EXTRA_DATA)));
			}
		}
		return found;
	}

	/**
	 * Advertising at -55 dBm while the scan runs, then accepting the connection.
	 */
	private void connectScale() {
		service.scanLeDevice(true);
		scale.advertise(-55);
		scale.connect();
	}

	@Test
	public void connectsToTheChosenScaleAndBroadcastsItsWeight() {
		assertNotNull("MyApp binds the service", service);
		assertSame(app, service.getApplication());

		connectScale();
		assertEquals(2, service.mConnectionState);
		assertEquals(1, broadcasts(BluetoothLeService.ACTION_GATT_CONNECTED).size());
		assertTrue("the notifications are switched on", scale.isSubscribed());
		assertTrue("the scan stopped", shadowOf(FakeScale.adapter()).getLeScanCallbacks().isEmpty());

		scale.sendWeight(1000);
		// Packets arrive as hyphenated hex bytes; weight 1000 is 0x03E8 and appears as "03-E8".
		assertEquals(List.of("00-00-03-E8-01-61-AA-00-00"), broadcasts(BluetoothLeService.ACTION_DATA_AVAILABLE));
		scale.sendPacket(0x0F, 0xFF, 0x80);
		// Index 1 because the list still holds the earlier weight packet at index 0.
		assertEquals("0F-FF-80", broadcasts(BluetoothLeService.ACTION_DATA_AVAILABLE).get(1));
	}

	@Test
	public void aDroppedLinkIsBroadcastAndTakenUpAgainByTheNextScan() {
		connectScale();
		scale.disconnect();
		// The drop sets the state to 0 and is broadcast once.
		assertEquals(0, service.mConnectionState);
		assertEquals(1, broadcasts(BluetoothLeService.ACTION_GATT_DISCONNECTED).size());

		// TabActivity scans again on ACTION_GATT_DISCONNECTED.
		service.scanLeDevice(true);
		scale.advertise(-70);
		assertEquals(2, service.mConnectionState);
		assertEquals(2, broadcasts(BluetoothLeService.ACTION_GATT_CONNECTED).size());
		// The reconnection reuses the existing BluetoothGatt instead of opening a second one.
		assertEquals("the same link is taken up", 1, shadowOf(scale.device).getBluetoothGatts().size());
		scale.sendWeight(250);
		assertEquals(1, broadcasts(BluetoothLeService.ACTION_DATA_AVAILABLE).size());
	}

	@Test
	public void onlyTheChosenScaleIsLookedForAndConnected() {
		// Same name, different address: the chosen scale is matched by address, so this one is
		// ignored.
		FakeScale other = new FakeScale("DRAREBEX FOOD", "C4:BE:84:00:00:02");
		service.scanLeDevice(true);
		other.advertise(-40);
		assertTrue(shadowOf(other.device).getBluetoothGatts().isEmpty());
		assertEquals(0, service.mConnectionState);
		service.scanLeDevice(false);

		MyApp.setmDevice(null);
		service.scanLeDevice(true);
		assertTrue("no scale chosen: no scan", shadowOf(FakeScale.adapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void aScanWithBluetoothOffCanBeStartedAgainOnceItIsOn() {
		// A scan started while Bluetooth is off connects nothing, but a later scan, once it is on,
		// still works.
		FakeScale.bluetoothOff();
		service.scanLeDevice(true);
		scale.advertise(-55);
		assertEquals(0, service.mConnectionState);

		FakeScale.bluetoothOn();
		connectScale();
		assertEquals(2, service.mConnectionState);
	}

	@Test
	public void closeEndsTheLinkAndClearForgetsIt() {
		connectScale();
		BluetoothGatt gatt = shadowOf(scale.device).getBluetoothGatts().get(0);
		// close sets the state to 0 and closes the gatt, after which packets from the scale are no
		// longer broadcast.
		service.close();
		assertEquals(0, service.mConnectionState);
		assertTrue(shadowOf(gatt).isClosed());
		scale.sendWeight(1000);
		assertTrue(broadcasts(BluetoothLeService.ACTION_DATA_AVAILABLE).isEmpty());

		// After clear, scanLeDevice does nothing until initialize succeeds. The next connection
		// then opens a second BluetoothGatt while the closed one stays disconnected.
		service.clear();
		service.scanLeDevice(true);
		assertTrue("cleared: no scan before initialize()", shadowOf(FakeScale.adapter()).getLeScanCallbacks().isEmpty());
		assertTrue(service.initialize());
		connectScale();
		assertEquals(2, service.mConnectionState);
		assertEquals("a new link", 2, shadowOf(scale.device).getBluetoothGatts().size());
		assertFalse(shadowOf(gatt).isConnected());
	}
}
