/*
 * Starts the game. The native library loads with the class, and onCreate puts the engine's GL view
 * on screen. Every lifecycle callback is then forwarded first to PlatformMgr and then to Platform.
 * Both managers must receive init before their onCreate, and Platform must receive the GL view
 * before its own onCreate.
 */
package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obdero.engine.GameGLSurfaceView;
import com.obdero.platform.api.PlatformMgr;

/**
 * The launcher: loads the engine, shows its view and drives the platform manager and the older
 * Platform through the activity lifecycle.
 */
public class GameActivity extends Activity {
    static {
        // Runs once when the class loads, before onCreate, so the native code is in place before
        // the GL view is created.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created before the managers, so setGlView has a view to pass on.
        GameGLSurfaceView glView = new GameGLSurfaceView(this);
        setContentView(glView);
        // Both singletons receive the activity here, before any of their lifecycle calls.
        PlatformMgr.getInstance().init(this);
        Platform.getInstance().init(this);
        Platform.getInstance().setGlView(glView);
        PlatformMgr.getInstance().onCreate(savedInstanceState);
        Platform.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents go only to PlatformMgr; Platform does not receive them.
        PlatformMgr.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes also go only to PlatformMgr.
        PlatformMgr.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformMgr.getInstance().onStart();
        Platform.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformMgr.getInstance().onRestart();
        Platform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformMgr.getInstance().onResume();
        Platform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformMgr.getInstance().onPause();
        Platform.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformMgr.getInstance().onStop();
        Platform.getInstance().onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformMgr.getInstance().onSaveInstanceState(outState);
        Platform.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        Platform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformMgr.getInstance().onConfigurationChanged(newConfig);
        Platform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, both managers run before super.onDestroy, while the activity
        // is not yet torn down.
        PlatformMgr.getInstance().onDestroy();
        Platform.getInstance().onDestroy();
        super.onDestroy();
    }
}
