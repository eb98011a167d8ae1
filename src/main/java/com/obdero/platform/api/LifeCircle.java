/*
 * Mirrors the Activity callbacks so PlatformMgr and each module can take them one to one. init
 * hands over the activity and comes before onCreate, in the order GameActivity calls them.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity lifecycle calls that PlatformMgr receives and forwards to every module.
 */
public interface LifeCircle {
    /**
     * Module stores the activity here as mActivity, which its other hooks then use.
     */
    public void init(Activity activity);
    public void onCreate(Bundle savedInstanceState);
    public void onNewIntent(Intent intent);
    public void onWindowFocusChanged(boolean hasFocus);
    public void onPause();
    public void onResume();
    public void onStart();
    public void onRestart();
    public void onStop();
    public void onSaveInstanceState(Bundle outState);
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void onDestroy();
    public void onConfigurationChanged(Configuration newConfig);
}
