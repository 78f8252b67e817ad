/*
 * Inflates its own layout into itself and keeps four child containers, which the public methods
 * then change. inflateAction turns each action into a view: the view carries the action as its
 * tag, which is how removeAction finds it again, and its click calls performAction. The home slot
 * holds one action at a time, while the right-hand slot keeps actions in the order they were
 * added.
 */
package com.util.ActionBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarebex.modernchef.R;

/**
 * The app's own title bar: a home action on the left, the title in the middle, and on the right a
 * progress bar and the added actions. The layout may give the title as android:text.
 */
public class zdyActionBar extends RelativeLayout {
	private final LinearLayout homeLayout;
	private final TextView titleView;
	private final ProgressBar progressBar;
	private final LinearLayout actionsView;

	public zdyActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.zdy_actionbar, this);
		homeLayout = (LinearLayout) findViewById(R.id.actionbar_home);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		progressBar = (ProgressBar) findViewById(R.id.actionbar_progress);
		actionsView = (LinearLayout) findViewById(R.id.actionbar_actions);
		// Reads android:text from the XML attributes; when it is absent getText returns null and
		// the title starts empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
		titleView.setText(a.getText(0));
		a.recycle();
		// The default colour applies only when the layout gave the bar no background of its own.
		if (getBackground() == null) {
			setBackgroundResource(R.color.actionbar_bg);
		}
	}

	public void setHomeAction(AbstractAction action) {
		// Cleared first so the home slot never holds more than one action.
		homeLayout.removeAllViews();
		homeLayout.addView(inflateAction(action));
	}

	public void addAction(AbstractAction action) {
		actionsView.addView(inflateAction(action));
	}

	public void removeAction(AbstractAction action) {
		for (int i = 0; i < actionsView.getChildCount(); i++) {
			// Compared by identity with the tag set in inflateAction; only the first match is
			// removed, and an action not on the bar leaves it unchanged.
			if (actionsView.getChildAt(i).getTag() == action) {
				actionsView.removeViewAt(i);
				return;
			}
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int resid) {
		titleView.setText(resid);
	}

	public void setProgressBarVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public void setOnProgressBarClickListener(OnClickListener listener) {
		progressBar.setOnClickListener(listener);
	}

	/** An action shows its drawable, or else its text, and runs performAction when tapped. */
	private View inflateAction(final AbstractAction action) {
		View view;
		// A drawable id of 0 means no icon, so the text resource is shown instead.
		if (action.getDrawable() != 0) {
			ImageButton button = new ImageButton(getContext());
			button.setImageResource(action.getDrawable());
			// Colour 0 is fully transparent, so only the icon shows on the bar's background.
			button.setBackgroundColor(0);
			view = button;
		} else {
			TextView text = new TextView(getContext());
			text.setText(action.getText());
			text.setTextColor(getResources().getColor(R.color.white));
			// The padding values are raw pixels, not dp.
			text.setPadding(24, 0, 24, 0);
			text.setGravity(android.view.Gravity.CENTER);
			view = text;
		}
		// Each action is as wide as its content and fills the bar's height.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		view.setTag(action);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		return view;
	}

	/**
	 * Subclasses supply resource ids and the tap behaviour; a drawable of 0 makes the bar show the
	 * text id instead.
	 */
	public static abstract class AbstractAction {
		private final int mDrawable;
		private final int mText;

		public AbstractAction(int drawable, int text) {
			mDrawable = drawable;
			mText = text;
		}

		public int getDrawable() {
			return mDrawable;
		}

		public int getText() {
			return mText;
		}

		public abstract void performAction(View view);
	}
}
