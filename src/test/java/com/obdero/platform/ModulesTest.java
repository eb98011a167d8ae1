/*
 * Drives PlatformMgr the way the engine does: a module route, a method name and a
 * "Key=value|Key=value" parameter string, after GameActivity has loaded the modules. It checks
 * routing, listeners, broadcast calls, native callbacks and each module's behaviour through log
 * lines and toasts. Every assertion reads Robolectric's ShadowLog, so the expected messages are
 * the exact prefixes the modules write under each tag. PlatformMgr is a shared singleton, so a
 * test that switches a setting off or makes Fb fail turns it back before it ends.
 */
package com.obdero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdero.platform.api.Module;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.platform.fb.Fb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The modules as PlatformMgr loads them, called as the engine calls PlatformMgr. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    /**
     * Prefix match over every message logged under the tag so far, so "pay(" matches a pay call
     * whatever its arguments; OlderPlatformTest imports this helper, while ObbTest keeps its own
     * exact-match version.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fresh GameActivity per test, so each test starts from the module set that the launcher
     * loads.
     */
    @Before
    public void launch() {
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * The failing flag on Fb is static and outlives the test that set it; clearing it keeps the
     * logins and feeds of later tests succeeding.
     */
    @After
    public void reset() {
        Fb.setFailing(false);
    }

    @Test
    public void nameBeatsAnEarlierModulesAlias() {
        Module probe = new Module() {
            @Override
            public String onCall(Request req) {
                return "Probe";
            }
        };
        probe.setModuleNameInfo("Pay");
        PlatformMgr.getInstance().addModule(probe);
        // The probe is named "Pay" and is added after launch, yet a call on route "Pay" must reach
        // it rather than the GGPay path that payBuysThroughBillingAndReportsTheCode sees on the
        // same route, so no "pay(" line may be logged.
        assertEquals("Probe", PlatformMgr.call("Pay", "Pay", "ProductId=gem|TotalMoney=1"));
        assertFalse(logged("GGPay", "pay("));
    }

    @Test
    public void defaultAndNullGoToTheFirstModuleThatLoaded() {
        String first = null;
        // Asks each module in this order. A module that failed to load answers CALL_RESULT_FAIL,
        // so the first name with any other answer is taken as the first one loaded; for example,
        // if EnZqGp failed and GGPayModule answered, first would be GGPayModule.
        for (String name : "EnZqGp GGPayModule Facebook Obb ChartboostModule GotyeModule Umeng".split(" ")) {
            if (first == null && !PlatformMgr.CALL_RESULT_FAIL.equals(PlatformMgr.call(name, "Noop", ""))) {
                first = name;
            }
        }
        for (String route : new String[] {"Default", null}) {
            // Cleared for each route so that the check below sees only the log of this one call.
            ShadowLog.clear();
            PlatformMgr.call(route, "Noop", "");
            assertTrue(logged("PlatformMgr", "callModule " + first + ".Noop"));
        }
        // GotyeModule fails to load at launch (see LauncherTest), so a call naming it directly has
        // no module to reach.
        assertEquals(PlatformMgr.CALL_RESULT_FAIL, PlatformMgr.call("GotyeModule", "Noop", ""));
    }

    @Test
    public void listenerAnswersFirstAndWins() {
        // ChartboostModule listens for HookBack; the routed Umeng module has no answer of its own.
        assertEquals("Handled=0", PlatformMgr.call("Umeng", "HookBack", ""));
        // Shows that the listener was found and answered before the routed module; the prefix
        // copies PlatformMgr's log text letter for letter.
        assertTrue(logged("PlatformMgr", "dispatchCallToListener find intrested:ChartboostModule"));
    }

    @Test
    public void callAllReachesEveryModule() {
        // One broadcast with RoleLv=9 must also reach the Fb-backed module, which turns it into
        // reportLevel(9).
        assertEquals("Result=Success", PlatformMgr.callAll("ReportLevel", "RoleLv=9"));
        assertTrue(logged("Fb", "reportLevel(9)"));
    }

    @Test
    public void nativeRoutesAndVars() {
        // Each result call becomes one nativeCall carrying the result name and its parameters:
        // Uid=42 for the login and an empty string for the other two.
        PlatformMgr.callLoginResult("42");
        PlatformMgr.callLogoutResult();
        PlatformMgr.callExitResult();
        assertTrue(logged("Engine", "nativeCall(LoginResult, Uid=42)"));
        assertTrue(logged("Engine", "nativeCall(LogoutResult, )"));
        assertTrue(logged("Engine", "nativeCall(ExitResult, )"));
        // With native calls off, the Native route still answers Result=Success but nothing reaches
        // the engine; the finally block turns them back on because the singleton carries the
        // setting into later tests.
        PlatformMgr.getInstance().setNativeEnabled(false);
        try {
            assertEquals("Result=Success", PlatformMgr.call("Native", "Off", ""));
            assertFalse(logged("Engine", "nativeCall(Off"));
        } finally {
            PlatformMgr.getInstance().setNativeEnabled(true);
        }
        PlatformMgr.getInstance().addVar("K", 3);
        assertEquals(3, PlatformMgr.getInstance().getVar("K"));
    }

    @Test
    public void payBuysThroughBillingAndReportsTheCode() {
        assertEquals("Result=Success",
                PlatformMgr.call("Pay", "Pay", "ProductId=gem|TotalMoney=4|PayDescription=Gems"));
        // TotalMoney=4 must arrive as the 4.99 price kept in GGPayResultPrice. GGPay's answer, -1
        // unless a test sets another, is passed to the engine unchanged as Code=-1.
        assertTrue(logged("GGPay", "pay(gem, Gems) -> -1"));
        assertEquals("gem", PlatformMgr.getInstance().getVar("GGPayResultSKU"));
        assertEquals(Float.valueOf(4.99f), PlatformMgr.getInstance().getVar("GGPayResultPrice"));
        assertTrue(logged("Engine", "nativeCall(GGPayResult, Code=-1)"));
    }

    @Test
    public void facebookLoginFeedInviteLogout() {
        PlatformMgr.call("Facebook", "FbLogin", "");
        // The engine gets the uid and the display name in one "Uid=...|Name=..." string, along
        // with a success toast.
        assertTrue(logged("Engine", "nativeCall(FbLoginResult, Uid=100000001fb|Name=Hero Player)"));
        assertTrue(ShadowToast.showedToast("Facebook login successful"));
        PlatformMgr.call("Facebook", "FbFeed", "Link=l|Desc=d|Image=i|Caption=c|Name=n");
        // Fb.feed takes the link, image, name, caption and description in that order, not in the
        // order of the keys in the call.
        assertTrue(logged("Fb", "feed(l, i, n, c, d)"));
        assertTrue(logged("Engine", "nativeCall(FbFeedResult, Code=0)"));
        assertTrue(ShadowToast.showedToast("Shared on Facebook"));
        PlatformMgr.call("Facebook", "FbInvite", "Title=t|Message=m");
        assertTrue(logged("Fb", "invite(t, m)"));
        PlatformMgr.call("Facebook", "FbLogout", "");
        assertTrue(logged("Fb", "logout()"));
    }

    @Test
    public void facebookFailuresAreToldAndNoUidIsSent() {
        Fb.setFailing(true);
        PlatformMgr.call("Facebook", "FbLogin", "");
        // A failed login sends nothing to the engine and only shows a toast, while a failed feed
        // still reports Code=-1.
        assertFalse(logged("Engine", "nativeCall(FbLoginResult"));
        assertTrue(ShadowToast.showedToast("Facebook login failed"));
        PlatformMgr.call("Facebook", "FbFeed", "Link=l");
        assertTrue(logged("Engine", "nativeCall(FbFeedResult, Code=-1)"));
        assertTrue(ShadowToast.showedToast("Facebook share failed"));
    }

    @Test
    public void facebookReportsGoByTheirOwnOnCallMethods() {
        PlatformMgr.call("Facebook", "ReportFinishGuide", "");
        PlatformMgr.call("Facebook", "ReportLevel", "");
        PlatformMgr.call("Facebook", "ReportPay", "ProductId=gem|FloatPrice=0.99");
        // A comma decimal cannot be read as a float, so this call must log no reportPay;
        // ReportLevel without RoleLv becomes reportLevel(-1).
        PlatformMgr.call("Facebook", "ReportPay", "ProductId=bad|FloatPrice=0,99");
        assertTrue(logged("Fb", "reportGuideFinish()"));
        assertTrue(logged("Fb", "reportLevel(-1)"));
        assertTrue(logged("Fb", "reportPay(0.99, gem)"));
        assertFalse(logged("Fb", "reportPay(0.99, bad)"));
    }

    @Test
    public void chartboostAdsWallAndHookBack() {
        // CacheOnly=1 only caches the ad, so the first HookBack has nothing to close and answers
        // Handled=0. After the cached ad shows, one HookBack closes it (1) and the next finds
        // nothing (0); the wall closes the same way.
        PlatformMgr.call("ChartboostModule", "ChartboostAds", "CacheOnly=1");
        assertTrue(logged("Chartboost", "cacheInterstitial(Main Menu)"));
        assertEquals("Handled=0", PlatformMgr.call("Default", "HookBack", ""));
        PlatformMgr.call("ChartboostModule", "ChartboostAds", "");
        assertTrue(logged("Chartboost", "showInterstitial(Main Menu) from cache"));
        assertEquals("Handled=1", PlatformMgr.call("Default", "HookBack", ""));
        assertEquals("Handled=0", PlatformMgr.call("Default", "HookBack", ""));
        PlatformMgr.call("ChartboostModule", "ChartboostShowWall", "");
        assertEquals("Handled=1", PlatformMgr.call("Default", "HookBack", ""));
    }

    @Test
    public void umengGetCfgAnswersTheOnlineParameter() {
        // Umeng's online parameters are read from these shared preferences; a key that is not
        // there answers "Value=" with an empty value.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_params", 0).edit()
                .putString("show_garmeza", "1").commit();
        assertEquals("Value=1", PlatformMgr.call("Umeng", "GetCfg", "Key=show_garmeza"));
        assertEquals("Value=", PlatformMgr.call("Umeng", "GetCfg", "Key=unset"));
    }
}
