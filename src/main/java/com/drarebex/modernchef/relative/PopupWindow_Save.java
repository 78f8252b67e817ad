package com.drarebex.modernchef.relative;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.entity.Food;

/**
 * Asks whether to save the weighed food: shows its name and kcal; the caller's listener gets the
 * confirm and cancel buttons and tells them apart by R.id.btn_confirm.
 */
public class PopupWindow_Save extends PopupWindow {
    private View mMenuView;

    /**
     * kcal comes already formatted, and food must not be null.
     */
    public PopupWindow_Save(final Activity context, Food food, String kcal, OnClickListener itemsOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_save, null);
        ((TextView) mMenuView.findViewById(R.id.message)).setText(food.getFoodName() + "  " + kcal + " kcal");
        mMenuView.findViewById(R.id.btn_confirm).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClickListener);
        PopupWindow_Dialog.setUpSheet(this, mMenuView);
    }
}
