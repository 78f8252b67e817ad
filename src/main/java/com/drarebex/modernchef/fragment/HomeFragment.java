/*
 * Shows live kitchen-scale readings on the home screen, converts them to display units and to
 * nutrient amounts for a chosen food, and saves a weighed portion as a dated record. onResume
 * refreshes the user header and today's calorie total and registers a receiver, which hands scale
 * data strings to displayData. A food and meal chosen in SearchFoodActivity come back through
 * onActivityResult. The confirm action stores a Record and recomputes the total. These paths share
 * the current weight, food, meal, sign and allowUse fields, and the confirm action relies on all
 * of them being set.
 */
package com.drarebex.modernchef.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarebex.modernchef.DeviceScanIndexActivity;
import com.drarebex.modernchef.R;
import com.drarebex.modernchef.SearchFoodActivity;
import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.User_RecordDAO;
import com.drarebex.modernchef.dao.User_RecordSumDAO;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.relative.HalfRoundProgressBar;
import com.drarebex.modernchef.relative.PopupWindow_Save;
import com.drarebex.modernchef.relative.PopupWindow_SelectDevice;
import com.drarebex.modernchef.service.BluetoothLeService;
import com.util.ActionBar.zdyActionBar;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class HomeFragment extends Fragment implements OnClickListener{
	
	private View homeLayout;
	private Activity activity;
	private zdyActionBar actionBar;
	private PopupWindow_SelectDevice popDeviceSelect;
	private PopupWindow_Save popSave;
	
	private User_RecordDAO userRecordDAO=DAOFactory.getUserRecordDAOInstance();
	private User_RecordSumDAO userRecordSumDAO=DAOFactory.getUserRecordSumDAOInstance();
	
	private LinearLayout	searchFood;
	private TextView foodName,unitView,  weightNumView,fatNumView,kcalSumNumView,suggestKcalView
				,kcalNumView,proteinNumView,sodiumNumView,carbohydrateNumView,fiberNumView,cholesterolNumView;
	private HalfRoundProgressBar roundProgressBar;

	
	/**
	 * negative mirrors the sign of the latest reading and blocks saving. allowUse is cleared after
	 * a save so the live reading is not added on top of a total that already includes it.
	 */
	private boolean	negative=false,allowUse=true;
	/**
	 * currGWeightNum is the latest reading in grams. meals stays -1 until a food search returns
	 * one, and -1 blocks saving.
	 */
	private int currGWeightNum,unitType,meals=-1;
	/**
	 * currKcalNum is the rounded calorie value of the last saved portion. currKcalSumNum is
	 * today's saved total, truncated to a whole number.
	 */
	private float currKcalNum,currKcalSumNum;
	private Food currFood;
	

    /** 当蓝牙服务在后台通过广播发过来数据时，该广播接收者会收到并将数据更新至对应的UI */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.drarebex.modernchef.ACTION_GATT_CONNECTED".equals(action)) { 
                // 连接成功时无需处理
            } else if ("com.drarebex.modernchef.ACTION_GATT_DISCONNECTED".equals(action)) {
            	// On disconnect the gauge is marked offline and the readings are zeroed. Zeroing
            	// also blocks saving through the zero-weight guard, and the total is then redrawn
            	// from stored records.
            	roundProgressBar.setmConnect(false);
            	clearUI();
            	measureSum();
                
            } else if ("com.drarebex.modernchef.ACTION_DATA_AVAILABLE".equals(action)) { 
            	// Each data packet also marks the gauge connected, so a reconnect shows without a
            	// separate event.
            	roundProgressBar.setmConnect(true);
            	displayData(intent.getStringExtra("com.drarebex.modernchef.EXTRA_DATA"));
            }
            
        }
    };
    
    

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	homeLayout = inflater.inflate(R.layout.layout_home, container, false);
	activity =getActivity();
	init();
	
	return  homeLayout;
}

