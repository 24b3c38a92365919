/*
 * Drives the app from SplashActivity to MainActivity from four starting states: no consent yet,
 * consent with no user, a registered user whose access token has expired, and MainActivity built
 * directly. Each test checks what the path leaves behind, such as the stored user type, the tokens
 * and expiry, the ad impression hits, the main screen's tabs or the texts on screen.
 */
package com.bririvan.visionai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VAUserInfo;
import com.bririvan.visionai.proto.VisionAiServiceGrpc;
import com.bririvan.visionai.ui.activity.MainActivity;
import com.bririvan.visionai.ui.activity.SplashActivity;
import com.bririvan.visionai.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

/** The app's start: consent, SDK start and splash ad, auto login, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    Context context;

    /**
     * Runs before each test, so the servers are up before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartAsksConsentAndAgreeingGoesOnToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIns.settle(300);
        // The list of shown texts is the failure message, so a failed run reports what was on
        // screen.
        assertTrue(StandIns.texts().toString(), StandIns.texts().contains("同意"));
        StandIns.viewWithText("同意").performClick();
        assertTrue(AppUtils.isPrivacyAccepted(context));
        assertNotNull("splash ad and guest login lead to the main screen",
                StandIns.follow(splash, MainActivity.class, 20000));
        // The guest login must store the temporary user type; the default of -1 fails the match if
        // nothing was stored.
        assertEquals(VACommon.UserType.USER_TYPE_TEMP.getNumber(),
                (int) (Integer) AppUtils.getPreference(context, "DOMOB_USER_TYPE", -1));
        assertTrue("the splash ad was shown", StandIns.ads.hits("/track/imp").size() > 0);
    }

    @Test
    public void guestStartReachesMainWithThreeTabs() throws Exception {
        AppUtils.setPrivacyAccepted(context, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = StandIns.follow(splash, MainActivity.class, 20000);
        assertNotNull(main);
        // Three pages and three tab buttons, with the pager on the middle page (index 1) after the
        // start.
        assertEquals(3, main.adapter.getCount());
        assertEquals(3, main.tabGroup.getChildCount());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(AppUtils.getAccessToken(context).length() > 0);
    }

    @Test
    public void expiredAccessTokenIsRefreshedThenLogsIn() throws Exception {
        // A registered user whose stored access token has expired.
        ManagedChannel channel = OkHttpChannelBuilder.forTarget(StandIns.visionAi.address()).usePlaintext().build();
        VisionAiServiceGrpc.VisionAiServiceBlockingStub stub = VisionAiServiceGrpc.newBlockingStub(channel);
        VACommon.RequestHeader header = VACommon.RequestHeader.newBuilder().setReqId("t").build();
        stub.sendVerifyCode(VAUserInfo.VerifyRequest.newBuilder().setRequestHeader(header).setPhoneNumber("13800000003").build());
        VAUserInfo.LoginResponse login = stub.login(VAUserInfo.LoginRequest.newBuilder().setRequestHeader(header)
                .setPhoneNumber("13800000003").setVerifyCode(StandIns.visionAi.lastCode("13800000003")).build());
        channel.shutdownNow();
        AppUtils.setPrivacyAccepted(context, true);
        AppUtils.savePreference(context, "DOMOB_USER_TYPE", VACommon.UserType.USER_TYPE_REGISTER.getNumber());
        AppUtils.savePreference(context, "DOMOB_USER_ID", login.getUserId());
        AppUtils.savePreference(context, "DOMOB_ACCESS_TOKEN", login.getAccessToken());
        // One second in the past, so the start finds the access token expired while the refresh
        // token is still valid.
        AppUtils.savePreference(context, "DOMOB_ACCESS_TOKEN_EXPIRE", System.currentTimeMillis() - 1000);
        AppUtils.savePreference(context, "DOMOB_REFRESH_TOKEN", login.getRefreshToken());
        AppUtils.savePreference(context, "DOMOB_REFRESH_TOKEN_EXPIRE", login.getRefreshTokenExpire());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(StandIns.follow(splash, MainActivity.class, 20000));
        // A new token and a future expiry show that the refresh ran and the stored token was not
        // reused.
        assertNotEquals(login.getAccessToken(), AppUtils.getAccessToken(context));
        assertTrue((Long) AppUtils.getPreference(context, "DOMOB_ACCESS_TOKEN_EXPIRE", 0L) > System.currentTimeMillis());
    }

    @Test
    public void backOnMainOpensTheExitDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIns.settle(200);
        // True means the back key was consumed instead of closing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        StandIns.settle(200);
        assertTrue(StandIns.texts().toString(), StandIns.texts().contains("确定要退出应用吗？"));
    }
}
