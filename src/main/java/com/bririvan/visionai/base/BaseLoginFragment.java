package com.bririvan.visionai.base;

import android.content.Context;

import com.bririvan.visionai.callback.LoginHandler;
import com.bririvan.visionai.host.BasePage;

/**
 * A page of the login screen. The hosting activity is kept as loginHandler when it is one.
 */
public class BaseLoginFragment extends BasePage {

    public LoginHandler loginHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginHandler) {
            loginHandler = (LoginHandler) context;
        }
    }
}