private void init(){
	searchFood=(LinearLayout)  homeLayout.findViewById(R.id.searchFood);

	foodName=(TextView) homeLayout.findViewById(R.id.foodName);
	unitView=(TextView) homeLayout.findViewById(R.id.unitView);
	weightNumView=(TextView) homeLayout.findViewById(R.id.weightNum);
	fatNumView=(TextView) homeLayout.findViewById(R.id.fatNum);
	kcalSumNumView=(TextView) homeLayout.findViewById(R.id.kcalSumNum);
	suggestKcalView=(TextView) homeLayout.findViewById(R.id.suggestKcal);
	kcalNumView=(TextView) homeLayout.findViewById(R.id.kcalNum);
	proteinNumView=(TextView) homeLayout.findViewById(R.id.proteinNum);
	sodiumNumView=(TextView) homeLayout.findViewById(R.id.sodiumNum);
	carbohydrateNumView=(TextView) homeLayout.findViewById(R.id.carbohydrateNum);
	fiberNumView=(TextView) homeLayout.findViewById(R.id.fiberNum);
	cholesterolNumView=(TextView) homeLayout.findViewById(R.id.cholesterolNum);
	roundProgressBar=(HalfRoundProgressBar) homeLayout.findViewById(R.id.roundProgressBar);
	
	foodName.setOnClickListener(this);

	actionBar=(zdyActionBar) homeLayout.findViewById(R.id.actionbar);
	actionBar.addAction(new ConfirmAction());
	actionBar.setHomeAction(new SelectDeviceAction());

	searchFood.setOnClickListener(this);	// 用于跳转搜索食物
	
	 // Runs once per view creation, after every view reference above has been looked up.
	 userRecordDAO.queryAllByUserId(activity, MyApp.mUser.getId());
	
}

private void showUser(){
		UserInfo user=MyApp.mUser;
		actionBar.setTitle( user.getUserName() );	//设置标题为用户名
		// The gauge's full scale is the user's suggested daily kcal, so the progress reads as a
		// share of that target.
		roundProgressBar.setMaxProgress( user.getSuggest_kcal() );
		suggestKcalView.setText( String.valueOf( user.getSuggest_kcal() ) );
		// Refreshing re-enables adding the live reading to the displayed total, even right after a
		// save.
		allowUse=true;
}

@Override
public void onClick(View v) {
	 switch (v.getId()) {
	case R.id.foodName:
	case R.id.searchFood:
		Intent intent=new Intent();
		intent.setClass( activity ,SearchFoodActivity.class);
		// Request code 10 must match the check in onActivityResult.
		startActivityForResult(intent, 10);
		break;
		
	default:
		break;
	}
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if(  requestCode==10 &&  resultCode== Activity.RESULT_OK  ){
		Food food=(Food) data.getSerializableExtra("food" );
		// A missing meals extra leaves -1, which keeps ConfirmAction from saving.
		meals=data.getIntExtra( "meals" , -1);
		this.currFood=food;
		foodName.setText(food.getFoodName());

	}
}

private void measureSum(){
	// Only records for the current date are summed. Each adds grams × calories per 100 g / 100, so
	// 150 g at 200 kcal adds 300.
	List<Record> queryRecords=userRecordDAO.querySumBySignDate(activity, Calendar.getInstance().getTime(), MyApp.mUser.getId());
	float calorie=0f;
	for (Record record : queryRecords) {
		calorie+= record.getFoodMessG()*record.getFood().getCalories()/100f;
	}
	kcalSumNumView.setText( String.format("%.0f", calorie) );
	// The text is rounded but the stored sum is truncated, so 512.7 shows as "513" while the gauge
	// gets 512.
	currKcalSumNum=(int) calorie;
	roundProgressBar.setProgress( currKcalSumNum );
}


private class ConfirmAction extends zdyActionBar.AbstractAction {

		public ConfirmAction() {
			super(R.mipmap.icon_confirm2, 0);
		}
	
	    @Override
		public void performAction(View view) {
	    	
	    	// The weight is captured when the popup opens. The record saved in the popup's click
	    	// handler reads currGWeightNum at the moment confirm is pressed.
	    	final float measGWeight=currGWeightNum;

	    	// Saving needs a non-zero, non-negative reading plus a chosen food and meal.
	    	if( measGWeight == 0 )  return ;
	    	if( meals == -1 || currFood == null || negative ) return;
	    	
			OnClickListener clickListener=new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popSave.dismiss();
					switch (v.getId()) {
					case R.id.btn_confirm:
						
						Calendar curDate=Calendar.getInstance();
						Record record=new Record( MyApp.mUser.getId(), currFood,curDate.getTime() ,meals, currGWeightNum );
						
						boolean result=userRecordDAO.insert(activity, record);
						if( result) {
							// Rounds half-up to whole kcal, so 123.5 becomes 124. This value is
							// later compared with live readings to decide when to re-enable
							// allowUse.
							currKcalNum=new BigDecimal( measGWeight*currFood.getCalories()/100 ).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
							// After a save, measureSum includes this portion, so the live reading
							// stops being added until it changes.
							allowUse=false;
							measureSum();
						}
						break;
	
					default:
						break;
					}
				}
			};
	    	
	    	popSave=new PopupWindow_Save(activity, currFood,  String.format("%.0f", measGWeight*currFood.getCalories()/100) , clickListener);
	    	popSave.showAtLocation((View) activity.findViewById(R.id.actionbar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    	
		}
  }
	
