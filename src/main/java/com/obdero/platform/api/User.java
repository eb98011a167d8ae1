package com.obdero.platform.api;

/**
 * The user actions that PlatformMgr hands to a module that implements it.
 */
public interface User {
    public void onLogin();
    public void onLogout();
    public void onSwitchAccount();
    public int onExit();
    public void onUserCenter();
}
