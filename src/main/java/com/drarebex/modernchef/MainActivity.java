/*
 * Acts as the launch screen: it checks for Bluetooth and BLE support, asks for storage and
 * location permissions, makes sure Bluetooth is on, then forwards to the next screen. Control runs
 * from onCreate through the RxPermissions callback, either straight to WelStart or to
 * BluetoothConnect, whose system prompt answers in onActivityResult. A state-change receiver,
 * registered between onResume and onPause, can also call WelStart. WelStart posts to MyHandler
 * after a short delay, and the handler picks the next activity from two saved IDs and finishes
 * this one. The welStarted flag keeps that routing to a single run.
 */
package com.drarebex.modernchef;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.util.Page.PageViews;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.Toast.ToastUtil;

import io.reactivex.functions.Consumer;

public class MainActivity extends Activity {
    /**
     * Request code that ties the enable-Bluetooth prompt's answer to the matching case in
     * onActivityResult; any other request code is ignored there.
     */
    private static final int SUBTHREAD_BLUETOOTH_REQUEST = 2;

    private BluetoothAdapter adapter;
    private MyHandler handler;
    /**
     * Set by the first WelStart call and never cleared, so each instance routes to the next screen
     * at most once.
     */
    private boolean welStarted;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        PageViews.getInstance().addActivity("MainActivity", this);
        init();
        // init() may have called finish() without a Bluetooth adapter or without BLE, but finish()
        // does not stop onCreate, so this return keeps the code below from running.
        if (isFinishing()) {
            return;
        }

        // The permissions are asked for first. Once they are granted, Bluetooth, when off, is
        // asked to be switched on, and onActivityResult or the state-change receiver then call
        // WelStart().
        // Holds one answer per requested permission in request order: index 0 is write
        // storage, 1 is read storage, 2 is coarse location. Null means no answer yet.
        final Boolean[] isAuth = {null, null, null};
        RxPermissions rxPermissions = new RxPermissions(MainActivity.this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // 用户已授予该权限。
                            switch (permission.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    isAuth[0] = true;
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    isAuth[1] = true;
                                    break;
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    isAuth[2] = true;
                                    break;
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                            switch (permission.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    isAuth[0] = false;
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    isAuth[1] = false;
                                    break;
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    isAuth[2] = false;
                                    break;
                            }
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            switch (permission.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    isAuth[0] = false;
                                    break;
                                case Manifest.permission.READ_EXTERNAL_STORAGE:
                                    isAuth[1] = false;
                                    break;
                                case Manifest.permission.ACCESS_COARSE_LOCATION:
                                    isAuth[2] = false;
                                    break;
                            }
                        }
                        // requestEach delivers one Permission per name, so the callback only
                        // records answers until all three slots are filled.
                        if (isAuth[0] != null && isAuth[1] != null && isAuth[2] != null) {
                            // Only write storage (index 0) and coarse location (index 2) decide
                            // whether to go on. Answers true, false, true still reach the
                            // Bluetooth step, while true, true, false shows the refusal toast and
                            // closes.
                            if (isAuth[0] && isAuth[2]) {
                                // When Bluetooth is already on, no prompt is needed and routing
                                // starts at once.
                                if (adapter.isEnabled()) {
                                    WelStart();
                                } else {
                                    BluetoothConnect();
                                }
                            } else {
                                ToastUtil.showToast(MainActivity.this, getString(R.string.permissions_refuse));
                                finish();
                            }
                        }
                    }
                });

    }

    private void init() {
        handler = new MyHandler();
        // getDefaultAdapter returns null on hardware without Bluetooth, which the next check
        // catches.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(this, R.string.bt_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        // Classic Bluetooth alone is not enough; the device must also report Bluetooth Low Energy
        // support.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    private void WelStart() {
        // Bluetooth switched on here reaches both onActivityResult and the state-change receiver;
        // routing starts once.
        if (welStarted) {
            return;
        }
        welStarted = true;
        // The delay runs on its own thread so the UI thread is not blocked. handler was created on
        // the UI thread in init, so handleMessage runs there.
        new Thread() {
            public void run() {

                try {

                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Sending from finally means routing still happens if the sleep is
                    // interrupted. The empty message carries no data; its arrival alone triggers
                    // routing.
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }
            }

        }.start();
    }


    private void BluetoothConnect() {
        Thread bluetoothThread = new Thread() {
            public void run() {
                // ACTION_REQUEST_ENABLE shows the system prompt asking to turn Bluetooth on. Its
                // answer returns to onActivityResult under SUBTHREAD_BLUETOOTH_REQUEST.
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBTIntent,
                        SUBTHREAD_BLUETOOTH_REQUEST);
            }
        };
        bluetoothThread.start();
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // -1 is the default for a missing key, so it means no device or no user has been saved
            // yet.
            SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
            int DefaultDeviceid = sp.getInt("DefaultDeviceid", -1);
            int DefaultUserid = sp.getInt("DefaultUserid", -1);
            // With no saved device, the user scans for one; with a device but no user, a user is
            // added; with both, the tab screen opens. For example, device 3 and user -1 lead to
            // AddUserActivity.
            if (DefaultDeviceid == -1) {
                Intent mIntent = new Intent();
                mIntent.setClass(MainActivity.this, DeviceScanIndexActivity.class);
                startActivity(mIntent);
            } else {
                if (DefaultUserid == -1) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(MainActivity.this, AddUserActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setClass(MainActivity.this, TabActivity.class);
                    startActivity(mIntent);
                }
            }
            // Finishing takes this launch screen off the back stack, so pressing Back on the next
            // screen does not return here.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SUBTHREAD_BLUETOOTH_REQUEST:
                // RESULT_OK means the user agreed to turn Bluetooth on; any other result, such as
                // a refusal, closes this screen.
                if (resultCode == RESULT_OK) {
                    WelStart();
                } else {
                    this.finish();
                }
                break;

            default:
                break;

        }
    }

    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // If Bluetooth turns on while this screen is resumed, routing starts here as well as
            // from onActivityResult; WelStart() runs only the first of them.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The adapter's current state is read instead of the broadcast extras, so any
                // state-change broadcast that arrives while Bluetooth is on triggers the call.
                if (BluetoothAdapter.STATE_ON == adapter.getState()) {
                    WelStart();
                }
            }
        }
    };

    /**
     * Only the adapter state-change action is matched, so the receiver gets no other broadcasts.
     */
    private static IntentFilter makeUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //监听蓝牙状态
        registerReceiver(mBluetoothStateReceiver, makeUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so both calls must stay in these paired
        // lifecycle methods.
        unregisterReceiver(mBluetoothStateReceiver);
    }

}
