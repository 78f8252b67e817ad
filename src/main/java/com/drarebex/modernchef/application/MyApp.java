/*
 * Sets up process-wide state at launch and exposes it through static fields: the current user and
 * BLE device, the country flags and the bound BluetoothLeService. onCreate loads three typefaces
 * from assets and opens two bundled databases through AssetsDatabaseManager. It then restores the
 * flags and the saved user and device ids from the "sp" preferences, binds the Bluetooth service
 * and starts a background fill of the CA food table. The statics stay null until restored or
 * connected, so readers must check them.
 */
package com.drarebex.modernchef.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;

import com.drarebex.modernchef.dao.Ble_DeviceDAO;
import com.drarebex.modernchef.dao.DAOFactory;
import com.drarebex.modernchef.dao.FoodsDAO;
import com.drarebex.modernchef.dao.User_InfoDAO;
import com.drarebex.modernchef.dbconnect.AssetsDatabaseManager;
import com.drarebex.modernchef.entity.BleDevice;
import com.drarebex.modernchef.entity.Food;
import com.drarebex.modernchef.entity.Record;
import com.drarebex.modernchef.entity.UserInfo;
import com.drarebex.modernchef.service.BluetoothLeService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;

public class MyApp extends Application {


	/**
	 * Restored from DefaultUserid at launch; UserAdapter rewrites both that key and this field
	 * whenever the selection changes.
	 */
	public static UserInfo mUser;
	public static BleDevice mDevice;
	/**
	 * Set only when the service connection delivers its binder, some time after bindService in
	 * onCreate returns.
	 */
	public static BluetoothLeService mBluetoothLeService;
    private Context mContext;
    private Handler  mHandler;
	private LinkedHashMap<String, Record> mUserRecordMap;


	/**
	 * Each flag reads its own key in "sp" and defaults to true when the key is absent.
	 */
	public static boolean isIT;
	public static boolean isCA;
	public static boolean isFR;
	public static boolean isUS;
	public static boolean isUK;
	public static boolean isCN;
	public static boolean isSD;
	public static boolean isDM;

	private Typeface SegoeUiTypeface;
	private Typeface SegoeUiLightTypeface;
	private Typeface StxiheiTypeface;
	private static final int VERSION_KEY = 19;

	/**默认日期格式*/
	public final static  DateFormat defaultDF=new SimpleDateFormat("yyyy-MM-dd");
	
    User_InfoDAO userInfoDAO = DAOFactory.getUserInfoDAOInstance();
    Ble_DeviceDAO bleDeviceDAO = DAOFactory.getBleDeviceDAOInstance();
    private FoodsDAO foodsDAO = DAOFactory.getFoodsDAOInstance();

     /**
      * Casting to LocalBinder works only because the service runs in this process. A disconnect
      * leaves mBluetoothLeService unchanged.
      */
     public ServiceConnection mServiceConnection = new ServiceConnection() {
		 @Override
		 public void onServiceConnected(ComponentName componentName, IBinder service) {
			 mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			 mBluetoothLeService.initialize();
		 }
		 @Override
		 public void onServiceDisconnected(ComponentName componentName) {
		 }
	 };

	
	/**
	 * Changes only memory; callers must also write DefaultUserid if the choice should survive a
	 * restart.
	 */
	public static void setmUser(UserInfo mUser) {
		MyApp.mUser = mUser;
	}

	public static void setmDevice(BleDevice mDevice) {
		MyApp.mDevice = mDevice;
	}

	public Typeface getSegoeUiTypeface() {
		return SegoeUiTypeface;
	}

	public Typeface getSegoeUiLightTypeface() {
		return SegoeUiLightTypeface;
	}

	public Typeface getStxiheiTypeface() {
		return StxiheiTypeface;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		mHandler=new Handler();
		SegoeUiTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/segoe_ui.ttf");
		SegoeUiLightTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/segoe_ui_light.ttf");
		StxiheiTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/stxihei.ttf");
		
				// initManager must run before getManager. The two getDatabase calls open info.db
				// and info_update.db before any DAO query below.
				AssetsDatabaseManager.initManager(this);
				// 获取管理对象
				AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
				// 通过管理对象获取数据库
				mg.getDatabase("info.db");
				mg.getDatabase("info_update.db");

		SharedPreferences sp  = getSharedPreferences("sp", MODE_PRIVATE);
		// -1 means no id was saved, which leaves the matching static null.
		int Default_Userid =sp.getInt("DefaultUserid",-1);
		int Default_Deviceid =sp.getInt("DefaultDeviceid",-1);
		isUS=sp.getBoolean("US",true);
		isUK=sp.getBoolean("UK",true);
		isSD=sp.getBoolean("SD",true);
		isDM=sp.getBoolean("DM",true);
		isFR=sp.getBoolean("FR",true);
		isCN=sp.getBoolean("CN",true);
		isIT=sp.getBoolean("IT",true);
		isCA=sp.getBoolean("CA",true);
      if (Default_Userid!=-1) {
		  mUser = userInfoDAO.queryById(this, Default_Userid);
	  } else{
		  mUser = null;
	  }

		if (Default_Deviceid!=-1) {
            mDevice = bleDeviceDAO.queryById(this, Default_Deviceid);

		}else{
			mDevice= null;
		}

		/*开启服务*/
		Intent gattServiceIntent = new Intent(this,
				BluetoothLeService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the connection callback
		// arrives later, on the main thread.
		bindService(gattServiceIntent, mServiceConnection,
				BIND_AUTO_CREATE);
		updateFoodTable();

	}






	/*CA食物表为空时，在后台线程中填入数据*/
  private void updateFoodTable(){
	  // Runs off the main thread. When the CA count is zero or less, every food that
	  // QueryCACountry returns is inserted. The count check and the insert are separate calls.
	  new Thread(new Runnable() {
		  @Override
		  public void run() {
			  if (foodsDAO.QueryDBCACountrySize(mContext)<=0) {
			  	List<Food> foodsList = foodsDAO.QueryCACountry(mContext);
				foodsDAO.InsertAllList(mContext, foodsList);
			}
		  }
	  }).start();

}


}
