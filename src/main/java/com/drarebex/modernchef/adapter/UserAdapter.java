/*
 * Backs the login screen's list of user profiles, binding each UserInfo to a row that shows its
 * avatar, its name, its lock state and a highlight for the user held in MyApp.mUser. Each bind
 * attaches two click handlers built from the row's position. One deletes the user after a
 * confirmation dialog, plus a password prompt when the user is locked. The other selects the user
 * and opens EditUserActivity, with the same password gate. Both paths save the chosen id under
 * DefaultUserid in the "sp" preferences, set MyApp.mUser and call notifyDataSetChanged so the
 * highlight moves.
 */
package com.drarebex.modernchef.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.drarebex.modernchef.EditUserActivity;
import com.drarebex.modernchef.R;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.relative.PopupWindow_Dialog;
import com.drarebex.modernchef.relative.PopupWindow_Edit;

import java.util.List;

public class UserAdapter extends BaseAdapter {
	private Activity mContext;
	private List<UserInfo> userList;
	private LayoutInflater mInflater;
	/**
	 * Used for the delete path only: queryAll counts and reloads the stored users, and deleteById
	 * removes a row.
	 */
	private User_InfoDAO user_InfoDAO = DAOFactory.getUserInfoDAOInstance();
	/**
	 * Kept as a field so the confirm handler created inside dele_btnListener can dismiss the
	 * dialog it belongs to.
	 */
	private PopupWindow_Dialog menuWindow;
	/**
	 * One Intent shared by every click; it is retargeted to EditUserActivity each time and carries
	 * no extras.
	 */
	private Intent intent = new Intent();
	private String inputPassword;
	/**
	 * Overwritten on every getView call, so it refers to the row being bound only during that
	 * call.
	 */
	private ViewHolder holder;


	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}



	public UserAdapter(Activity mContext, List<UserInfo> userList) {
		this.mContext = mContext;
		this.userList = userList;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Follows userList directly, so the delete path's userList.remove shrinks the count on the
		// next refresh.
		return userList.size();
	}

	/**
	 * This returns the position, not the UserInfo, so callers must use userList to get the user.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		// Ids are list positions, so they shift after a user is removed from the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows carry their ViewHolder in the tag set below; new rows inflate
		// item_list_login without a parent and look up each child view once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_list_login, null);
			holder = new ViewHolder();
			holder.img_btn = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.userName = (TextView)convertView.findViewById(R.id.userName);
			holder.lock = (CheckedTextView)convertView.findViewById(R.id.lock);
			holder.dele_btn = (LinearLayout)convertView.findViewById(R.id.dele_btn);
			holder.selectUser = (RelativeLayout)convertView.findViewById(R.id.selectUser);
			holder.selectUserBg = (SwipeLayout)convertView.findViewById(R.id.selectUserBg);

			convertView.setTag(holder);
		}
	    // A null entry skips all binding and leaves whatever the row last showed.
	    UserInfo user = userList.get(position);
		if (user != null) {
			// The head icon is read from the img folder of the files directory, where the edit
			// screens save it. If decoding fails or the file is absent, the code falls back to a
			// drawable chosen by sex, where 0 selects the female icon.
			Bitmap bm = (BitmapFactory.decodeFile(mContext.getFilesDir().getPath()+"/img"+user.getHeadIcon()));

			if(bm!=null){
				BitmapDrawable mBitmapDrawable = new BitmapDrawable(mContext.getResources(), bm);
				holder.img_btn.setBackground(mBitmapDrawable);
			}else{
				 if(user.getSex()==0) {
					holder.img_btn.setBackgroundResource(R.drawable.female_icon3);
				}else {
					 holder.img_btn.setBackgroundResource(R.drawable.male_icon3);
				}
			}
			holder.userName.setText(user.getUserName());
			// A lock value of 0 leaves the box unchecked and any other value checks it. The click
			// handlers ask for a password only when the value is exactly 1.
			if(user.getLock()==0){
				holder.lock.setChecked(false);
			}else{
				holder.lock.setChecked(true);
			}
			// New listeners are made on every bind so they carry the row's current position;
			// dele_btnListener also captures the UserInfo at that position now.
			holder.dele_btn.setOnClickListener(new dele_btnListener(position));

			holder.img_btn.setOnClickListener(new img_btnListener(position));
			// The row is highlighted when its id matches the current user's id; with no current
			// user the background is not touched.
			if(MyApp.mUser!=null) {
				if (MyApp.mUser.getId() == user.getId()) {
					holder.selectUserBg.setBackgroundResource(R.drawable.login_button_2);
				} else {
					holder.selectUserBg.setBackgroundResource(R.drawable.login_button_1);
				}
			}
		}

		return convertView;
	}

	class dele_btnListener implements OnClickListener {
		/**
		 * Starts as the row's user and is reassigned to the new default user once a delete
		 * succeeds.
		 */
		private UserInfo userInfo;
		private int currentPosition;
		private PopupWindow pop = null;
		private PopupWindow_Edit pop_edit = null;
		dele_btnListener(int position){
			this.currentPosition = position;
			userInfo = userList.get(currentPosition);
		}
		public void onClick(View v) {
			// Counts the users in the database, not in the list. With one stored user it shows
			// dele_alone and stops, so a user always remains for the queryAll().get(0) calls
			// below.
			if(user_InfoDAO.queryAll(mContext).size()==1){
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.dele_alone),
						Toast.LENGTH_SHORT).show();
				return;
			}
			OnClickListener itemsOnClick = new OnClickListener() {
				public void onClick(View v) {
					// Any button closes the dialog; only btn_confirm goes on.
					menuWindow.dismiss();
					if (v.getId() == R.id.btn_confirm) {
						// Only a lock value of 1 asks for the password first; any other value
						// deletes at once.
						if(userInfo.getLock()==1) {

							OnClickListener itemsOnClick = new OnClickListener() {

								public void onClick(View v) {
									pop_edit.dismiss();
									if (v.getId() == R.id.btn_confirm) {
										String message = pop_edit.getMessView().getText().toString();
										if(userInfo.checkPassword(message)) {
											// The list entry is removed first, then the database
											// row, and the first user queryAll returns becomes the
											// default. For example, deleting user 3 from users 1,
											// 2 and 3 selects whichever of 1 or 2 the query lists
											// first, even if user 3 was not the current user.
											userList.remove(currentPosition);
											user_InfoDAO.deleteById(mContext, userInfo.getId());
											userInfo = user_InfoDAO.queryAll(mContext).get(0);
											SharedPreferences.Editor editor = mContext.getSharedPreferences("sp",
													Context.MODE_PRIVATE).edit();
											editor.putInt("DefaultUserid", userInfo.getId()).commit();

											MyApp.setmUser(userInfo);
											notifyDataSetChanged();
										}else {
											Toast.makeText(mContext,
													mContext.getResources().getString(R.string.password_mistake),
													Toast.LENGTH_SHORT).show();
										}

									}
								}

							};

							// Anchored at the bottom centre of the host activity's adduser view,
							// so that view must exist in the activity's layout.
							pop_edit = new PopupWindow_Edit(mContext, mContext.getResources()
									.getString(R.string.login_password), "", itemsOnClick);
							// 显示窗口
							pop_edit.showAtLocation(
									(View) mContext.findViewById(R.id.adduser),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
						}else {
							userList.remove(currentPosition);
							user_InfoDAO.deleteById(mContext,userInfo.getId());
							userInfo = user_InfoDAO.queryAll(mContext).get(0);
							SharedPreferences.Editor editor = mContext.getSharedPreferences("sp",
									Context.MODE_PRIVATE).edit();
							editor.putInt("DefaultUserid", userInfo.getId()).commit();

							MyApp.setmUser(userInfo);
						}
						// Runs after either branch on confirm. In the locked branch it runs as
						// soon as the password popup opens, before anything is deleted, and the
						// inner handler calls it again after the delete.
						notifyDataSetChanged();
					}
				}

			};
			menuWindow = new PopupWindow_Dialog(mContext, mContext.getResources()
					.getString(R.string.dele), mContext.getResources()
					.getString(R.string.dele_record), itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(
					(View) mContext.findViewById(R.id.adduser),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		}
	}

	class img_btnListener implements OnClickListener {
		private int currentPosition;
		private PopupWindow_Edit pop_edit = null;


		img_btnListener(int position) {
			this.currentPosition = position;
		}

		public void onClick(View v) {
			// Reads the user at click time from the position captured when the row was bound.
			UserInfo userInfo = userList.get(currentPosition);

			if (userInfo.getLock() == 1) {

				OnClickListener itemsOnClick = new OnClickListener() {
					public void onClick(View v) {
						pop_edit.dismiss();
						if (v.getId() == R.id.btn_confirm) {
							String message = pop_edit.getMessView().getText().toString();
							// The typed text is checked against the stored password hash. A
							// mismatch only shows a toast and leaves the current user unchanged.
							if (userInfo.checkPassword(message)) {
								SharedPreferences.Editor editor = mContext.getSharedPreferences("sp",
										Context.MODE_PRIVATE).edit();
								editor.putInt("DefaultUserid", userInfo.getId()).commit();

								MyApp.setmUser(userInfo);
								notifyDataSetChanged();

								// Switching happens before the activity starts, so
								// EditUserActivity sees the new MyApp.mUser.
								intent.setClass(mContext,
										EditUserActivity.class);
								mContext.startActivity(intent);
							} else {
								Toast.makeText(mContext,
										mContext.getString(R.string.password_mistake),
										Toast.LENGTH_SHORT).show();
							}


						}
					}

				};

				pop_edit = new PopupWindow_Edit(mContext, mContext.getResources()
						.getString(R.string.login_password), "", itemsOnClick);
				// 显示窗口
				pop_edit.showAtLocation(
						(View) mContext.findViewById(R.id.adduser),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			} else {
				// Unlocked users are saved and switched to at once, with no prompt.
				SharedPreferences.Editor editor = mContext.getSharedPreferences("sp", Context.MODE_PRIVATE).edit();
				editor.putInt("DefaultUserid", userInfo.getId()).commit();

				MyApp.setmUser(userInfo);
				notifyDataSetChanged();

				intent.setClass(mContext,
						EditUserActivity.class);
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public ImageView img_btn;
		public LinearLayout dele_btn;
		public  RelativeLayout selectUser;
		public TextView userName;
		public CheckedTextView lock;
		public SwipeLayout selectUserBg;
	}

}
