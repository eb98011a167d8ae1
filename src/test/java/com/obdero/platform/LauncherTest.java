/*
 * Starts GameActivity through create, start, resume and pause and drains the main looper so posted
 * work runs. It then expects exactly one toast, the module-load failure naming GotyeModule, while
 * the other modules still start: the GARMEZA_ENABLED flag is logged as false, and both the music
 * resume and pause reach the Engine log.
 */
package com.obdero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherStartsAndSkipsModulesThatCannotLoad() {
        Robolectric.buildActivity(GameActivity.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("加载模块失败:GotyeModule"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ModulesTest.logged("Platform.EnzqApplication", "GARMEZA_ENABLED=\tfalse"));
        assertTrue(ModulesTest.logged("Engine", "nativeResumeMusic()"));
        assertTrue(ModulesTest.logged("Engine", "nativePauseMusic()"));
    }
}
