/*
 * Ties Umeng's MobclickAgent to the activity: online parameters are refreshed at create, and
 * analytics sessions follow resume and pause.
 */
package com.obdero.platform;

import android.os.Bundle;

import com.obdero.platform.api.Request;
import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics sessions, and GetCfg: "Key=<name>" answers "Value=<online parameter>".
 */
public class Umeng extends com.obdero.platform.api.Module {
    protected static final String TAG = "ModuleUmeng";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgent.updateOnlineConfig(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mActivity);
    }

    public String onCallGetCfg(final Request req) {
        // Example: "Key=speed" answers "Value=" followed by the online parameter named speed.
        return "Value=" + MobclickAgent.getConfigParams(mActivity, req.get("Key"));
    }
}
