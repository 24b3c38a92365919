/*
 * The config server answers 500, yet init still reports success. Nothing from the answer is
 * stored: both version preferences keep their defaults, the config directory is never made and the
 * media options stay empty.
 */
package com.bririvan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bririvan.sdk.click.AdActionUtils;
import com.bririvan.sdk.common.config.DMConfig;
import com.bririvan.sdk.config.AdConfig;
import com.bririvan.sdk.misc.PlatformUtils;
import com.bririvan.sdk.net.HttpClientFactory;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.visionai.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Init's error path: a config server that answers an error leaves no config saved. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitErrorTest {

    @Test
    public void anErrorAnswerSavesNoConfig() throws Exception {
        StandIns.start();
        StandIns.ads.setConfigError(500);
        Application app = RuntimeEnvironment.getApplication();
        DMAdSdk.getInstance().init(app, new DMConfig());
        // Both requests are awaited, so the checks below run after the error answers arrive and
        // not before the requests go out.
        assertNotNull(StandIns.ads.awaitHit("/sdkconfig", 10000));
        assertNotNull(StandIns.ads.awaitHit("/unionconfig", 10000));
        // Lets work still queued after the answers finish before any state is read.
        StandIns.settle(1000);
        assertTrue(DMAdSdk.getInstance().isInitSuccess());
        assertEquals("", AdActionUtils.getCommonPref(app, "DM_SDK_COMMON_CONFIG_VERSION", ""));
        assertEquals("", PlatformUtils.getPref(app, "DM_SDK_PLATFORM_CONFIG_VERSION", ""));
        assertFalse(PlatformUtils.getConfigDir(app).exists());
        assertTrue(AdConfig.mediaOptionList.isEmpty());
        // The error answers are closed: their connections are back in the pool, idle.
        assertTrue(StandIns.idleUntil(() -> HttpClientFactory.connectionPool.connectionCount()
                == HttpClientFactory.connectionPool.idleConnectionCount(), 5000));
    }
}
