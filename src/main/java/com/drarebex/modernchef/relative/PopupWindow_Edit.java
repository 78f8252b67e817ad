/*
 * Builds a confirm-or-cancel popup around an editable text field prefilled with the caller's text.
 * The constructor inflates popup_edit, keeps the EditText in messView and gives both buttons the
 * same listener, which reads the typed text at click time through getMessView(). It sets the sheet
 * properties itself rather than through setUpSheet, so it adds no touch listener of its own that
 * dismisses on a release outside the panel.
 */
package com.drarebex.modernchef.relative;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarebex.modernchef.R;

/**
 * Popup with a title and a password field; the caller's listener gets the confirm and cancel
 * buttons and reads the typed text through getMessView().
 */
public class PopupWindow_Edit extends PopupWindow {
    private View mMenuView;
    /**
     * Set once in the constructor and handed out live, so the listener sees the user's edits
     * rather than the original text argument.
     */
    private EditText messView;

    public EditText getMessView() {
        return messView;
    }

    public PopupWindow_Edit(final Activity context, String title, String text, OnClickListener itemsOnClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_edit, null);
        ((TextView) mMenuView.findViewById(R.id.title)).setText(title);
        messView = (EditText) mMenuView.findViewById(R.id.editText);
        // Only the starting content; what the caller later reads comes from the field, not from
        // this argument.
        messView.setText(text);
        ((Button) mMenuView.findViewById(R.id.btn_confirm)).setOnClickListener(itemsOnClickListener);
        ((Button) mMenuView.findViewById(R.id.btn_cancel)).setOnClickListener(itemsOnClickListener);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Semi-transparent black fill behind the content, the same colour the other popups of this
        // package use.
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }
}
