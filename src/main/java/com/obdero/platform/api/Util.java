package com.obdero.platform.api;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class Util {
    private static final String TAG = "Util";

    /**
     * Parses "key=value|key=value" with the skip rules of Platform.getBuyInfoMap: entries with no
     * '=', a leading '=' or an empty value are skipped, "k=a=b" keeps "a=b", and for duplicate keys
     * the last one wins. A null string gives an empty map.
     */
    public static Map<String, String> getInfoMap(String info) {
        Map<String, String> infoMap = new HashMap<String, String>();
        if (info == null) {
            return infoMap;
        }
        String[] items = info.split("\\|");
        for (int i = 0; i < items.length; i++) {
            int pos = items[i].indexOf("=");
            if (pos > 0) {
                String[] itemInfo = items[i].split("=", 2);
                if (itemInfo.length >= 2 && itemInfo[1].length() > 0) {
                    infoMap.put(itemInfo[0], itemInfo[1]);
                    Log.d(TAG, "[" + itemInfo[0] + "] " + itemInfo[1]);
                }
            }
        }
        return infoMap;
    }

    public static void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
