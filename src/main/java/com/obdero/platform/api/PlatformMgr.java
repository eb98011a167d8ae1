/*
 * Singleton hub that loads plugin modules by reflection from a configuration string, passes every
 * Activity lifecycle callback to them in load order, and routes string-keyed actions either to a
 * module or to a native function. init must run first: it stores the Activity and builds mModules,
 * which every routing and lifecycle method iterates. A three-argument call first offers the action
 * to the first module that listens for it. It then routes the action by exact name, by alias, to
 * the default module, or to native code. Results are strings such as "Result=Success", and
 * module-shared variables live in GlobalVar, which onDestroy tears down.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PlatformMgr implements LifeCircle{
    private static final String TAG = "PlatformMgr";
    
    /**
     * getInstance creates this lazily with no locking, and callModule reads it directly for the
     * Destroy action.
     */
    protected static PlatformMgr mInstance = null;

    public static final String MODULE_NATIVE = "Native";
    public static final String MODULE_USER = "User";
    public static final String MODULE_PAY = "Pay";
    
    public static final String ACT_LOGIN = "Login";
    public static final String ACT_LOGIN_RESULT = "LoginResult";
    public static final String ACT_LOGOUT = "Logout";
    public static final String ACT_LOGOUT_RESULT = "LogoutResult";
    public static final String ACT_SWITCH = "SwitchAccount";
    public static final String ACT_EXIT = "Exit";
    public static final String ACT_EXIT_RESULT = "ExitResult";
    public static final String ACT_DESTROY = "Destroy"; //User模块内部使用
    public static final String ACT_UCENTER = "UCenter";
    public static final String ACT_BBS = "Bbs";
    public static final String ACT_PAY = "Pay";
    
    public static final String KEY_MODULE = "Module";
    public static final String KEY_ACTION = "Action";
    public static final String KEY_UID = "Uid";
    public static final String KEY_RESULT = "Result";
    public static final String CALL_RESULT_SUCCESS = "Result=Success";
    public static final String CALL_RESULT_FAIL = "Result=Fail";
    
    /**
     * Both flags are static, so they apply to every caller. When mNativeEnabled is false,
     * callNative reports success without entering native code. When mJavaNativeEnabled is true,
     * the name Native is looked up among the Java modules like any other name.
     */
    private static boolean mNativeEnabled = true;
    private static boolean mJavaNativeEnabled = false;
    
    private Activity mActivity;
    // {模块名:模块别名[,模块别名]}
    private String MODULES_CFG =
            "EnZqGp:User;"
            + "GGPayModule:Pay;"
            + "Facebook;"
            + "Obb;"
            + "ChartboostModule;"
            + "GotyeModule;"
            + "Umeng"
    ;

	/**
	 * Filled only by loadModules, in configuration order; that order decides lifecycle fan-out,
	 * which listener wins and which module matches a name first.
	 */
	protected List<Module> mModules;
	protected Module mDefaultModule; //收集的第一个模块为默认

    public static PlatformMgr getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformMgr();
        }
        return mInstance;
    }
    
    public Context getContext() {
    	return mActivity;
    }
    
    public Activity getActivity() {
    	return mActivity;
    }

    public void setNativeEnabled(boolean bVal) {
        mNativeEnabled = bVal;
    }
    
    public void setJavaNativeEnabled(boolean bVal) {
        mJavaNativeEnabled = bVal;
    }

    /**
     * Has no effect before init, because mModules is still null then; a module added after init
     * has missed init and any earlier lifecycle calls.
     */
    public void addModule(Module md) {
    	if (mModules != null) {
    		mModules.add(md);
    	}
    }
    
    /**
     * Calls every loaded module in turn, ignores their results and always returns
     * "Result=Success"; unlike the three-argument call, it never asks listeners first.
     */
    public static String callAll(final String action, final String value) {
    	        
        for (Module module: getInstance().mModules) {
            callModule(module, action, value);
        }
        return "Result=Success";
    }
    
    /**
     * Goes straight to the default module and skips listener dispatch; with no default module
     * loaded, callModule returns "Result=Fail".
     */
    public static String call(final String action, final String value) {
        return callModule(getInstance().mDefaultModule, action, value);
    }

    /**
     * @param moduleNameOrAlias 模块名字或者别名,精确匹配,如果是取Default用call(action,value)
     */
    public static String call(final String moduleNameOrAlias, final String action, final String value) {
        // Order: a listening module gets the action first, and its result wins over the routed
        // module's result, but routing still happens. If the listener is also the routed target,
        // callModule runs on it twice. An unknown name with no listener yields CALL_RESULT_FAIL.
        //modules listening for this action get it first
        String callResult = dispatchCallToListener(action, value);
        
        //---1.
        //正常情况下，需要把Native当成一个模块
        if (mJavaNativeEnabled || moduleNameOrAlias == null || !moduleNameOrAlias.contentEquals(MODULE_NATIVE)) {
            //当模块名为null或Default,就用默认的模块
            if (moduleNameOrAlias == null || moduleNameOrAlias.contentEquals("Default")) {
                // The nested call returns the default module's result, which is kept only if no
                // listener already answered.
                String tmpResult = call(action, value);
                if (callResult == null) {
                    callResult = tmpResult;
                }
                return callResult;
            }
            //---1.1 first:根据模块名字找
            for (Module module : getInstance().mModules) {
                // Exact names are checked across all modules before any alias, so a module whose
                // name matches wins over an earlier module that lists the same string as an alias.
                if (module != null && module.isName(moduleNameOrAlias)) {
                    String tmpResult = callModule(module, action, value);
                    if (callResult == null) {
                        callResult = tmpResult;
                    }
                    return callResult;
                }
            }
            //---1.2 second:根据别名找
            for (Module module : getInstance().mModules) {
                if (module != null && module.hasAlias(moduleNameOrAlias)) {
                    String tmpResult = callModule(module, action, value);
                    if (callResult == null) {
                        callResult = tmpResult;
                    }
                    return callResult;
                }
            }
        } else {
            //---2
            String tmpResult = callNative(action == null ? "" : action, value == null ? "" : value);
            // Null action or value reached native code as empty strings; the native result, like
            // module results, is used only when no listener returned one.
            if (callResult == null) {
                callResult = tmpResult;
            }
            return callResult;
        }
        // Reached only when neither the name loop nor the alias loop found a module.
        if (callResult == null) {
            callResult = CALL_RESULT_FAIL;
        }
        return callResult;
    }

    /**
     * Reports a finished login to native code; for uid 42 the value sent is "Uid=42". These three
     * helpers reach native code unless mJavaNativeEnabled is set.
     */
    public static String callLoginResult(String uid) {
        return call(MODULE_NATIVE, ACT_LOGIN_RESULT, "Uid=" + uid);
    }

    public static String callLogoutResult() {
        return call(MODULE_NATIVE, ACT_LOGOUT_RESULT, "");
    }

    public static String callExitResult() {
        return call(MODULE_NATIVE, ACT_EXIT_RESULT, "");
    }
    
    
    /**
     * Dispatch order: the built-in user actions go to the matching User method and Pay goes to
     * onBuy. Everything else first tries a public onCall<Action>(Request) method on the class
     * com.obdero.platform.<module name>, then falls back to onCall. A user or pay action sent to a
     * module of another type also takes the reflective path.
     */
    private static String callModule(Module module, final String action, final String value) {        
        String callResult = null;
        if (module == null) {
            callResult = "Result=Fail";
        } else {
            // The value string is parsed by Util.getInfoMap into the request used by onBuy, the
            // reflective method and onCall.
            Request request = new Request(module.mName, action, Util.getInfoMap(value));
            // Default result, which the User and Pay branches keep except for Exit.
            callResult = CALL_RESULT_SUCCESS;
            //User module
            if ((action.contentEquals(ACT_LOGIN) || action.contentEquals(ACT_LOGOUT)
            		|| action.contentEquals(ACT_SWITCH) || action.contentEquals(ACT_EXIT)
                    || action.contentEquals(ACT_DESTROY) || action.contentEquals(ACT_UCENTER))
                    && module instanceof User) {
                User user = (User)module;
                if (action.contentEquals(ACT_LOGIN)) {
                    user.onLogin();
                } else if (action.contentEquals(ACT_LOGOUT)) {
                    user.onLogout();
                } else if (action.contentEquals(ACT_SWITCH)) {
                    user.onSwitchAccount();
                } else if (action.contentEquals(ACT_EXIT)) {
                    // Exit reports the module's integer; onExit returning 1 gives "Result=1".
                    int exitResult = user.onExit();
                    callResult = "Result=" + exitResult;
                } else if (action.contentEquals(ACT_DESTROY)) {
                    // Destroy is handled by the manager rather than the user module: it runs
                    // onDestroy on every loaded module and then GlobalVar.destroy.
                    mInstance.onDestroy();
                } else if (action.contentEquals(ACT_UCENTER)) {
                    user.onUserCenter();
                }
            }
            //Pay module
            else if (action.contentEquals(ACT_PAY) && module instanceof Pay) {
                Pay pay = (Pay)module;
                pay.onBuy(request);
            }
            //Other module
            else {
                boolean done = false;
                try {
                    //look up an onCall<Action>(Request) method by reflection
                    Class<?> moduleClass = Class.forName("com.obdero.platform." + module.mName);
                    Class<?>[] parameterTypes = {Request.class};
                    //必须要方法对应的参数类型，否则会NoSuchMethod
                    Method method = moduleClass.getMethod("onCall" + action, parameterTypes);
                    if (method != null) {
						// Only a String return marks the call done. A null return leaves done
						// false, so onCall also runs. A non-String return makes the cast throw,
						// and the catch turns that into the same fallback, as it does for an
						// exception thrown inside the method.
						Object obj = method.invoke(module, request);
						if (obj != null && obj instanceof String) {
	                        done = true;
	                    }
						callResult = (String)obj;
						Log.d(TAG, "\t callModule done by reflect " + module.mName + ".onCall" + action);
                    }
                } catch (Exception e) {
                    //no matching method, fall back to onCall
                }
                if (!done) {
                	callResult = module.onCall(request);
                }
            }
            Log.d(TAG, "callModule " + (module == null ? "null" : module.mName) + "." + action
                    + " [" + value + "]" + " result:" + callResult);
        }
        
        return callResult;
    }
    
    /**
     * Only the first module in load order whose isListenAction accepts the action is called; null
     * means no listener, which lets call keep the routed result instead.
     */
    private static String dispatchCallToListener(String action, String value) {
        String callResult = null;
        for (Module module: getInstance().mModules) {
            if (module != null && module.isListenAction(action)) {
                Log.d(TAG,"dispatchCallToListener find intrested:" + module.mName);
                callResult = callModule(module, action, value);
                break;
            }
        }
        return callResult;
    }
    
    @Override
    public void init(Activity activity) {
        // The Activity is stored before loadModules because a failed load shows its toast on it.
        mActivity = activity;
        loadModules();
        for (Module module: mModules) {
        	module.init(activity);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (Module module: mModules) {
        	module.onCreate(savedInstanceState);
        }
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        for (Module module: mModules) {
        	module.onNewIntent(intent);
        }        
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (Module module: mModules) {
        	module.onWindowFocusChanged(hasFocus);
        }        
    }
    
    @Override
    public void onPause() {
        for (Module module: mModules) {
        	module.onPause();
        }
    }
    
    @Override
    public void onResume() {
        for (Module module: mModules) {
        	module.onResume();
        }
    }
    
    @Override
    public void onStart() {
        for (Module module: mModules) {
        	module.onStart();
        }
    }
    
    @Override
    public void onRestart() {
        for (Module module: mModules) {
        	module.onRestart();
        }
    }
    
    @Override
    public void onStop() {
        for (Module module: mModules) {
        	module.onStop();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (Module module: mModules) {
            module.onSaveInstanceState(outState);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Module module: mModules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * The Destroy action in callModule also lands here, so it tears down every module, not only
     * the one that received it.
     */
    @Override
    public void onDestroy() {
        for (Module module: mModules) {
        	module.onDestroy();
        }
        GlobalVar.getInstance().destroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (Module module: mModules) {
            module.onConfigurationChanged(newConfig);
        }
    }
    
    /**
     * Values are shared by all modules through the GlobalVar singleton and last until onDestroy
     * calls GlobalVar.destroy.
     */
    public void addVar(String key, Object obj) {
        GlobalVar.getInstance().add(key, obj);
    }
    
    public Object getVar(String key) {
        return GlobalVar.getInstance().get(key);
    }
    
    public static void logD(final String msg) {
    	Log.d(TAG, msg);
    }
    
    public static void logD(final String tag, final String msg) {
    	Log.d(tag, msg);
    }
    
    public static void logE(final String msg) {
    	Log.e(TAG, msg);
    }
    
    public static void logE(final String tag, final String msg) {
    	Log.e(tag, msg);
    }
    
    /**
     * First invokes a static no-argument getModule() factory; the class passed to invoke is
     * ignored for a static method. If that throws, it falls back to the no-argument constructor
     * and keeps the object only if it is a Module. When both fail, a toast names the module and
     * null is returned.
     */
    private static Module doLoadModuleByName(String moduleName) {
        Module module = null;
        try {
            //first try the static getModule() factory
            Class<?> moduleClass = Class.forName("com.obdero.platform." + moduleName);
            Method getModuleMethod = moduleClass.getMethod("getModule");
            module = (Module)getModuleMethod.invoke(moduleClass);
            Log.d(TAG,"\t getModule by static getModule()");
        } catch (Exception e) {
            try {
                Class<?> moduleClass = Class.forName("com.obdero.platform." + moduleName);
                Object obj = moduleClass.newInstance();
                if (obj != null && obj instanceof Module) {
                    module = (Module)obj;
                    Log.d(TAG,"\t getModule by reflect newInstance()");
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            e.printStackTrace();
        }
        
        if (module == null) {
            Util.showToast(getInstance().mActivity, "加载模块失败:" + moduleName);
        }
        return module;
    }
    
    private boolean loadModules() {
        mModules = new ArrayList<Module>();
        
        // Spaces are stripped and entries are split on ';'. The class is chosen by the name that
        // Module.getNameFromInfo derives, while the full entry, alias part included, goes to
        // setModuleNameInfo.
        String[] modules = MODULES_CFG.replaceAll(" ", "").split(";");
        int cnt = 0;
        for (String module: modules) {
            Log.d(TAG, "try loadModule " + module);
            String name = Module.getNameFromInfo(module);
            Module md = doLoadModuleByName(name);
            if (md != null) {
                md.setModuleNameInfo(module);
                mModules.add(md);
                // cnt counts successful loads only, so if the first configured entry fails to
                // load, the next module that does load becomes the default.
                if (cnt == 0) {
                    mDefaultModule = md;
                }
                cnt++;
            }
        }
        return true;
    }
    
    /**
     * When disabled, the native layer is skipped and success is reported, so action flows still
     * complete without it.
     */
    private static String callNative(final String action, final String value) {
        String callResult = null;
        if (!mNativeEnabled) {
            callResult = "Result=Success";
       } else {
           callResult = nativeCall(action, value);
           Log.d(TAG, "\t\t callNative Native." + action + "(" + value + ") result:" + callResult);
       }
       return callResult;
    }

    private static native String nativeCall(final String action, final String value);
 
}
