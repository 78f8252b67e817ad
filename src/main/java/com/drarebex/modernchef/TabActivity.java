/*
 * Hosts the app's four tabs in a single activity, with the indexes 0 to 3 standing for home,
 * notes, curve and setting. Each tab is a fragment held in R.id.content and added under its tag
 * from FRAGMENT_TAG. setTabSelection and hideFragments share the four fragment fields: home and
 * setting are hidden and reused when the user leaves them, while notes and curve are removed and
 * rebuilt each time they are chosen. While resumed, the activity listens for two Bluetooth
 * broadcasts and restarts device scanning through MyApp.mBluetoothLeService. onPause closes that
 * service and unregisters the receiver. Back presses open QuitDialog.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.drarebex.modernchef.application.MyApp;
import com.drarebex.modernchef.fragment.CurveFragment;
import com.drarebex.modernchef.fragment.HomeFragment;
import com.drarebex.modernchef.fragment.NotesFragment;
import com.drarebex.modernchef.fragment.SettingFragment;
import com.drarebex.modernchef.service.BluetoothLeService;
import com.util.Page.PageViews;
import com.drarebex.modernchef.util.QuitDialog;

public class TabActivity extends Activity implements View.OnClickListener{

    /**
     * The tag order matches the tab index, so FRAGMENT_TAG[i] finds tab i's fragment after the
     * activity is recreated.
     */
    private static final String[] FRAGMENT_TAG = new String[] {"homefrag", "notesfrag", "curvefrag", "settfrag"};
    private static final String PRV_SELINDEX = "PREV_SELINDEX";
    private View homeLayout;
    private View notes_layout;
    private View curveLayout;
    private View settingLayout;
    private CheckedTextView homeImage;
    private CheckedTextView notesImage;
    private CheckedTextView curveImage;
    private CheckedTextView settingImage;
    private LinearLayout titleBar;
    private LinearLayout mainBody;
    private MyApp myApp;
    /**
     * Written to the saved state and read back in onCreate; tab clicks go through setTabSelection,
     * which does not assign it.
     */
    private int selindex = 0;//第一次启动时设置为第一个

    private HomeFragment homeFragment;
    private NotesFragment notesFragment;
    private CurveFragment curveFragment;
    private SettingFragment settingFragment;
    private FragmentManager fragmentManager;
    @Override
    protected void onSaveInstanceState(Bundle outState){
        outState.putInt(PRV_SELINDEX,selindex);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Asks PageViews to exit the page registered as AddUserActivity, then registers this
        // activity under its own name.
        PageViews.getInstance().exit("AddUserActivity");
        PageViews.getInstance().addActivity("TabActivity", this);
        myApp = (MyApp)this.getApplication();
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        mainBody = (LinearLayout) findViewById(R.id.mainBody);
        initViews();
        if(fragmentManager == null)
            fragmentManager = getFragmentManager();
        // After a recreation such as a rotation, the system re-adds the old fragments under their
        // tags while the fields are still null. They are looked up and removed in one transaction,
        // and the fields are then cleared, so setTabSelection(0) builds fresh ones instead of
        // stacking new fragments over the restored ones.
        if(savedInstanceState != null){//屏幕旋转后
            selindex = savedInstanceState.getInt(PRV_SELINDEX, selindex);
            homeFragment  = (HomeFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG[0]);
            notesFragment = (NotesFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG[1]);
            curveFragment = (CurveFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG[2]);
            settingFragment = (SettingFragment)fragmentManager.findFragmentByTag(FRAGMENT_TAG[3]);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // hideFragments already removes notes and curve and nulls their fields, so the null
            // checks below remove those two only once; home and setting are hidden here and then
            // removed.
            hideFragments(transaction);
            if(homeFragment!=null)
                transaction.remove(homeFragment);
            if(notesFragment != null)
                transaction.remove(notesFragment);
            if(curveFragment!=null)
                transaction.remove(curveFragment);
            if(settingFragment != null)
                transaction.remove(settingFragment);
            transaction.commit();
            //重新构造
            homeFragment = null;
            notesFragment = null;
            curveFragment = null;
            settingFragment = null;
        }
        // Always opens the home tab, even when a different selindex was restored.
        setTabSelection(0);
    }
    /**
     * 在这里获取到每个需要用到的控件的实例，并给它们设置好必要的点击事件。
     */
    private void initViews() {

        homeLayout = findViewById(R.id.home_layout);
        notes_layout = findViewById(R.id.notes_layout);
        curveLayout = findViewById(R.id.curve_layout);
        settingLayout = findViewById(R.id.setting_layout);
        homeImage = (CheckedTextView) findViewById(R.id.home_image);
        notesImage = (CheckedTextView) findViewById(R.id.notesImage);
        curveImage = (CheckedTextView) findViewById(R.id.curve_image);
        settingImage = (CheckedTextView) findViewById(R.id.setting_image);


        // All four tab areas share onClick, which maps each view id to a tab index.
        homeLayout.setOnClickListener(this);
        notes_layout.setOnClickListener(this);
        curveLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_layout:
                setTabSelection(0);
                break;
            case R.id.notes_layout:
                setTabSelection(1);
                break;
            case R.id.curve_layout:
                setTabSelection(2);
                break;
            case R.id.setting_layout:
                setTabSelection(3);
                break;
        }
    }
    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     *            每个tab页对应的下标。1表示记录，2表示曲线，3表示设置，其他值表示首页。
     */
    public void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // default covers 0 and any index other than 1 to 3, so an unexpected value falls back to
        // home; a home fragment that already exists is shown and has onRefresh called on each
        // selection.
        switch (index) {
            default:
                // 当点击了首页tab时，改变控件的图片
                homeImage.setBackgroundResource(R.drawable.home_selected);
                if (homeFragment == null) {
                    // 如果HomeFragment为空，则创建一个并添加到界面上
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment, FRAGMENT_TAG[0]);
                } else {
                    // 如果HomeFragment不为空，则直接将它显示出来并刷新
                    transaction.show(homeFragment);
                    homeFragment.onRefresh();
                }
                break;
            case 1:
                // 当点击了记录tab时，改变控件的图片
                notesImage.setBackgroundResource(R.drawable.icon_notes_selected);
                // hideFragments has just removed notesFragment and set it to null, so a new
                // NotesFragment is added every time this tab is chosen.
                if (notesFragment == null) {
                    // 如果NotesFragment为空，则创建一个并添加到界面上
                    notesFragment = new NotesFragment();
                    transaction.add(R.id.content, notesFragment,FRAGMENT_TAG[1]);
                } else {
                    // 如果NotesFragment不为空，则直接将它显示出来
                    transaction.show(notesFragment);
                }
                break;
            case 2:
                // 当点击了曲线tab时，改变控件的图片
                curveImage.setBackgroundResource(R.drawable.curve_selected);
                // For the same reason, a new CurveFragment is built on every selection of this
                // tab.
                if (curveFragment == null) {
                    // 如果CurveFragment为空，则创建一个并添加到界面上
                    curveFragment = new CurveFragment();
                    transaction.add(R.id.content, curveFragment, FRAGMENT_TAG[2]);
                } else {
                    // 如果CurveFragment不为空，则直接将它显示出来
                    transaction.show(curveFragment);
                }
                break;
            case 3:
                // 当点击了设置tab时，改变控件的图片
                settingImage.setBackgroundResource(R.drawable.setting_selected);
                // The setting fragment is only hidden when the user leaves it, so it is created
                // once and then shown again with its state kept.
                if (settingFragment == null) {
                    // 如果SettingFragment为空，则创建一个并添加到界面上
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.content, settingFragment, FRAGMENT_TAG[3]);
                } else {
                    // 如果SettingFragment不为空，则直接将它显示出来
                    transaction.show(settingFragment);
                }
                break;
        }
        // A single commit applies the hide and remove steps and the add or show step together.
        transaction.commit();
    }
    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection() {
        homeImage.setBackgroundResource(R.drawable.home_unselected);
        curveImage.setBackgroundResource(R.drawable.curve_unselected);
        notesImage.setBackgroundResource(R.drawable.icon_notes_unselected);
        settingImage.setBackgroundResource(R.drawable.setting_unselected);
    }
    /**
     * 隐藏首页和设置的Fragment，移除记录和曲线的Fragment。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Home and setting keep their instances; notes and curve are dropped so that each visit
        // starts from a new fragment.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (notesFragment != null) {
            transaction.remove(notesFragment); //移除后在setTabSelection中会重新生成新的fragment
            notesFragment = null;
        }
        if (curveFragment != null) {
            transaction.remove(curveFragment);
            curveFragment = null;
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On the key-down of back, QuitDialog is shown; the event is still passed on to the
        // default dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            QuitDialog.Exit(this);
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 15 that returns RESULT_OK sends the view back to the home tab,
        // which refreshes the home fragment if it exists.
        if(requestCode== 15 && resultCode == RESULT_OK){
            this.setTabSelection(0);
        }
    }

    /**
     * On a GATT disconnect, scanning simply restarts. On a device notice, the service is closed,
     * cleared and initialized again before scanning restarts.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.drarebex.modernchef.ACTION_GATT_DISCONNECTED".equals(action)) {
                MyApp.mBluetoothLeService.scanLeDevice(true);
            } else if ("com.drarebex.modernchef.ACTION_DEVICE_NOTI".equals(action)) {
                MyApp.mBluetoothLeService.close();
                MyApp.mBluetoothLeService.clear();
                MyApp.mBluetoothLeService.initialize();
                MyApp.mBluetoothLeService.scanLeDevice(true);//重新搜索蓝牙设备
            }
        }
    };
    /**
     * The filter matches only the two action strings that mGattUpdateReceiver checks.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarebex.modernchef.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.drarebex.modernchef.ACTION_DEVICE_NOTI");
        return intentFilter;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A scan starts only when the service exists and its state is STATE_DISCONNECTED.
        if(MyApp.mBluetoothLeService!=null){
            // 0: 未连接
            if (MyApp.mBluetoothLeService.mConnectionState == BluetoothLeService.STATE_DISCONNECTED){
                MyApp.mBluetoothLeService.scanLeDevice(true);
            }
        }
        // Registering here and unregistering in onPause means the Bluetooth broadcasts are handled
        // only while this screen is in the foreground.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }
    @Override
    protected void onPause() {
        super.onPause();
        if( MyApp.mBluetoothLeService !=null){
            // The service is closed whenever the screen leaves the foreground, and the null check
            // guards the case where it was never created.
            MyApp.mBluetoothLeService.close();
        }
        unregisterReceiver(mGattUpdateReceiver);
    }

}
