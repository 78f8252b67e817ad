package com.drarebex.modernchef.relative;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.drarebex.modernchef.R;

/**
 * Lets the user pick the meal for a food: the buttons breakfast, lunch, dinner and snacks all go
 * to the caller's listener.
 */
public class PopupWindow_SelectMeals extends PopupWindow {
    private View mMenuView;

    public PopupWindow_SelectMeals(final Activity context, OnClickListener itemsOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_select_meals, null);
        mMenuView.findViewById(R.id.breakfast).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.lunch).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.dinner).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.snacks).setOnClickListener(itemsOnClickListener);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // A release outside pop_layout closes the popup.
        mMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View pop = mMenuView.findViewById(R.id.pop_layout);
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && (y < pop.getTop() || y > pop.getBottom())) {
                    dismiss();
                }
                return true;
            }
        });
    }
}
