/*
 * Hosts the login flow as pages added by tag, starting on the phone-input page. As a LoginHandler
 * it lets callers switch steps through showFragment, passes login responses to
 * AccountManager.handleLogin and closes itself through finishIfNotFinishing.
 */
package com.bririvan.visionai.ui.activity;

import android.os.Bundle;

import com.bririvan.sdk.common.base.BaseActivity;
import com.bririvan.visionai.account.AccountManager;
import com.bririvan.visionai.callback.LoginHandler;
import com.bririvan.visionai.host.BasePage;
import com.bririvan.visionai.host.PageManager;
import com.bririvan.visionai.host.PageTransaction;
import com.bririvan.visionai.login.InputPhoneFragment;
import com.bririvan.visionai.login.OneClickLoginFragment;
import com.bririvan.visionai.login.OtherPhoneLoginFragment;
import com.bririvan.visionai.login.VerifyCodeFragment;
import com.bririvan.visionai.proto.VAUserInfo;

public class LoginActivity extends BaseActivity implements LoginHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment("LOGIN_INPUT_PHONE", null);
    }

    @Override
    public void showFragment(final String tag, Bundle args) {
        // A page already registered under this tag is reused. Otherwise one of four known tags
        // creates a new page, and an unknown tag leaves it null so nothing is shown.
        BasePage fragment = getSupportFragmentManager().findPageByTag(tag);
        // The page always gets a Bundle, never null arguments.
        if (args == null) {
            args = new Bundle();
        }

        if (fragment == null) {
            if ("LOGIN_ONE_KEY".equals(tag)) {
                fragment = new OneClickLoginFragment();
            } else if ("LOGIN_INPUT_PHONE".equals(tag)) {
                fragment = new InputPhoneFragment();
            } else if ("LOGIN_OTHER_PHONE".equals(tag)) {
                fragment = new OtherPhoneLoginFragment();
            } else if ("LOGIN_VERIFY_CODE".equals(tag)) {
                fragment = new VerifyCodeFragment();
            }
        }

        // A page that is already added or visible is left as it is, and its arguments are not
        // replaced.
        if (fragment != null && !fragment.isAdded() && !fragment.isVisible()) {
            fragment.setArguments(args);
            if (!fragment.isAdded() && !fragment.isVisible()) {
                final PageManager fm = getSupportFragmentManager();
                final PageTransaction transaction = new PageTransaction(fm);
                transaction.add(0, fragment, tag, 1);
                transaction.commit();
            }
        }
    }

    @Override
    public void handleLoginResponse(VAUserInfo.LoginResponse response) {
        // Login handling is delegated, with this activity passed along.
        AccountManager.handleLogin(this, response);
    }

    @Override
    public void finishIfNotFinishing() {
        // Calling it again while the activity is already finishing does nothing.
        if (!isFinishing()) {
            finish();
        }
    }
}
