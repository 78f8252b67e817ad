/*
 * Feeds a list of BleDevice entries to an AdapterView, one row per device showing a fixed icon and
 * the device name. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.drarebex.modernchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.entity.BleDevice;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, and must be non-null because getCount reads its size.
     */
    private List<BleDevice> deviceList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;

    public DeviceAdapter(Context context, List<BleDevice> deviceList) {
        this.mContext = context;
        this.deviceList = deviceList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the view to redraw.
     */
    public void setDeviceList(List<BleDevice> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    /**
     * Returns the position itself as an Integer, not the BleDevice at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if(convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_list_device, null);
            holder = new ViewHolder();
            holder.deviceIcon = (ImageView) convertView.findViewById(R.id.deviceIcon);
            holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
            convertView.setTag(holder);
        }
        BleDevice device = deviceList.get(position);
        // A null entry is not drawn, so a recycled row keeps whatever it last showed.
        if (device != null) {
            holder.deviceIcon.setImageResource(R.mipmap.icon_device);
            holder.deviceName.setText(device.getDeviceName());
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView deviceIcon;
        public TextView deviceName;
    }


}
