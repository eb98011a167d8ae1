/*
 * Acts as the static front door of the SDK: init stores the application context, saves the app key
 * to default preferences, creates the singleton and calls forceInit, which builds the managers and
 * starts InitSequence. When InitSequence reports success, InternalInitCallback sets sdkInitialized
 * and starts a thread over commandQueue, which holds achievements queued before init. Most public
 * calls check sdkInitialized first and then start a sequence with an internal callback. That
 * callback shows a MessageView dialog, refreshes the registered activities and fragments, and then
 * forwards to the host callback if one was given. The static sdkShowing flag and
 * garmezaActivityContext are shared by the page-showing methods and their callbacks, and
 * getInstance returns null until init or testInit has run.
 */
package com.garmeza.sdk.lootsiehybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garmeza.sdk.callbacks.IAchievementReached;
import com.garmeza.sdk.callbacks.IGetSessionTokens;
import com.garmeza.sdk.callbacks.IInitializationCallback;
import com.garmeza.sdk.callbacks.ILogData;
import com.garmeza.sdk.callbacks.IMergePointsCallback;
import com.garmeza.sdk.callbacks.IRedeemReward;
import com.garmeza.sdk.callbacks.ISignOutCallback;
import com.garmeza.sdk.callbacks.IUpdateAchievementsCallback;
import com.garmeza.sdk.callbacks.IUpdateUserAccountCallback;
import com.garmeza.sdk.device.Device;
import com.garmeza.sdk.device.ScreenOrientationManager;
import com.garmeza.sdk.lootsiehybrid.sequences.AchievementReachedSequence;
import com.garmeza.sdk.lootsiehybrid.sequences.InitSequence;
import com.garmeza.sdk.lootsiehybrid.sequences.MergePointsSequence;
import com.garmeza.sdk.lootsiehybrid.sequences.RedemptionSequence;
import com.garmeza.sdk.lootsiehybrid.sequences.ResetUserSequence;
import com.garmeza.sdk.lootsiehybrid.sequences.UpdateAchievementPageSequence;
import com.garmeza.sdk.lootsiehybrid.sequences.UpdateUserAccountSequence;
import com.garmeza.sdk.model.Achievement;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.Reward;
import com.garmeza.sdk.model.User;
import com.garmeza.sdk.netutil.NetworkCommand;
import com.garmeza.sdk.netutil.NetworkCommandQueue;
import com.garmeza.sdk.netutil.RESTPostUserLocationTask;
import com.garmeza.sdk.netutil.TrackingSessionAsyncTask;
import com.garmeza.sdk.utils.Logs;
import com.garmeza.sdk.utils.GarmezaGlobals;
import com.garmeza.sdk.utils.image.ImageCacheManager;
import com.garmeza.sdk.viewcontrollers.GarmezaPageBorderActivity;
import com.garmeza.sdk.viewcontrollers.base.IUpdatableActivity;
import com.garmeza.sdk.viewcontrollers.base.IUpdatableFragment;
import com.garmeza.sdk.viewcontrollers.base.IUpdatableListActivity;
import com.garmeza.sdk.viewcontrollers.base.IUpdatableListFragment;
import com.garmeza.sdk.viewcontrollers.base.MessageView;
import com.garmeza.sdk.viewcontrollers.base.UpdatableActivity;
import com.garmeza.sdk.viewcontrollers.base.UpdatableFragment;
import com.garmeza.sdk.viewcontrollers.base.UpdatableListActivity;
import com.garmeza.sdk.viewcontrollers.base.UpdatableListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all state is static, so every caller shares it. The instance fields only track the
 * activity and fragment hosts that get refreshed from background threads.
 */
public class GarmezaEngine implements IUpdatableActivity, IUpdatableFragment, IUpdatableListActivity, IUpdatableListFragment
{
    /**
     * Tag passed to every Logs call in this class.
     */
    private static final String TAG = "Garmeza Library";

	    // [GARMEZA POSITIONING CONSTANTS]
	    // *****************************************************************************
	    /**
	     * appears in the default position chosen by Garmeza, this is the default value
	     */
	    public static final String  DEFAULT_POSITION = "default";
	    public static final String  TOP_LEFT_POSITION = "topLeft";
	    public static final String  TOP_RIGHT_POSITION = "topRight";
	    public static final String  BOTTOM_LEFT_POSITION = "bottomLeft";
	    public static final String  BOTTOM_RIGHT_POSITION = "bottomRight";
	    public static final String  CENTER_LEFT_POSITION = "centerLeft";
	    public static final String  CENTER_RIGHT_POSITION = "centerRight";

	    // global stuff
	    private static final String APP_KEY = "appkey";
	    /**
	     * Rebuilt by each forceInit and handed to ImageCacheManager. It is not read anywhere else
	     * in this class.
	     */
	    private static RequestQueue mRequestQueue;

	    // request cache constants
	    private static int               DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
	    /**
	     * Passed to ImageCacheManager.init together with the 1024 * 1024 * 10 = 10,485,760 byte
	     * size and the quality below, using the DISK cache type.
	     */
	    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	    private static int               DISK_IMAGECACHE_QUALITY = 100;  // PNG is lossless so quality is ignored but must be provided

	    // managers
	    private static Application garmezaAppcontext = null;
	    /**
	     * Holds the last Activity given to AchievementReached, showRewardsPage,
	     * showAchievementsPage or setActivityContext. It is the Context used to start
	     * GarmezaPageBorderActivity and to build MessageView dialogs, so it must be set before
	     * those run.
	     */
	    private static Activity garmezaActivityContext = null;
	    /**
	     * Singleton returned by getInstance. It stays null until init or testInit creates it, and
	     * is never cleared here.
	     */
	    private static GarmezaEngine garmezaEngineInstance = null;
	    /**
	     * Set by forceInit or setAppId. signOut passes it to ResetUserSequence.
	     */
	    private static String appId = null;
	    private static GarmezaAccountManager garmezaAccountManager = null;
	    private static Device device = null;
	    /**
	     * Cleared at the start of init and forceInit and in onInitFailure. Only
	     * InternalInitCallback.onInitSuccess sets it to true. Most public calls return early,
	     * return null or queue work while it is false.
	     */
	    private static boolean sdkInitialized = false;
	    /**
	     * Passed to device.build in forceInit.
	     */
	    private static boolean gpsEnabled = true;
	    /**
	     * Guard against opening a second page. The show methods set it. Update failures,
	     * onGarmezaBarClosed, setSDKShowing and exceptions in the show methods clear it.
	     */
	    private static boolean sdkShowing = false;

