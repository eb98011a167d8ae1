/*
 * Bridges the shared Fb helper to the platform module system. Lifecycle callbacks and activity
 * results are forwarded to Fb, and onCall starts login, invite, feed and logout by action name.
 * Three onCall methods report guide completion, level and payment. Login and feed results arrive
 * later through the two callback fields, which send them to the Native module as Key=Value strings
 * and show a toast; the login callback also keeps the last user's id and name in mUid and mName.
 */
package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.platform.api.Util;
import com.obdero.platform.fb.Fb;

public class Facebook extends com.obdero.platform.api.Module {
    protected static final String TAG = "ModuleFacebook";

    private String mUid;
    private String mName;

    /**
     * Returns a fresh module on each call; nothing here caches it.
     */
    public static com.obdero.platform.api.Module getModule() {
        return new Facebook();
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);        
        // Fb is reached through getInstance; it gets the activity here, and the lifecycle methods
        // below forward to that same instance.
        Fb.getInstance().init(mActivity);        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Fb.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Fb.getInstance().onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Fb.getInstance().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Fb.getInstance().onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Fb.getInstance().onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Fb.getInstance().onSaveInstanceState(outState);
    }

    private Fb.LoginCallback mLoginCallback = new Fb.LoginCallback() {
        @Override
        public void onLoginResult(GraphUser user, int ret) {
            // Both fields are cleared first so that a failed login does not leave a previous
            // user's values.
            mUid = null;
            mName = null;
            if (user != null) {
                mUid = user.getId();
                mName = user.getName();

                // With these literals the test is always true, so every returned id gets "fb"
                // appended, e.g. 123 becomes 123fb.
                if (!"fb".contains("REP_FACEBOOK")) {
                    mUid += "fb";
                }
            }

            // Success needs both ret 0 and a user; e.g. id 123 named Ann sends
            // "Uid=123fb|Name=Ann", and a null name sends "Name=". Otherwise Native gets nothing
            // and only the fail toast shows.
            if (ret == 0 && mUid != null) {
                Log.d(TAG,
                        "WARNNING: Some packages append something after uid like XXXXXfb/XXXXXX@fb");
                PlatformMgr.getInstance().call(
                        "Native",
                        "FbLoginResult",
                        "Uid=" + mUid + "|Name="
                                + (mName != null ? mName : ""));
                Util.showToast(mActivity, 
                        mActivity.getString(com.obdero.platform.fb.R.string.fb_txt_login_successful));
            } else {
                Util.showToast(mActivity, 
                        mActivity.getString(com.obdero.platform.fb.R.string.fb_txt_login_fail));
            }
        }
    };

    private Fb.FeedCallback mFeedCallback = new Fb.FeedCallback() {
        @Override
        public void onFeedResult(int ret) {
            // Native receives the code for both success and failure, e.g. "Code=0", before the
            // toast.
            PlatformMgr.getInstance().call("Native", "FbFeedResult",
                    "Code=" + ret);
            if (ret == 0) {
                Util.showToast(mActivity, 
                        mActivity.getString(com.obdero.platform.fb.R.string.fb_txt_share_success));                                
            } else {
                Util.showToast(mActivity, 
                        mActivity.getString(com.obdero.platform.fb.R.string.fb_txt_share_failed)); 
            }
        }
    };

    @Override
    public String onCall(Request req) {
        String action = req.getAction();
        if (action != null) {
            if ("FbLogin".contentEquals(action)) {
                // Returns at once, and the result arrives later through mLoginCallback. Actions
                // not listed here are ignored.
                Fb.getInstance().login(false, mLoginCallback);
            } else if ("FbInvite".contentEquals(action)) {
                String title = req.get("Title");
                String message = req.get("Message");
                Fb.getInstance().invite(title, message);
            } else if ("FbFeed".contentEquals(action)) {
                String link = req.get("Link");
                String description = req.get("Desc");
                String picture = req.get("Image");
                String caption = req.get("Caption");
                String name = req.get("Name");
                // The argument order differs from the order the values are read: picture comes
                // before name and caption, and description is last.
                Fb.getInstance().feed(link, picture, name, caption, description, mFeedCallback);                    
            } else if ("FbLogout".contentEquals(action)) {
                Fb.getInstance().logout();
            }
        }
        return "";
    }

    public String onCallReportFinishGuide(final Request req) {
        Log.d(TAG, "ReportFinishGuide");
        Fb.getInstance().reportGuideFinish();
        return "";
    }

    public String onCallReportLevel(final Request req) {
        // A missing RoleLv is reported as "-1".
        final int level = req.getInt("RoleLv", -1);
        Log.d(TAG, "onCallReportLevel " + level);
        Fb.getInstance().reportLevel(String.valueOf(level));
        return "";
    }

    public String onCallReportPay(final Request req) {
        final String productId = req.get("ProductId");
        final String floatPrice = req.get("FloatPrice");
        Log.d(TAG, "onCallReportPay " + productId);

        try {
            // FloatPrice is parsed as a double, e.g. "4.99" gives 4.99; a missing or malformed
            // value throws, and the catch skips the report.
            Fb.getInstance().reportPay(Double.parseDouble(floatPrice), productId);
        }
        catch (Exception e) {
        }

        return "";
    }
}
