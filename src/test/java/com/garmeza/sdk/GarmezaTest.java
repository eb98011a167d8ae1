package com.garmeza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.game.R;
import com.garmeza.sdk.callbacks.*;
import com.garmeza.sdk.lootsiehybrid.GARMEZA_CONFIGURATION;
import com.garmeza.sdk.lootsiehybrid.GARMEZA_NOTIFICATION_CONFIGURATION;
import com.garmeza.sdk.lootsiehybrid.GarmezaApi;
import com.garmeza.sdk.lootsiehybrid.GarmezaEngine;
import com.garmeza.sdk.model.DataModel;
import com.garmeza.sdk.model.Reward;
import com.garmeza.sdk.model.User;
import com.garmeza.sdk.utils.GarmezaGlobals;
import com.garmeza.sdk.utils.GarmezaGlobals.GARMEZA_SEQUENCE_RESULT;
import com.garmeza.sdk.viewcontrollers.GarmezaPageBorderActivity;
import com.garmeza.sdk.viewcontrollers.base.RewardRedeemActivity;
import com.garmeza.stub.RewardsServer;
import com.obdero.platform.enzq.garmeza.EnzqApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** GarmezaEngine's public calls, and EnzqApplication starting it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GarmezaTest {
    private static final String KEY = "YOUR_GARMEZA_APP_KEY";
    private static final String EMAIL = "hero@example.com";
    private final Recorder rec = new Recorder();
    private RewardsServer server;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        for (String field : new String[] {"garmezaEngineInstance", "achievementCB", "redeemCB",
                "garmezaActivityContext", "commandThread", "screenOrientationMgr"}) {
            ReflectionHelpers.setStaticField(GarmezaEngine.class, field, null);
        }
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "sdkInitialized", false);
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "sdkShowing", false);
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "cacheDuration", 300);
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "commandQueue", new ArrayList<Object>());
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "notificationConfiguration",
                GARMEZA_NOTIFICATION_CONFIGURATION.notify_to_rewardsPage);
        DataModel.networkCacheEnabled = true;
        EnzqApplication.mGarmezaInited = false;
        server = new RewardsServer();
        System.setProperty(GarmezaApi.BASE_URL_PROPERTY, server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(GarmezaApi.BASE_URL_PROPERTY);
        Locale.setDefault(Locale.US);
    }

    @Test
    public void achievementsReachedBeforeInitAreSentAfterIt() {
        GarmezaEngine.AchievementReached(null, "finish_guide", GarmezaEngine.DEFAULT_POSITION, rec);
        GarmezaEngine.AchievementReached(null, "level_8");
        assertFalse(GarmezaEngine.isRunning());
        GarmezaEngine.init(RuntimeEnvironment.getApplication(), KEY, rec);
        waitFor(() -> rec.calls.contains("achieved"));
        assertTrue(GarmezaEngine.isRunning());
        assertEquals("init ok", rec.calls.get(0));
        assertEquals(1, server.count("POST /user/achievement"));
        assertEquals(20, GarmezaEngine.getInstance().getUserAccount().points);
    }

    @Test
    public void initFailsForAnUnknownAppKeyAndOnLowMemory() {
        GarmezaEngine.init(RuntimeEnvironment.getApplication(), "NO_SUCH_KEY", rec);
        waitFor(() -> rec.calls.contains("init failed"));
        assertFalse(GarmezaEngine.isRunning());
        ReflectionHelpers.setStaticField(GarmezaEngine.class, "garmezaEngineInstance", null);
        long threshold = GarmezaGlobals.MINIMUM_MEMORY_THRESHOLD;
        GarmezaGlobals.MINIMUM_MEMORY_THRESHOLD = Long.MAX_VALUE;
        try {
            GarmezaEngine.init(RuntimeEnvironment.getApplication(), KEY, rec);
        } finally {
            GarmezaGlobals.MINIMUM_MEMORY_THRESHOLD = threshold;
        }
        assertEquals(List.of("init failed", "init failed"), rec.calls);
        assertEquals(1, server.count("POST /session"));
    }

    @Test
    public void enzqApplicationStartsGarmezaWhenTheSwitchIsOn() {
        EnzqApplication app = (EnzqApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertNull(GarmezaEngine.getInstance());
        app.getSharedPreferences("EnZqPref", 0).edit().putInt("GarmezaEnabled", 1).commit();
        app.onCreate();
        waitFor(() -> EnzqApplication.mGarmezaInited);
        assertTrue(GarmezaEngine.isRunning());
        GarmezaEngine.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.DISABLED);
    }

    @Test
    public void achievementReachedWithAndWithoutCallback() {
        init();
        GarmezaEngine.AchievementReached(null, "level_8", GarmezaEngine.DEFAULT_POSITION, rec);
        waitFor(() -> rec.calls.contains("achieved"));
        assertTrue(rec.calls.contains("data:{\"achievement_id\":\"level_8\",\"name\":\"Level 8\",\"points\":30,\"total_points\":30}"));
        GarmezaEngine.AchievementReached(null, "level_8", GarmezaEngine.DEFAULT_POSITION, rec);
        waitFor(() -> rec.calls.contains("failed:already_reached"));
        GarmezaEngine.AchievementReached(null, "daily_battle");
        waitFor(() -> GarmezaEngine.getInstance().getUserAccount().points == 32);
    }

    @Test
    public void aPageOpensOnceAtATimeAndClosingLetsAnotherOpen() {
        init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GarmezaEngine.setRenderingMode(GarmezaEngine.RENDER_LANDSCAPE);
        GarmezaEngine.showRewardsPage(host);
        ActivityController<GarmezaPageBorderActivity> page = openPage();
        GarmezaEngine.showAchievementsPage(host);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Guest", text(page, R.id.garmezaBorderPageUserName));
        assertEquals("0", text(page, R.id.garmezaBorderPageUserPoints));
        assertEquals(3, ((ListView) page.get().findViewById(R.id.rewardList)).getAdapter().getCount());
        assertEquals(View.GONE, page.get().findViewById(R.id.listViewAchievements).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.get().getRequestedOrientation());

        page.get().findViewById(R.id.garmezaCloseButton).performClick();
        page.pause().stop().destroy();
        GarmezaEngine.showAchievementsPage(host);
        page = openPage();
        assertEquals(5, ((ListView) page.get().findViewById(R.id.listViewAchievements)).getAdapter().getCount());
        page.get().finish();
        page.pause().stop().destroy();

        GarmezaEngine.setNotificationConfiguration(GARMEZA_NOTIFICATION_CONFIGURATION.notify_to_achievementsPage);
        GarmezaEngine.showRewardsPage(host);
        waitFor(() -> (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("notify_to_achievementsPage", started.getStringExtra("GARMEZA_NOTIFICATION_CONFIGURATION"));
    }

    @Test
    public void redemptionFailsUntilTheUserCanAffordItThenHitsItsLimit() {
        init();
        reach("level_8");
        reach("level_30");
        GarmezaEngine.showRewardsPage(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<GarmezaPageBorderActivity> page = openPage();

        GarmezaEngine.redeemReward("not-an-email", "gems_50", rec);
        waitFor(() -> rec.calls.contains("redeem failed:REDEMPTION_SEQUENCE_FAILURE_INVALID_EMAIL"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messageContent);
        assertEquals("Invalid email address.", message.getText().toString());
        GarmezaEngine.redeemReward(EMAIL, "gift_card_5", rec);
        waitFor(() -> rec.calls.contains("redeem failed:REDEMPTION_SEQUENCE_FAILURE_NOT_AFFORDABLE"));
        GarmezaEngine.redeemReward(EMAIL, "gems_50", rec);
        waitFor(() -> rec.calls.contains("redeemed:REDEMPTION_SEQUENCE_SUCCESS"));
        assertEquals("105", text(page, R.id.garmezaBorderPageUserPoints));

        Reward gems = GarmezaEngine.getUserRewards().get(0);
        GarmezaEngine.getInstance().redeemReward(EMAIL, gems);
        waitFor(() -> rec.calls.contains("redeem failed:REDEMPTION_SEQUENCE_FAILURE_REDEMPTION_LIMIT"));
        assertEquals(105, GarmezaEngine.getInstance().getUserAccount().points);
    }

    @Test
    public void redemptionAnswersTheLatestCallbackWithNoPageRegistered() {
        init();
        GarmezaEngine engine = GarmezaEngine.getInstance();
        engine.setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
        Reward gems = GarmezaEngine.getUserRewards().get(0);
        engine.redeemReward(EMAIL, gems, rec);
        waitFor(() -> rec.calls.contains("redeem failed:REDEMPTION_SEQUENCE_FAILURE_NOT_AFFORDABLE"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messageContent);
        assertEquals("Looks like you don't have enough points for this one.", message.getText().toString());
        Recorder second = new Recorder();
        engine.redeemReward(EMAIL, gems, second);
        waitFor(() -> second.calls.contains("redeem failed:REDEMPTION_SEQUENCE_FAILURE_NOT_AFFORDABLE"));
        assertEquals(1, rec.calls.size());
    }

    @Test
    public void aFailedPageRefreshLetsAPageBeAskedForAgain() {
        init();
        GarmezaEngine.setConfiguration(GARMEZA_CONFIGURATION.DISABLE_CACHE);
        server.stop();
        GarmezaEngine.showRewardsPage(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> !(Boolean) ReflectionHelpers.getStaticField(GarmezaEngine.class, "sdkShowing"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mergePointsUpdateAccountAndSignOut() {
        init();
        reach("finish_guide");
        GarmezaEngine engine = GarmezaEngine.getInstance();
        engine.mergePoints("hero", rec);
        waitFor(() -> rec.calls.contains("merge failed:MERGE_POINTS_SEQUENCE_FAILURE_INVALID_EMAIL"));
        engine.mergePoints(EMAIL, rec);
        waitFor(() -> rec.calls.contains("merged"));
        engine.mergePoints(EMAIL, rec);
        waitFor(() -> rec.calls.contains("merge failed:MERGE_POINTS_SEQUENCE_FAILURE_ALREADY_REGISTERED"));

        User user = new User();
        user.email = EMAIL;
        user.firstName = "Ada";
        user.zipcode = "12";
        engine.updateUserAccount(user, rec);
        waitFor(() -> rec.calls.contains("update failed:UPDATE_USER_ACCOUNT_SEQUENCE_FAILURE_INVALID_ZIPCODE"));
        user.zipcode = "94105";
        engine.updateUserAccount(user, rec);
        waitFor(() -> rec.calls.contains("updated"));
        assertEquals("Ada", engine.getUserAccount().firstName);

        GarmezaEngine.signOut(rec);
        waitFor(() -> rec.calls.contains("signed out"));
        assertNull(engine.getUserAccount().email);
        reach("create_role");
        GarmezaEngine.registerUserEmail(EMAIL);
        waitFor(() -> EMAIL.equals(engine.getUserAccount().email));
        assertEquals(25, engine.getUserAccount().points);
    }

    @Test
    public void gettersAndTheLocationWithinTheNetworkCacheWindow() {
        GarmezaEngine.init(RuntimeEnvironment.getApplication(), KEY, rec);
        Locale.setDefault(Locale.GERMANY);
        GarmezaEngine.setLocation(37.5f, -122.25f);
        waitFor(() -> GarmezaEngine.isRunning());
        assertEquals("gems_50", GarmezaEngine.getUserRewards().get(0).id);
        assertEquals(5, GarmezaEngine.getAppAchievements().size());
        assertEquals(0, GarmezaEngine.getInstance().getUserAccount().points);
        GarmezaEngine.getSessionTokens(rec);
        assertTrue(rec.calls.get(1).startsWith("tokens:{\"apiSessionToken\" : \""));
        waitFor(() -> server.getReceived().contains("POST /user/location {\"latlng\":\"37.500000,-122.250000\"}"));

        GarmezaEngine.setLocation(1f, 2f);
        GarmezaEngine.setConfiguration(GARMEZA_CONFIGURATION.DISABLE_CACHE);
        GarmezaEngine.setLocation(3f, 4f);
        waitFor(() -> server.count("POST /user/location") == 2);
        GarmezaEngine.setConfiguration(GARMEZA_CONFIGURATION.ENABLE_CACHE);
        GarmezaEngine.setCacheDurationInSeconds(1);
        GarmezaEngine.setLocation(5f, 6f);
        sleep(1000);
        GarmezaEngine.setLocation(7f, 8f);
        waitFor(() -> server.count("POST /user/location") == 3);
        String sent = server.getReceived().toString();
        assertFalse(sent.contains("1.000000,2.000000") || sent.contains("5.000000,6.000000"));
        assertTrue(sent.contains("7.000000,8.000000"));
    }

    @Test
    public void lifecycleTrackingAndTheLog() {
        GarmezaEngine.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.VERBOSE);
        GarmezaEngine.setLogCallback(rec);
        try {
            init();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, GarmezaEngine.getInstance().getScreenOrientation());
            GarmezaEngine.getInstance().onPause();
            GarmezaEngine.getInstance().onResume();
            GarmezaEngine.onDestroy();
            waitFor(() -> server.count("POST /user/session/track") == 3);
            String sent = server.getReceived().toString();
            assertTrue(sent.indexOf("onPause") < sent.indexOf("onResume") && sent.indexOf("onResume") < sent.indexOf("onDestroy"));
            assertTrue(GarmezaEngine.getInstance().getLogBuffer().contains("V/Garmeza Library: onDestroy"));
            assertTrue(rec.logs.contains("V/Garmeza Library: onDestroy"));
        } finally {
            GarmezaEngine.setLogLevel(GarmezaGlobals.GARMEZA_LOGGING_LEVEL.DISABLED);
            GarmezaEngine.setLogCallback(null);
        }
    }

    @Test
    public void rewardRedeemScreenOpensWithItsLayout() {
        RewardRedeemActivity screen = Robolectric.buildActivity(RewardRedeemActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.RedeemLayout));
    }

    private void init() {
        GarmezaEngine.init(RuntimeEnvironment.getApplication(), KEY, rec);
        waitFor(() -> rec.calls.contains("init ok"));
        rec.calls.clear();
    }

    private void reach(String achievementId) {
        GarmezaEngine.AchievementReached(null, achievementId, GarmezaEngine.DEFAULT_POSITION, rec);
        waitFor(() -> rec.calls.remove("achieved"));
    }

    private ActivityController<GarmezaPageBorderActivity> openPage() {
        waitFor(() -> (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(GarmezaPageBorderActivity.class, started).setup();
    }

    private static String text(ActivityController<?> page, int id) {
        return ((TextView) page.get().findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Records, as short strings, what the SDK answered. */
    static class Recorder implements IInitializationCallback, IAchievementReached, IRedeemReward,
            IMergePointsCallback, IUpdateUserAccountCallback, ISignOutCallback, IGetSessionTokens, ILogData {
        final List<String> calls = new ArrayList<String>();
        final List<String> logs = new CopyOnWriteArrayList<String>();

        public void onInitSuccess() { calls.add("init ok"); }
        public void onInitFailure() { calls.add("init failed"); }
        public void onGarmezaBarClosed() { calls.add("closed"); }
        public void onGarmezaBarExpanded() { calls.add("expanded"); }
        public void onGarmezaFailed(String mesg) { calls.add("failed:" + mesg); }
        public void onGarmezaSuccess() { calls.add("achieved"); }
        public void onNotificationData(String json) { calls.add("data:" + json); }
        public void onRedeemSuccess(GARMEZA_SEQUENCE_RESULT result, String msg) { calls.add("redeemed:" + result.name()); }
        public void onRedeemFailed(GARMEZA_SEQUENCE_RESULT result, String msg) { calls.add("redeem failed:" + result.name()); }
        public void onMergePointsSuccess(GARMEZA_SEQUENCE_RESULT result) { calls.add("merged"); }
        public void onMergePointsFailure(GARMEZA_SEQUENCE_RESULT result) { calls.add("merge failed:" + result.name()); }
        public void onUpdateUserAccountSuccess(GARMEZA_SEQUENCE_RESULT result) { calls.add("updated"); }
        public void onUpdateUserAccountFailure(GARMEZA_SEQUENCE_RESULT result) { calls.add("update failed:" + result.name()); }
        public void onSignOutSuccess() { calls.add("signed out"); }
        public void onSignOutFailure() { calls.add("sign out failed"); }
        public void onGarmezaGetSessionTokensSucess(String json) { calls.add("tokens:" + json); }
        public void onGarmezaGetSessionTokensFailed() { calls.add("no tokens"); }
        public void onLogEvent(String log) { logs.add(log); }
    }
}
