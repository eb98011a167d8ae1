/*
 * Runs GameActivity once through create, start, resume, visible, pause, stop and destroy, letting
 * the main looper run its posted work after resume and after destroy. It then prints every log
 * line, toast text and queued activity and service start to standard output. It asserts nothing,
 * so it passes whatever the app did unless a step throws.
 */
package com.obdero.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, for the README's start command: starts the launcher under Robolectric, takes it
 * through its lifecycle and prints what the app showed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
        controller.create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log   " + item.tag + ": " + item.msg);
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Toast toast : app.getShownToasts()) {
            // The toast text is read by reflection from the shadow's field named text.
            System.out.println("toast " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        Intent started;
        // Each loop takes queued intents until none is left, so every start is printed once.
        while ((started = app.getNextStartedActivity()) != null) {
            System.out.println("started activity " + started);
        }
        while ((started = app.getNextStartedService()) != null) {
            System.out.println("started service " + started);
        }
    }
}
