package com.util.Bitmap;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.drarebex.modernchef.R;

/**
 * Bottom menu of the avatar: take a photo, pick one from the gallery, or cancel. The screen behind
 * it is dimmed while it shows.
 */
public class SelectPicPopupWindow extends PopupWindow {
	private final Activity mActivity;

	public SelectPicPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
		// The last argument makes the window focusable, so it takes the back key.
		super(LayoutInflater.from(activity).inflate(R.layout.select_pic_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A background is set, even though it is fully transparent, so a touch outside can dismiss
		// the window on older platforms.
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.ImgPopupAnimation);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way of dismissing comes through here (cancel, a tap outside, or the
				// caller), so brightness is always restored.
				setBright(1f);
			}
		});
	}

	/** Dims the screen behind, for the menu about to show. */
	public void toggleBright() {
		setBright(0.5f);
	}

	/**
	 * alpha is the opacity of the whole activity window: 1 is opaque and 0.5 is half dimmed.
	 */
	private void setBright(float alpha) {
		WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
		params.alpha = alpha;
		mActivity.getWindow().setAttributes(params);
	}
}
