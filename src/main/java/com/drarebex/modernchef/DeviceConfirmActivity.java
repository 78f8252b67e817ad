/*
 * Confirms a scale chosen on the scan screen by binding ConnectBluetoothLeService, connecting to
 * the passed device's address and showing the live readings the service broadcasts. The BleDevice
 * must be read from the extras before binding, because onServiceConnected uses its address.
 * Broadcasts reach displayData only between onResume and onPause, and a disconnect triggers an
 * immediate reconnect. Confirming in the naming popup stores the device and makes it the default
 * in the "sp" preferences and in MyApp, then opens DeviceSucActivity.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.Ble_DeviceDAO;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.relative.PopupWindow_DeviceConfirm;
import com.drarebex.modernchef.service.ConnectBluetoothLeService;
import com.drarebex.modernchef.util.QuitDialog;
import com.util.ActionBar.zdyActionBar;

import java.math.BigDecimal;

public class DeviceConfirmActivity extends Activity implements View.OnClickListener {
    /**
     * Written by displayData and cleared on each new connection.
     */
    private TextView mDataField;
    private TextView mUnitField;
    /**
     * Device passed from the scan screen; its address is used for the connection, and the object
     * itself is renamed and stored on confirm.
     */
    private BleDevice mDevice;
    private Ble_DeviceDAO bleDeviceDAO = DAOFactory.getBleDeviceDAOInstance();

    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // The binder is the service's LocalBinder, which hands back the service instance
            // directly.
            mConnectBluetoothLeService = ((ConnectBluetoothLeService.LocalBinder) service)
                    .getService();
            // A failed initialize is only logged; the address is still set and connect is still
            // called.
            if (!mConnectBluetoothLeService.initialize()) {
                Log.e("BluetoothLeService", "mConnectBluetoothLeService init Error");
            }
            // mDevice was set in init before bindService, so it is already filled in when this
            // callback runs.
            mConnectBluetoothLeService.setmBluetoothDeviceAddress(mDevice.getDeviceAddress());
            // Automatically connects to the device upon successful start-up
            // initialization.
            mConnectBluetoothLeService.connect();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that the disconnect handler skips its reconnect once the service is gone.
            mConnectBluetoothLeService = null;
        }
    };

    private boolean mScanning;
    private ConnectBluetoothLeService mConnectBluetoothLeService;
    private PopupWindow_DeviceConfirm pop_edit;

    /**
     * Receives only the actions added in makeGattUpdateIntentFilter, so each string compared here
     * must match one added there exactly.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ConnectBluetoothLeService.ACTION_GATT_CONNECTED"
                    .equals(action)) {
                // A fresh connection blanks the previous reading until new data arrives.
                mDataField.setText("");
                mUnitField.setText("");
            } else if ("ConnectBluetoothLeService.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {
                // A dropped link is reconnected at once, so the connection is retried for as long
                // as the receiver is registered and the service is bound.
                if (mConnectBluetoothLeService != null) {
                    mConnectBluetoothLeService.connect();
                }
            } else if ("ConnectBluetoothLeService.ACTION_DATA_AVAILABLE"
                    .equals(action)) {
                // The payload is the dash-separated hex text that displayData splits.
                displayData(intent
                        .getStringExtra("com.drarebex.modernchef.EXTRA_DATA"));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pair_confirm);
        init();
    }

    private void init() {
        // The scan screen stores the device under the "BleDevice" key; it is read first because
        // the binding started below needs it.
        mDevice = (BleDevice) getIntent().getExtras().getSerializable("BleDevice");
        mDataField = (TextView) findViewById(R.id.mDataField);
        mUnitField = (TextView) findViewById(R.id.mUnitField);

        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new DeviceConfirmActivity.OnbackAction());
        // BIND_AUTO_CREATE starts the service if needed; the binding is released in onDestroy.
        bindService(new Intent(this, ConnectBluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    // Parses a dash-separated hex packet from the scale and shows value and unit.
    private void displayData(String s) {
        if (s != null) {
            // Each field is a two-digit hex byte: field 6 is a marker, 2-3 hold the weight, 4-5
            // the pound, ml and fl'oz value, 7 the sign and 8 the unit.
            String[] weightHex = s.split("-");
            // Packets with fewer than seven fields are ignored; the marker passes when it is a
            // substring of "AA-A0", such as "AA" or "A0".
            if (weightHex.length > 6 && "AA-A0".contains(weightHex[6].trim())) {
                float weight;
                // Joining two hex fields gives a 16-bit big-endian value, e.g. "01" and "F4" give
                // 0x01F4 = 500.
                String weightStr = weightHex[2] + weightHex[3];
                BigDecimal bigWeight = new BigDecimal(Integer.valueOf(weightStr, 16));
                // Scale 0 with ROUND_DOWN leaves the integer unchanged, so weight is a whole
                // number shown in g, e.g. 500.0.
                weight = bigWeight.setScale(0, BigDecimal.ROUND_DOWN).floatValue();
                // The 4-5 value counts tenths of an ounce, 160 per pound: for example, 0x0190 =
                // 400 gives 400 / 160 = 2 lb.
                int lb = (Integer.valueOf((weightHex[4] + weightHex[5]), 16)) / 160;
                // The leftover tenths become ounces with one decimal: (400 - 320) / 10 = 8.0, so
                // the display reads "2:8.0".
                float oz = new BigDecimal((Integer.valueOf((weightHex[4] + weightHex[5]), 16) - 160 * lb) / 10.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                // The same raw value is shown unscaled as ml, e.g. 400.
                int ml = Integer.valueOf(weightHex[4] + weightHex[5], 16);
                // For fl'oz, the raw value is divided by ten and rounded half up to one decimal,
                // so 400 gives 40.0.
                float foz = new BigDecimal(Integer.valueOf((weightHex[4] + weightHex[5]), 16) / 10.0f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                int unit = 0;
                // Unit codes "01" to "05" map to 1 to 5, while "00" and any other text leave unit
                // 0, which is grams.
                if (!weightHex[8].equals("00")) {
                    if (weightHex[8].equals("01")) {
                        unit = 1;
                    } else if (weightHex[8].equals("02")) {
                        unit = 2;
                    } else if (weightHex[8].equals("03")) {
                        unit = 3;
                    } else if (weightHex[8].equals("04")) {
                        unit = 4;
                    } else if (weightHex[8].equals("05")) {
                        unit = 5;
                    }
                }
                // If field 7 is "01", a minus sign is put in front of the value; "00" shows the
                // value as it is, and anything else shows "Err".
                if (weightHex[7].equals("01")) {
                    switch (unit) {
                        case 0:
                            // From 1000 upward the value is shown in kg, so 1000 becomes "1.0" and
                            // 1500 becomes "1.5"; below that, 999 shows as "999" g.
                            if (weight >= 1000) {
                                mDataField.setText("-" + String.valueOf(weight / 1000));
                                mUnitField.setText("kg");
                            } else {
                                mDataField.setText("-" + String.valueOf((int) weight));
                                mUnitField.setText("g");
                            }
                            break;
                        case 1: //lb
                            mDataField.setText("-" + String.valueOf(lb) + ":" + String.valueOf(oz));
                            mUnitField.setText("lb:oz");
                            break;
                        case 2: //(ml)
                        // Codes 4 and 5 are shown exactly like codes 2 and 3.
                        case 4:
                            mDataField.setText("-" + String.valueOf(ml));
                            mUnitField.setText("ml");
                            break;
                        case 3: //(foz)
                        case 5:
                            mDataField.setText("-" + String.valueOf(foz));
                            mUnitField.setText("fl'oz");
                            break;
                        default:
                            break;
                    }
                } else if (weightHex[7].equals("00")) {
                    switch (unit) {
                        case 0:
                            if (weight >= 1000) {
                                mDataField.setText(String.valueOf(weight / 1000));
                                mUnitField.setText("kg");
                            } else {
                                mDataField.setText(String.valueOf((int) weight));
                                mUnitField.setText("g");
                            }
                            break;
                        case 1: //lb
                            mDataField.setText(String.valueOf(lb) + ":" + String.valueOf(oz));
                            mUnitField.setText("lb:oz");
                            break;
                        case 2: //(ml)
                        case 4:
                            mDataField.setText(String.valueOf(ml));
                            mUnitField.setText("ml");
                            break;
                        case 3: //(foz)
                        case 5:
                            mDataField.setText(String.valueOf(foz));
                            mUnitField.setText("fl'oz");
                            break;
                        default:
                            break;
                    }
                } else {
                    mDataField.setText("Err");
                    mUnitField.setText("");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so readings update only while the screen is
        // in front. These two calls must stay paired, because unregistering a receiver that is not
        // registered throws.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in init.
        unbindService(mServiceConnection);
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ConnectBluetoothLeService.ACTION_GATT_CONNECTED");
        intentFilter.addAction("ConnectBluetoothLeService.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("ConnectBluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ConnectBluetoothLeService.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                // Listener for the naming popup's buttons: the popup is dismissed for every
                // button, but only btn_confirm does anything further.
                View.OnClickListener itemsOnClick = new View.OnClickListener() {

                    public void onClick(View v) {

                        pop_edit.dismiss();

                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                // finish only marks the activity as finishing, so the statements
                                // below still run and save the device.
                                DeviceConfirmActivity.this.finish();
                                // The stored name is the text in the popup's field at the moment
                                // of confirming.
                                mDevice.setDeviceName(pop_edit.getMessView().getText().toString());
                                bleDeviceDAO.insert(DeviceConfirmActivity.this, mDevice);

                                SharedPreferences sp = getSharedPreferences("sp",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // The saved id is read from mDevice after insert and becomes the
                                // default device that other screens look up under DefaultDeviceid.
                                editor.putInt("DefaultDeviceid", mDevice.getId());
                                editor.commit();

                                MyApp.mDevice = mDevice;
                                Intent intent = new Intent();
                                intent.setClass(DeviceConfirmActivity.this, DeviceSucActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                };
                // The suggested name is the foodDevice string plus one more than the number of
                // stored devices of the same type, e.g. two stored gives suffix 3.
                String eqName = getString(R.string.foodDevice) + String.valueOf(bleDeviceDAO.queryByType(DeviceConfirmActivity.this, mDevice.getDeviceType()).size() + 1);
                pop_edit = new PopupWindow_DeviceConfirm(DeviceConfirmActivity.this, eqName, itemsOnClick);
                // showAtLocation uses the view only for its window; BOTTOM | CENTER_HORIZONTAL
                // with zero offsets puts the popup at the bottom centre.
                pop_edit.showAtLocation((View) findViewById(R.id.mDataField), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
                    // -1 is the default when no user id is stored; in that case the quit dialog
                    // from QuitDialog.Exit is shown instead of going back.
                    int defaultUserId = sp.getInt("DefaultUserid", -1);
                    if (defaultUserId == -1) {
                        QuitDialog.Exit(this);
                    } else {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Action bar back icon that follows the same user-id rule as the hardware back key.
     */
    private class OnbackAction extends zdyActionBar.AbstractAction {
        public OnbackAction() {
            super(R.mipmap.icon_back, 0);
        }

        @Override
        public void performAction(View view) {
            SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
            int defaultUserId = sp.getInt("DefaultUserid", -1);
            if (defaultUserId == -1) {
                QuitDialog.Exit(DeviceConfirmActivity.this);
            } else {
                onBackPressed();
            }
        }
    }
}
