/*
 * Checks that CrashSDKLauncher reads its config and passes each kind of report to CrashReport,
 * whose static fields record what it was given. Before each test the launcher's private isInit
 * flag is reset through reflection and CrashReport is emptied, so every test starts uninitialised.
 */
package com.garlavel.allstar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CrashSDKLauncherTest {

    @Before
    public void freshProcess() throws Exception {
        // isInit is private and static, so it can only be reset through reflection.
        Field init = CrashSDKLauncher.class.getDeclaredField("isInit");
        init.setAccessible(true);
        init.setBoolean(null, false);
        CrashReport.serverUrl = null;
        CrashReport.appId = null;
        CrashReport.started = false;
        CrashReport.reports.clear();
    }

    @Test
    public void initReadsTheConfigAndEveryReportReachesTheCrashSdk() {
        CrashSDKLauncher.init(RuntimeEnvironment.getApplication());
        assertEquals("http://localhost:8080/crash", CrashReport.serverUrl);
        assertEquals("allstar-local", CrashReport.appId);

        // Cleared after init so the next call alone has to set it again.
        CrashReport.started = false;
        CrashSDKLauncher.reRegistAllMonitors();
        assertTrue(CrashReport.started);

        HashMap<String, String> extra = new HashMap<>();
        extra.put("scene", "lobby");
        CrashSDKLauncher.reportError("login", 7, "timeout");
        CrashSDKLauncher.reportException("net", new IllegalStateException("closed"));
        CrashSDKLauncher.reportException("pay", "refused", "at Pay.run", extra);

        // An error report is stored as 4, the tag, the labelled message and code, and no extra
        // map.
        assertArrayEquals(new Object[]{4, "login", "errorMsg = timeout", "errorCode = 7", null}, CrashReport.reports.get(0));
        Object[] thrown = CrashReport.reports.get(1);
        assertEquals("java.lang.IllegalStateException: closed", thrown[2]);
        // A thrown exception is stored as its toString and a stack trace that includes this test's
        // frames.
        assertTrue(((String) thrown[3]).contains("at com.garlavel.allstar.CrashSDKLauncherTest"));
        assertArrayEquals(new Object[]{4, "pay", "refused", "at Pay.run", extra}, CrashReport.reports.get(2));
    }

    @Test
    public void monitorsAreNotRestartedBeforeInit() {
        // Without init the monitors are not started.
        CrashSDKLauncher.reRegistAllMonitors();
        assertFalse(CrashReport.started);
    }
}
