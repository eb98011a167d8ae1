/*
 * Concrete platform that wires the game to a login whose callback yields a Facebook GraphUser, to
 * payment through GGPay, and to the MobileAppTracker, Tapjoy, PlayHaven, Chartboost and Fuse SDKs.
 * Each lifecycle call fans out to those SDKs and wrappers, and onCreate and later calls use
 * mActivity, which init sets, so init has to come first. Login state lives in the static mUid and
 * mGraphUser: a successful login fills them and hands the uid to native code on the GL thread,
 * logout clears them, and isLogined and getLoginUid read them. A purchase records its SKU and
 * price before paying, and the listener built in the constructor reports the outcome with those
 * stored values.
 */
package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.facebook.model.GraphUser;
import com.obdero.platform.fb.Fb;
import com.obdero.ggpay.GGPay;
import com.obdero.platform.chartboost.CBWrap;
import com.obdero.platform.playhaven.PlayHavenUtil;
import com.mobileapptracker.MATResponse;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PlatformImpl extends Platform
{
    private static final String TAG = "PlatformEnzq";
    private GGPay.GGPayListener mGGPayListener;
    /**
     * Written on the UI thread in onBuy and read by mGGPayListener when the payment result
     * arrives.
     */
    private String mLastPaySKU;
    private String mLastPayPrice;
    /**
     * Static so the static login and jni methods can use them; a non-null mUid is what isLogined
     * treats as logged in, and onFacebookLogin skips a fresh login while it is set.
     */
    private static GraphUser mGraphUser;
    private static String mUid;
    /**
     * When true, onCreate puts the tracker in debug mode and lets it record duplicate events.
     */
    private boolean DEBUG = false;
    /**
     * Created in onCreate; onStart and onBuy use it without a null check, so they rely on onCreate
     * having run, while jniMATTrack checks for null.
     */
    private static MobileAppTracker mMAT = null;
    /**
     * Event ids passed to trackAction; of these, only MAT_EVENT_PURCHASE is sent from this class,
     * by onBuy.
     */
    public static final String MAT_EVENT_REGISTRATION = "844845020";
    public static final String MAT_EVENT_LV8 = "844845282";
    public static final String MAT_EVENT_LV30 = "844845398";
    public static final String MAT_EVENT_PURCHASE = "844837420";
    
    private final String MAT_ADV_ID = "YOUR_MAT_ADVERTISER_ID";
    private final String MAT_KEY = "YOUR_MAT_CONVERSION_KEY";
    
    private final String TAPJOY_APPID = "YOUR_TAPJOY_APP_ID";
    private final String TAPJOY_SECRETKEY = "YOUR_TAPJOY_SECRET_KEY";

    public PlatformImpl()
    {
        mGGPayListener = new GGPay.GGPayListener()
        {
            @Override
            public void onResult(int result)
            {
                // Result codes 0, -1 and 1 map to bought, error and owned, and any other code is
                // not reported. The SKU and price are whatever onBuy stored last, so a second
                // purchase started before the first result arrives overwrites them.
                if (result == 0)
                {
                    PlayHavenUtil.getInstance().trackIAP(mLastPaySKU, mLastPayPrice,
                             PlayHavenUtil.PH_IAP_RESULT_BOUGHT);
                }
                else if (result == -1)
                {
                    PlayHavenUtil.getInstance().trackIAP(mLastPaySKU, mLastPayPrice,
                             PlayHavenUtil.PH_IAP_RESULT_ERROR);
                }
                else if (result == 1)
                {
                    PlayHavenUtil.getInstance().trackIAP(mLastPaySKU, mLastPayPrice,
                             PlayHavenUtil.PH_IAP_RESULT_OWN);
                }
            }
        };
    }

    @Override
    public void init(Activity activity)
    {
        // Must come first, because it sets the shared mActivity that the next three calls pass on.
        super.init(activity);
        Fb.getInstance().init(mActivity);
        CBWrap.getInstance().init(mActivity);
        FuseWrap.getInstance().init(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Fb.getInstance().onCreate(savedInstanceState);
        GGPay.getInstance().setupAndHandlePaid(mActivity);
        // Runs on every create, not only when DEBUG is set.
        dbgHashKey();
        
        mMAT = new MobileAppTracker(mActivity, MAT_ADV_ID, MAT_KEY);
        mMAT.setMATResponse(new MATResponse(){
            @Override
            public void didSucceedWithData(JSONObject data) {
                Log.d(TAG, "MAT result:"+((data == null) ? "null" : data.toString()));
            }
        });
        // getCallingPackage is null when the activity was not started for a result, so the
        // referrer may be null here.
        mMAT.setEventReferrer(mActivity.getCallingPackage());
        if (DEBUG) {
            mMAT.setAllowDuplicates(true);
            mMAT.setDebugMode(true);
            Log.e(TAG, "In dbg mode");
        }
        
        // Install is tracked after the response handler and the debug flags are set, so both apply
        // to this first event.
        mMAT.trackInstall();
        
        TapjoyConnect.requestTapjoyConnect(mActivity, TAPJOY_APPID, TAPJOY_SECRETKEY);
        
        PlayHavenUtil.getInstance().init(mActivity);
        CBWrap.getInstance().onCreate();
    }

    @Override
    public void onDestroy()
    {
        // The base clears mActivity first; none of the teardown calls after it take the activity.
        super.onDestroy();
        GGPay.getInstance().destroy();
        PlayHavenUtil.destroy();
        CBWrap.getInstance().onDestroy();
        Fb.getInstance().onDestroy();
        FuseWrap.getInstance().onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Fb.getInstance().onStart();
        
        // Every start, including a return from the background, is tracked as an "open" action.
        mMAT.trackAction("open");
        Log.d(TAG, "onStart track open");
        
        CBWrap.getInstance().onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        Fb.getInstance().onStop();
        CBWrap.getInstance().onStop();
    }

    @Override
    public void onPause()
    {
        // super runs the base music pause before the Fuse session is suspended.
        super.onPause();
        FuseWrap.getInstance().onPause();
    }

    @Override
    public void onResume()
    {
        // super runs the base music resume before the Fuse session is resumed.
        super.onResume();
        FuseWrap.getInstance().onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Fb.getInstance().onActivityResult(requestCode, resultCode, data);
        // Only this request code reaches the payment handler, while every result also goes to the
        // Fb.getInstance() call above.
        if (10086 == requestCode)
        {
            GGPay.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Fb.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onLogin()
    {
    }
    /**
     * FB account for login
     */
    public static void onFacebookLogin()
    {
        Log.d(TAG, "onLogin: fb login");
        // A uid cached from an earlier login skips the login call and goes straight to the native
        // login.
        if (mUid != null)
        {
            doNativeLogin();
        }
        else
        {
            Fb.getInstance().login(false, new Fb.LoginCallback()
                {
                    @Override
                    public void onLoginResult(GraphUser user, int result)
                    {
                        // Result 0 with a null user stores null in mGraphUser and leaves mUid
                        // null, so no native login happens; nonzero results change nothing.
                        if (result == 0)
                        {
                            mGraphUser = user;
                            if (user != null)
                            {
                                mUid = user.getId();
                                doNativeLogin();
                            }
                        }
                    }
                });
        }
    }

    public static void onFacebookLogout()
    {
        Log.d(TAG, "onLogin: fb logout");
        // Clearing mUid makes isLogined false and sends the next onFacebookLogin through a fresh
        // login.
        mUid = null;
        mGraphUser = null;
        Fb.getInstance().logout();
    }

    @Override
    public void onSwitchAccount()
    {
        Log.d(TAG, "onSwitchAccount");
        onLogin();
    }

    @Override
    public boolean isLogined()
    {
        return mUid != null;
    }

    @Override
    public String getLoginUid()
    {
        // null when not logged in, whereas the base default is an empty string.
        return mUid;
    }

    @Override
    public void onBuy(Map<String, String> buyInfoMap)
    {
        // buyInfoMap comes from getBuyInfoMap, so a key that was absent from the native string
        // reads as null below.
        for (String key:buyInfoMap.keySet()) {
            Log.d(TAG, "[" + key + "]:" + buyInfoMap.get(key));
        }
        // 用户标识
        final String g9Uid = mUid;
        // 价格
        final String totalMoney = buyInfoMap.get("TotalMoney");
        // 游戏角色 ID
        final String roleId = buyInfoMap.get("RoleId");
        // 物品名称
        final String goodsName = buyInfoMap.get("GoodsName");
        // 物品数量
        final String goodsCount = buyInfoMap.get("GoodsCount");
        // 物品 ID
        final String goodsId = buyInfoMap.get("GoodsId");
        // 物品描述
        final String payDescription = buyInfoMap.get("PayDescription");
        // 产品ID
        final String productId = buyInfoMap.get("ProductId");
        
        // Pricing, tracking and the payment call all run on the UI thread through runOnUiThread,
        // which needs mActivity to still be set.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String sku = productId;
                // TotalMoney must be an integer string or parseInt throws NumberFormatException;
                // the price is that number plus 0.99, so "4" gives 4.99f, formatted below as
                // "4.99".
                float price = Integer.parseInt(totalMoney) + 0.99f;
                mLastPaySKU = sku;
                // Locale.US keeps the decimal point as '.', which Double.parseDouble below
                // requires. A locale that uses ',' would make that parse fail.
                mLastPayPrice = String.format(Locale.US, "%.2f", price);
                // The attempt is first tracked as unset, and the listener is set before pay so the
                // result can reach it; the purchase event goes to the tracker before the payment
                // starts.
                PlayHavenUtil.getInstance().trackIAP(mLastPaySKU, mLastPayPrice,
                         PlayHavenUtil.PH_IAP_RESULT_UNSET);
                GGPay.getInstance().setListener(mGGPayListener);
               
                mMAT.trackAction(MAT_EVENT_PURCHASE, Double.parseDouble(mLastPayPrice));
                GGPay.getInstance().pay(sku, payDescription);
            }
        });
    }

    @Override
    public void onUserCenter()
    {
        Log.d(TAG, "onUserCenter");
    }

    @Override
    public void onExitApp()
    {
        Log.d(TAG, "onExitApp");
        PlayHavenUtil.destroy();
        FuseWrap.getInstance().onDestroy();
    }

    public static void doNativeLogin()
    {
        // Waits 1000 ms on the main thread, then queues the native call on the GL thread through
        // mGLView, which setGlView must have set by then. mUid is read again when the queued task
        // runs, not when it is scheduled. Native code receives the uid with "fb" appended, so
        // "12345" becomes "12345fb".
        Log.d(TAG, "doNativeLogin delayed mUid=" + mUid);
        if (mUid != null)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.d(TAG, "delayedNativeLogin mUid=" + mUid);
                    mGLView.queueEvent(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            PlatformImpl.nativeLogin(mUid + "fb");
                        }
                    });
                }
            }, 1000);
        }
    }

    /**
     * Implemented natively; called only when a feed post reports result 0.
     */
    public static native void feedReward();

    public static void FBInvite(String title, String message)
    {
        Log.d(TAG, "FBInvite title=" + title + " message=" + message);
        Fb.getInstance().invite(title, message);
    }

    public static void FBFeed(String paramsStr)
    {
        Log.d(TAG, "FBFeed " + paramsStr);
        // The keys read are Link, Picture, Name, Caption and Description; one that is missing or
        // had an empty value is passed on as null.
        Map<String, String> params = parseParams(paramsStr);
        if(params == null)
        {
            Log.d(TAG, "FBFeed params null");
            return;
        }
        Fb.getInstance().feed(params.get("Link"), params.get("Picture"), params.get("Name"),
                 params.get("Caption"), params.get("Description"), new Fb.FeedCallback()
            {
                @Override
                public void onFeedResult(int result)
                {
                    Log.d(TAG, "FBFeed.onFeedResult :" + result);
                    if (result == 0)
                    {
                        feedReward();
                    }
                }
            });
    }

    private static Map<String, String> parseParams(String paramsStr)
    {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Same '|' and '=' format as the base buy-info parser, but split with limit 2, so a value
        // may contain '=' ("Name=a=b" keeps "a=b"). Entries with an empty value are dropped, and a
        // repeated key keeps its last value.
        String[] params = paramsStr.split("\\|");
        for (int i = 0; i < params.length; i++)
        {
            int pos = params[i].indexOf("=");
            if (pos > 0)
            {
                String[] itemInfo = params[i].split("=", 2);
                if (itemInfo.length >= 2 && itemInfo[1].length() > 0)
                {
                    paramsMap.put(itemInfo[0], itemInfo[1]);
                    Log.d(TAG, "[" + itemInfo[0] + "] " + itemInfo[1]);
                }
            }
        }
        return paramsMap;
    }

    private void dbgHashKey()
    {
        // Print out the key hash
        try
        {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                     PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                // One hash is logged per signing certificate: "SHA" selects SHA-1, and the Base64
                // digest goes to the log under the "KeyHash:" tag.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public static void jniShowOfferWall(final String info)
    {
        Log.d(TAG, "jniShowOfferWall");
        // Uses the static mActivity, so init must have run; the Tapjoy instance comes from the
        // connect request made in onCreate, and info becomes the Tapjoy user id before the offers
        // are shown.
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d(TAG, "tapjoy show offers:setuserId="+info);
                TapjoyConnect.getTapjoyConnectInstance().setUserID(info);
                TapjoyConnect.getTapjoyConnectInstance().showOffers();
            }
        });
    }
    
    public static void jniMATTrack(String eventId) {
        Log.d(TAG, "jniMATTrack event:"+eventId + " mMAT:" + mMAT);
        // The null check covers calls that arrive before onCreate has built the tracker.
        if(mMAT != null) {
            mMAT.trackAction(eventId);
        }
    }
    
    public static void jniPlayHavenShowPlacement(final String placementId) {
        // Runs on the calling thread, unlike jniShowOfferWall, which switches to the UI thread.
        PlayHavenUtil.getInstance().showPlacement(placementId);
    }
    
    public static String jniFBGetUserInfo()
    {
        // Returns "" until a login callback stores a user, and again after onFacebookLogout clears
        // it.
        if(mGraphUser == null)
        {
            Log.e(TAG, "jniFBGetUserInfo mGraphUser null");
            return "";
        }
        Log.d(TAG, "jniFBGetUserInfo username=" + mGraphUser.getName());
        return mGraphUser.getName();
    }

    public static void jniTapjoyEvent(String event)
    {
        Log.d(TAG, "jniTapjoyEvent:" + event);
        // Relies on the Tapjoy connect request in onCreate having created the instance.
        TapjoyConnect.getTapjoyConnectInstance().actionComplete(event);
    }
}
