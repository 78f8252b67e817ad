/*
 * Shows the pairing-success layout and asks PageViews to exit "TabActivity". Half a second later
 * it finishes itself and opens AddUserActivity when no default user id is stored, or otherwise
 * asks PageViews to exit "DeviceScanActivity" and opens TabActivity.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.util.Page.PageViews;

public class DeviceSucActivity extends Activity{
    private android.os.Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pair_suc);

        mHandler = new Handler();

        init();

    }

    private void init(){

        PageViews.getInstance().exit("TabActivity");

        // The Handler is created on the main thread in onCreate, so this runnable runs there after
        // a 500 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = getSharedPreferences("sp", MODE_PRIVATE);
                int defaultUserId = sp.getInt("DefaultUserid", -1);

                finish();

                // -1 is the fallback given to getInt, so a missing "DefaultUserid" key also leads
                // to AddUserActivity.
                if (defaultUserId == -1) {
                    Intent intent = new Intent();
                    intent.setClass(DeviceSucActivity.this, AddUserActivity.class);
                    startActivity(intent);
                } else {
                    PageViews.getInstance().exit("DeviceScanActivity");
                    Intent intent = new Intent();
                    intent.setClass(DeviceSucActivity.this, TabActivity.class);
                    startActivity(intent);
                }

            }
        }, 500);

    }

}
