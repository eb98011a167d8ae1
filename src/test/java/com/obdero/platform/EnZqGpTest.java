package com.obdero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obdero.platform.ModulesTest.logged;

import android.content.Intent;
import android.os.Looper;

import com.garmeza.sdk.GarmezaTest;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.utils.GarmezaGlobals;
import com.garmeza.sdk.viewcontrollers.GarmezaPageBorderActivity;
import com.garmeza.stub.RewardsServer;
import com.obdero.ggpay.GGPay;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.enzq.garmeza.EnzqApplication;
import com.playhaven.android.view.FullScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** EnZqGp, the User module, as PlatformMgr loads it and the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class EnZqGpTest {
    @Before
    public void launch() {
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
    }

    @After
    public void reset() {
        GGPay.setAnswer(-1);
    }

    @Test
    public void userActions() {
        assertEquals("Result=0", PlatformMgr.call("User", "Exit", ""));
        assertEquals(PlatformMgr.CALL_RESULT_SUCCESS, PlatformMgr.call("User", "Login", ""));
        PlatformMgr.call("User", "Logout", "");
        PlatformMgr.call("User", "SwitchAccount", "");
        PlatformMgr.call("User", "UCenter", "");
        assertTrue(logged("PlatformEnzq", "onSwitchAccount"));
        assertTrue(logged("PlatformEnzq", "onUserCenter"));
        PlatformMgr.getInstance().addVar("Kept", "1");
        PlatformMgr.call("User", "Destroy", "");
        assertNull(PlatformMgr.getInstance().getVar("Kept"));
        assertTrue(logged("Fb", "onDestroy()"));
    }

    @Test
    public void reportsReachTrackingAtTheRightLevels() {
        PlatformMgr.call("User", "ReportLevelUp", "RoleLvOld=7|RoleLv=8");
        assertTrue(logged("MAT", "trackAction(level 8+)"));
        assertTrue(logged("Tapjoy", "actionComplete(YOUR_TAPJOY_ACTION_ID)"));
        ShadowLog.clear();
        PlatformMgr.call("User", "ReportLevelUp", "RoleLvOld=29|RoleLv=30");
        assertTrue(logged("MAT", "trackAction(level 30+)"));
        assertFalse(logged("Tapjoy", "actionComplete"));
        PlatformMgr.call("User", "ReportLevelUp", "RoleLvOld=30|RoleLv=31");
        assertFalse(logged("MAT", "trackAction(level 8+)"));
        PlatformMgr.call("User", "ReportFinishGuide", "");
        PlatformMgr.call("User", "ReportCreateRole", "");
        assertTrue(logged("MAT", "trackAction(finish_guide)"));
        assertTrue(logged("MAT", "trackAction(registration)"));
    }

    @Test
    public void placementAndOfferWallWithVideoFlags() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PlatformMgr.call("User", "PlayHavenShowPlacement", "PlacementId=exit_shop");
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullScreen.class.getName(), shown.getComponent().getClassName());

        ReflectionHelpers.setStaticField(EnZqGp.class, "tapjoyVideoReady", false);
        PlatformMgr.call("User", "ShowOfferWall", "Info=u1|VideoFlag=0");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Tapjoy", "showOffers(u1)"));
        PlatformMgr.call("User", "ShowOfferWall", "Info=u1|VideoFlag=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Video not ready, please come later"));
        PlatformMgr.call("User", "ShowOfferWall", "Info=u1|VideoFlag=1");
        PlatformMgr.call("User", "ShowOfferWall", "Info=u1|VideoFlag=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Tapjoy", "showFullScreenAd()"));
        assertFalse(logged("Tapjoy", "showFullScreenAd() none ready"));
    }

    @Test
    public void garmezaSwitchedOnByTheOnlineParameterOnTheNextStart() throws Exception {
        EnzqApplication app = (EnzqApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("umeng_online_params", 0).edit().putString("show_garmeza", "1").commit();
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "garmezaEngineInstance", null);
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "sdkInitialized", false);
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "sdkShowing", false);
        EnzqApplication.mGarmezaInited = false;
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(1, app.getSharedPreferences("EnZqPref", 0).getInt("GarmezaEnabled", 0));
        PlatformMgr.call("User", "GarmezaAchievementShow", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("Garmeza not ready, please try later"));

        RewardsServer server = new RewardsServer();
        System.setProperty(GarmezaApi.BASE_URL_PROPERTY, server.start());
        try {
            app.onCreate();
            GarmezaTest.waitFor(() -> EnzqApplication.mGarmezaInited);
            PlatformMgr.call("User", "GarmezaAchievementReached", "AchievementId=level_8");
            GarmezaTest.waitFor(() -> GarmezaEngine.getInstance().getUserAccount().points == 30);
            PlatformMgr.call("User", "GarmezaAchievementShow", "");
            GarmezaTest.waitFor(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(GarmezaPageBorderActivity.class.getName());
            });
        } finally {
            GarmezaEngine.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.DISABLED);
            server.stop();
            System.clearProperty(GarmezaApi.BASE_URL_PROPERTY);
        }
    }

    private void pay(int answer) {
        GGPay.setAnswer(answer);
        ShadowLog.clear();
        PlatformMgr.call("Pay", "Pay", "ProductId=gem|TotalMoney=4|PayDescription=Gems");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payResultCodesReachTracking() {
        pay(0);
        assertTrue(logged("PlayHaven", "trackPurchase(sku=gem price=4.99 result=Bought"));
        assertTrue(logged("Fb", "reportPay(4.99, gem)"));
        assertTrue(logged("MAT", "trackAction(purchase, 4.98"));
        pay(-1);
        assertTrue(logged("PlayHaven", "trackPurchase(sku=gem price=4.99 result=Error"));
        assertFalse(logged("Fb", "reportPay"));
        assertFalse(logged("MAT", "trackAction(purchase"));
        pay(1);
        assertTrue(logged("PlayHaven", "trackPurchase(sku=gem price=4.99 result=Owned"));
        assertFalse(logged("MAT", "trackAction(purchase"));
    }
}
