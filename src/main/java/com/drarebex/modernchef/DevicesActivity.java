/*
 * Lists the stored BLE devices and lets the user open one or start adding another. The list view
 * and DeviceAdapter are built once in init over an empty list. onResume reloads the devices from
 * Ble_DeviceDAO each time the screen comes to the front and hands the new list to both this
 * activity and the adapter. Tapping a row passes that BleDevice to DeviceActivity as a
 * Serializable extra, and the add row opens DeviceScanIndexActivity.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.drarebex.modernchef.adapter.DeviceAdapter;
import com.drarebex.modernchef.dao.Ble_DeviceDAO;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.relative.NoScrollListView;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

import java.util.ArrayList;
import java.util.List;

public class DevicesActivity extends Activity {

    private NoScrollListView deviceListView;

    private DeviceAdapter listAdapter;

    /**
     * Fetched once when the activity is created; only loadDevices queries through it.
     */
    private Ble_DeviceDAO bleDeviceDAO = DAOFactory.getBleDeviceDAOInstance();

    /**
     * Starts empty so the adapter has a list at creation; loadDevices() swaps in the stored devices
     * from onResume.
     */
    private List<BleDevice> deviceList = new ArrayList<>();

    private LinearLayout addDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        init();
    }

    private void init(){

        deviceListView = (NoScrollListView) findViewById(R.id.deviceListView);

        addDevice = (LinearLayout) findViewById(R.id.addDevice);

        listAdapter = new DeviceAdapter(this,deviceList);

        deviceListView.setAdapter(listAdapter);

        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Reads deviceList at click time, which matches the adapter only while loadDevices()
                // passes the new list to both the field and setDeviceList.
                bundle.putSerializable("device",deviceList.get(position));

                intent.putExtras(bundle);

                intent.setClass(DevicesActivity.this,DeviceActivity.class);
                startActivity(intent);
            }
        });

        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DevicesActivity.this, DeviceScanIndexActivity.class);
                startActivity(intent);
            }
        });


        zdyActionBar actionBar = (zdyActionBar)findViewById(R.id.actionbar);

        actionBar.setHomeAction(new OnBackAction(DevicesActivity.this,R.mipmap.icon_back,0));
    }

    /**
     * queryAll gives back a list that replaces the field instead of filling it; setDeviceList
     * points the adapter at that list, and notifyDataSetChanged redraws the rows from it.
     */
    private void loadDevices(){
        deviceList = bleDeviceDAO.queryAll(this);

        listAdapter.setDeviceList(deviceList);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after onCreate and again each time the screen returns, e.g. from
     * DeviceScanIndexActivity or DeviceActivity, so the list is read from storage every time.
     */
    public void onResume() {
        super.onResume();
        loadDevices();
    }
}
