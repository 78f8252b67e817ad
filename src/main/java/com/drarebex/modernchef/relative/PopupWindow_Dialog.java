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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarebex.modernchef.R;

/**
 * Popup asking the user to confirm: a title, a message and the confirm and cancel buttons; the
 * caller's listener gets both buttons and tells them apart by R.id.btn_confirm.
 */
public class PopupWindow_Dialog extends PopupWindow {
    private View mMenuView;

    /**
     * Neither button dismisses the popup; the listener must call dismiss() itself.
     */
    public PopupWindow_Dialog(final Activity context, String title, String message, OnClickListener itemsOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout's own root width and height are ignored; setUpSheet sets
        // them instead.
        mMenuView = inflater.inflate(R.layout.popup_dialog, null);
        ((TextView) mMenuView.findViewById(R.id.title)).setText(title);
        ((TextView) mMenuView.findViewById(R.id.message)).setText(message);
        ((Button) mMenuView.findViewById(R.id.btn_confirm)).setOnClickListener(itemsOnClickListener);
        ((Button) mMenuView.findViewById(R.id.btn_cancel)).setOnClickListener(itemsOnClickListener);
        setUpSheet(this, mMenuView);
    }

    /**
     * Shows menuView as a full-width sheet over a dimmed screen; a release outside its pop_layout
     * closes it. The popups of this package share this setup.
     */
    static void setUpSheet(final PopupWindow window, final View menuView) {
        window.setContentView(menuView);
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable, so the back key and key input go to the popup rather than the activity
        // beneath it.
        window.setFocusable(true);
        // Black at alpha 0xB0 (176 of 255) dims the screen. On older Android a PopupWindow also
        // needs a background for the back key to close it.
        window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        menuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The layout must hold a pop_layout, or this is null on the first touch.
                View pop = menuView.findViewById(R.id.pop_layout);
                // y is relative to menuView, while pop's top and bottom are relative to its
                // parent. The test holds only while pop_layout is a direct child of menuView.
                int y = (int) event.getY();
                // Only height is checked: a release to the side of pop_layout, within its top and
                // bottom, keeps the popup open.
                if (event.getAction() == MotionEvent.ACTION_UP && (y < pop.getTop() || y > pop.getBottom())) {
                    window.dismiss();
                }
                // Claiming the DOWN is what makes the UP arrive here. Child buttons still take
                // their own touches first.
                return true;
            }
        });
    }
}
