/*
 * Holds the values of one call as a map; get reads a raw value and getInt parses one.
 */
package com.obdero.platform.api;

import java.util.Map;

/**
 * One call to a module: the module's name, the action and the "Key=Value|Key=Value" values.
 */
public class Request {
    private String mModuleName;
    private String mAction;
    private Map<String, String> mValues;

    public Request(String moduleName, String action, Map<String, String> values) {
        mModuleName = moduleName;
        mAction = action;
        mValues = values;
    }

    /**
     * Reads a "Key=Value|Key=Value" answer, such as the "Value=1" that a module returns.
     */
    public Request(String values) {
        // The module name and action stay null here, so getAction gives null.
        this(null, null, Util.getInfoMap(values));
    }

    public String getAction() {
        return mAction;
    }

    public String get(String key) {
        return mValues.get(key);
    }

    /**
     * A missing or non-integer value gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        try {
            // Integer.parseInt also throws NumberFormatException on null, so a missing key gives
            // the default too. Example: "Count=3" gives 3, and "Count=x" gives the default.
            return Integer.parseInt(mValues.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
