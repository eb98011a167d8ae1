/*
 * GGPayModule implements it and reads ProductId, TotalMoney and PayDescription from the request.
 */
package com.obdero.platform.api;

/**
 * The pay action that PlatformMgr hands to a module that implements it.
 */
public interface Pay {
    public void onBuy(Request req);
}
