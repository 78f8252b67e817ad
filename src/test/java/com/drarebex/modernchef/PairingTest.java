/*
 * Walks the pairing screens: DeviceScanIndexActivity hands over to DeviceScanActivity, which lists
 * advertising scales, then DeviceConfirmActivity shows live readings from a FakeScale and stores
 * the scale under a typed name, and DeviceSucActivity moves on. Each screen opened is checked
 * through the intent it started and then built from that intent. Preferences in sp and the device
 * DAO set the starting state, and the main looper is idled after each step that posts work.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.service.ConnectBluetoothLeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** Pairing a scale: scan, confirm with a live reading, name it. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
	static final String NAME = "DRAREBEX FOOD";
	static final String A = "C4:BE:84:00:00:01", B = "C4:BE:84:00:00:02";

	@Before
	public void setUp() {
		FakeScale.bluetoothOn();
		idle();
	}

	static void idle() {
		// Runs only tasks already due, without moving the clock; wait advances the clock to reach
		// delayed tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The phone's back key, pressed and let go. */
	static void back(Activity activity) {
		// Down then up, as the system delivers a key press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent opened(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with the screen's name when no activity was started.
		assertNotNull(type.getSimpleName() + " opened", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the activity opened, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(type, opened(from, type));
	}

	static void prefs(String key, int value) {
		// commit writes at once, so the screen built next reads the value.
		RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}

	static int pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sp", Context.MODE_PRIVATE).getInt(key, -1);
	}

	static BleDevice stored(String name, String address) {
		BleDevice device = new BleDevice();
		device.setDeviceName(name);
		device.setDeviceAddress(address);
		DAOFactory.getBleDeviceDAOInstance().insert(RuntimeEnvironment.getApplication(), device);
		return device;
	}

	static List<BleDevice> devices() {
		return DAOFactory.getBleDeviceDAOInstance().queryAll(RuntimeEnvironment.getApplication());
	}

	/** The scan screen as the app opens it: through DeviceScanIndexActivity. */
	private DeviceScanActivity scan() {
		// The index screen finishes within 500 ms and starts the scan screen.
		DeviceScanIndexActivity index = start(DeviceScanIndexActivity.class, null);
		wait(500);
		assertTrue(index.isFinishing());
		return next(index, DeviceScanActivity.class);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private DeviceConfirmActivity confirm(String address) {
		BleDevice device = new BleDevice();
		device.setDeviceAddress(address);
		// Only the address and signal are set; the screen gets the device as the BleDevice extra,
		// and idle lets its setup run.
		device.setRssi(-60);
		DeviceConfirmActivity confirm = start(DeviceConfirmActivity.class,
				new Intent().putExtra("BleDevice", device));
		idle();
		return confirm;
	}

	/** Taps confirmBtn: the naming popup. */
	private PopupWindow namePopup(DeviceConfirmActivity confirm) {
		confirm.findViewById(R.id.confirmBtn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void scanListsEachNewScaleOnceWithItsSignal() {
		// A scale already stored under this address must not be listed.
		stored("Kitchen", "C4:BE:84:00:00:09");
		DeviceScanActivity scan = scan();
		ListView list = (ListView) scan.findViewById(R.id.scan_list);
		new FakeScale(NAME, A).advertise(-80);
		new FakeScale(NAME, B).advertise(-70);
		// The first scale again, louder: it stays one row and shows the later signal.
		new FakeScale(NAME, A).advertise(-55);
		new FakeScale("OTHER SCALE", "C4:BE:84:00:00:03").advertise(-40);
		new FakeScale(NAME, "C4:BE:84:00:00:09").advertise(-40);
		idle();

		assertEquals("A and B, once each; not the other name nor the stored one", 2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row shows the name Food Scale, not the advertised one.
		assertEquals("Food Scale", text(row, R.id.deviceName).trim());
		assertEquals("-55", text(row, R.id.deviceRssi));
		assertEquals(90, ((ProgressBar) row.findViewById(R.id.progressSignal)).getProgress());
		row = list.getAdapter().getView(1, null, list);
		assertEquals(60, ((ProgressBar) row.findViewById(R.id.progressSignal)).getProgress());

		// Tapping the second row passes that scale to the confirm screen.
		shadowOf(list).performItemClick(1);
		DeviceConfirmActivity confirm = next(scan, DeviceConfirmActivity.class);
		assertEquals(B, ((BleDevice) confirm.getIntent().getSerializableExtra("BleDevice")).getDeviceAddress());
	}

	@Test
	public void scanStopsAfter15sAndTheScanActionStartsAnother() {
		DeviceScanActivity scan = scan();
		View progress = scan.findViewById(R.id.actionbar_progress);
		ViewGroup actions = (ViewGroup) scan.findViewById(R.id.actionbar_actions);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(0, actions.getChildCount());

		// After 15 s the scan has stopped: no callback registered, progress gone, and the scan
		// action back in the bar.
		wait(15000);
		assertTrue(shadowOf(FakeScale.adapter()).getLeScanCallbacks().isEmpty());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(1, actions.getChildCount());

		// This advertisement comes while no scan runs, so nothing is listed from it.
		new FakeScale(NAME, A).advertise(-60);
		actions.getChildAt(0).performClick();
		// The scan action registers exactly one callback, so the next advertisement is listed
		// once.
		assertEquals(1, shadowOf(FakeScale.adapter()).getLeScanCallbacks().size());
		new FakeScale(NAME, A).advertise(-60);
		idle();
		assertEquals(1, ((ListView) scan.findViewById(R.id.scan_list)).getAdapter().getCount());

		progress.performClick();
		assertTrue("tapping the progress bar stops the scan", shadowOf(FakeScale.adapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void skipIsOfferedWhileNoScaleIsStoredAndBackAsksToQuitWithoutUser() {
		DeviceScanActivity scan = scan();
		View skip = scan.findViewById(R.id.skipBtn);
		assertEquals(View.VISIBLE, skip.getVisibility());
		((ViewGroup) scan.findViewById(R.id.actionbar_home)).getChildAt(0).performClick();
		assertTrue("no user: back asks to quit", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		back(scan);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse("the back key leaves the screen behind the dialog", scan.isFinishing());
		skip.performClick();
		// Skip goes on to adding a user.
		opened(scan, AddUserActivity.class);

		// With a default scale and user saved in sp, a new scan screen hides skip.
		prefs("DefaultDeviceid", stored("Kitchen", A).getId());
		prefs("DefaultUserid", 1);
		scan = scan();
		assertEquals(View.GONE, scan.findViewById(R.id.skipBtn).getVisibility());
	}

	@Test
	public void confirmShowsTheLiveWeightInTheScalesUnit() {
		FakeScale scale = new FakeScale(NAME, A);
		DeviceConfirmActivity confirm = confirm(A);
		// The app opened a GATT connection when the screen started; connect accepts it and idle
		// lets the app subscribe.
		scale.connect();
		idle();
		assertTrue(scale.isSubscribed());

		scale.sendWeight(1000);
		idle();
		// 1000 g shows as 1.0 in kg; -250 g stays in g with its minus.
		assertEquals("1.0", text(confirm, R.id.mDataField));
		assertEquals("kg", text(confirm, R.id.mUnitField));
		scale.sendWeight(-250);
		idle();
		assertEquals("-250", text(confirm, R.id.mDataField));
		assertEquals("g", text(confirm, R.id.mUnitField));
		scale.sendWeight(567, FakeScale.UNIT_LB_OZ);
		idle();
		// 567 g is round(567 / 2.8349523) = 200 tenths, 20.0 oz, shown as 1 lb 4.0 oz.
		assertEquals("1:4.0", text(confirm, R.id.mDataField));
		assertEquals("lb:oz", text(confirm, R.id.mUnitField));
		scale.sendPacket(0x00, 0x00, 0x00, 0x64, 0x00, 0x23, 0xAA, 0x02, 0x00);
		idle();
		assertEquals("a bad sign byte", "Err", text(confirm, R.id.mDataField));

		// The link drops and is accepted again; the screen reconnects and subscribes, so the next
		// packet shows.
		scale.disconnect();
		idle();
		scale.connect();
		idle();
		scale.sendWeight(300);
		idle();
		assertEquals("a dropped link is taken up again", "300", text(confirm, R.id.mDataField));
	}

	@Test
	public void aDropBeforeTheServiceIsBoundLeavesTheScreenWaiting() {
		Application app = RuntimeEnvironment.getApplication();
		// Binding ConnectBluetoothLeService fails, so the disconnect broadcast arrives with no
		// service bound; the screen must stay open.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, ConnectBluetoothLeService.class));
		DeviceConfirmActivity confirm = confirm(A);
		app.sendBroadcast(new Intent("ConnectBluetoothLeService.ACTION_GATT_DISCONNECTED"));
		idle();
		assertFalse(confirm.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void confirmingStoresTheScaleUnderTheTypedNameAsDefault() {
		DeviceConfirmActivity confirm = confirm(A);
		PopupWindow popup = namePopup(confirm);
		EditText name = (EditText) popup.getContentView().findViewById(R.id.editText);
		// The suggested name counts from 1; with one scale stored, the next confirm suggests Food
		// Scale 2.
		assertEquals("Food Scale 1", name.getText().toString());
		name.setText("Kitchen");
		popup.getContentView().findViewById(R.id.btn_confirm).performClick();

		List<BleDevice> devices = devices();
		assertEquals(1, devices.size());
		assertEquals("Kitchen", devices.get(0).getDeviceName());
		assertEquals(A, devices.get(0).getDeviceAddress());
		// The new scale becomes the default in sp and MyApp.mDevice.
		assertEquals(devices.get(0).getId(), pref("DefaultDeviceid"));
		assertEquals(A, MyApp.mDevice.getDeviceAddress());
		assertTrue(confirm.isFinishing());
		DeviceSucActivity suc = next(confirm, DeviceSucActivity.class);
		// Without a default user, DeviceSucActivity goes on to AddUserActivity after its delay.
		wait(500);
		opened(suc, AddUserActivity.class);

		popup = namePopup(confirm(B));
		assertEquals("Food Scale 2", ((EditText) popup.getContentView().findViewById(R.id.editText)).getText().toString());
	}

	@Test
	public void pairedWithAUserGoesOnToTheTabs() {
		// With a default user it goes on to TabActivity instead.
		prefs("DefaultUserid", 1);
		DeviceSucActivity suc = start(DeviceSucActivity.class, null);
		wait(500);
		opened(suc, TabActivity.class);
	}
}
