/*
 * Drives the video SDK's set-up through its public singleton in the order a caller uses it: clear
 * context, log level, context, log callback, region, then initialize. Each step's error code is
 * checked for a missing context and for bad arguments. It then checks that the control getters
 * return the same cached object until unInitialize, after which the edit control is built anew.
 */
package com.lorriria.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorriria.video.sdk.edit.GmeVideoEditControlNativeImpl;
import com.lorriria.video.sdk.impl.GmeVideoContext;
import com.lorriria.video.sdk.impl.GmeVideoSDKImpl;
import com.lorriria.video.sdk.jni.BaseNativeJni;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SDK set-up as the game does it, through IGmeVideoSDK.getInstance(). */
@RunWith(RobolectricTestRunner.class)
public class GmeVideoSetUpTest {

    @Test
    public void setUpRegistersContextAndLogCallbackAndChecksArguments() {
        IGmeVideoSDK sdk = IGmeVideoSDK.getInstance();
        assertTrue(sdk instanceof GmeVideoSDKImpl);
        // Clearing the registered context makes this initialize fail with NetAppInfoNotSet even
        // though all three arguments are valid.
        GmeVideoContext.get().registerCtx(null);
        assertEquals(GmeVideoError.GmeVideoError_NetAppInfoNotSet, sdk.initialize("app", "key", "user"));

        Application app = RuntimeEnvironment.getApplication();
        sdk.setLogLevel(IGmeVideoSDK.LogLevel.NONE, IGmeVideoSDK.LogLevel.DEBUG);
        sdk.setContext(app);
        // setContext also sets the native default directory to the app's external files directory.
        assertEquals(app.getExternalFilesDir(null).getAbsolutePath(), BaseNativeJni.getDefaultDir());

        List<String> logs = new ArrayList<>();
        sdk.setLogCallback((msg, level) -> logs.add(level + ":" + msg));
        // Simulates the native core reporting a log line at level 2. The callback formats it as
        // level:message, so the expected entry is 2:core ready.
        BaseNativeJni.onLogCall("core ready", 2);
        assertEquals("2:core ready", logs.get(0));

        assertEquals(GmeVideoError.GmeVideoError_InvalidArgument, sdk.setRegion(""));
        assertEquals(GmeVideoError.GmeVideoError_OK, sdk.setRegion("sg"));
        // An empty key is rejected with InvalidArgument before the valid initialize succeeds.
        assertEquals(GmeVideoError.GmeVideoError_InvalidArgument, sdk.initialize("app", "", "user"));
        assertEquals(GmeVideoError.GmeVideoError_OK, sdk.initialize("app", "key", "user"));

        IGmeVideoEditControl edit = sdk.getEditControlInstance();
        assertTrue(edit instanceof GmeVideoEditControlNativeImpl);
        assertSame(edit, sdk.getEditControlInstance());
        assertSame(sdk.getScreenRecordControlInstance(), sdk.getScreenRecordControlInstance());
        assertSame(sdk.getVideoShareControlInstance(), sdk.getVideoShareControlInstance());
        sdk.unInitialize();
        // After unInitialize the edit control getter hands out a different object.
        assertNotSame(edit, sdk.getEditControlInstance());
    }
}
