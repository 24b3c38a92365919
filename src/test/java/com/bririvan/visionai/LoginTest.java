/*
 * Each test starts as a registered user with no stored tokens and is led to the login page. The
 * phone page asks the StandIns service for a code, and the verify page takes digits from its own
 * keypad. lastCode reads the code the service recorded for a number, so a test can type the real
 * code or one sure to differ. Pages are found by tag, and verifyPage polls until the verify page
 * exists and is resumed.
 */
package com.bririvan.visionai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import com.bririvan.visionai.login.InputPhoneFragment;
import com.bririvan.visionai.login.OneClickLoginFragment;
import com.bririvan.visionai.login.VerifyCodeFragment;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.ui.activity.LoginActivity;
import com.bririvan.visionai.ui.activity.MainActivity;
import com.bririvan.visionai.ui.activity.SplashActivity;
import com.bririvan.visionai.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login by phone and verify code, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Context context;
    LoginActivity login;
    InputPhoneFragment inputPage;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
        // A registered user without stored tokens: the start leads to the login page.
        AppUtils.setPrivacyAccepted(context, true);
        AppUtils.savePreference(context, "DOMOB_USER_TYPE", VACommon.UserType.USER_TYPE_REGISTER.getNumber());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only a start that reaches LoginActivity within 30 s passes; a null fails the assert
        // below.
        login = StandIns.follow(splash, LoginActivity.class, 30000);
        assertNotNull(login);
        StandIns.settle(200);
        // The phone page must be the page shown first; any other page type fails at the cast.
        inputPage = (InputPhoneFragment) login.getSupportFragmentManager().findPageByTag("LOGIN_INPUT_PHONE");
        // The page is its own window and fills the screen.
        assertTrue(inputPage.getDialog().isShowing());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, inputPage.getDialog().getWindow().getAttributes().width);
    }

    /** Types the phone, asks for the code and waits for the verify-code page. */
    VerifyCodeFragment sendCode(String phone) throws Exception {
        inputPage.editText.setText(phone);
        StandIns.viewWithText("获取验证码").performClick();
        return verifyPage();
    }

    /** Waits for the verify-code page. */
    VerifyCodeFragment verifyPage() throws Exception {
        VerifyCodeFragment[] page = new VerifyCodeFragment[1];
        // The lookup runs inside the poll and keeps its result in page[0], since a lambda can only
        // write through an array; a resumed page is ready for taps.
        assertTrue(StandIns.idleUntil(() -> (page[0] = (VerifyCodeFragment) login.getSupportFragmentManager()
                .findPageByTag("LOGIN_VERIFY_CODE")) != null && page[0].isResumed(), 10000));
        return page[0];
    }

    /** Taps the code on the page's keypad. */
    void typeCode(VerifyCodeFragment page, String code) {
        Button[] keys = {page.digit0, page.digit1, page.digit2, page.digit3, page.digit4,
                page.digit5, page.digit6, page.digit7, page.digit8, page.digit9};
        for (char digit : code.toCharArray()) {
            // digit - '0' gives the keypad index, so '7' clicks digit7; a character that is not a
            // digit would index outside the array.
            keys[digit - '0'].performClick();
        }
    }

    @Test
    public void phoneAndSentCodeLogInToMain() throws Exception {
        String phone = "13800000021";
        VerifyCodeFragment page = sendCode(phone);
        // The code button counts down until it may be asked again.
        assertFalse(inputPage.nextButton.isEnabled());
        assertTrue(inputPage.nextButton.getText().toString().endsWith("s后重新获取"));
        // The fourth digit sends the login.
        typeCode(page, StandIns.visionAi.lastCode(phone));
        assertNotNull(StandIns.follow(login, MainActivity.class, 10000));
        // The login activity must be finishing once the main screen is open.
        assertTrue(login.isFinishing());
        assertTrue(AppUtils.getAccessToken(context).length() > 0);
        // The refresh token, the user id and the typed phone number must all be stored, along with
        // the access token.
        assertTrue(((String) AppUtils.getPreference(context, "DOMOB_REFRESH_TOKEN", "")).length() > 0);
        assertTrue(AppUtils.getUserId(context).length() > 0);
        assertEquals(phone, AppUtils.getPreference(context, "DOMOB_PHONE_NUMBER", ""));
    }

    @Test
    public void oneClickLoginSendsACodeToTheStoredNumberAndLogsIn() throws Exception {
        String phone = "13800000024";
        AppUtils.savePreference(context, "DOMOB_PHONE_NUMBER", phone);
        login.showFragment("LOGIN_ONE_KEY", null);
        StandIns.settle(200);
        ((OneClickLoginFragment) login.getSupportFragmentManager().findPageByTag("LOGIN_ONE_KEY")).privacyCheckBox.setChecked(true);
        StandIns.viewWithText(context.getString(R.string.login_one_click_login)).performClick();
        typeCode(verifyPage(), StandIns.visionAi.lastCode(phone));
        assertNotNull(StandIns.follow(login, MainActivity.class, 10000));
    }

    @Test
    public void emptyOrMalformedPhoneIsRefused() throws Exception {
        // An empty number, one starting with 2, and one of ten digits. Only the empty one gets the
        // enter-a-number message; the other two get the enter-a-correct-number message.
        for (String phone : new String[]{"", "23800000021", "1380000002"}) {
            inputPage.editText.setText(phone);
            StandIns.viewWithText("获取验证码").performClick();
            StandIns.settle(100);
            assertEquals(context.getString(phone.isEmpty() ? R.string.input_phone_number : R.string.input_right_phone_number),
                    ShadowToast.getTextOfLatestToast());
            // No code recorded for the number shows that the request never reached the service.
            assertNull(StandIns.visionAi.lastCode(phone));
        }
        assertNull(login.getSupportFragmentManager().findPageByTag("LOGIN_VERIFY_CODE"));
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndKeepsThePage() throws Exception {
        String phone = "13800000022";
        VerifyCodeFragment page = sendCode(phone);
        String code = StandIns.visionAi.lastCode(phone);
        // A code sure to differ from the sent one: 2222 when the real code is 1111, else 1111.
        typeCode(page, code.equals("1111") ? "2222" : "1111");
        // The toast must show the server's own error text.
        assertTrue(StandIns.idleUntil(() -> "wrong verify code".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(page.isResumed());
        assertFalse(login.isFinishing());
        // An empty access token shows that the failed login stored nothing.
        assertEquals("", AppUtils.getAccessToken(context));
    }
}
