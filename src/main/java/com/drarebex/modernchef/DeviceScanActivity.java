/*
 * Scans for BLE scales, lists the ones not yet stored and hands a tapped one to
 * DeviceConfirmActivity. onCreate runs init and then starts a scan. scanLeDevice keeps the
 * adapter, the mScanning flag and the action bar in step, with a timed stop posted on mHandler.
 * Results arrive on the LeScanCallback, are filtered by name and against bleDeviceList, and are
 * merged into LeDeviceListAdapter on the UI thread. The back key, the back icon and the skip
 * button choose the next screen from the user and device ids saved in the "sp" preferences.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.Ble_DeviceDAO;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.relative.ProgressBar_Signal;
import com.drarebex.modernchef.util.QuitDialog;
import com.util.ActionBar.zdyActionBar;
import com.util.Page.PageViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists nearby scales named mConnName that are not yet stored, for up to SCAN_PERIOD per
 * scan.
 */
public class DeviceScanActivity extends Activity {

    /**
     * Shows the progress bar while a scan runs and scanAction when idle; scanLeDevice switches
     * between the two.
     */
    private zdyActionBar actionBar;
    private ScanAction scanAction;
    private ListView scanListView;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until stopLeScan; it prevents a second start and turns the timed stop
     * into a no-op once a stop has already happened.
     */
    private boolean mScanning;
    private Handler mHandler;
    /**
     * In milliseconds, as postDelayed expects, so each scan is stopped 15 s after it starts.
     */
    private static final long SCAN_PERIOD = 15000;
    private String mConnName = "DRAREBEX FOOD";
    /**
     * Stored devices, loaded once in init, whose matching scan results are hidden. Matching uses
     * BleDevice.equals, and a scanned entry carries only an address and an rssi.
     */
    private List<BleDevice> bleDeviceList;
    private Ble_DeviceDAO bleDeviceDAO = DAOFactory.getBleDeviceDAOInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        PageViews.getInstance().addActivity("DeviceScanActivity", this);

        mHandler = new Handler();

        // Initializes a Bluetooth adapter. For API level 18 and above, get a
        // reference to
        // BluetoothAdapter through
        // BluetoothManager.

