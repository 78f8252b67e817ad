/*
 * Drives the app's start, its tabs and the settings tab through Start's helpers, on the same
 * Robolectric phone that Start sets up. Every test first calls Start.phone, directly or through
 * storedDeviceAndUser, so Bluetooth, the fake scale and the grant answer are in place before any
 * screen opens. Where MainActivity goes next depends on the "sp" preferences DefaultDeviceid and
 * DefaultUserid, and route() finds out by pumping the looper and answering permission requests.
 * The tab tests tell which tab is shown from the fragment tags and from the drawable resource each
 * tab icon was created from.
 */
package com.drarebex.modernchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.AlarmClock;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.fragment.CurveFragment;
import com.drarebex.modernchef.fragment.HomeFragment;
import com.drarebex.modernchef.fragment.NotesFragment;
import com.drarebex.modernchef.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the tabs and the settings tab, run as the phone runs them (see Start). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric's application for this test; JUnit builds a new test instance for each test, so
     * the field is read again each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Answers the permission request; returns the screen MainActivity goes to (null: it closes on its own). */
    private Intent route(ActivityController<? extends Activity> main, boolean grant) {
        // Up to 200 rounds of Start.idle(50), each sleeping 50 ms and advancing the looper 100 ms;
        // the loop also ends as soon as MainActivity finishes.
        for (int i = 0; i < 200 && !main.get().isFinishing(); i++) {
            Start.idle(50);
            // getNextStartedActivity removes the intent from the shadow's queue, so each started
            // screen is seen only once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // MainActivity must already be finishing when its next screen is seen, so it never
                // stays on the back stack.
                assertTrue(main.get().isFinishing());
                return next;
            } else if (next != null) {
                // A permission request is answered and the loop goes on, because the real route
                // only comes after the answer.
                Start.answerPermissions(main.get(), next, grant);
            }
        }
        assertTrue(main.get().isFinishing());
        // The activity can finish before it starts its next screen, so this gives delayed work 600
        // ms of real time and 1200 ms of looper time; null is returned when nothing was started.
        Start.idle(600);
        return shadowOf(app).getNextStartedActivity();
    }

    private String routeName(boolean grant) throws Exception {
        // Usable only when a screen follows; the short class name is relative to the package, e.g.
        // ".TabActivity".
        return route(Start.launch(), grant).getComponent().getShortClassName();
    }

    @Test
    public void startGoesToScanThenAddUserThenTabs() throws Exception {
        // phone() runs once, and the three launches share its state; only the preferences change
        // between them.
        Start.phone(true);
        assertEquals(".DeviceScanIndexActivity", routeName(true));
        // Storing just the device key moves the start from the scan screen to the user form; no
        // device record is inserted.
        app.getSharedPreferences("sp", Activity.MODE_PRIVATE).edit().putInt("DefaultDeviceid", 1).commit();
        assertEquals(".AddUserActivity", routeName(true));
        app.getSharedPreferences("sp", Activity.MODE_PRIVATE).edit().putInt("DefaultUserid", 1).commit();
        assertEquals(".TabActivity", routeName(true));
    }

    @Test
    public void refusedPermissionsEndOnTheMessage() throws Exception {
        // With grant false, route answers the request with PERMISSION_DENIED for every name and
        // returns null, because the app closes without starting a screen.
        Start.phone(false);
        ActivityController<? extends Activity> main = Start.launch();
        assertNull(route(main, false));
        assertEquals(app.getString(R.string.permissions_refuse), ShadowToast.getTextOfLatestToast());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void withoutBleTheStartCloses() throws Exception {
        Start.phone(true);
        // The feature is turned off after phone(), so only the BLE check differs from a normal
        // start.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<? extends Activity> main = Start.launch();
        // No idling happens before this check, so the toast and the finish must come during the
        // activity's setup.
        assertEquals(app.getString(R.string.ble_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(main.get().isFinishing());
    }

    /** The next screen the app starts, within two seconds. */
    private Intent nextStarted() {
        // Polls at most 40 times at 50 ms of real time each, about two seconds; returns null if
        // nothing starts.
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Start.idle(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void bluetoothOffIsSwitchedOnAfterThePermissionsBeforeTheStart() throws Exception {
        Start.phone(true);
        // Switching Bluetooth off after phone() leaves the permissions to be granted as usual.
        FakeScale.bluetoothOff();
        ActivityController<? extends Activity> main = Start.launch();
        Intent ask = nextStarted();
        // The permission request must come first; the enable request is expected only after it has
        // been answered.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        Start.answerPermissions(main.get(), ask, true);
        ask = nextStarted();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // RESULT_OK with null data stands for the owner agreeing to switch Bluetooth on.
        shadowOf(main.get()).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(".DeviceScanIndexActivity", route(main, true).getComponent().getShortClassName());
    }

    private static Fragment shown(Activity tabs) {
        Fragment shown = null;
        // These are the four tags the tabs use; at most one of their fragments may be added and
        // visible at a time, and null is returned if none is.
        for (String tag : new String[] {"homefrag", "notesfrag", "curvefrag", "settfrag"}) {
            Fragment fragment = tabs.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private static int art(Activity tabs, int id) {
        // Robolectric records the resource id a drawable was inflated from, so the icon's state is
        // read from it instead of comparing pixels.
        return shadowOf(tabs.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void storedDeviceAndUser() throws Exception {
        Start.phone(true);
        Start.storeDevice();
        Start.storeUser();
    }

    private TabActivity tabs() throws Exception {
        storedDeviceAndUser();
        // setupActivity runs create, start and resume; idle(0) then runs the work posted meanwhile
        // without sleeping.
        TabActivity tabs = Robolectric.setupActivity(TabActivity.class);
        Start.idle(0);
        return tabs;
    }

    @Test
    public void tabsSwitchWithTheirArtAndBackAsksToQuit() throws Exception {
        TabActivity tabs = tabs();
        Fragment home = shown(tabs);
        assertTrue(home instanceof HomeFragment);
        assertEquals(R.drawable.home_selected, art(tabs, R.id.home_image));
        int[] layout = {R.id.notes_layout, R.id.curve_layout, R.id.setting_layout};
        int[] image = {R.id.notesImage, R.id.curve_image, R.id.setting_image};
        int[] selected = {R.drawable.icon_notes_selected, R.drawable.curve_selected, R.drawable.setting_selected};
        Class<?>[] fragment = {NotesFragment.class, CurveFragment.class, SettingFragment.class};
        Fragment notes = null;
        for (int i = 0; i < layout.length; i++) {
            // Each click is followed by idle(0) so the fragment transaction is committed before
            // shown() looks.
            tabs.findViewById(layout[i]).performClick();
            Start.idle(0);
            assertEquals(fragment[i], shown(tabs).getClass());
            assertEquals(selected[i], art(tabs, image[i]));
            assertEquals(R.drawable.home_unselected, art(tabs, R.id.home_image));
            if (i == 0) {
                // The diary fragment from the first visit is kept to compare it with the one shown
                // on the next visit.
                notes = shown(tabs);
            }
        }
        tabs.findViewById(R.id.notes_layout).performClick();
        Start.idle(0);
        assertFalse("the diary is built anew", notes == shown(tabs));
        assertEquals(R.drawable.setting_unselected, art(tabs, R.id.setting_image));
        tabs.findViewById(R.id.home_layout).performClick();
        Start.idle(0);
        // The home fragment is the very instance first shown, unlike the diary, which is a new
        // object each time.
        assertSame("home is kept", home, shown(tabs));

        // Back on the tab screen opens a confirm dialog instead of leaving, and its message is
        // checked.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.sure_exit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void recreatedTabsRebuildTheHomeTabOnly() throws Exception {
        storedDeviceAndUser();
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        controller.get().findViewById(R.id.setting_layout).performClick();
        Start.idle(0);
        // recreate() destroys the activity and builds a new one from its saved state, after the
        // settings tab was chosen.
        controller.recreate();
        Start.idle(0);
        Activity tabs = controller.get();
        assertTrue(shown(tabs) instanceof HomeFragment);
        // The settings fragment does not come back after recreation; only home is rebuilt and
        // shown.
        assertNull(tabs.getFragmentManager().findFragmentByTag("settfrag"));
        assertEquals(R.drawable.setting_unselected, art(tabs, R.id.setting_image));
    }

    @Test
    public void tabsRestartTheScanWhenTheScaleIsLost() throws Exception {
        TabActivity tabs = tabs();
        BluetoothAdapter adapter = FakeScale.adapter();
        // The tabs start an LE scan on their own; a non-empty callback list means a scan is
        // running.
        assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        for (String action : new String[] {"com.drarebex.modernchef.ACTION_GATT_DISCONNECTED",
                "com.drarebex.modernchef.ACTION_DEVICE_NOTI"}) {
            // The scan is stopped first, so a non-empty callback list after the broadcast proves
            // that this action restarted it.
            MyApp.mBluetoothLeService.scanLeDevice(false);
            assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
            tabs.sendBroadcast(new Intent(action));
            // Broadcasts are delivered through the main looper, so it must run before the check.
            Start.idle(0);
            assertFalse(action, shadowOf(adapter).getLeScanCallbacks().isEmpty());
        }
    }

    @Test
    public void settingsRowsOpenWhatTheyName() throws Exception {
        TabActivity tabs = tabs();
        tabs.findViewById(R.id.setting_layout).performClick();
        Start.idle(0);
        int[] row = {R.id.myDevice, R.id.target, R.id.cag, R.id.softwareInfo, R.id.updateExamine, R.id.user};
        Class<?>[] opens = {DevicesActivity.class, GoalsActivity.class, CagActivity.class, HelpActivity.class,
                UpdateActivity.class, UsersActivity.class};
        Intent next = null;
        for (int i = 0; i < row.length; i++) {
            // Rows start their screens at once, with no idling, and each intent is taken off the
            // queue before the next click.
            tabs.findViewById(row[i]).performClick();
            next = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
        }
        // The alarm row opens an implicit intent, so only its action is checked.
        tabs.findViewById(R.id.alarmClock).performClick();
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app).getNextStartedActivity().getAction());

        // a user chosen in UsersActivity (request 15) brings the home tab back
        shadowOf(tabs).receiveResult(next, Activity.RESULT_OK, null);
        // next still holds the intent of the last row, the users screen, so the result is
        // delivered for that request.
        Start.idle(0);
        assertTrue(shown(tabs) instanceof HomeFragment);
    }

    @Test
    public void helpShowsThePageOfTheLanguageAndUpdateTheVersion() throws Exception {
        // Only phone() is needed here; neither screen reads the stored user or device.
        Start.phone(true);
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("http://www.vendor.example/SoftwareDownload4.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        // setQualifiers changes the configuration for activities built afterwards, so the second
        // help screen loads the page for that language.
        RuntimeEnvironment.setQualifiers("zh");
        help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("http://www.vendor.example/SoftwareDownload3.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        UpdateActivity update = Robolectric.setupActivity(UpdateActivity.class);
        // The version screen shows the version text exactly, with nothing added.
        assertEquals("1.9", ((TextView) update.findViewById(R.id.versionNum)).getText().toString());
    }
}
