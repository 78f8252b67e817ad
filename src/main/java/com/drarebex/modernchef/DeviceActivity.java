/*
 * Shows a stored scale by name and unbinds it on request. The unbind click deletes the record,
 * then reads the remaining devices. With none left, it clears the default device in the "sp"
 * preferences and in MyApp and opens DeviceScanIndexActivity. Otherwise, if the removed scale was
 * the current one, the first remaining device becomes the default and the shared BLE service is
 * restarted before going back.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.Ble_DeviceDAO;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

import java.util.List;

public class DeviceActivity extends Activity implements View.OnClickListener {

    private Ble_DeviceDAO bleDeviceDAO = DAOFactory.getBleDeviceDAOInstance();
    private TextView deviceName;
    private BleDevice bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);

        init();
    }

    private void init() {
        deviceName = (TextView) findViewById(R.id.deviceName);
        // The caller must pass a BleDevice under the "device" extra, because onClick later uses
        // its id and address.
        bleDevice = (BleDevice) getIntent().getSerializableExtra("device");
        deviceName.setText(bleDevice.getDeviceName());

        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unWrapBtn:
                bleDeviceDAO.deleteById(DeviceActivity.this, bleDevice.getId());
                // Queried after the delete, so the list holds only the devices that remain.
                List<BleDevice> list = bleDeviceDAO.queryAll(DeviceActivity.this);
                if(list.size()==0){
                    SharedPreferences sp = getSharedPreferences("sp",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // -1 is the value other screens treat as no default device, the same value
                    // they use as their getInt default.
                    editor.putInt("DefaultDeviceid", -1);
                    editor.commit();
                    MyApp.setmDevice(null);

                    Intent intent = new Intent();
                    intent.setClass(DeviceActivity.this, DeviceScanIndexActivity.class);
                    startActivity(intent);
                }else{
                    // Compared by address, so removing a device that is not the current one leaves
                    // the default untouched.
                    if(MyApp.mDevice!=null&&MyApp.mDevice.getDeviceAddress().equals(bleDevice.getDeviceAddress())){
                        BleDevice defaultDevice = list.get(0);
                        MyApp.setmDevice(defaultDevice);
                        SharedPreferences sp = getSharedPreferences("sp",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("DefaultDeviceid", defaultDevice.getId());
                        editor.commit();

                        // Restarted only after MyApp and the stored id both point at the new
                        // default.
                        MyApp.mBluetoothLeService.close();
                        MyApp.mBluetoothLeService.clear();
                        MyApp.mBluetoothLeService.initialize();

                    }
                    // Both branches that still have devices left return to the previous screen.
                    onBackPressed();
                }
                break;
        }
    }
}
