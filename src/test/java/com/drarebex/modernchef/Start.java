package com.drarebex.modernchef;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (README, "Start"): runs the app in Robolectric as a phone would. The phone has Bluetooth
 * LE switched on, answers the app's permission request, binds BluetoothLeService as Android does,
 * launches the launcher activity of the manifest and follows the screens the app opens, writing a
 * screenshot of each to target/screens/. It launches the app three times: as a new install, once a
 * scale is stored, and once a user is stored too (then it shows each tab). With -Drefuse=true the
 * owner refuses the permissions, and the run ends on the app's message.
 * Not one of the tests: `mvn -B test` runs only the *Test classes; run it with
 * `mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    /**
     * The action Activity.requestPermissions starts; follow answers it as the dialog would instead
     * of opening it as a screen.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Numbers the screenshots across all three launches, so the file names sort in the order they
     * were taken.
     */
    private static int shot;

    @Test
    public void start() throws Exception {
        // True only when the system property reads "true", ignoring case; absent or any other
        // value means the owner grants.
        boolean refuse = Boolean.getBoolean("refuse");
        phone(!refuse);
        System.out.println("== a new install" + (refuse ? ", the owner refuses the permissions" : ""));
        follow(launch());
        // A refusal closes the app, so there is nothing stored to launch again with.
        if (refuse) {
            return;
        }
        storeDevice();
        System.out.println("== a scale is stored");
        follow(launch());
        storeUser();
        System.out.println("== a user is stored too");
        Activity tabs = follow(launch());
        // Paired by index with name; home comes last so the tabs are left on the home tab.
        int[] tab = {R.id.notes_layout, R.id.curve_layout, R.id.setting_layout, R.id.home_layout};
        String[] name = {"diary", "curves", "settings", "home"};
        for (int i = 0; i < tab.length; i++) {
            tabs.findViewById(tab[i]).performClick();
            screenshot(tabs, tabs.getClass().getSimpleName() + "-" + name[i]);
        }
    }

    /**
     * Static because follow reads it without a parameter; phone sets it before each run.
     */
    private static boolean grantPermissions;
    private static FakeScale scale;

    /**
     * The phone: Bluetooth LE present and on, a scale beside it; MyApp's bindService is answered by the real
     * BluetoothLeService (surefire's -Drobolectric.bindRealServices=true), as Android answers it.
     */
    public static void phone(boolean grant) {
        grantPermissions = grant;
        FakeScale.bluetoothOn();
        scale = new FakeScale("DRAREBEX FOOD", "C4:BE:84:00:00:01");
        // Runs only what the setup posted that is already due, without waiting in real time.
        idle(0);
    }

    /** Launches the manifest's launcher activity, as the phone's home screen does. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // The intent must name a component, as the launcher intent and the app's own screens do,
        // and asSubclass throws if the class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Follows the screens the app opens from this one until none opens for 3 s, answering the
     * permission request on the way; returns the last screen.
     */
    public static Activity follow(ActivityController<? extends Activity> screen) throws Exception {
        screenshot(screen.get(), screen.get().getClass().getSimpleName());
        Application app = RuntimeEnvironment.getApplication();
        // The deadline is pushed back whenever an intent arrives, so the loop ends only after 3 s
        // with nothing started.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            idle(50); // the app's own threads run in real time, its posts in the looper's time
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            if (REQUEST_PERMISSIONS.equals(next.getAction())) {
                answerPermissions(screen.get(), next, grantPermissions);
            } else if (next.getComponent() == null) {
                System.out.println("   (opens " + next.getAction() + ", outside the app)");
            } else {
                // A finishing screen is destroyed; one that stays is only stopped, as Android
                // keeps it in the back stack.
                if (screen.get().isFinishing()) {
                    screen.pause().stop().destroy();
                } else {
                    screen.pause().stop();
                }
                screen = open(next);
                scale.advertise(-60); // a scale lies switched on beside the phone
                screenshot(screen.get(), screen.get().getClass().getSimpleName());
            }
            end = System.currentTimeMillis() + 3000;
        }
        // Finishing here means the app closed itself; the latest toast carries its reason and may
        // be null.
        if (screen.get().isFinishing()) {
            System.out.println("   the app closes: " + ShadowToast.getTextOfLatestToast());
        }
        return screen.get();
    }

    /** The phone's permission dialog: the owner grants (or refuses) every permission asked for. */
    public static void answerPermissions(Activity activity, Intent request, boolean grant) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The request must carry the names extra, or names is null and this throws.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granted before the result is delivered, so a permission check the callback makes
            // already sees them; a refusal changes nothing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The platform routes this result to the activity's permission callback, as it does with
        // the real dialog's result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** Lets the app's threads run for the given real time, then runs what is due on the main looper. */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
        // The looper advances twice the real time slept: idle(50) runs posts due within 100 ms,
        // idle(0) only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis * 2));
    }

    /** A scale stored as pairing stores it (DeviceConfirmActivity). */
    public static void storeDevice() {
        Application app = RuntimeEnvironment.getApplication();
        BleDevice device = new BleDevice();
        device.setDeviceName("Food scale 1");
        // The same address FakeScale advertises in phone, so the stored scale is the one beside
        // the phone.
        device.setDeviceAddress("C4:BE:84:00:00:01");
        DAOFactory.getBleDeviceDAOInstance().insert(app, device);
        // Read after the insert, so it is the id the insert left on the device.
        app.getSharedPreferences("sp", Activity.MODE_PRIVATE).edit().putInt("DefaultDeviceid", device.getId()).commit();
        MyApp.mDevice = device;
    }

    /** A user stored as AddUserActivity stores one. */
    public static void storeUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setUserName("Anna");
        user.setSex(0);
        user.setBirthdate("1990-05-01 00:00:00");
        user.getCountHeight().setHeightCm(168, 1);
        user.getCountWeight().setWeightKg(60, true);
        user.setSportmode(2);
        DAOFactory.getUserInfoDAOInstance().insert(app, user);
        MyApp.setmUser(user);
        // Written after the insert for the same reason as DefaultDeviceid.
        app.getSharedPreferences("sp", Activity.MODE_PRIVATE).edit().putInt("DefaultUserid", user.getId()).commit();
    }

    /** Draws the screen into target/screens/NN-name.png and prints its name. */
    public static void screenshot(Activity activity, String name) throws Exception {
        // Lets pending layout and posts run, so the drawn screen is the current one.
        idle(0);
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw. The @Config qualifiers fix the size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Shot 3 of MainActivity gives 03-MainActivity.png; past 99 the names gain a digit and no
        // longer sort.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + shot + ": " + name + "  (" + file + ")");
    }
}
