/*
 * Exercises the expansion-file path of GameActivity. When the main expansion file exists, it is
 * unzipped into the app's data directory on a worker thread and an ObbResult code reaches the
 * engine; when it is missing, the downloader service and its screen start instead. writeObb puts a
 * real or broken file where the downloader library's Helpers look for it, waitForUnzip bridges the
 * worker thread and the main looper, and nextStarted reads the queued starts. Each test must
 * assign game, because the @After method destroys it.
 */
package com.obdero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.obdero.platform.apkext.ApkExtAlarmReceiver;
import com.obdero.platform.apkext.ApkExtDownloaderActivity;
import com.obdero.platform.apkext.ApkExtDownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ObbTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> game;

    @After
    public void destroyGame() {
        game.destroy();
    }

    /**
     * Writes version 1 of the main expansion file at the path Helpers derives for this app. A zip
     * holds one entry, res/level1.dat; anything else is plain text, so extraction fails. The
     * returned file is where that entry is expected after extraction, under the data directory,
     * and is not created here; in the zip branch, closing the ZipOutputStream also closes out.
     */
    private File writeObb(boolean zip) throws Exception {
        File obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 1)));
        obb.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(obb);
        if (zip) {
            ZipOutputStream zos = new ZipOutputStream(out);
            zos.putNextEntry(new ZipEntry("res/level1.dat"));
            zos.write("level one".getBytes());
            zos.close();
        } else {
            out.write("this is no zip file".getBytes());
            out.close();
        }
        return new File(app.getApplicationInfo().dataDir, "res/level1.dat");
    }

    /**
     * Exact match, unlike the prefix match in ModulesTest, because messages such as
     * "dismissLoading" are compared whole.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for ApkExt's unzip worker to finish, then runs what it posted. */
    private static void waitForUnzip() throws Exception {
        // At most 500 polls of 10 ms, about 5 s. If dismissLoading never shows, the loop just ends
        // and the next assertion fails.
        for (int i = 0; i < 500 && !logged("ApkExt", "dismissLoading"); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes queued service or activity starts one by one, dropping any that are not in the apkext
     * package. It returns the first apkext class name, or null once the queue is empty; dropped
     * intents are gone for later calls.
     */
    private static String nextStarted(boolean service) {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = service ? shadow.getNextStartedService() : shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().contains(".apkext.")) {
                return intent.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void expansionFileIsUnzippedOnceAndTheResultReachesTheEngine() throws Exception {
        File unzipped = writeObb(true);
        game = Robolectric.buildActivity(GameActivity.class).setup();
        waitForUnzip();
        assertTrue(logged("Engine", "nativeCall(ObbResult, Code=0)"));
        // Deleting the extracted file shows, on the second launch, whether extraction runs again.
        assertTrue(unzipped.delete());
        game.destroy();

        game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The second launch must find the earlier extraction recorded, leave the deleted file
        // missing and start no download service.
        assertTrue(logged("ApkExt", "ensureApkExtResReady 2 already extracted."));
        assertFalse(unzipped.exists());
        assertNull(nextStarted(true));
    }

    @Test
    public void badZipGivesTheExtractError() throws Exception {
        writeObb(false);
        game = Robolectric.buildActivity(GameActivity.class).setup();
        waitForUnzip();
        // A file that is not a zip gives Code=2, where a good one gives 0.
        assertTrue(logged("Engine", "nativeCall(ObbResult, Code=2)"));
    }

    @Test
    public void missingFileStartsTheDownloadWhichTheReceiverRestartsAndLeavingReportsExit() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApkExtDownloaderService.class.getName(), nextStarted(true));
        assertEquals(ApkExtDownloaderActivity.class.getName(), nextStarted(false));
        // Drains any further apkext service intents, such as the one from the screen binding, so
        // the receiver's start below is the next one seen.
        while (nextStarted(true) != null) {
            // the binding to the service
        }

        // While the file is missing, the alarm receiver starts the download service again; once
        // writeObb has put the file in place, it starts nothing.
        new ApkExtAlarmReceiver().onReceive(app, new Intent());
        assertEquals(ApkExtDownloaderService.class.getName(), nextStarted(true));
        writeObb(true);
        new ApkExtAlarmReceiver().onReceive(app, new Intent());
        assertNull(nextStarted(true));

        ApkExtDownloaderActivity screen = Robolectric.buildActivity(ApkExtDownloaderActivity.class).setup().get();
        // Leaving the download screen with back finishes it and reports Code=1 to the engine.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(logged("Engine", "nativeCall(ObbResult, Code=1)"));
    }

    @Test
    public void downloadScreenHearsTheServiceAndUnzipsWhenTheDownloadCompletes() throws Exception {
        ServiceController<ApkExtDownloaderService> service =
                Robolectric.buildService(ApkExtDownloaderService.class).create().startCommand(0, 1);
        // Binding to the downloader service returns this running service's binder, so the download
        // screen talks to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ApkExtDownloaderService.class), service.get().onBind(null));
        game = Robolectric.buildActivity(GameActivity.class).setup();
        ApkExtDownloaderActivity screen = Robolectric.buildActivity(ApkExtDownloaderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("ApkExt", "IDownloaderClient.onDownloadStateChanged newState="
                + IDownloaderClient.STATE_FAILED_UNLICENSED));

        File unzipped = writeObb(true);
        // A second start, with the file now present, completes the download; that starts the
        // unzip, sends Code=0 and finishes the screen.
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        waitForUnzip();
        assertTrue(logged("Engine", "nativeCall(ObbResult, Code=0)"));
        assertTrue(unzipped.exists());
        assertTrue(screen.isFinishing());
    }
}
