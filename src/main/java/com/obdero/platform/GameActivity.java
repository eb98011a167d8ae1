package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obdero.engine.GameGLSurfaceView;
import com.obdero.platform.api.PlatformMgr;

/**
 * The launcher: loads the engine, shows its view and drives the platform manager through the
 * activity lifecycle.
 */
public class GameActivity extends Activity {
    static {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new GameGLSurfaceView(this));
        PlatformMgr.getInstance().init(this);
        PlatformMgr.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformMgr.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PlatformMgr.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformMgr.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformMgr.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformMgr.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformMgr.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformMgr.getInstance().onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformMgr.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        PlatformMgr.getInstance().onDestroy();
        super.onDestroy();
    }
}
