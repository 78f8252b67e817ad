/*
 * Shows the settings page and routes each of its seven entries to one click handler, which opens
 * the matching screen. onCreateView inflates the layout, stores the host activity and its
 * application object, then wires the listeners. The handler only starts activities and keeps no
 * state of its own.
 */
package com.drarebex.modernchef.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarebex.modernchef.CagActivity;
import com.drarebex.modernchef.DevicesActivity;
import com.drarebex.modernchef.GoalsActivity;
import com.drarebex.modernchef.HelpActivity;
import com.drarebex.modernchef.R;
import com.drarebex.modernchef.UpdateActivity;
import com.drarebex.modernchef.UsersActivity;
import com.drarebex.modernchef.application.MyApp;

/**
 * 设置模块
 *
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
	
	private Activity activity;
	private MyApp myApp;
	private View settingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		settingLayout = inflater.inflate(R.layout.layout_setting, container, false);
		activity = getActivity();
		// The cast requires the app's application class to be MyApp.
		myApp = (MyApp) activity.getApplication();
		initView();
		return settingLayout;
	}

	/**
	 * Each of these ids must exist in layout_setting, because setOnClickListener is called
	 * directly on the findViewById result.
	 */
	private void initView() {
		settingLayout.findViewById(R.id.user).setOnClickListener(this);
		settingLayout.findViewById(R.id.myDevice).setOnClickListener(this);			
		settingLayout.findViewById(R.id.target).setOnClickListener(this);				
		settingLayout.findViewById(R.id.cag).setOnClickListener(this);					
		settingLayout.findViewById(R.id.alarmClock).setOnClickListener(this);
		settingLayout.findViewById(R.id.softwareInfo).setOnClickListener(this);		
		settingLayout.findViewById(R.id.updateExamine).setOnClickListener(this);			
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user:
			Intent intent=new Intent();
			//仅仅实现界面跳转
			intent.setClass(activity, UsersActivity.class);
			// Started through the host activity rather than the fragment, so the result for
			// request code 15 goes to the activity's onActivityResult, not to this fragment.
			activity.startActivityForResult(intent, 15);
			break;
		case R.id.myDevice:
			intent=new Intent();
			intent.setClass(activity, DevicesActivity.class);
			startActivity(intent);
			break;
		case R.id.target:
			intent=new Intent();
			intent.setClass(activity, GoalsActivity.class);
			startActivity(intent);
			break;
		case R.id.cag:
			startActivity(new Intent(activity, CagActivity.class));
			break;
		case R.id.softwareInfo:
			intent=new Intent();
			intent.setClass(activity, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.updateExamine:
			intent=new Intent();
			intent.setClass(activity, UpdateActivity.class);
			startActivity(intent);
			break;
		case R.id.alarmClock:
			// An implicit intent with no extras, so the clock app that handles ACTION_SET_ALARM
			// decides how the alarm is set.
			startActivity(new Intent(AlarmClock.ACTION_SET_ALARM));
			break;
			
		}
	}

	

}
