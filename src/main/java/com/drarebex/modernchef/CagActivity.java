/*
 * Lists eight entries, each a row with a tick image that mirrors a static boolean flag in MyApp.
 * Tapping a row flips its flag, saves the new value in SharedPreferences "sp" under that row's
 * two-letter key and updates the tick. The flags are read from MyApp rather than from preferences,
 * so whatever loads them into MyApp must run before this screen opens.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarebex.modernchef.application.MyApp;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

public class CagActivity extends Activity implements OnClickListener{
	private LinearLayout cb_US,cb_UK,cb_SD,cb_DM,cb_FR,cb_CN,cb_IT,cb_CA;
	private ImageView iv_US,iv_UK,iv_SD,iv_DM,iv_FR,iv_CN,iv_IT,iv_CA;
	private zdyActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cag);
		actionBar = (zdyActionBar) this.findViewById(R.id.actionbar);
		// The back button comes from the shared OnBackAction helper, not a local class.
		actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
		SharedPreferences sharedPreferences = getSharedPreferences("sp", Context.MODE_PRIVATE);

		cb_UK=(LinearLayout)findViewById(R.id.cb_uk);
		cb_SD=(LinearLayout)findViewById(R.id.cb_sd);
		cb_DM=(LinearLayout)findViewById(R.id.cb_dm);
		cb_FR=(LinearLayout)findViewById(R.id.cb_fr);
		cb_CN=(LinearLayout)findViewById(R.id.cb_cn);
		cb_IT=(LinearLayout)findViewById(R.id.cb_it);
		cb_US=(LinearLayout)findViewById(R.id.cb_us);
		cb_CA=(LinearLayout)findViewById(R.id.cb_ca);
		iv_UK=(ImageView)findViewById(R.id.iv_uk);
		iv_US=(ImageView)findViewById(R.id.iv_us);
		iv_SD=(ImageView)findViewById(R.id.iv_sd);
		iv_DM=(ImageView)findViewById(R.id.iv_dm);
		iv_FR=(ImageView)findViewById(R.id.iv_fr);
		iv_CN=(ImageView)findViewById(R.id.iv_cn);
		iv_IT=(ImageView)findViewById(R.id.iv_it);
		iv_CA=(ImageView)findViewById(R.id.iv_ca);
		// Ticks start from the current MyApp flags. INVISIBLE rather than GONE keeps the image's
		// space, so rows do not shift when a tick appears.
		if(MyApp.isUK){
			iv_UK.setVisibility(View.VISIBLE);
		}else{
			iv_UK.setVisibility(View.INVISIBLE);
		}
		if(MyApp.isUS){
			iv_US.setVisibility(View.VISIBLE);
		}else{
			iv_US.setVisibility(View.INVISIBLE);
		}
		if(MyApp.isSD){
			iv_SD.setVisibility(View.VISIBLE);
		}else{
			iv_SD.setVisibility(View.INVISIBLE);
		}
		if(MyApp.isDM){
			iv_DM.setVisibility(View.VISIBLE);
		}else{
			iv_DM.setVisibility(View.INVISIBLE);
		}
		if(MyApp.isFR){
			iv_FR.setVisibility(View.VISIBLE);
		}else{
			iv_FR.setVisibility(View.INVISIBLE);
		}
		if(MyApp.isCN){
			iv_CN.setVisibility(View.VISIBLE);
		}else{
			iv_CN.setVisibility(View.INVISIBLE);
		}
		if(MyApp.isIT){
			iv_IT.setVisibility(View.VISIBLE);
		}else{
			iv_IT.setVisibility(View.INVISIBLE);
		}
		if(MyApp.isCA){
			iv_CA.setVisibility(View.VISIBLE);
		}else{
			iv_CA.setVisibility(View.INVISIBLE);
		}
		cb_US.setOnClickListener(this);
		cb_UK.setOnClickListener(this);
		cb_SD.setOnClickListener(this);
		cb_DM.setOnClickListener(this);
		cb_FR.setOnClickListener(this);
		cb_CN.setOnClickListener(this);
		cb_IT.setOnClickListener(this);
		cb_CA.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A fresh editor is opened on each tap, and only the tapped row's key is changed.
		SharedPreferences sharedPreferences = getSharedPreferences("sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =sharedPreferences.edit();
		switch(v.getId()){
		case R.id.cb_us:
			// The flag is flipped before it is saved, so the stored value and the in-memory value
			// match. Example: "US" is false, a tap sets MyApp.isUS to true, "US" is saved as true
			// and the tick becomes visible.
			MyApp.isUS= !MyApp.isUS;
			editor.putBoolean("US", MyApp.isUS);
			if(MyApp.isUS){
				iv_US.setVisibility(View.VISIBLE);
			}else{
				iv_US.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cb_uk:
			MyApp.isUK= !MyApp.isUK;
			editor.putBoolean("UK",MyApp.isUK);
			if(MyApp.isUK){
				iv_UK.setVisibility(View.VISIBLE);
			}else{
				iv_UK.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cb_sd:
			MyApp.isSD= !MyApp.isSD;
			editor.putBoolean("SD",MyApp.isSD);
			if(MyApp.isSD){
				iv_SD.setVisibility(View.VISIBLE);
			}else{
				iv_SD.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cb_dm:
			MyApp.isDM= !MyApp.isDM;
			editor.putBoolean("DM",MyApp.isDM);
			if(MyApp.isDM){
				iv_DM.setVisibility(View.VISIBLE);
			}else{
				iv_DM.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cb_fr:
			MyApp.isFR= !MyApp.isFR;
			editor.putBoolean("FR",MyApp.isFR);
			if(MyApp.isFR){
				iv_FR.setVisibility(View.VISIBLE);
			}else{
				iv_FR.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cb_cn:
			MyApp.isCN= !MyApp.isCN;
			editor.putBoolean("CN",MyApp.isCN);
			if(MyApp.isCN){
				iv_CN.setVisibility(View.VISIBLE);
			}else{
				iv_CN.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cb_it:
			MyApp.isIT= !MyApp.isIT;
			editor.putBoolean("IT",MyApp.isIT);
			if(MyApp.isIT){
				iv_IT.setVisibility(View.VISIBLE);
			}else{
				iv_IT.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.cb_ca:
			MyApp.isCA= !MyApp.isCA;
			editor.putBoolean("CA",MyApp.isCA);
			if(MyApp.isCA){
				iv_CA.setVisibility(View.VISIBLE);
			}else{
				iv_CA.setVisibility(View.INVISIBLE);
			}
			break;
		}
		// commit writes synchronously on the UI thread. A tap on an unmatched id commits an editor
		// with no changes.
		editor.commit();
	}
}
