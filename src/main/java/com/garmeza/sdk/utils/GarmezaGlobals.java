package com.garmeza.sdk.utils;

import android.annotation.SuppressLint;

public class GarmezaGlobals {
	/** Type of Account we are adding to the device */
	public static final String ACCOUNT_TYPE = "com.garmeza.sdk.ACCOUNT_SDK";

	/** Auth token key for user */
	public static final String AUTHTOKEN_TYPE = "com.garmeza.sdk";

	/** Key for application type ID's */
	public static final String KEY_APP = "com.garmeza.sdk.GetApp";
    /** Key for settings */
    public static final String KEY_SETTINGS = "com.garmeza.sdk.GetSettings";
	/** Key for user rewards */
	public static final String KEY_USER_REWARDS = "com.garmeza.sdk.GetUserReward";
	/** Key for network statistics saved for offline caching */
	public static final String KEY_NETWORK_STATS = "com.garmeza.sdk.networkStats";

	public static final String KEY_API_SESSION_TOKEN = "com.garmeza.sdk.api_session_token";
	public static final String KEY_USER_SESSION_TOKEN = "com.garmeza.sdk.user_session_token";

	public static final String KEY_AUTHTOKEN = "com.garmeza.sdk.auth.token";

    public static final String KEY_GARMEZA_SESSION_BEGIN_TIMESTAMP = "com.garmeza.sdk.GARMEZA_SESSION_BEGIN_TIMESTAMP";

	/** Default account name for guests */
	public static final String ACCOUNT_GUEST_NAME = "Guest";

	public static final String APP_ID_SEPARATOR = ":";

	/** Timeout value for many of our http calls */
	public static final int HTTP_TIMEOUT = 10 * 1000; // 10 seconds

	/** How long the network cache will use data before requiring sync */
	public static final int NETWORK_CACHE_TIME_SECONDS = 5 * 60;

	public static final boolean CSS_LAYOUT_DIAGRAM = false;

	/**
	 * Application keys for each environment
	 */
	private static final String APPKEY_DEV = "YOUR_GARMEZA_DEV_APP_KEY";

	private static final String APPKEY_STAGING = "YOUR_GARMEZA_APP_KEY";

	private static final String APPKEY_LIVE = "YOUR_GARMEZA_APP_KEY";
	/** The application key currently in use */
	public static final String APPKEY = APPKEY_LIVE;

	/**
	 * The current version of the SDK
	 */
	public static final String SDK_VERSION = "4.20150812_1725";
	/**
	 * Latest JSON garmeza version supported
	 */
	public static final String INDEX_JSON_VERSION = "3.2";

	/**
	 * The minimum memory head room on the android device (10 MB)
	 */
	public static long MINIMUM_MEMORY_THRESHOLD = 10 * 1024 * 1024;

	/**
	 * The default welcome name to display
	 */
	public static String DEFAULT_WELCOME_NAME = "Welcome back";

	public static int debugLevel = 0;
	public static int debugNetworkLevel = 0;
	public static int debugJavascriptLevel = 0;
	public static int debugParserLevel = 0;
	public static int debugRenderLevel = 0;
	public static int debugAnimationLevel = 0;

	public enum GARMEZA_LOGGING_LEVEL {
		DISABLED, VERBOSE, ENABLE_BASIC_LOGGING, ENABLE_JAVASCRIPT_LOGGING, ENABLE_PARSER_LOGGING, ENABLE_RENDER_LOGGING, ENABLE_ANIMATION_LOGGING, ENABLE_NETWORK_LOGGING, DISABLE_BASIC_LOGGING, DISABLE_JAVASCRIPT_LOGGING, DISABLE_PARSER_LOGGING, DISABLE_RENDER_LOGGING, DISABLE_ANIMATION_LOGGING, DISABLE_NETWORK_LOGGING;

		@Override
		@SuppressLint("DefaultLocale")
		public String toString() {
			String str = super.toString();
			return str.substring(0, 1) + str.substring(1).toLowerCase();
		}
	}

