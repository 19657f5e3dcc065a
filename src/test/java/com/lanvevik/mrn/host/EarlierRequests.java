package com.lanvevik.mrn.host;

import android.os.Looper;

import com.lanvevik.mrn.net.portal.PortalClient;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The host's part between two tests (registered in META-INF/services): requests an earlier test
 * left in flight are let finish before the next test's environment is set up, and their answers
 * dropped, so that they reach neither that test's screens nor the next test's start.
 */
public class EarlierRequests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ExecutorService earlier = ReflectionHelpers.getStaticField(PortalClient.class, "sExecutor");
        if (earlier == null) {
            return;
        }
        ReflectionHelpers.setStaticField(PortalClient.class, "sExecutor", null);
        earlier.shutdown();
        try {
            earlier.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }
}
