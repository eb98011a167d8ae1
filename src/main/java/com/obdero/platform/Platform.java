/*
 * Base bridge between the Android activity and the native game code. getInstance builds the one
 * concrete platform through a PlatformFactory class found by reflection, and the static mPlatform,
 * mActivity and mGLView fields that it, init and setGlView fill are shared with subclasses. The
 * activity forwards lifecycle calls to the instance methods, which here only log, except that
 * resume and pause also tell native code to resume or pause music. The static jni methods are
 * entry points for native callers: each delegates to mPlatform when it is set and otherwise
 * returns a default or does nothing, while the native declarations call back into the native
 * library.
 */
package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Platform
{
    /**
     * Set only by getInstance; the jni methods read this field directly, so they see null and fall
     * back to their defaults until getInstance has succeeded once.
     */
    protected static Platform mPlatform;
    /**
     * Static so the static jni paths in subclasses can reach the activity; cleared again in
     * onDestroy.
     */
    protected static Activity mActivity;
    /**
     * Subclasses use this to queue work on the GL rendering thread; it stays null until setGlView
     * is called.
     */
    protected static GLSurfaceView mGLView;
    private final static String TAG = "Platform";

    public static Platform getInstance()
    {
        if (mPlatform == null)
        {
            try
            {
                // Resolving the factory by name means this class compiles without it; if the class
                // or method is missing the exception is printed, mPlatform stays null and the next
                // call tries again.
                Class<?> factory = Class.forName("com.obdero.platform.PlatformFactory");
                Method method = factory.getMethod("getPlatform");
                // The result is cast to Platform, so the factory must return a Platform or
                // subclass; any other type raises ClassCastException, which lands in the catch and
                // leaves mPlatform null.
                mPlatform = (Platform) method.invoke(factory);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return mPlatform;
    }

    public void init(Activity activity)
    {
        mActivity = activity;
    }

    public Activity getActivity()
    {
        return mActivity;
    }

    public void setGlView(GLSurfaceView glView) {
        mGLView = glView;
    }
    
    /**
     * Reads a public static field of PlatformCfg named name. An empty value is logged
     * but still returned. A missing class or field, or a null field value, ends in the catch and
     * returns null.
     */
    public static String getConfig(String name)
    {
        try
        {
            Class<?> cls = Class.forName("com.obdero.platform.PlatformCfg");
            Field field = cls.getField(name);
            if (field != null)
            {
                String result = field.get(null).toString();
                if(result == null || result.length() == 0) {
                    Log.e(TAG, "!!!ERROR!!! init param not set :" + name);
                }
                return result;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.e(TAG, "!!!ERROR!!! init param not set :" + name);
        return null;
    }
    
    /**
     * Same lookup and return rules as getConfig, but the field is read from PlatformExtraCfg.
     */
    public static String getExtraConfig(String name)
    {
        try
        {
            Class<?> cls = Class.forName("com.obdero.platform.PlatformExtraCfg");
            if (cls != null)
            {
                Field field = cls.getField(name);
                if(field != null) {
                    String result = field.get(null).toString();
                    if(result == null || result.length() == 0) {
                        Log.e(TAG, "!!!ERROR!!! init param not set :" + name);
                    }
                    return result;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.e(TAG, "!!!ERROR!!! init param not set :" + name);
        return null;
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
    }

    public void onResume()
    {
        Log.d(TAG, "onResume");
        // Music resumes here in the base class, so a subclass that overrides onResume or onPause
        // must call super to keep the music in step.
        nativeResumeMusic();
    }

    public void onPause()
    {
        Log.d(TAG, "onPause");
        nativePauseMusic();
    }

    public void onRestart()
    {
        Log.d(TAG, "onRestart");
    }

    public void onSaveInstanceState(Bundle outState)
    {
        Log.d(TAG, "onSaveInstanceState");
    }

    public void onStart()
    {
        Log.d(TAG, "onStart");
    }

    public void onStop()
    {
        Log.d(TAG, "onStop");
    }

    public void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        
        // After this, getActivity returns null until init runs again.
        mActivity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult");
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d(TAG, "onConfigurationChanged");
    }

    /**
     * Base defaults report no login; jniIsLogined and jniGetLoginUid pass these on when a subclass
     * does not override them.
     */
    public boolean isLogined()
    {
        Log.d(TAG, "isLogined");
        return false;
    }

    public String getLoginUid()
    {
        Log.d(TAG, "getLoginUid");
        return "";
    }

    public void onLogin()
    {
        Log.d(TAG, "onLogin");
    }

    public void onSwitchAccount()
    {
        Log.d(TAG, "onSwitchAccount");
    }

    public void onBuy(Map<String, String> buyInfo)
    {
        Log.d(TAG, "onBuy");
    }

    public void onUserCenter()
    {
        Log.d(TAG, "onUserCenter");
    }

    public void onExitApp()
    {
        Log.d(TAG, "onExitApp");
    }

    public void onBBS()
    {
        Log.d(TAG, "onBBS");
    }
    
    /**
     * Implemented in the native library; calling any of these before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void nativeExit();

    public static native void nativeLogout();

    public static native void nativeLogin(String uid);
    
    public static native void nativePause();

    public static native void nativeResume();
    
    public static native void nativeResumeMusic();
    
    public static native void nativePauseMusic();

    public static boolean jniIsLogined()
    {
        return mPlatform != null ? mPlatform.isLogined() : false;
    }

    public static String jniGetLoginUid()
    {
        return mPlatform != null ? mPlatform.getLoginUid() : "";
    }

    public static void jniLogin()
    {
        if (mPlatform != null)
        {
            mPlatform.onLogin();
        }
    }

    public static void jniSwitchAccount()
    {
        if (mPlatform != null)
        {
            mPlatform.onSwitchAccount();
        }
    }

    public static void jniBuy(String buyInfo)
    {
        if (mPlatform != null)
        {
            // The native side passes purchase details as one encoded string, which is turned into
            // a map before the subclass sees it.
            Map<String, String> mapBuyInfo = getBuyInfoMap(buyInfo);
            mPlatform.onBuy(mapBuyInfo);
        }
    }

    public static void jniUserCenter()
    {
        if (mPlatform != null)
        {
            mPlatform.onUserCenter();
        }
    }

    public static void jniExitApp()
    {
        if (mPlatform != null)
        {
            mPlatform.onExitApp();
        }
    }

    public static void jniShowBBS()
    {
        if (mPlatform != null)
        {
            mPlatform.onBBS();
        }
    }

    private static Map<String, String> getBuyInfoMap(String buyInfoNative)
    {
        Map<String, String> buyInfoMap = new HashMap<String, String>();
        // Splits on '|' into entries and keeps key=value pairs. Entries with no '=' or starting
        // with '=' are skipped, as is "k=", because split drops the trailing empty piece. Without
        // a split limit only the first two pieces are used, so "a=b=c" stores a mapped to b, and a
        // repeated key keeps its last value. Example: "ProductId=p1|TotalMoney=4|bad" gives
        // {ProductId=p1, TotalMoney=4}.
        String[] buyInfo = buyInfoNative.split("\\|");
        for (int i = 0; i < buyInfo.length; i++)
        {
            int pos = buyInfo[i].indexOf("=");
            if (pos > 0)
            {
                String[] itemInfo = buyInfo[i].split("=");
                if (itemInfo.length >= 2)
                {
                    buyInfoMap.put(itemInfo[0], itemInfo[1]);
                    Log.d(TAG, "[" + itemInfo[0] + "] " + itemInfo[1]);
                }
            }
        }
        return buyInfoMap;
    }
}
