/*
 * Reads the stored devices once, in the constructor, and uses that one list both for the adapter
 * and for the click handler, so a row position indexes the same device that row shows. Devices
 * added while the popup is open do not appear. The anchor view is kept only so show() can place
 * the popup in the anchor's window.
 */
package com.drarebex.modernchef.relative;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.adapter.DeviceAdapter;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.entity.BleDevice;

import java.util.List;

/**
 * Lists the stored scales; the one tapped becomes the default scale (preference "DefaultDeviceid"
 * and MyApp.mDevice) and ACTION_DEVICE_NOTI tells TabActivity to connect to it.
 */
public class PopupWindow_SelectDevice extends PopupWindow {
    private View mMenuView;
    private View anchor;

    public PopupWindow_SelectDevice(View anchor) {
        super(anchor.getContext());
        this.anchor = anchor;
        final Context context = anchor.getContext();
        // The final list is captured by the click handler below, so it must be the same object the
        // adapter is given.
        final List<BleDevice> devices = DAOFactory.getBleDeviceDAOInstance().queryAll(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_select_device, null);
        ListView listView = (ListView) mMenuView.findViewById(R.id.deviceListView);
        listView.setAdapter(new DeviceAdapter(context, devices));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleDevice device = devices.get(position);
                MyApp.setmDevice(device);
                // commit() returns once the change is written, so the new id is in place before
                // the broadcast below goes out.
                SharedPreferences.Editor editor = context.getSharedPreferences("sp", Context.MODE_PRIVATE).edit();
                editor.putInt("DefaultDeviceid", device.getId());
                editor.commit();
                // Sent after MyApp holds the new device, so a receiver that reads MyApp.mDevice
                // gets the one just tapped.
                context.sendBroadcast(new Intent("com.drarebex.modernchef.ACTION_DEVICE_NOTI"));
                dismiss();
            }
        });
        PopupWindow_Dialog.setUpSheet(this, mMenuView);
    }

    public void show() {
        // Placed at the bottom of the anchor's window and centred horizontally, with no offset.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
