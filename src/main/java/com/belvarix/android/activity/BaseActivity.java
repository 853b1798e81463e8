/*
 * Base activity for the app's screens. Each instance registers itself with the ActivityManager
 * singleton when created. Both the hardware back key and the left navigation button go to that
 * manager's popActivity instead of the default handling.
 */
package com.belvarix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belvarix.android.listener.NavListener;
import com.belvarix.android.manager.ActivityManager;

public class BaseActivity extends Activity implements NavListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().pushActivity(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so super's default back handling does not run for
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityManager.getInstance().popActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickLeft() {
        ActivityManager.getInstance().popActivity();
    }

    @Override
    public void onClickRight() {

    }

    public void onRefresh() {

    }

}
