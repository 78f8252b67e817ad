/*
 * Lists every stored user and makes the tapped user current. Selecting a user saves that user's id
 * as DefaultUserid in the "sp" preferences and sets it in MyApp. The screen then returns RESULT_OK
 * and finishes. A user whose lock value is 1 must first pass a password check in a
 * PopupWindow_Edit. The add button opens AddUserActivity, and onResume reloads the list, so a
 * newly added user appears on return.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarebex.modernchef.adapter.UserAdapter;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.relative.NoScrollListView;
import com.drarebex.modernchef.relative.PopupWindow_Edit;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

import java.util.ArrayList;
import java.util.List;

public class UsersActivity extends Activity {

    private NoScrollListView userListView;
    private User_InfoDAO user_InfoDAO = DAOFactory.getUserInfoDAOInstance();
    private UserAdapter listAdapter;
    /**
     * Starts empty for the adapter built in init; loadUsers replaces it and hands the same list to
     * the adapter, so click positions index the rows that are shown.
     */
    private List<UserInfo> userList = new ArrayList<>();
    /**
     * Stays null until a locked user is tapped; the popup's click listener reads it to dismiss the
     * popup and to get the typed text.
     */
    private PopupWindow_Edit pop_edit = null;
    private LinearLayout adduser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        init();
    }

    private void init() {
        userListView = (NoScrollListView) findViewById(R.id.userListView);
        adduser = (LinearLayout) findViewById(R.id.adduser);
        listAdapter = new UserAdapter(this, userList);
        userListView.setAdapter(listAdapter);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final UserInfo userInfo = userList.get(position);
                // A lock value of exactly 1 needs a password; any other value selects the user at
                // once.
                if(userInfo.getLock()==1){
                    OnClickListener itemClick = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup closes on any of its buttons, and only btn_confirm goes on
                            // to the password check.
                            pop_edit.dismiss();
                            if (v.getId() == R.id.btn_confirm) {
                                // The typed text is checked against the stored password hash; a
                                // wrong entry shows a toast and keeps this screen open.
                                if(userInfo.checkPassword(pop_edit.getMessView().getText().toString())) {
                                    // commit writes the preference synchronously, so the new
                                    // DefaultUserid is stored before the activity finishes.
                                    SharedPreferences.Editor prefEditor = getSharedPreferences("sp", Context.MODE_PRIVATE).edit();
                                    prefEditor.putInt("DefaultUserid", userInfo.getId());
                                    prefEditor.commit();
                                    MyApp.setmUser(userInfo);
                                    listAdapter.notifyDataSetChanged();
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    UsersActivity.this.finish();
                                }else {
                                    Toast.makeText(UsersActivity.this, UsersActivity.this.getString(R.string.password_mistake), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    // The popup opens with an empty text field under the login-password prompt.
                    pop_edit = new PopupWindow_Edit(UsersActivity.this, UsersActivity.this.getString(R.string.login_password),"",itemClick);
                    // The popup is anchored through the adduser view and placed at the bottom,
                    // centered horizontally.
                    pop_edit.showAtLocation((View) UsersActivity.this.findViewById(R.id.adduser), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                }else {
                // An unlocked user takes the same steps as a confirmed password: save the id, set
                // MyApp's user, return RESULT_OK and finish.
                SharedPreferences.Editor prefEditor = getSharedPreferences("sp", Context.MODE_PRIVATE).edit();
                prefEditor.putInt("DefaultUserid", userInfo.getId());
                prefEditor.commit();
                MyApp.setmUser(userInfo);
                listAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                UsersActivity.this.finish();
                }
            }
        });
        // Opens the add-user screen without waiting for a result; the list refreshes in onResume
        // when the user comes back.
        adduser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UsersActivity.this,AddUserActivity.class);
                UsersActivity.this.startActivity(intent);
            }
        });
        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
    }

    private void loadUsers() {
        // Replaces the field with a new list from the DAO, so later position lookups use the same
        // data that the adapter shows.
        userList = user_InfoDAO.queryAll(this);
        listAdapter.setUserList(userList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUsers();
    }
}
