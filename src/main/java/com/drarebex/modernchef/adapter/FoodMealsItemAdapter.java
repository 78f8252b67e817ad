/*
 * Lists the Record entries of a meal, each row showing the food name with its weight in grams and
 * the calories that weight gives. A row's delete button opens a confirm dialog; on confirm the
 * record is deleted by id through User_RecordDAO, removed from recordList, the list redraws and
 * the optional OnSelectListener is called.
 */
package com.drarebex.modernchef.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.relative.PopupWindow_Dialog;
import com.drarebex.modernchef.relative.PopupWindow_Edit;

import java.util.List;

public class FoodMealsItemAdapter extends BaseAdapter {
    private List<Record> recordList;
    private LayoutInflater mInflater;
    private Activity mContext;
    private ViewHolder holder;
    private PopupWindow_Dialog menuWindow;
    /**
     * Fetched once from DAOFactory when the adapter is built.
     */
    private User_RecordDAO userRecordDAO = DAOFactory.getUserRecordDAOInstance();
    public FoodMealsItemAdapter(Activity context, List<Record> recordList) {
        this.recordList = recordList;
        this.mContext = context;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Only swaps the list; no redraw happens until notifyDataSetChanged is called.
     */
    public void setRecordList(List<Record> recordList) {
        this.recordList = recordList;
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The index is unused; this only redraws from recordList as it stands.
     */
    public void removeItem(int index) {
        notifyDataSetChanged();
    }

    public void updateItem(int index) {
        notifyDataSetChanged();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_list_food_meals, null);
            holder = new ViewHolder();
            holder.foodTitle = (TextView) convertView.findViewById(R.id.foodTitle);
            holder.foodNum = (TextView) convertView.findViewById(R.id.foodNum);
            holder.dele_btn = (LinearLayout) convertView.findViewById(R.id.dele_btn);
            convertView.setTag(holder);
        }

        Record record = recordList.get(position);
        if (record != null) {
            holder.foodTitle.setText(record.getFood().getFoodName()+", "+record.getFoodMessG()+"g");
            // Calories are scaled against 100 g: a food with 250 and an 80 g record gives
            // 250*80/100 = 200, printed with no decimals.
            holder.foodNum.setText(String.format("%.0f", (record.getFood().getCalories()* record.getFoodMessG()/100.0F)));
            // A fresh listener per bind, so a recycled row acts on the record now at its position.
            holder.dele_btn.setOnClickListener(new DelebtnListener(position));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView foodTitle;
        TextView foodNum;

        LinearLayout dele_btn;
    }

    public interface OnSelectListener{
        public void OnListener();
    }

    /**
     * Called after each confirmed delete, once the list has redrawn; when null, nothing is called.
     */
    OnSelectListener mOnSelectListener=null;

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    class DelebtnListener implements View.OnClickListener {
        private int currentPosition;
        private PopupWindow pop = null;
        private PopupWindow_Edit pop_edit = null;
        /**
         * Captured when getView builds the listener, so the dialog deletes that record even if
         * positions shift before confirm.
         */
        private Record record;
        DelebtnListener(int currentPosition) {
            this.currentPosition = currentPosition;
            record = recordList.get(this.currentPosition);
        }

        @Override
        public void onClick(View v) {
            View.OnClickListener itemsOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    menuWindow.dismiss();
                    // Only btn_confirm deletes; any other button just closes the dialog.
                    switch (v.getId()) {
                        case R.id.btn_confirm:
                            userRecordDAO.deleteById(mContext,record.getId());
                            // Removal is by object, matching the captured record rather than a
                            // position.
                            recordList.remove(record);
                            notifyDataSetChanged();
                            if(mOnSelectListener != null)
                                mOnSelectListener.OnListener();
                            break;
                        default:
                            break;
                    }

                }
            };
            menuWindow = new PopupWindow_Dialog(mContext, mContext.getString(R.string.dele),mContext.getString(R.string.dele_record),itemsOnClick);
            // The dialog is anchored to R.id.actionbar, which the hosting layout must contain.
            menuWindow.showAtLocation((View) mContext.findViewById(R.id.actionbar),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

}