private class SelectDeviceAction extends zdyActionBar.AbstractAction {

		public SelectDeviceAction() {
			super(R.mipmap.icon_device2, 0);
		}
	
		@Override
		public void performAction(View view) {
			// With no stored devices the user is sent to scanning. Otherwise a picker popup opens.
			if( DAOFactory.getBleDeviceDAOInstance().queryAll(activity).size() == 0 ) {
				Intent intent=new Intent();
			    intent.setClass(activity,DeviceScanIndexActivity.class);
		        startActivity(intent);
			}else {
				popDeviceSelect=new PopupWindow_SelectDevice( view );
				popDeviceSelect.show();
			}
		}
}

public void displayData(String data) {
    if (data != null){
    	//重量显示  negative,unitType=0:g、1:lb oz磅盎、2:ml、3:fl'oz液盎 、4:茶匙、5:汤勺
       String[] buffer=data.split("-");
       if( buffer.length < 9 ) return;
   
       // The trimmed field is accepted when its text appears within "AA-A0", for example "AA" or
       // "A0".
       if( "AA-A0".contains( buffer[6].trim() ) ){	//判断是否为重量数据包
    	   float calorie=0f;
    	   int weight;
    	   try {
    		   // Both hex pairs are parsed up front so a bad field returns before any state
    		   // changes. For example, "01" and "F4" give 0x01F4 = 500 g.
    		   weight=Integer.valueOf(buffer[2]+buffer[3], 16);
    		   Integer.valueOf(buffer[4]+buffer[5], 16);
    	   } catch (NumberFormatException e) {
    		   return;
    	   }
    	   currGWeightNum=weight;       
    	   String oz=buffer[4]+buffer[5];
    	   // With 160 tenths to a pound, 0x00A5 = 165 gives lb = 1, and the remaining 5 tenths
    	   // give nowOz = 0.5, shown as "1:0.5".
    	   int lb=Integer.valueOf(oz, 16)/160;	// 数值单位为0.1oz，1lb=16oz
    	   float nowOz=new BigDecimal(  ( Integer.valueOf(oz, 16)-lb*160 )/10f ).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
    	   
    	   // Both ml and floz are derived from the same tenths-of-ounce field. floz is that value
    	   // divided by 10 and rounded to one decimal.
    	   int ml=Integer.valueOf(oz, 16);
    	   float floz=new BigDecimal( Integer.valueOf(oz, 16) /10f  ).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
    	   
    	   // An unknown unit code keeps the previous unitType.
    	   if(buffer[8].equals("00"))		unitType=0;
    	   else if(buffer[8].equals("01"))	unitType=1;
    	   else if(buffer[8].equals("02"))	unitType=2;
    	   else if(buffer[8].equals("03"))	unitType=3;
    	   else if(buffer[8].equals("04"))	unitType=4;
    	   else if(buffer[8].equals("05"))	unitType=5;
    	   
    	   if(buffer[7].equals("01")){
        	   negative=true;	
        	   switch (unitType) {
        	   /** 	
        	    * 单位：
        	    * g		> >= 1000 转换成 kg
        	    * lb:oz	> 计算lb和oz
        	    * 2、4	> ml
        	    * 3、5	> fl'oz
        	    **/
        	   	case 0:
		       		// Grams at 1000 or above switch to kg, so 1500 shows as "1.5".
		       		if( currGWeightNum >= 1000 ){
		       		   weightNumView.setText("-"+currGWeightNum/1000f);
		       		   unitView.setText("kg");
		       		}else{
			           weightNumView.setText("-"+currGWeightNum);
			           unitView.setText("g");
		       		}
		       		break;
        	   	case 1:
	       		   weightNumView.setText( "-"+ lb+":"+nowOz ); 
	        	   unitView.setText("lb:oz");
	        	   break;
        	   	case 2:
        	   	case 4:
		       	   weightNumView.setText( "-"+ml );
		           unitView.setText("ml");
		           break;
        	   	case 3:
        	   	case 5:
	        	   weightNumView.setText( "-"+floz );
	        	   unitView.setText("fl'oz");
	        	   break;
        	   }
        	   
        	   if( currFood == null ) return;
        	   // Calories are grams × kcal per 100 g / 100, so 250 g at 200 kcal gives 500. For a
        	   // negative reading, only the saved total is drawn on the gauge.
        	   calorie=currGWeightNum*currFood.getCalories()/100f;
        	   kcalNumView.setText( String.format("%.0f", calorie) );
        	   kcalSumNumView.setText(  String.format("%.0f", currKcalSumNum)  );
        	   roundProgressBar.setProgress(currKcalSumNum);
        	   
           }else if( buffer[7].equals("00") ){
        	   negative=false;  
			   switch (unitType) {
				/** 	
				 * 单位：
				 * g		> >= 1000 转换成 kg
				 * lb:oz	> 计算lb和oz
				 * 2、4	> ml
				 * 3、5	> fl'oz
				 **/
		       case 0:
		       		if( currGWeightNum >= 1000 ){
		       		   weightNumView.setText(currGWeightNum/1000f + "");
		       		   unitView.setText("kg");
		       		}else{
			           weightNumView.setText(currGWeightNum+"");
			           unitView.setText("g");
		       		}
		       		break;
		       	case 1:
		       	   weightNumView.setText( lb+":"+nowOz+"" ); 
		       	   unitView.setText("lb:oz");
		       	   break;
		       	case 2:
		       	case 4:
		       	   weightNumView.setText( ml+"" );
		           unitView.setText("ml");
		           break;
		       	case 3:
		       	case 5:
		       	   weightNumView.setText( floz+"" );
		       	   unitView.setText("fl'oz");
		       	   break;
			   }
    	      
    		   if( currFood == null ) return;
    		   calorie=currGWeightNum*currFood.getCalories()/100f;
    		   kcalNumView.setText( String.format("%.0f", calorie) );
    		   // While allowed, the gauge and total preview today's sum plus this reading. For
    		   // example, 300 saved plus 500 live shows 800.
    		   if( allowUse )	{
    			   roundProgressBar.setProgress(calorie+currKcalSumNum);
    			   kcalSumNumView.setText( String.format("%.0f", calorie+currKcalSumNum) );
    		   }
           }else{
        	   // Any sign byte other than "00" or "01" shows Err. The nutrient values below are
        	   // still recomputed from the updated weight.
        	   weightNumView.setText("Err");
        	   unitView.setText("");
           }

           // A change of more than 3 kcal from the saved portion means a new item is on the scale,
           // so previewing resumes.
           if( Math.abs( currKcalNum-calorie ) >3  )		allowUse=true;
           
           if( currFood == null ) return;
           // Each nutrient is scaled from its per-100 g value by the current grams.
           fatNumView.setText( String.format("%.1f", currGWeightNum*currFood.getFats()/100f) );
           proteinNumView.setText( String.format("%.1f", currGWeightNum*currFood.getProtein()/100f) );
           sodiumNumView.setText( String.format("%.0f", currGWeightNum*currFood.getSodium()/100f) );
           carbohydrateNumView.setText( String.format("%.1f", currGWeightNum*currFood.getCarbohydrate()/100f) );
           fiberNumView.setText( String.format("%.1f", currGWeightNum*currFood.getFiber()/100f) );
           cholesterolNumView.setText(String.format("%.0f", currGWeightNum*currFood.getCholesterol()/100f));
     }
    }
}

