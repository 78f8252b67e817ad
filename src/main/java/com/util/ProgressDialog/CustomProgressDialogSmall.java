/*
 * Shows a centered loading dialog with an animated image and an optional message. createDialog
 * applies the style and layout, the animation starts in onWindowFocusChanged, and the setters
 * return the dialog for chaining.
 */
package com.util.ProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.useutil.R;

public class CustomProgressDialogSmall extends Dialog {
	private Context context = null;

	public CustomProgressDialogSmall(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This constructor leaves the context field null; createDialog always uses it.
	 */
	public CustomProgressDialogSmall(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialogSmall createDialog(Context context) {
		CustomProgressDialogSmall customProgressDialog = new CustomProgressDialogSmall(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialogsmall);
		// Centering through the window attributes only works after setContentView has attached the
		// layout.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Without the image view in the layout there is nothing to animate, so the callback
		// returns early.
		if (findViewById(R.id.loadingImageView) == null) {
			return;
		}

		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// The image view's background must be an AnimationDrawable, otherwise the cast throws; the
		// drawable is started on both focus gain and loss.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 
	 * [Summary] setTitile 标题（不做任何设置）
	 * 
	 */
	public CustomProgressDialogSmall setTitile(String strTitle) {
		// The title is ignored; the method only returns this so that calls can be chained.
		return this;
	}

	/**
	 * 
	 * [Summary] setMessage 提示内容
	 * 
	 */
	public CustomProgressDialogSmall setMessage(String strMessage) {
		// The view is found only after setContentView, as createDialog does; before that the
		// lookup is null and the message is dropped.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return this;
	}
}
