/*
 * Gives each module its identity and its defaults. setModuleNameInfo splits the configuration
 * entry into a name and aliases, and listenAction records the actions the module wants to hear.
 * Every lifecycle hook and onCall does nothing unless a subclass overrides it. init must run
 * first, because subclasses use mActivity in their hooks.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every module that PlatformMgr loads. Its name and aliases come from the module's
 * MODULES_CFG entry "Name[:Alias[,Alias]]"; the lifecycle hooks do nothing here.
 */
public abstract class Module implements LifeCircle {
    protected String mName;
    protected Activity mActivity;
    private List<String> mAliases = new ArrayList<String>();
    private List<String> mListenActions = new ArrayList<String>();

    public static String getNameFromInfo(String info) {
        // Example: "Pay:Shop,Store" gives "Pay", and an entry with no colon is the name itself.
        int pos = info.indexOf(":");
        return pos < 0 ? info : info.substring(0, pos);
    }

    public void setModuleNameInfo(String info) {
        mName = getNameFromInfo(info);
        // Clears the list first, so a second call replaces the aliases instead of adding to them.
        mAliases.clear();
        int pos = info.indexOf(":");
        if (pos >= 0) {
            for (String alias : info.substring(pos + 1).split(",")) {
                // Empty parts are skipped: "Pay:" gives no aliases, and "Pay:,Shop" gives only
                // Shop.
                if (alias.length() > 0) {
                    mAliases.add(alias);
                }
            }
        }
    }

    public boolean isName(String name) {
        // The match is exact and case-sensitive, and a null name never matches.
        return name != null && name.equals(mName);
    }

    public boolean hasAlias(String alias) {
        return mAliases.contains(alias);
    }

    public void listenAction(String action) {
        // An action is kept only once, however often it is listened to.
        if (!mListenActions.contains(action)) {
            mListenActions.add(action);
        }
    }

    public boolean isListenAction(String action) {
        return mListenActions.contains(action);
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public String onCall(Request req) {
        // A module gives this empty answer for an action it does not handle.
        return "";
    }
}