	    // callbacks
	    private static InternalInitCallback internalCB = null;
	    /**
	     * Shared wrapper for achievement and bar events. Each AchievementReached call replaces it
	     * with a fresh wrapper. The show methods and getCallback create one with no host callback
	     * when it is null.
	     */
	    private static IAchievementReached achievementCB = null;
	    /**
	     * Kept across calls. The static redeemReward overload with a callback replaces it. The
	     * instance overload replaces it only when it is null or a non-null callback is passed, so
	     * a host callback set once keeps receiving later redemptions.
	     */
	    private static IRedeemReward redeemCB = null;

	    // rendering stuff
	    public static final int RENDER_PORTRAIT=1;
	    public static final int RENDER_LANDSCAPE=2;
	    public static final int RENDER_DEFAULT=4;
	    private static ScreenOrientationManager  screenOrientationMgr = null;
	    /**
	     * Empty until setLocation stores the formatted "lat,lng" text.
	     */
	    private static String locationStr = "";
	    /**
	     * Default of 300 s, which is 5 minutes. setCacheDurationInSeconds stores any int as given,
	     * including zero or negative values.
	     */
	    private static int cacheDuration = 300; //unit second

	    /**
	     * Achievements requested before init, each with the raw host callback. onInitSuccess hands
	     * this list to NetworkCommandQueue, and clearCmdQ empties it.
	     */
	    private static ArrayList<NetworkCommand> commandQueue = new ArrayList<NetworkCommand>();
	    /**
	     * Created and started on each init success. onDestroy calls finishQueue on runnableQueue
	     * and nulls only this thread reference.
	     */
	    private static Thread commandThread = null;
	    private static NetworkCommandQueue runnableQueue = null;

	    // Garmeza Notification Bar configuration
	    private static GARMEZA_NOTIFICATION_CONFIGURATION notificationConfiguration = GARMEZA_NOTIFICATION_CONFIGURATION.notify_to_rewardsPage;
	    
	    // activity listener host pointer
	    private UpdatableActivity currentActivity = null;
	    private UpdatableListActivity currentListActivity = null;
	    /**
	     * Keyed registry of list fragments refreshed by updateCurrentListFragment. The first
	     * fragment registered under a key is kept until that key is unset.
	     */
	    private HashMap<String, UpdatableListFragment> listFragmentMap = new HashMap<String, UpdatableListFragment>();

	    // fragment listener host pointer
	    private UpdatableFragment currentFragment = null;

