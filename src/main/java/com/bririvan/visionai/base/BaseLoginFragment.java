/*
 * Lets login-screen pages reach their host as a LoginHandler, and checks a typed phone number
 * before it is sent.
 */
package com.bririvan.visionai.base;

import android.content.Context;
import android.text.TextUtils;

import com.bririvan.visionai.R;
import com.bririvan.visionai.callback.LoginHandler;
import com.bririvan.visionai.host.BasePage;
import com.bririvan.visionai.util.AppUtils;

/**
 * A page of the login screen. The hosting activity is kept as loginHandler when it is one.
 */
public class BaseLoginFragment extends BasePage {

    /**
     * Stays null when the host activity is not a LoginHandler.
     */
    public LoginHandler loginHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginHandler) {
            loginHandler = (LoginHandler) context;
        }
    }

    /**
     * Whether phone may be sent: exactly 11 characters starting with 1 (other characters are not
     * examined). Otherwise a toast says what is wrong.
     */
    public final boolean isPhoneNumberValid(String phone) {
        // An empty number gets the first toast. "1380013800" is ten characters and gets the second
        // toast. "13800138000" passes, and so does "1380013800a".
        if (TextUtils.isEmpty(phone)) {
            AppUtils.showToast(getContext(), getString(R.string.input_phone_number));
            return false;
        }
        if (phone.length() != 11 || phone.charAt(0) != '1') {
            AppUtils.showToast(getContext(), getString(R.string.input_right_phone_number));
            return false;
        }
        return true;
    }
}
