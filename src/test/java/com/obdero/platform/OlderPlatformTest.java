/*
 * Calls the older Platform statics and PlatformImpl directly, as native code would. Through logs,
 * queued activities and return values, it checks that user calls, purchases, Facebook, offers and
 * tracking reach the right SDK wrappers. Login state lives in statics, so launch() logs Facebook
 * out after every start, and reset() puts back Fb's failing flag and GGPay's answer. Some results
 * reach the engine only after main-looper work runs, which is why tests idle the looper before
 * checking them.
 */
package com.obdero.platform;

import static com.obdero.platform.ModulesTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdero.ggpay.GGPay;
import com.obdero.platform.fb.Fb;
import com.obdero.platform.playhaven.PlayHavenUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The older Platform, reached through its statics as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlatformTest {
    private ActivityController<GameActivity> launch() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Starts logged out even when an earlier test logged in, because the Facebook login lives
        // in statics that survive the activity.
        PlatformImpl.onFacebookLogout();
        return controller;
    }

    @After
    public void reset() {
        Fb.setFailing(false);
        // -1 is the answer the other tests expect from GGPay when they set none.
        GGPay.setAnswer(-1);
    }

    @Test
    public void userCallsGoToPlatformImplAndOnlyFacebookLogsIn() {
        launch();
        assertTrue(Platform.getInstance() instanceof PlatformImpl);
        Platform.jniLogin();
        Platform.jniSwitchAccount();
        Platform.jniUserCenter();
        Platform.jniShowBBS();
        // The four user calls above leave nobody logged in and no uid; only the Facebook login
        // sets one.
        assertFalse(Platform.jniIsLogined());
        assertNull(Platform.jniGetLoginUid());
        PlatformImpl.onFacebookLogin();
        assertTrue(Platform.jniIsLogined());
        assertEquals("100000001", Platform.jniGetLoginUid());
        // Exiting must end the Fuse session and leave PlayHaven not initialised.
        Platform.jniExitApp();
        assertTrue(logged("Fuse", "endSession()"));
        assertFalse(PlayHavenUtil.getInstance().isInited());
    }

    @Test
    public void buyParsesTheInfoAndTracksAndPays() {
        launch();
        // Pairs are split on "|" and then on "=". "junk", which has no "=", and "=x", which has an
        // empty key, are skipped, and the later ProductId=gem overrides old. TotalMoney=4 is
        // tracked as 4.99, first with status 0 before paying, then with status 3 after GGPay
        // answers -1, which PlayHaven records as Error.
        Platform.jniBuy("GoodsId=7|junk|=x|TotalMoney=4|ProductId=old|ProductId=gem");
        assertTrue(logged("Platform.PlayHavenUtil", "doTrackIAP sku=gem price=4.99 status=0"));
        assertTrue(logged("MAT", "trackAction(844837420, 4.99)"));
        assertTrue(logged("GGPay", "pay(gem, null) -> -1"));
        assertTrue(logged("Platform.PlayHavenUtil", "doTrackIAP sku=gem price=4.99 status=3"));
        assertTrue(logged("PlayHaven", "trackPurchase(sku=gem price=4.99 result=Error"));
        GGPay.setAnswer(0);
        // With GGPay answering 0, the purchase is recorded as Bought, and TotalMoney=0 becomes the
        // 0.99 price.
        Platform.jniBuy("TotalMoney=0|ProductId=coin");
        assertTrue(logged("PlayHaven", "trackPurchase(sku=coin price=0.99 result=Bought"));
    }

    @Test
    public void facebookLoginReachesTheEngineThroughTheGlView() {
        launch();
        PlatformImpl.onFacebookLogin();
        // nativeLogin runs later through the GL view, so nothing is logged until the main looper
        // runs up to 1000 ms of posted work.
        assertFalse(logged("Engine", "nativeLogin("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(logged("Engine", "nativeLogin(100000001fb)"));
        assertEquals("Hero Player", PlatformImpl.jniFBGetUserInfo());
        PlatformImpl.FBInvite("Join", "Play with me");
        assertTrue(logged("Fb", "invite(Join, Play with me)"));
        // Only Link and Name are given, so the other feed arguments arrive as null; a successful
        // feed gives the engine its feed reward.
        PlatformImpl.FBFeed("Link=http://game.example/?ref=fb|Name=n");
        assertTrue(logged("Fb", "feed(http://game.example/?ref=fb, null, n, null, null)"));
        assertTrue(logged("Engine", "feedReward()"));
        PlatformImpl.onFacebookLogout();
        // Logout empties the user info and the login state.
        assertEquals("", PlatformImpl.jniFBGetUserInfo());
        assertFalse(Platform.jniIsLogined());
    }

    @Test
    public void facebookFailureLogsNoOneInAndGivesNoReward() {
        launch();
        Fb.setFailing(true);
        PlatformImpl.onFacebookLogin();
        // Even after the delayed work runs, a failed login logs no one in and calls no
        // nativeLogin, and a failing feed gives no reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(Platform.jniIsLogined());
        assertFalse(logged("Engine", "nativeLogin("));
        PlatformImpl.FBFeed("Link=l");
        assertFalse(logged("Engine", "feedReward()"));
    }

    @Test
    public void offersTrackingAndPlacements() {
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Launch shows the game_launch placement once its posted work has run; the empty loop
        // below drains the other queued starts so that later checks see only their own.
        assertEquals("game_launch", app.getNextStartedActivity().getStringExtra("placementTag"));
        while (app.getNextStartedActivity() != null) {
        }
        PlatformImpl.jniPlayHavenShowPlacement("exit_shop");
        Intent shown = app.getNextStartedActivity();
        // A known placement tag opens PlayHaven's full-screen activity with that tag; an unknown
        // tag opens nothing.
        assertEquals("com.playhaven.android.view.FullScreen", shown.getComponent().getClassName());
        assertEquals("exit_shop", shown.getStringExtra("placementTag"));
        PlatformImpl.jniPlayHavenShowPlacement("unknown");
        assertNull(app.getNextStartedActivity());
        PlatformImpl.jniShowOfferWall("user42");
        // The offer wall sets the Tapjoy user before showing the offers.
        assertTrue(logged("Tapjoy", "setUserID(user42)"));
        assertTrue(logged("Tapjoy", "showOffers(user42)"));
        PlatformImpl.jniTapjoyEvent("act1");
        assertTrue(logged("Tapjoy", "actionComplete(act1)"));
        PlatformImpl.jniMATTrack("ev1");
        assertTrue(logged("MAT", "trackAction(ev1)"));
    }

    @Test
    public void wrappersAndEngineFollowTheLifecycle() {
        ActivityController<GameActivity> controller = launch();
        assertTrue(logged("Fuse", "startSession("));
        assertTrue(logged("Platform.CBWrap", "onStart"));
        // Each lifecycle step must be mirrored. Pause pauses the music and suspends Fuse, resume
        // restarts both, stop and destroy reach the Chartboost wrapper, and destroy also ends the
        // Fuse session.
        controller.pause().resume().stop().destroy();
        assertTrue(logged("Engine", "nativePauseMusic()"));
        assertTrue(logged("Fuse", "suspendSession()"));
        assertTrue(logged("Engine", "nativeResumeMusic()"));
        assertTrue(logged("Fuse", "resumeSession()"));
        assertTrue(logged("Platform.CBWrap", "onStop"));
        assertTrue(logged("Platform.CBWrap", "onDestroy"));
        assertTrue(logged("Fuse", "endSession()"));
    }
}
