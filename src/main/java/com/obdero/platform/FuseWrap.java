/*
 * Singleton that ties one Fuse session to the activity lifecycle: init starts it with the stored
 * app key, then onResume, onPause and onDestroy resume, suspend and end it.
 */
package com.obdero.platform;

import android.app.Activity;

import com.fusepowered.fuseapi.FuseAPI;

public class FuseWrap
{
    private static FuseWrap mFuseWrap;
    private Activity mActivity;
    private final String FUSE_KEY = "YOUR_FUSE_APP_KEY";
    
    public static FuseWrap getInstance()
    {
        if(mFuseWrap == null)
            mFuseWrap = new FuseWrap();
        return mFuseWrap;
    }
    
    /**
     * Must run before the other calls, since it alone starts the session; PlatformImpl calls it
     * from its own init.
     */
    public void init(Activity activity)
    {
        mActivity = activity;
        FuseAPI.startSession(FUSE_KEY, mActivity, mActivity.getApplicationContext(), null);
    }
    
    public void onResume()
    {
        FuseAPI.resumeSession(null);
    }
    
    public void onPause()
    {
        FuseAPI.suspendSession();
    }
    
    public void onDestroy()
    {
        FuseAPI.endSession();
    }
}
