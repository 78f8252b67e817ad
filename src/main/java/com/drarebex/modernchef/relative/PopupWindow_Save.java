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
import android.widget.TextView;

import com.drarebex.modernchef.R;
import com.drarebex.modernchef.entity.Food;

/**
 * Asks whether to save the weighed food: shows its name and kcal; the caller's listener gets the
 * confirm and cancel buttons and tells them apart by R.id.btn_confirm.
 */
public class PopupWindow_Save extends PopupWindow {
    private View mMenuView;

    public PopupWindow_Save(final Activity context, Food food, String kcal, OnClickListener itemsOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_save, null);
        ((TextView) mMenuView.findViewById(R.id.message)).setText(food.getFoodName() + "  " + kcal + " kcal");
        mMenuView.findViewById(R.id.btn_confirm).setOnClickListener(itemsOnClickListener);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClickListener);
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