/**
 * Resets the readings and nutrient fields but not the daily total or gauge, which callers redraw
 * through measureSum.
 */
private void clearUI() {
	currGWeightNum=0;
	weightNumView.setText("0");
	kcalNumView.setText("0");
    fatNumView.setText("0.0");
    proteinNumView.setText("0.0");
    sodiumNumView.setText("0");
    carbohydrateNumView.setText("0.0");
    fiberNumView.setText("0.0");
    cholesterolNumView.setText("0");
}

/**
 * The actions listed here must match the strings tested in mGattUpdateReceiver.onReceive.
 */
private static IntentFilter makeGattUpdateIntentFilter() {
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.drarebex.modernchef.ACTION_GATT_CONNECTED");
    intentFilter.addAction("com.drarebex.modernchef.ACTION_GATT_DISCONNECTED");
    intentFilter.addAction("com.drarebex.modernchef.ACTION_DATA_AVAILABLE");
    return intentFilter;
}


@Override
public void onResume() {
	super.onResume();
	onRefresh();
	// Registration here is paired with the unregister in onPause. Registering twice or
	// unregistering without registering would break that pairing.
	activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
}


@Override
public void onPause() {
	super.onPause();
	activity.unregisterReceiver(mGattUpdateReceiver);
}

public void onRefresh(){
	showUser();
	measureSum();
	try {
		// If reading the service state throws, the exception is caught and printed, leaving the
		// connection display unchanged. When the state is not connected, the gauge shows offline
		// and the readings are cleared.
		if ( MyApp.mBluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED ) {	// 2：已连接
			roundProgressBar.setmConnect(false);
			clearUI();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

}
