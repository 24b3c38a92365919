/*
 * Runs a full init against the ad server and follows what it leaves behind: success with two
 * channels, a heartbeat whose boot uid is not empty, and the saved configs. It then shows that the
 * SDK executor runs tasks side by side. Last, requestPermissions starts the system permission
 * request once and stays quiet after a grant.
 */
package com.bririvan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.common.proto.Heartbeat;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.helper.SdkHelper;
import com.bririvan.sdk.infoflow.ChannelManager;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.sdk.union.UnionConfigManager;
import com.bririvan.stubs.AdServer;
import com.bririvan.visionai.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Init requests and saves the SDK and union configs and starts the heartbeat; permissions. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initSavesTheConfigsAndSendsAHeartbeat() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        DMAdSdk.getInstance().init(app, new DMConfig());
        assertTrue(DMAdSdk.getInstance().isInitSuccess());
        assertEquals(2, ChannelManager.channels.size());
        AdServer.Hit heartbeat = StandIns.ads.awaitHit("/heartbeat", 10000);
        assertNotNull(heartbeat);
        // The body is parsed as a HeartbeatRequest protobuf, so a malformed body throws here
        // instead of passing.
        assertFalse(Heartbeat.HeartbeatRequest.parseFrom(heartbeat.body).getBootUid().isEmpty());
        // Polled, because the directory and preferences are written after init returns; each
        // version must equal the one AdServer serves.
        assertTrue(StandIns.idleUntil(() -> PlatformUtils.getConfigDir(app).exists()
                && AdServer.CONFIG_VERSION.equals(AdActionUtils.getCommonPref(app, "DM_SDK_COMMON_CONFIG_VERSION", ""))
                && AdServer.UNION_CONFIG_VERSION.equals(PlatformUtils.getPref(app, "DM_SDK_PLATFORM_CONFIG_VERSION", "")), 10000));
        assertFalse(AdConfig.mediaOptionList.isEmpty());
        assertEquals(2, UnionConfigManager.dspOptions.size());

        // SDK work runs side by side: a task that waits for a later one does not hold it up.
        CountDownLatch later = new CountDownLatch(1);
        // With one worker this task would sit waiting the full 5 s for a countDown queued behind
        // it, then return false, and the assert below would fail.
        Future<Boolean> waiting = SdkHelper.getExecutorService().submit(() -> later.await(5, TimeUnit.SECONDS));
        SdkHelper.getExecutorService().submit(later::countDown);
        assertTrue(waiting.get(10, TimeUnit.SECONDS));

        // requestPermissions asks the permissions the config names, once in 48 hours.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DMAdSdk.getInstance().requestPermissions(activity);
        StandIns.settle(100);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        // Exactly the two location permissions, in this order, must appear in the framework's
        // request-permissions extra.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // The result goes straight to the fragment the SDK added under its tag, with both entries
        // granted (0), as the user's answer.
        activity.getFragmentManager().findFragmentByTag("DM_SDK_PERMISSION_REQUEST")
                .onRequestPermissionsResult(10240, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"), new int[]{0, 0});
        DMAdSdk.getInstance().requestPermissions(activity);
        StandIns.settle(100);
        // A second call right after the grant starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
