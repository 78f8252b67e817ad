/*
 * Shows the app's version name, read from PackageManager for its own package, and adds a back
 * action to the action bar. A NameNotFoundException from init is caught in onCreate and its stack
 * trace printed; in that case init stops before setting the text and the back action.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

public class UpdateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        try {
            init();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void init() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = getPackageManager();
        // Flags 0 request the basic PackageInfo, which is enough for versionName.
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String versionName = packageInfo.versionName;
        TextView versionNum = (TextView)findViewById(R.id.versionNum);
        versionNum.setText(versionName);
        zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
    }

}
