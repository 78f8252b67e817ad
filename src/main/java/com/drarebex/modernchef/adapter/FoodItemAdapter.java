/*
 * Lists Food entries by name and wires each row to three actions. A tap on the row or title either
 * forwards the food to AddMealsFoodActivity, when the hosting activity was started with a meal
 * type, or opens a meal picker that returns the food and chosen meal to the caller and finishes. A
 * long press asks for confirmation, then marks the food deleted through FoodsDAO and drops it from
 * foodList, while tapping the detail area opens EditFoodActivity with the food. Listeners keep row
 * positions and read foodList when they fire, so the list and the shown rows must stay in step.
 */
package com.drarebex.modernchef.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarebex.modernchef.AddMealsFoodActivity;
import com.drarebex.modernchef.EditFoodActivity;
import com.drarebex.modernchef.R;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.FoodsDAO;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.relative.PopupWindow_Dialog;
import com.drarebex.modernchef.relative.PopupWindow_SelectMeals;

import java.util.List;

public class FoodItemAdapter extends BaseAdapter {
    private List<Food> foodList;
    /**
     * Fetched once from DAOFactory when the adapter is built.
     */
    private FoodsDAO foodsDAO = DAOFactory.getFoodsDAOInstance();
    private LayoutInflater mInflater;
    /**
     * Typed as Activity rather than Context because the listeners read its intent, set its result,
     * finish it and look up its views.
     */
    private Activity mContext;
    private ViewHolder holder;
    /**
     * Both hold the popup last shown so the inner click handlers can dismiss it; each new long
     * press or tap replaces the reference.
     */
    private PopupWindow_Dialog dialog;
    private PopupWindow_SelectMeals menuWindow;
    public FoodItemAdapter(Activity mContext, List<Food> foodList) {
        this.foodList = foodList;
        this.mContext = mContext;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the list; no redraw happens until notifyDataSetChanged is called.
     */
    public void setFoodList(List<Food> foodList) {
        this.foodList = foodList;
    }

    @Override
    public int getCount() {
        return foodList.size();
    }

    @Override
    public Object getItem(int position) {
        return foodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The index is ignored; this only redraws from the current contents of foodList.
     */
    public void removeItem(int index) {
        notifyDataSetChanged();
    }

    /**
     * Like removeItem, this only triggers a redraw; the index is not used.
     */
    public void updateItem(int index) {
        notifyDataSetChanged();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_list_food, null);
            holder = new ViewHolder();
            holder.foodTitle = (TextView) convertView.findViewById(R.id.foodTitle);
            holder.foodLayout = (RelativeLayout) convertView.findViewById(R.id.foodLayout);
            holder.foodDetail = (ImageView) convertView.findViewById(R.id.foodDetail);
            holder.foodDetailLayout = (RelativeLayout) convertView.findViewById(R.id.foodDetailLayout);
            convertView.setTag(holder);
        }

        Food food = foodList.get(position);
        if (food != null) {
            holder.foodTitle.setText(food.getFoodName());
            // New listeners are bound on every getView call, so a recycled row always acts on its
            // current position rather than the one it was first built for.
            holder.foodLayout.setOnClickListener(new FoodSelectListener(position));
            holder.foodTitle.setOnClickListener(new FoodSelectListener(position));
            holder.foodLayout.setOnLongClickListener(new FoodDeleteListener(position));
            holder.foodTitle.setOnLongClickListener(new FoodDeleteListener(position));
            holder.foodDetailLayout.setOnClickListener(new FoodDetailListener(position));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView foodTitle;
        RelativeLayout foodLayout;
        ImageView foodDetail;
        RelativeLayout foodDetailLayout;
    }

    /**
     * Opens EditFoodActivity with the food passed as a Serializable under the key "food".
     */
    class FoodDetailListener implements View.OnClickListener {
        private int currentPosition;
        FoodDetailListener(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        @Override

        public void onClick(View v) {
            // The food is read at click time, so it reflects foodList as it stands then.
            Food food = foodList.get(currentPosition);
            Intent intent = new Intent();
            intent.setClass(mContext, EditFoodActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("food", food);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    class FoodDeleteListener implements View.OnLongClickListener {
        private int currentPosition;

        FoodDeleteListener(int currentPosition) {
            this.currentPosition = currentPosition;
        }
        @Override
        public boolean onLongClick(View v) {
            View.OnClickListener itemsOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // The popup closes for any button; only btn_confirm goes on to delete.
                    dialog.dismiss();
                    if(v.getId() == R.id.btn_confirm) {
                        // The food is looked up again at confirm time, then removed by object, so
                        // remove drops the first entry equal to it rather than an index.
                        Food food = foodList.get(currentPosition);
                        foodsDAO.SetDeleMark(mContext,food);
                        foodList.remove(food);
                        notifyDataSetChanged();
                    }
                }
            };
            dialog = new PopupWindow_Dialog(mContext,mContext.getString(R.string.dele),mContext.getString(R.string.dele_food),itemsOnClick);
            // The popup is anchored to the activity's R.id.actionbar view, so the hosting layout
            // must contain it.
            dialog.showAtLocation((View) mContext.findViewById(R.id.actionbar),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Consumed, so lifting the finger does not also pick the food.
            return true;
        }
    }
    class FoodSelectListener implements View.OnClickListener {
        private int currentPosition;

        FoodSelectListener(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        @Override
        public void onClick(View v) {

            // The meal type comes from the intent that started the hosting activity, and is -1
            // when that extra is absent.
            Intent intent = mContext.getIntent();
            int mealType = intent.getIntExtra("meals", -1);
            // Types 1 to 4 mean a meal is already chosen, so the food goes straight on; any other
            // value, such as -1, asks for the meal first.
            switch (mealType) {
                case 1:
                case 2:
                case 3:
                case 4:{
                    Food food = foodList.get(currentPosition);
                    // The incoming intent is reused, so its extras, including "meals", travel on
                    // to AddMealsFoodActivity together with the food.
                    intent.setClass(mContext, AddMealsFoodActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("food", food);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                }
                default:{
                    View.OnClickListener itemsOnClick = new View.OnClickListener() {
                        public void onClick(View v) {
                            menuWindow.dismiss();
                            Food food = foodList.get(currentPosition);
                            Intent resultIntent = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("food", food);
                            // Buttons map to meal codes: breakfast 1, lunch 2, dinner 3, snacks 4;
                            // any other id leaves "meals" unset in the result.
                            switch (v.getId()) {
                                case R.id.breakfast:
                                    b.putInt("meals",1);
                                    break;
                                case R.id.lunch:
                                    b.putInt("meals",2);
                                    break;
                                case R.id.dinner:
                                    b.putInt("meals",3);
                                    break;
                                case R.id.snacks:
                                    b.putInt("meals",4);
                                    break;
                            }
                            resultIntent.putExtras(b);
                            // The food and meal go back to whoever started this activity for a
                            // result, and the activity then closes.
                            mContext.setResult(Activity.RESULT_OK, resultIntent);
                            mContext.finish();
                        }
                    };
                    menuWindow = new PopupWindow_SelectMeals(mContext, itemsOnClick);
                    // Anchored to R.id.searchFood, which the hosting layout must therefore
                    // contain.
                    menuWindow.showAtLocation((View) mContext.findViewById(R.id.searchFood),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                }
            }
        }

    }
}
