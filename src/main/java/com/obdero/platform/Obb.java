/*
 * Hooks ApkExt into the module lifecycle. onCreate asks ApkExt to get the expansion file ready
 * with this module's callback, and resume, stop and destroy are passed on after the base hooks.
 * Each result code goes to the native module, while the list of extracted files is only logged.
 */
package com.obdero.platform;

import android.os.Bundle;
import android.util.Log;

import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.apkext.ApkExt;

import java.util.List;

/**
 * Makes the main expansion file ready at start through ApkExt, forwards resume, stop and destroy
 * to it, and reports each ApkExtCallback code to the engine as "ObbResult" "Code=<code>".
 */
public class Obb extends com.obdero.platform.api.Module {
    protected static final String TAG = "ModuleObb";
    private static final String GOOGLE_PUB_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    private ApkExt.ApkExtCallback mApkExtCallback = new ApkExt.ApkExtCallback() {
        @Override
        public void onResult(int code, List<String> extractedFiles) {
            Log.d(TAG, "onResult code=" + code + " files=" + extractedFiles);
            PlatformMgr.call(PlatformMgr.MODULE_NATIVE, "ObbResult", "Code=" + code);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate; the key and the flag are passed to ApkExt unchanged.
        ApkExt.getInstance().ensureApkExtResReady(mActivity, mApkExtCallback, true, GOOGLE_PUB_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        ApkExt.getInstance().onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApkExt.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApkExt.getInstance().onDestroy();
    }
}
