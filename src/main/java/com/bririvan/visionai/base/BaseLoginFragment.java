package com.bririvan.visionai.base;

import android.content.Context;
import android.view.View;

import com.bririvan.visionai.callback.LoginHandler;
import com.bririvan.visionai.host.BasePage;

/**
 * A page of the login screen. Views registered with clickListener reach onClick, and the hosting
 * activity is kept as loginHandler when it is one.
 */
public class BaseLoginFragment extends BasePage {

    public LoginHandler loginHandler;

    public final View.OnClickListener clickListener = v -> onClick(v);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginHandler) {
            loginHandler = (LoginHandler) context;
        }
    }

    public void onClick(View v) {
    }
}