	public enum GARMEZA_SEQUENCE_RESULT {
		ACHIEVEMENT_REACHED_SEQUENCE_SUCCESS, ACHIEVEMENT_REACHED_SEQUENCE_FAILURE, INIT_SEQUENCE_SUCCESS, INIT_SEQUENCE_FAILURE, MERGE_POINTS_SEQUENCE_SUCCESS, MERGE_POINTS_SEQUENCE_FAILURE_ALREADY_REGISTERED, MERGE_POINTS_SEQUENCE_FAILURE_INVALID_EMAIL, MERGE_POINTS_SEQUENCE_FAILURE_LP_MAXED, MERGE_POINTS_SEQUENCE_FAILURE_REGISTER_EMAIL, REDEMPTION_SEQUENCE_SUCCESS, REDEMPTION_SEQUENCE_FAILURE_INVALID_EMAIL, REDEMPTION_SEQUENCE_FAILURE_REGISTER_EMAIL, REDEMPTION_SEQUENCE_FAILURE_NOT_AFFORDABLE, REDEMPTION_SEQUENCE_FAILURE_REDEMPTION_LIMIT, REDEMPTION_SEQUENCE_FAILURE, RESET_USER_SEQUENCE_SUCCESS, RESET_USER_SEQUENCE_FAILURE, UPDATE_ACHIEVEMENT_PAGE_SEQUENCE_SUCCESS, UPDATE_ACHIEVEMENT_PAGE_SEQUENCE_FAILURE, UPDATE_USER_ACCOUNT_SEQUENCE_SUCCESS, UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE, UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_REGISTER_EMAIL, UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_INVALID_ZIPCODE, UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_INVALID_EMAIL,;

		@Override
		@SuppressLint("DefaultLocale")
		public String toString() {
			String str = super.toString();
			return str.substring(0, 1) + str.substring(1).toLowerCase();
		}
	}

	public static boolean getSequenceLogging() {
		return SEQUENCE_LOGGING;
	}

	public static final boolean SEQUENCE_LOGGING = true;

	public static void printSequence(String TAG, String msg) {
		Logs.e(TAG, msg);
	}

	/**
	 * Set the Global log level for the whole application
	 * 
	 * @param loglevel the logging change to apply
	 */
	public static void setLogLevel(GARMEZA_LOGGING_LEVEL loglevel) {
		switch (loglevel) {
		case DISABLED:
			debugLevel = 0;
			debugNetworkLevel = 0;
			debugJavascriptLevel = 0;
			debugParserLevel = 0;
			debugRenderLevel = 0;
			debugAnimationLevel = 0;
			break;
		case VERBOSE:
			debugLevel = 1;
			debugNetworkLevel = 1;
			debugJavascriptLevel = 1;
			debugParserLevel = 1;
			debugRenderLevel = 1;
			debugAnimationLevel = 1;
			break;
		case ENABLE_BASIC_LOGGING:
			debugLevel = 1;
			break;
		case ENABLE_JAVASCRIPT_LOGGING:
			debugJavascriptLevel = 1;
			break;
		case ENABLE_PARSER_LOGGING:
			debugParserLevel = 1;
			break;
		case ENABLE_RENDER_LOGGING:
			debugRenderLevel = 1;
			break;
		case ENABLE_ANIMATION_LOGGING:
			debugAnimationLevel = 1;
			break;
		case ENABLE_NETWORK_LOGGING:
			debugNetworkLevel = 1;
			break;
		case DISABLE_BASIC_LOGGING:
			debugLevel = 0;
			break;
		case DISABLE_JAVASCRIPT_LOGGING:
			debugJavascriptLevel = 0;
			break;
		case DISABLE_PARSER_LOGGING:
			debugParserLevel = 0;
			break;
		case DISABLE_RENDER_LOGGING:
			debugRenderLevel = 0;
			break;
		case DISABLE_ANIMATION_LOGGING:
			debugAnimationLevel = 0;
			break;
		case DISABLE_NETWORK_LOGGING:
			debugNetworkLevel = 0;
			break;
		default:
			break;
		}
	}

}