	/**
	 * On API levels below 14 it reports failure through the callback and stores nothing. Otherwise
	 * it saves the key and builds the SDK once. When an instance already exists, forceInit is not
	 * run again and the earlier managers remain. Exceptions are logged but never rethrown, and the
	 * callback is not called for them.
	 */
	public static void init(Application application, String appKey,
			IInitializationCallback callback) {
		try {
			sdkInitialized = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Logs.e(TAG,
						"Garmeza SDK isn't supported on versions below 4.0 ICE_CREAM_SANDWICH");
				if (callback != null) {
					callback.onInitFailure();
				}
			} else {
				// setApplicationKey reads default preferences from garmezaAppcontext, so the
				// context has to be stored first.
				garmezaAppcontext = application;
				setApplicationKey(appKey);
				if (garmezaEngineInstance != null) {
					DebugLog("Garmeza has already been initialized");
				} else {
					// The instance must exist before forceInit, because Device is built with
					// garmezaEngineInstance as its argument.
					garmezaEngineInstance = new GarmezaEngine();
					forceInit(appKey, callback);
				}
			}
		} catch (Exception e) {
			Logs.e(TAG,
					"init:Some Unexpected exception during init()");
			e.printStackTrace();
		}
    }

	/**
	 * Creates or returns the singleton without storing a context, running forceInit or setting
	 * sdkInitialized. Every method gated on sdkInitialized therefore stays disabled.
	 */
	public static GarmezaEngine testInit() {
		if (garmezaEngineInstance != null) {
			DebugLog("Garmeza has already been initialized");
		} else {
			garmezaEngineInstance = new GarmezaEngine();
		}
		return garmezaEngineInstance;
	}
	
	/**
	 * Replaces the account manager returned by getGarmezaAccountManager. A later forceInit
	 * overwrites it with a new instance.
	 */
	public static void setGarmezaAccountManager(GarmezaAccountManager inputAccountManager) {
		garmezaAccountManager = inputAccountManager;
	}
	
	/**
	 * forceInit and setApplicationKey both read this context, so it must be set before calling
	 * forceInit directly without init.
	 */
	public static void setApplicationContext(Application application) {
		garmezaAppcontext = application;
		
	}
	
	/**
	 * Needs garmezaAppcontext and garmezaEngineInstance to be set already. It rebuilds the account
	 * manager, the Volley queue, the image cache and DataModel on every call. A device build
	 * failure calls the host callback directly. Otherwise the result arrives later through
	 * internalCB.
	 */
	public static void forceInit(String appKey, IInitializationCallback callback) {
		try {
			sdkInitialized = false;
			appId = appKey;
			garmezaAccountManager = new GarmezaAccountManager(garmezaAppcontext);
			internalCB = new InternalInitCallback(callback);
			mRequestQueue = Volley.newRequestQueue(garmezaAppcontext);
			ImageCacheManager.getInstance().init(garmezaAppcontext, mRequestQueue, 
	                garmezaAppcontext.getPackageCodePath(), DISK_IMAGECACHE_SIZE, 
	                DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, 
	                ImageCacheManager.CacheType.DISK);
	        DataModel.init();
			screenOrientationMgr = new ScreenOrientationManager();
	        device = new Device(garmezaEngineInstance);
			// A false result leaves sdkInitialized false. The host callback is called directly
			// because internalCB is never involved on this path.
			if (!device.build(gpsEnabled)) {
				Logs.e(TAG, "Garmeza SDK isn't supported on this device!");
				if (callback != null) {
					callback.onInitFailure();
				}
			} else {
				// Passes the wrapper, not the host callback, so that onInitSuccess starts the
				// command thread before the host hears of success.
				InitSequence.start(device, appKey, internalCB);
			}
		} catch (Exception e) {
			Logs.e(TAG,
					"init:Some Unexpected exception during init()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the three-argument init with no host callback, so the result is seen only through
	 * isRunning.
	 */
	public static void init(Application application, String appKey) {
		try {
			init(application, appKey, null);
		} catch (Exception e) {
			Logs.e(TAG,
					"init:Some Unexpected exception during init()");
			e.printStackTrace();
		}
	}

	/**
	 * Uses a callback that only logs, so the host gets no sign-out result.
	 */
	public static boolean signOut() {
		InternalSignOutCallback signoutCallback = new InternalSignOutCallback();
		return signOut(signoutCallback);
	}
	
	/**
	 * Always returns false; the real outcome arrives through signoutCallback. It does not check
	 * sdkInitialized, so before forceInit it passes a null appId.
	 */
	public static boolean signOut(ISignOutCallback signoutCallback) {
		try {
			GarmezaEngine.getInstance();
			ResetUserSequence.start(appId, signoutCallback);
		} catch (Exception e) {
			Logs.e(TAG,
					"signOut:Some Unexpected exception during init()");
			e.printStackTrace();
		}
		return false;
	}
	
	// ****************************************************************************************************************
	// GarmezaEngine: SDK management methods
	// ****************************************************************************************************************

	public static void setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL loglevel) {
		GarmezaGlobals.setLogLevel(loglevel);
	}
	
	public static void setLogCallback(ILogData callback) {
		Logs.setLogCallback(callback);
	}
	
	/**
	 * True only between InternalInitCallback.onInitSuccess and the next init, forceInit or init
	 * failure.
	 */
	public static boolean isRunning() {
		boolean result;
		try {
			result = sdkInitialized;
		} catch (Exception e) {
			Logs.e(TAG,
					"isRunning:Some Unexpected exception during isRunning()");
			e.printStackTrace();
			result = false;
		}
		return result;
	}

    // ****************************************************************************************************************
    // GarmezaEngine: Rewards and Achievements methods
    // ****************************************************************************************************************
    public static ArrayList<Reward> getUserRewards()
    {
    	// Returns null before init. Otherwise it returns a new ArrayList holding the same Reward
    	// objects, so callers can add to or remove from the list without touching DataModel's
    	// list, while changes to the rewards themselves are shared.
    	ArrayList<Reward> rewardsCopy;
        if (!sdkInitialized) {
            DebugLog("getUserRewards: sdk is disabled!");
            rewardsCopy = null;
        } else {
	        List<Reward> rewards = DataModel.userRewards.rewards;
	
	        // turn on to debug rewards
	        if (GarmezaGlobals.debugLevel > 0)
	        {
	            Reward r;
	            for (int i = 0; i < rewards.size(); i++)
	            {
	                r = rewards.get(i);
	                DebugLog("reward[%d] %s", i, r.toString());
	            }
	        }
	        rewardsCopy = new ArrayList<Reward>(rewards);
        }
        return rewardsCopy;
    }

    public static ArrayList<Achievement> getAppAchievements()
    {
    	// Returns null before init. Otherwise it returns a fresh ArrayList over the same
    	// Achievement objects as DataModel.app.achievements.
    	ArrayList<Achievement> achievementsCopy;
        if (!sdkInitialized) {
            DebugLog("getAppAchievements: sdk is disabled!");
            achievementsCopy = null;
        } else {
	        List<Achievement> achievements = DataModel.app.achievements;
	
	        // turn on to debug achievements
	        if (GarmezaGlobals.debugLevel > 0)
	        {
	            if (achievements != null)
	            {
	                Achievement achievement;
	                for (int i = 0; i < achievements.size(); i++)
	                {
	                    achievement = achievements.get(i);
	                    DebugLog("achievement[%d] %s", i, achievement.toString());
	                }
	            }
	        }
	        achievementsCopy = new ArrayList<Achievement>(achievements);
        }
        return achievementsCopy;
    }

    /**
     * Used by host application to initiate an achievement. The SDK determines if the achievement merits positive feedback
     * and begins it's Notification process and will return a result to the callback indicating the result of the
     * request
     *
     * @param achievementId the unique identifier string provided to you by the Garmeza Dashboard
     * @param callback a reference pointer to the external callback set up by the integrator
     */
	public static void AchievementReached(Activity activity,
			String achievementId, String windowPosition,
			IAchievementReached callback)
    {
        // Before init the request is kept rather than dropped. The activity is stored and a
        // command with the raw host callback is appended to commandQueue for the queue thread
        // started by onInitSuccess.
        if (!sdkInitialized) {
            // if garmeza isn't initialized, buffer achievement io for later submission
            DebugLog("Queuing the achievement: %s", achievementId);
			garmezaActivityContext = activity;
            NetworkCommand command = new NetworkCommand(NetworkCommand.GARMEZA_COMMAND_TYPE.ACHIEVEMENT_REACHED, achievementId, callback);
            commandQueue.add(command);
        } else {
	        try
	        {
				garmezaActivityContext = activity;
				// A new wrapper replaces the shared achievementCB, so later bar events from any
				// page go to this call's host callback.
				achievementCB = new InternalAchievementReachedCallback(callback);
	            AchievementReachedSequence.start(achievementId, achievementCB);
	        }
	        catch (Exception e)
	        {
	            Logs.e(TAG, "ARwithCb:Some Unexpected exception during AchievementReached()");
	            e.printStackTrace();
	            if (callback != null)
	            {
	                // Any exception is reported to the host as a failure with an empty message.
	                callback.onGarmezaFailed("");
	            }
	        }
        }
    }
	
	/**
	 * Drops every achievement queued before init.
	 */
	public void clearCmdQ()
	{
		commandQueue.clear();
	}
	

    /**
     * Used by host application to initiate an achievement. The SDK determines if the achievement merits positive feedback
     * and begins it's Notification process.
     *
     * @param achievementId the unique identifier string provided to you by the Garmeza Dashboard
     */
    public static void AchievementReached(Activity activity, String achievementId)
    {
        // Unlike the overload with a callback, this one ignores calls made before init instead of
        // queueing them.
        if (!sdkInitialized) {
            DebugLog("AchievementReached: sdk is disabled!");
            return;
        } else {
		DebugLog("AchievementReached: %s", achievementId);
        try
        {
			garmezaActivityContext = activity;
			achievementCB = new InternalAchievementReachedCallback(null);
            AchievementReachedSequence.start(achievementId, achievementCB);
        }
        catch (Exception e)
        {
            Logs.e(TAG, "AR:Some Unexpected exception during AchievementReached()");
            e.printStackTrace();
        }
        }
    }
	

	public static void redeemReward(String emailStr,
			String rewardIdStr, IRedeemReward callback) {
		// Stored in the static redeemCB before delegating, so this host callback also receives
		// results from later redemptions that pass no callback.
		redeemCB = new InternalRedeemRewardCallback(callback);
		redeemReward(emailStr, rewardIdStr);
	}

	public static void redeemReward(String emailStr,
			String rewardIdStr) {
        if (!sdkInitialized) {
            DebugLog("redeemReward: sdk is disabled!");
            return;
        } else {
        	DebugLog("redeemReward: email: %s id: %s", emailStr, rewardIdStr);

	        try
	        {
		// Makes sure a wrapper exists, so dialogs still show when no host callback was ever given.
		if (redeemCB == null) {
			redeemCB = new InternalRedeemRewardCallback(
					null);
		}
	            ArrayList<Reward> rewards = DataModel.userRewards.rewards;
	            Reward targetReward = null;
				boolean foundReward = false;
	            // Linear search that stops at the first reward whose id matches ignoring case. For
	            // example, "ABC" matches a reward with id "abc".
	            for (int i = 0; i < rewards.size() && !foundReward; i++)
	            {
	                Reward reward = rewards.get(i);
					if (reward.id.equalsIgnoreCase(rewardIdStr)) {
						targetReward = reward;
						foundReward = true;
					}
	            }
				if (foundReward) {
					// The instance overload passes a null callback onward, so the redeemCB
					// prepared above is reused.
					getInstance().redeemReward(emailStr, targetReward);
				} else {
					// An unknown id only logs. No callback or dialog reports it.
					DebugLog("redeemReward: reward for id not found!");
				}
	        }
	        catch (Exception e)
	        {
	            Logs.e(TAG, "AR:Some Unexpected exception during AchievementReached()");
	            e.printStackTrace();
	        }
        }
	}
	/**
	 * Logs and then delegates with a null callback, which keeps whatever redeemCB already holds.
	 */
	public void redeemReward(String emailStr,
			Reward reward) {
        if (!sdkInitialized) {
            DebugLog("redeemReward: sdk is disabled!");
            return;
        } else {
			DebugLog("redeemReward: email: %s id: %s name: %s", emailStr, reward.id, reward.name);
			redeemReward(emailStr, reward, null);
		}
	}

	public void redeemReward(String emailStr,
			Reward reward, IRedeemReward callback) {
        if (!sdkInitialized) {
            DebugLog("redeemReward: sdk is disabled!");
            return;
        } else {
		DebugLog("redeemReward: email: %s id: %s name: %s", emailStr, reward.id, reward.name);

        try
        {
		// Replaces the wrapper only when none exists or the caller gave a callback. A null
		// callback keeps the earlier host callback attached.
		if (redeemCB == null || callback != null) {
			redeemCB = new InternalRedeemRewardCallback(callback);
		}
			// Results come back through redeemCB, which shows a dialog and, on success, refreshes
			// the registered UI hosts.
			RedemptionSequence.start(emailStr, reward, redeemCB);
        }
        catch (Exception e)
        {
            Logs.e(TAG, "AR:Some Unexpected exception during AchievementReached()");
            e.printStackTrace();
        }
        }
	}

	/**
	 * Uses a callback that only shows dialogs, with no refresh and no host notification.
	 */
	public void mergePoints(String emailStr) {
		InternalMergePointsCallback mergePointsCallback = new InternalMergePointsCallback();
		mergePoints(emailStr, mergePointsCallback);
	}

	/**
	 * Before init it only logs. An exception from the sequence start is logged, and the callback
	 * is never called for it.
	 */
	public void mergePoints(String emailStr, IMergePointsCallback mergePointsCallback) {
        if (!sdkInitialized) {
            DebugLog("mergePoints: sdk is disabled!");
            return;
        } else {
	        DebugLog("mergePoints: %s", emailStr);

	        try
	        {
			MergePointsSequence.start(emailStr, mergePointsCallback);
	        }
	        catch (Exception e)
	        {
	            Logs.e(TAG, "AR:Some Unexpected exception during MergePointsSequence()");
	            e.printStackTrace();
	        }
        }
	}

	
	/**
	 * Uses a callback that shows a dialog and refreshes the UI hosts on success.
	 */
	public void updateUserAccount(User user) {
		InternalUpdateUserAccountCallback callback = new InternalUpdateUserAccountCallback();
		updateUserAccount(user, callback);
	}

	public void updateUserAccount(User user, IUpdateUserAccountCallback updateUserAccountCallback) {
        if (!sdkInitialized) {
            DebugLog("updateUserAccount: sdk is disabled!");
            return;
        } else {
		DebugLog("updateUserAccount: %s", user.email);

        try
        {
            UpdateUserAccountSequence.start(user, updateUserAccountCallback);
        }
        catch (Exception e)
        {
            Logs.e(TAG, "AR:Some Unexpected exception during updateUserAccountSequence()");
            e.printStackTrace();
        }
        }
	}
	
	public static void onConfigurationChanged(Activity activity)
	{
	}
	
	/**
	 * @return Device
	 */
	public Device getDevice() {
		return device;
	}
	
	/**
	 * Fetches the log buffer dump
	 * @return String
	 */
	public String getLogBuffer() {
		return Logs.getBufferDump();
	}

	/**
	 * Before init getInstance returns null. The resulting exception is caught and logged, so
	 * nothing is merged.
	 */
	public static void registerUserEmail(String emailStr) {
		try {
			GarmezaEngine.getInstance().mergePoints(emailStr);
	    } catch (Exception e) {
			Logs.e(TAG,
					"registerUserEmail: Some Unexpected exception");
			e.printStackTrace();
		}
	}

	/**
	 * A null callback makes this a no-op. If either token is null the failure method runs. For
	 * example, tokens "a" and "b" give {"apiSessionToken" : "a", "userSessionToken" : "b"}.
	 */
	public static void getSessionTokens(IGetSessionTokens callback) {
		if (callback != null) {
			try {
				if ((DataModel.apiSessionToken != null) && (DataModel.userSessionToken != null)) {
					String jsonStr = "{\"apiSessionToken\" : \"" + DataModel.apiSessionToken + "\", \"userSessionToken\" : \"" + DataModel.userSessionToken +"\"}";
					callback.onGarmezaGetSessionTokensSucess(jsonStr);
				} else {
					callback.onGarmezaGetSessionTokensFailed();
				}
			} catch (Exception e) {
				Logs.e(TAG,
						"getSessionTokens: Some Unexpected exception");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Call this function to show Rewards Page
	 * 
	 * @param activity
	 *            the activity context
	 * @return void
	 */
	public static void showRewardsPage(Activity activity)
	{
		// Opens the rewards page after refreshing achievements. The sdkShowing guard blocks a
		// second page. The guard is cleared by onGarmezaBarClosed, by setSDKShowing, by a failed
		// refresh, or by an exception here.
		if (!sdkInitialized) {
			DebugLog("showRewardsPage: sdk is disabled!");
			return ;
		} else {
			// On success this callback opens the page chosen by the current
			// notificationConfiguration. On failure it clears sdkShowing.
			InternalUpdateAchievementsCallback updateAchievementsCallback = new InternalUpdateAchievementsCallback();
			if (!sdkShowing)
			{
				try
				{
					sdkShowing = true;
					// Created if missing so that a later onGarmezaBarClosed through achievementCB
					// can clear sdkShowing.
					if (achievementCB == null) {
						achievementCB = new InternalAchievementReachedCallback(null);
					}
					garmezaActivityContext = activity;
					// The page is started asynchronously from garmezaActivityContext once
					// achievements are refreshed, so sdkShowing stays true across that wait.
					UpdateAchievementPageSequence.start(updateAchievementsCallback);
				}
				catch (Exception e)
				{
					Logs.e(TAG, "AR:Some Unexpected exception");
					e.printStackTrace();
					sdkShowing = false;
				}
			}
			else
			{
				DebugLog("showAchievementsPage: sdk is showing!");
			}
		}
	}
	
	/**
	 * Call this function to show Achievements Page
	 * 
	 * @param activity
	 *            the activity context
	 * @return void
	 */
	public static void showAchievementsPage(Activity activity)
	{
		if (!sdkInitialized) {
			DebugLog("showAchievementsPage: sdk is disabled!");
			return ;
		} else {
			// Unlike showRewardsPage, this callback always opens the achievements page, whatever
			// notificationConfiguration holds.
			InternalUpdateAchievementsCallbackToAchievementsPage callback = new InternalUpdateAchievementsCallbackToAchievementsPage();
			if (!sdkShowing)
			{
				try
				{
					sdkShowing = true;
					if (achievementCB == null) {
						achievementCB = new InternalAchievementReachedCallback(null);
					}
					garmezaActivityContext = activity;
	                UpdateAchievementPageSequence.start(callback);
				}
				catch (Exception e)
				{
					Logs.e(TAG, "AR:Some Unexpected exception");
					e.printStackTrace();
					sdkShowing = false;
				}
			}
			else
			{
				DebugLog("showAchievementsPage: sdk is showing!");
			}
		}
	}
	
	/**
	 * Lazily creates a wrapper with no host callback, so callers always get a non-null
	 * IAchievementReached.
	 */
	public IAchievementReached getCallback() {
		if (achievementCB == null) {
            achievementCB = new InternalAchievementReachedCallback(null);
		}
		return achievementCB;
	}
	
	public static void showGarmezaButton(Activity activity)
	{
	}

	public static void hideGarmezaButton(Activity activity)
	{
	}
	
	/**
	 * Static, unlike onPause and onResume. It sends the onDestroy tracking event, stops the
	 * command queue if one was started, then saves network stats.
	 */
	public static void onDestroy() {

		try
		{
			DebugLog("onDestroy");
			TrackingSessionAsyncTask task = new TrackingSessionAsyncTask();
			task.execute("onDestroy");
			if (commandThread != null) {
				DebugLog("Stop command queue");
				runnableQueue.finishQueue();
				// Nulled so a second onDestroy skips finishQueue. runnableQueue itself is not
				// cleared.
				commandThread = null;
			}
			DataModel.saveNetworkStats();
		}
		catch (Exception e)
		{
			Logs.e(TAG, "ondestroy:Some Unexpected exception");
			e.printStackTrace();
		}
	}

	    // ****************************************************************************************************************
	    // GarmezaEngine: Renderer methods
	    // ****************************************************************************************************************
	    /**
	     * Defines the requested rendering mode
	     *
	     * @param requestedState  Can use the following
	     * RENDER_PORTRAIT
	     * RENDER_LANDSCAPE
	     */
	    public static void setRenderingMode(int requestedState)
	    {
	        try
	        {
	            // once you have a valid object
	            if (null != screenOrientationMgr)
	                screenOrientationMgr.setRequestedScreenOrientation(requestedState);
	        }
	        catch (Exception e)
	        {
	            Logs.e(TAG, "rendering:Some Unexpected exception");
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Returns the current user-defined orientation mode
	     *
	     * @return orientation state
	     */
	    public int getScreenOrientation()
	    {
	        // Returns ScreenOrientationManager.SCREEN_AUTO when forceInit has not yet created the
	        // manager.
	        int orientationState;
	        if (null != screenOrientationMgr)
	            orientationState = screenOrientationMgr.getOrientationState();
	        else
	        {
	            Logs.e(TAG, "Orientation class is not running. never happen ever !!");
	            orientationState = ScreenOrientationManager.SCREEN_AUTO;
	        }
	        return orientationState;
	    }

	    /**
	     * Returns a reference to the screen orientation manager
	     *
	     * @return ScreenOrientationManager instance
	     */
	    public ScreenOrientationManager getScreenOrientationManager()
	    {
	        return screenOrientationMgr;
	    }

	    /**
	     * Applies a configuration option; DISABLE_CACHE and ENABLE_CACHE switch the network cache
	     *
	     * @param requestedConfiguration  the requested configuration
	     */
	    public static void setConfiguration(GARMEZA_CONFIGURATION requestedConfiguration)
	    {
	        try
	        {
	            // Only the two cache options change DataModel. Any other value does nothing. A
	            // null argument throws inside the switch and is caught and logged.
	            switch (requestedConfiguration)
	            {
		            case DISABLE_CACHE:
		            {
		                DataModel.networkCacheEnabled = false;
		                break;
		            }
		            case ENABLE_CACHE:
		            {
		                DataModel.networkCacheEnabled = true;
		                break;
		            }
		            default:
		            {
		                break;
		            }
	            }
	        }
	        catch (Exception e)
	        {
	            Logs.e(TAG, "rendering:Some Unexpected exception");
	            e.printStackTrace();
	        }
	    }

		public static void setNotificationConfiguration(GARMEZA_NOTIFICATION_CONFIGURATION inputNotificationConfig) {
			DebugLog("GarmezaEngine: setNotificationConfiguration:" + inputNotificationConfig.toString());
			// sdkShowing, notificationConfiguration, cacheDuration and locationStr are static, so
			// these writes work even before init.
			notificationConfiguration = inputNotificationConfig;
		}

		/**
		 * Read by InternalUpdateAchievementsCallback to decide which page
		 * GarmezaPageBorderActivity opens.
		 */
		public GARMEZA_NOTIFICATION_CONFIGURATION getNotificationConfiguration() {
			return notificationConfiguration;
		}

		public GarmezaAccountManager getGarmezaAccountManager() {
			return garmezaAccountManager;
		}
	
		  public void setAppId(String inputAppId)
		  {
		  	// Changes the id later passed to signOut. The key saved in preferences by init is left
		  	// as it was.
		  	appId = inputAppId;
		  }
		  
		  public String getAppId()
		  {
		  	return appId;
		  }
	
	/**
	 * Writes the key under "appkey" in the default SharedPreferences. commit writes synchronously,
	 * and its boolean result is ignored here. It needs garmezaAppcontext set first.
	 */
	private static void setApplicationKey(String appKey) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(garmezaAppcontext);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(APP_KEY, appKey);
		editor.commit();
	}
	
    /**
     * Returns null until init or testInit has run. Callers such as setLocation and
     * garmezaMessageDialog rely on it being set.
     */
    public static GarmezaEngine getInstance()
    {
        return garmezaEngineInstance;
    }

	public Context getApplicationContext() {
		return garmezaAppcontext;
	}

	public Context getActivityContext() {
		return garmezaActivityContext;
	}

	/**
	 * Lets hosts point dialogs and page launches at a new Activity without starting a sequence.
	 */
	public void setActivityContext(Activity inputActivity) {
       	DebugLog("setActivityContext");

		garmezaActivityContext = inputActivity;
	}

	public static void setCacheDurationInSeconds(int cacheDurationSec) {
       	DebugLog("setCacheDurationInSeconds: %d", cacheDurationSec);

		cacheDuration = cacheDurationSec;
	}
	
	public int getCacheDuration() {
		return cacheDuration;
	}

	/**
	 * %f gives six decimals with a dot, so 37.5 and -122.25 give "37.500000,-122.250000" in any
	 * locale.
	 */
	public static void setLocation(float latitude, float longitude) {
		JSONObject obj = new JSONObject();
		try {
			// The JSON carries the same text under "latlng", for example
			// {"latlng":"37.500000,-122.250000"}.
			obj.put("latlng", String.format(Locale.US, "%f,%f", latitude, longitude));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		locationStr = String.format(Locale.US, "%f,%f", latitude, longitude);
		// Needs the singleton, so init or testInit must have run before this is called.
		GarmezaEngine.getInstance().setLocation(obj);
	}
	
	public static String getLocationStr() {
		return locationStr;
	}
	
	/**
	 * Returns true and posts the location when both session tokens exist and
	 * DataModel.updateNetwork allows the URL, then saves network stats. Without tokens it hands
	 * the JSON to InitSequence.setLocation and returns false. The static caller ignores the
	 * result.
	 */
	private boolean setLocation(JSONObject json) {
		boolean result = true;
		if ((DataModel.userSessionToken != null) && (DataModel.apiSessionToken != null)) {
			result = DataModel.updateNetwork(GarmezaApi.USER_LOCATION_URL.toString());
			if (result) {
				new RESTPostUserLocationTask().execute(json.toString());
				DataModel.saveNetworkStats();
			}
		} else {
		    Logs.e(TAG, "setLocation failure - user session token or api session token is invalid!");
			InitSequence.setLocation(json.toString());
			result = false;
		}
		return result;
	}

	public Application getApp() {
		return garmezaAppcontext;
	}

	/**
	 * Returns null before init. After that it returns DataModel's own User object, not a copy.
	 */
	public User getUserAccount() {
        if (!sdkInitialized) {
            DebugLog("getUserAccount: sdk is disabled!");
            return null;
        } else {
        	return DataModel.user;
        }
	}
	
	
    /**
     * The register and update methods all lock on this instance, so a host cannot be swapped while
     * an update pass is running.
     */
    public synchronized void setUpdatable(UpdatableActivity updatable)
    {
        currentActivity = updatable;
    }

    public Activity getCurrentActivity()
    {
        return currentActivity;
    }

    /**
     * Asks the registered activity to refresh itself. This is a no-op when none is registered.
     */
    public synchronized void updateCurrentActivity()
    {
        if (currentActivity != null) {
        	currentActivity.updateActivityFromBgThread();
        }
    }
    
    public synchronized void setUpdatableListActivity(UpdatableListActivity updatable)
    {
        currentListActivity = updatable;
    }

    public synchronized void updateCurrentListActivity()
    {
        if (currentListActivity != null) {
        	currentListActivity.updateActivityFromBgThread();
        }
    }
    

	/**
	 * A second registration under an existing key is ignored. The key must be unset first to
	 * replace the fragment.
	 */
	public synchronized void setUpdatableListFragment(
			UpdatableListFragment updatable, String key) {
		DebugLog("setUpdatableListFragment: %s", key);
		if (!listFragmentMap.containsKey(key)) {
			listFragmentMap.put(key, updatable);
		}
	}

	public synchronized void unsetUpdatableListFragment(String key) {
		DebugLog("unsetUpdatableListFragment: %s", key);
		if (listFragmentMap.containsKey(key)) {
			listFragmentMap.remove(key);
		}
	}
    

    public synchronized void updateCurrentListFragment()
    {
        // Calls each registered fragment. HashMap iteration gives no fixed order among keys.
        for (String key: listFragmentMap.keySet()) {
        	DebugLog( "updateCurrentListFragment: %s", key);
        	UpdatableListFragment updatable = listFragmentMap.get(key);
        	updatable.updateFragmentFromBgThread();
        }       
    }
    
    public synchronized void setUpdatableFragment(UpdatableFragment updatable)
    {
        currentFragment = updatable;
    }

    public synchronized void updateCurrentFragment()
    {
        if (currentFragment != null) {
        	currentFragment.updateFragmentFromBgThread();
        }
    }
    

	/**
	 * Refreshes in a fixed order: activity, list activity, list fragments, fragment. The nested
	 * synchronized calls work because Java monitors are reentrant for the same thread.
	 */
	public synchronized void updateCurrentActivitiesAndFragments() {
        DebugLog( "updateCurrentActivitiesAndFragments");
    	updateCurrentActivity();
    	updateCurrentListActivity();
    	updateCurrentListFragment();
    	updateCurrentFragment();
    }
	
	/**
	 * Sends an onPause tracking event on a background task. onResume does the same with
	 * "onResume".
	 */
	public void onPause() {
        DebugLog( "onPause");
		TrackingSessionAsyncTask task = new TrackingSessionAsyncTask();
		task.execute("onPause");
	}

	public void onResume() {
        DebugLog( "onResume");
		TrackingSessionAsyncTask task = new TrackingSessionAsyncTask();
		task.execute("onResume");
	}
	
	/**
	 * Lets page code clear or set the guard that blocks a second showRewardsPage or
	 * showAchievementsPage.
	 */
	public void setSDKShowing(boolean inputValue) {
        DebugLog( "setSDKShowing: " + inputValue);
		sdkShowing = inputValue;
	}
	
	/**
	 * Shows a dialog only when an activity context is stored, anchored to the current
	 * UpdatableActivity's focused view when one is registered. Otherwise it only logs the text.
	 */
	public static void garmezaMessageDialog(String titleStr, String messageStr) {
		if (getInstance().getActivityContext() != null) {
			Activity current = getInstance().getCurrentActivity();
			// The anchor view is the focused view of the registered UpdatableActivity, or null
			// when none is registered.
			new MessageView(getInstance().getActivityContext(), current != null ? current.getCurrentFocus() : null, titleStr, messageStr);
		} else {
		    Logs.v(TAG, "message: " + titleStr + " " + messageStr);
		}
	}
	
	/**
	 * Formats only when debugLevel is above zero. At level zero the arguments are neither
	 * formatted nor logged.
	 */
	private static void DebugLog(String msg, Object ... args)
	{
		if (GarmezaGlobals.debugLevel > 0)
		{
		    Logs.v(TAG, String.format(msg, args));
		}
	}

	/**
	 * Wraps the host redeem callback. It shows a result dialog, refreshes UI hosts on success, and
	 * then forwards to the host callback when present.
	 */
	static class InternalRedeemRewardCallback implements IRedeemReward
	{
		IRedeemReward nestedCB = null;
		public InternalRedeemRewardCallback(IRedeemReward inputCB) {
			nestedCB = inputCB;
		}

		@Override
		public void onRedeemSuccess(
				GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result, String resultMessage) {
			DebugLog("InternalRedeemRewardCallback: onRedeemSuccess: %s : %s", result.toString(), resultMessage);

            // Every result value shows the same success text.
            switch (result) {
                case REDEMPTION_SEQUENCE_SUCCESS: {
                	garmezaMessageDialog("Congrats!", "Now check your inbox for reward details.");
                    break;
                }
                default: {
                	garmezaMessageDialog("Congrats!", "Now check your inbox for reward details.");
                    break;
                }
            }

			getInstance().updateCurrentActivitiesAndFragments();

			if (nestedCB != null) {
				nestedCB.onRedeemSuccess(result, resultMessage);
			}
			
		}

		@Override
		public void onRedeemFailed(
				GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result, String resultMessage) {
			DebugLog("InternalRedeemRewardCallback: onRedeemFailed: %s : %s", result.toString(), resultMessage);

            // Maps each failure result to a dialog text. Plain failure and any unlisted result
            // reuse the not-enough-points text.
            switch (result) {
            case REDEMPTION_SEQUENCE_FAILURE_INVALID_EMAIL: {
            	garmezaMessageDialog("Uh oh!", "Invalid email address.");
                break;
            }
            case REDEMPTION_SEQUENCE_FAILURE_REGISTER_EMAIL: {
            	garmezaMessageDialog("Uh oh!", "Unable to register.");
                break;
            }
            case REDEMPTION_SEQUENCE_FAILURE_NOT_AFFORDABLE: {
            	garmezaMessageDialog("Uh oh!", "Looks like you don't have enough points for this one.");
                break;
            }
            case REDEMPTION_SEQUENCE_FAILURE_REDEMPTION_LIMIT: {
            	garmezaMessageDialog("Uh oh!", "Redemption limit reached.");
                break;
            }
			case REDEMPTION_SEQUENCE_FAILURE: {
				garmezaMessageDialog("Uh oh!", "Looks like you don't have enough points for this one.");
				break;
			}
            default: {
            	garmezaMessageDialog("Uh oh!", "Looks like you don't have enough points for this one.");
                break;
            }
			}

			// Unlike success, failure does not refresh the UI hosts before forwarding.
			if (nestedCB != null) {
				nestedCB.onRedeemFailed(result, resultMessage);
			}
		}
		
	}
	
	/**
	 * Default merge callback. It only shows dialogs, with no UI refresh and no host callback.
	 */
	static class InternalMergePointsCallback implements IMergePointsCallback
	{

		@Override
		public void onMergePointsSuccess(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result) {
            switch (result) {
            case MERGE_POINTS_SEQUENCE_SUCCESS: {
            	garmezaMessageDialog("Welcome back!", "You are logged in.");
                break;
            }
            default: {
            	garmezaMessageDialog("Welcome back!", "You are logged in.");
                break;
            }
			}
		}

		@Override
		public void onMergePointsFailure(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result) {
            // Picks the dialog by failure result. Register-email failure and any unlisted result
            // share the same text.
            switch (result) {
            case MERGE_POINTS_SEQUENCE_FAILURE_ALREADY_REGISTERED: {
            	garmezaMessageDialog("No need to merge!", "You’re already logged in!");
                break;
            }
            case MERGE_POINTS_SEQUENCE_FAILURE_INVALID_EMAIL: {
            	garmezaMessageDialog("Uh oh!", "Invalid email address.");
                break;
            }
            case MERGE_POINTS_SEQUENCE_FAILURE_LP_MAXED: {
            	garmezaMessageDialog("You’re too good!", "Looks like you've hit the daily app max. Dont worry, you'll keep earning more tomorrow!");
                break;
            }
            case MERGE_POINTS_SEQUENCE_FAILURE_REGISTER_EMAIL: {
        		garmezaMessageDialog("Uh oh!", "Sorry, but points cannot be merged at this time.");
                break;
            }
            default: {
        		garmezaMessageDialog("Uh oh!", "Sorry, but points cannot be merged at this time.");
                break;
            }
			}
		}
	}
	
	/**
	 * Default sign-out callback. It only logs when debugging is on.
	 */
	static class InternalSignOutCallback implements ISignOutCallback
	{

		@Override
		public void onSignOutSuccess() {
	       	DebugLog("GarmezaEngine: SignOutSuccess");
		}

		@Override
		public void onSignOutFailure() {
	       	DebugLog("GarmezaEngine: SignOutFailure");
		}

	}
	
	/**
	 * Used by showRewardsPage. Once achievements are refreshed, it opens GarmezaPageBorderActivity
	 * from the stored activity context.
	 */
	static class InternalUpdateAchievementsCallback implements IUpdateAchievementsCallback
	{

		@Override
		public void onUpdateAchievementsSuccess()
		{
			Intent intent = new Intent(getInstance().getActivityContext(), GarmezaPageBorderActivity.class);

			GARMEZA_NOTIFICATION_CONFIGURATION notifyConfig = GarmezaEngine.getInstance().getNotificationConfiguration();
			DebugLog("UpdateAchievementPageSequence: showAchievementsPage: GARMEZA_NOTIFICATION_CONFIGURATION: %s", notifyConfig.toString());			
			// The page receives the configuration as its toString text under the key
			// "GARMEZA_NOTIFICATION_CONFIGURATION".
			intent.putExtra("GARMEZA_NOTIFICATION_CONFIGURATION", notifyConfig.toString() );
			getInstance().getActivityContext().startActivity(intent);
		}

		@Override
		public void onUpdateAchievementsFailure() {
            Logs.e(TAG, "GarmezaEngine: UpdateAchievementsFailure: Some Unexpected exception");
			// Clears the guard so a later show call can try again. On success it stays set until
			// the page reports the bar closed.
			sdkShowing = false;

		}

	}
	
	/**
	 * Used by showAchievementsPage. It passes notify_to_achievementsPage instead of the stored
	 * configuration.
	 */
	static class InternalUpdateAchievementsCallbackToAchievementsPage implements IUpdateAchievementsCallback
	{

		@Override
		public void onUpdateAchievementsSuccess()
		{
			Intent intent = new Intent(getInstance().getActivityContext(), GarmezaPageBorderActivity.class);
			intent.putExtra("GARMEZA_NOTIFICATION_CONFIGURATION", GARMEZA_NOTIFICATION_CONFIGURATION.notify_to_achievementsPage.toString());
			getInstance().getActivityContext().startActivity(intent);
		}

		@Override
		public void onUpdateAchievementsFailure() {
            Logs.e(TAG, "GarmezaEngine: UpdateAchievementsFailure: Some Unexpected exception");
			sdkShowing = false;

		}

	}
	
	static class InternalUpdateUserAccountCallback implements IUpdateUserAccountCallback
	{

		@Override
		public void onUpdateUserAccountSuccess(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result) {
            
            // Every success result shows the same dialog before the UI hosts refresh.
            switch (result) {
                case UPDATE_USER_ACCOUNT_SEQUENCE_SUCCESS: {
                	garmezaMessageDialog("Success!", "Account Updated!");
                    break;
                }
                default: {
                	garmezaMessageDialog("Success!", "Account Updated!");
                    break;
                }
			}
			
            getInstance().updateCurrentActivitiesAndFragments();
			
		}

		@Override
		public void onUpdateUserAccountFailure(GarmezaGlobals.GARMEZA_SEQUENCE_RESULT result) {
            // Shows a dialog text chosen by failure result, with no UI refresh.
            switch (result) {
            case UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE: {
            	garmezaMessageDialog("Uh oh!", "Account cannot be updated at this time.");
                break;
            }
            case UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_REGISTER_EMAIL: {
            	garmezaMessageDialog("Uh oh!", "You’re already logged in!");
                break;
            }
            case UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_INVALID_EMAIL: {
            	garmezaMessageDialog("Uh oh!", "Invalid email address.");
                break;
            }
			default: {
				garmezaMessageDialog("Uh oh!", "Account cannot be updated at this time.");
				break;
			}
			}
		}
		
	}
	
    /**
     * Wraps the host init callback so engine state is set up before the host is told of the
     * result.
     */
    static class InternalInitCallback implements IInitializationCallback
	{
		IInitializationCallback nestedCB = null;

		public InternalInitCallback(IInitializationCallback inputCB) {
			nestedCB = inputCB;
		}

		// ****************************************************************************************************************
		// GarmezaEngine: Init methods
		// ****************************************************************************************************************

		@Override
		public void onInitSuccess() {
			DebugLog("InternalInitCallback: onInitSuccess");
			// Set before the queue thread starts and before the host callback runs, so both see
			// the SDK as running.
			sdkInitialized = true;

			DebugLog("Start processing the command queue");
			// A new queue and thread are built from the shared commandQueue on each success.
			runnableQueue = new NetworkCommandQueue(commandQueue);
			commandThread = new Thread(runnableQueue);
			commandThread.start();

			if (nestedCB != null) {
				nestedCB.onInitSuccess();
			}
		}

		@Override
		public void onInitFailure() {
			DebugLog("InternalInitCallback: onInitFailure");
			// Keeps the SDK disabled, so later calls to AchievementReached with a callback go on
			// queueing.
			sdkInitialized = false;
			if (nestedCB != null) {
				nestedCB.onInitFailure();
			}
		}
	}
	
	/**
	 * Wraps a host achievement callback. It adds guard clearing and UI refresh, and forwards every
	 * event to the host when one is set.
	 */
	static class InternalAchievementReachedCallback implements IAchievementReached
	{
		IAchievementReached nestedCB = null;
		
		public InternalAchievementReachedCallback(IAchievementReached inputCB) {
			nestedCB = inputCB;
		}

		@Override
		public void onGarmezaBarClosed() {
           	DebugLog("InternalAchievementReachedCallback: onGarmezaBarClosed");
           	
			// Closing the bar releases the show-page guard, whether the bar came from an
			// achievement or from a page launch.
			sdkShowing = false;
			
			if (nestedCB != null) {
				nestedCB.onGarmezaBarClosed();
			}
		}

		@Override
		public void onGarmezaBarExpanded() {
	       	DebugLog("InternalAchievementReachedCallback: onGarmezaBarExpanded");
			
			// Registered hosts refresh before the host callback is told the bar expanded.
			getInstance().updateCurrentActivitiesAndFragments();
			
			if (nestedCB != null) {
				nestedCB.onGarmezaBarExpanded();
			}
		}

		@Override
		public void onGarmezaFailed(String mesg) {
			DebugLog("InternalAchievementReachedCallback: onGarmezaFailed: %s", mesg);
			
			if (nestedCB != null) {
				nestedCB.onGarmezaFailed(mesg);
			}
		}

		@Override
		public void onGarmezaSuccess() {
			DebugLog("InternalAchievementReachedCallback: onGarmezaSuccess");

			if (nestedCB != null) {
				nestedCB.onGarmezaSuccess();
			}
		}

		@Override
		public void onNotificationData(String json) {
			DebugLog("InternalAchievementReachedCallback: onNotificationData: %s", json);
			
			if (nestedCB != null) {
				nestedCB.onNotificationData(json);
			}
		}
		
	}
}
