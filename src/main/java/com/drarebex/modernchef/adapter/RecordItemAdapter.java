/*
 * Lists per-day UserRecordSum totals, each row showing the date and one nutrient total picked by
 * mode. setMode changes which total shows on every row and redraws at once. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.drarebex.modernchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.entity.UserRecordSum;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordItemAdapter extends BaseAdapter {
    private List<UserRecordSum> recordSumList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;
    private DateFormat format = new SimpleDateFormat("yyyy-M-d");

    /**
     * mode picks the shown total, 0 to 6: kcal, fat, cholesterol, carbohydrate, fibre, protein,
     * sodium.
     */
    private int mode ,type;

    /**
     * The list is held by reference and must be non-null because getCount reads its size.
     */
    public RecordItemAdapter(Context context, List<UserRecordSum> recordSumList,int mode,int type) {
        this.mode = mode;
        this.type = type;
        this.recordSumList = recordSumList;
        this.mContext = context;
        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return recordSumList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordSumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The index is unused; this only redraws from the current list.
     */
    public void removeItem(int index) {
        notifyDataSetChanged();
    }

    public void updateItem(int index) {
        notifyDataSetChanged();
    }

    /**
     * Redraws at once, so every visible row switches to the new total.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_list_record, null);
            holder = new ViewHolder();
            holder.recordDate = (TextView) convertView.findViewById(R.id.recordDate);
            holder.recordNum = (TextView) convertView.findViewById(R.id.recordNum);
            holder.recordBtn = (RelativeLayout) convertView.findViewById(R.id.recordBtn);
            convertView.setTag(holder);
        }

        UserRecordSum recordSum = recordSumList.get(position);
        if (recordSum != null) {

            // Dates go through the shared MyApp.defaultDF format.
            holder.recordDate.setText(MyApp.defaultDF.format(recordSum.getSign_date()));

            // A mode outside 0 to 6 matches no case and leaves recordNum as it was, which on a
            // recycled row is the previous row's text.
            switch (mode) {
                case 0:
                    // Whole numbers for kcal, cholesterol and sodium; a sum of 1234.6 shows as
                    // 1235.
                    holder.recordNum.setText(String.format("%.0f", recordSum.getKcalSum()));
                    break;
                case 1:
                    // One decimal: a fat sum of 12.345 shows as 12.3, using the default locale's
                    // decimal separator.
                    holder.recordNum.setText(String.format("%.1f", recordSum.getFatSum()));
                    break;
                case 2:
                    holder.recordNum.setText(String.format("%.0f", recordSum.getCholesterolSum()));
                    break;
                case 3:
                    holder.recordNum.setText(String.format("%.1f", recordSum.getCarbohydrateSum()));
                    break;
                case 4:
                    holder.recordNum.setText(String.format("%.1f", recordSum.getFibreSum()));
                    break;
                case 5:
                    holder.recordNum.setText(String.format("%.1f", recordSum.getProteinSum()));
                    break;
                case 6:
                    holder.recordNum.setText(String.format("%.0f", recordSum.getSodiumSum()));
                    break;
            }

        }
        return convertView;
    }

    private class ViewHolder {
        TextView recordDate;
        TextView recordNum;
        RelativeLayout recordBtn;
    }
}
