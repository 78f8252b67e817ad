package com.drarebex.modernchef.relative;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.drarebex.modernchef.R;

/**
 * Lets the user pick the meal for a food: the buttons breakfast, lunch, dinner and snacks all go
 * to the caller's listener.
 */
public class PopupWindow_SelectMeals extends PopupWindow {
    private View mMenuView;

    /**
     * The listener tells the meal apart by the view id. The buttons don't dismiss the popup.
     */
    public PopupWindow_SelectMeals(final Activity context, OnClickListener itemsOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_select_meals, null);
        mMenuView.findViewById(R.id.breakfast).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.lunch).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.dinner).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.snacks).setOnClickListener(itemsOnClickListener);
        PopupWindow_Dialog.setUpSheet(this, mMenuView);
    }
}
