package com.obdero.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdero.platform.api.PlatformMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherStartsAndSkipsModulesThatCannotLoad() {
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("加载模块失败:GotyeModule"));
    }

    @Test
    public void nativeCallReachesTheEngine() {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals("", PlatformMgr.call("Native", "Ping", "A=1"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
            logged |= item.msg.equals("nativeCall(Ping, A=1)");
        }
        assertTrue(logged);
    }
}
