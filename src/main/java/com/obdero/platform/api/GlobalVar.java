/*
 * One process-wide map from name to value. add replaces any earlier value under the same key, get
 * gives null for an unknown key, and destroy empties the map.
 */
package com.obdero.platform.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared between modules through PlatformMgr.addVar and getVar.
 */
public class GlobalVar {
    private static GlobalVar mInstance;
    private Map<String, Object> mVars = new HashMap<String, Object>();

    public static GlobalVar getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalVar();
        }
        return mInstance;
    }

    public void add(String key, Object obj) {
        mVars.put(key, obj);
    }

    public Object get(String key) {
        return mVars.get(key);
    }

    public void destroy() {
        mVars.clear();
    }
}