        init();
        // Must follow init, which creates actionBar, scanAction, the list adapter and
        // mBluetoothAdapter used by scanLeDevice.
        scanLeDevice(true);
    }

    private void init() {
        bleDeviceList = bleDeviceDAO.queryAll(this);

        final BluetoothManager bluetoothManager = (BluetoothManager) this
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        actionBar = ((zdyActionBar) findViewById(R.id.actionbar));
        actionBar.setHomeAction(new OnbackAction());
        scanAction = new ScanAction();
        // Tapping the progress bar during a scan stops the scan.
        actionBar.setOnProgressBarClickListener(scanLeDisable);

        scanListView = (ListView) findViewById(R.id.scan_list);
        mLeDeviceListAdapter = new LeDeviceListAdapter();
        scanListView.setAdapter(mLeDeviceListAdapter);
        scanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // finish only marks the activity as finishing, so the intent below is still built
                // and started.
                DeviceScanActivity.this.finish();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // DeviceConfirmActivity reads the device from the extras under this same
                // "BleDevice" key.
                bundle.putSerializable("BleDevice", (BleDevice) mLeDeviceListAdapter.getItem(position));
                intent.putExtras(bundle);
                intent.setClass(DeviceScanActivity.this, DeviceConfirmActivity.class);
                startActivity(intent);
            }
        });

        // The null check lets this screen open before the shared service exists.
        if (MyApp.mBluetoothLeService != null) {
            MyApp.mBluetoothLeService.close();
        }

        final SharedPreferences sp = getSharedPreferences("sp",
                Context.MODE_PRIVATE);
        final int defaultUserId = sp.getInt("DefaultUserid", -1);
        final int defaultDeviceId = sp.getInt("DefaultDeviceid", -1);

        TextView skipBtn = (TextView) findViewById(R.id.skipBtn);
        // Skip is offered only when no default device is saved (the -1 default).
        if (defaultDeviceId != -1) {
            skipBtn.setVisibility(View.GONE);
        } else {
            skipBtn.setVisibility(View.VISIBLE);
        }
        skipBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DeviceScanActivity.this.finish();
                // Uses the value read when init ran, not at click time: with no saved user the
                // flow goes to AddUserActivity, otherwise to TabActivity.
                if (defaultUserId == -1) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceScanActivity.this, AddUserActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(DeviceScanActivity.this, TabActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan and empties the list; nothing restarts scanning on return, so the list
        // stays empty until ScanAction runs.
        scanLeDevice(false);
        mLeDeviceListAdapter.clear();
    }

    private void scanLeDevice(final boolean enable) {
        // A stop still pending from an earlier scan would end this one early.
        mHandler.removeCallbacksAndMessages(null);
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The idle bar is restored only if the scan is still running when the delay
                    // ends.
                    if (mScanning) {
                        mScanning = false;
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        actionBar.setProgressBarVisibility(View.GONE);
                        actionBar.removeAction(scanAction);
                        actionBar.addAction(scanAction);
                    }
                }
            }, SCAN_PERIOD);
            // A scan that is already running is not restarted, but the stop posted above now ends
            // it SCAN_PERIOD after this call.
            if (!mScanning) {
                mScanning = true;
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                actionBar.setProgressBarVisibility(View.VISIBLE);
                // While scanning, the bar shows only the progress bar.
                actionBar.removeAction(scanAction);
            }
        } else {
            // The stop path runs unconditionally, including from onPause and onDestroy when no
            // scan is active.
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            actionBar.setProgressBarVisibility(View.GONE);
            actionBar.removeAction(scanAction);
            actionBar.addAction(scanAction);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanLeDevice(false);
    }

    private class ScanAction extends zdyActionBar.AbstractAction {

        public ScanAction() {
            super(0, R.string.scan);
        }

        @Override
        public void performAction(View view) {
            // Clearing first means every device has to be seen again in the new scan before it is
            // listed.
            mLeDeviceListAdapter.clear();
            scanLeDevice(true);
        }
    }

    private class OnbackAction extends zdyActionBar.AbstractAction {

        public OnbackAction() {
            super(R.mipmap.icon_back, 0);
        }

        @Override
        public void performAction(View view) {
            SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
            int defaultUserId = sp.getInt("DefaultUserid", -1);
            if (defaultUserId == -1) {
                QuitDialog.Exit(DeviceScanActivity.this);
            } else {
                onBackPressed();
            }
        }
    }

    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BleDevice> mLeDevices;
        private LayoutInflater mInflator;

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<BleDevice>();
            mInflator = DeviceScanActivity.this.getLayoutInflater();
        }

        /**
         * contains relies on BleDevice.equals; for an entry already listed, only the rssi of the
         * one with the same address is refreshed, so the row keeps its position.
         */
        public void addDevice(BleDevice bleDevice) {
            if (!mLeDevices.contains(bleDevice)) {
                mLeDevices.add(bleDevice);
            } else {
                for (BleDevice device : mLeDevices) {
                    if (device.getDeviceAddress().equals(bleDevice.getDeviceAddress())) {
                        device.setRssi(bleDevice.getRssi());
                        break;
                    }
                }
            }
        }

        public void clear() {
            mLeDevices.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.item_device, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceImg = (ImageView) view.findViewById(R.id.deviceImg);
                viewHolder.deviceName = (TextView) view.findViewById(R.id.deviceName);
                viewHolder.deviceRssi = (TextView) view.findViewById(R.id.deviceRssi);
                viewHolder.progressSignal = (ProgressBar_Signal) view.findViewById(R.id.progressSignal);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Every row shows the same foodDevice label and icon; only the rssi number and the
            // signal bar differ per device.
            BleDevice device = mLeDevices.get(i);
            viewHolder.deviceImg.setImageResource(R.mipmap.icon_device);
            viewHolder.deviceName.setText(getString(R.string.foodDevice));
            viewHolder.deviceRssi.setText(String.valueOf(device.getRssi()));
            viewHolder.progressSignal.setSignal(device.getRssi());

            return view;
        }

        class ViewHolder {
            ImageView deviceImg;
            TextView deviceName;
            TextView deviceRssi;
            ProgressBar_Signal progressSignal;
        }
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // The callback can arrive off the main thread, so the list is changed on the UI
            // thread, where the adapter reads it.
            DeviceScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String deviceName = device.getName();
                    // Devices that report no name are dropped before the name filter.
                    if(deviceName == null){
                        return;
                    }
                    String deviceAddress = device.getAddress();
                    Log.e("BluetoothLeService", deviceName + deviceAddress);
                    // Keeps only devices whose trimmed name is mConnName.
                    if (!mConnName.equals(deviceName.trim()))
                        return;
                    BleDevice bleDevice = new BleDevice();
                    bleDevice.setDeviceAddress(deviceAddress);
                    bleDevice.setRssi(rssi);
                    // Devices that are already stored are left out of the list.
                    if (bleDeviceList.contains(bleDevice))
                        return;
                    mLeDeviceListAdapter.addDevice(bleDevice);
                    // Called for both new entries and rssi updates, so the rows redraw in either
                    // case.
                    mLeDeviceListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Set as the progress bar's click listener in init.
     */
    private View.OnClickListener scanLeDisable = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            scanLeDevice(false);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    SharedPreferences sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
                    // With no saved user (-1), back offers the quit dialog instead of leaving the
                    // screen.
                    int defaultUserId = sp.getInt("DefaultUserid", -1);
                    if (defaultUserId == -1) {
                        QuitDialog.Exit(this);
                    } else {
                        onBackPressed();
                    }
                    // Consumed, so super does not go back a second time on key-up.
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
