/*
 * The calls a login page makes on the activity that hosts it.
 */
package com.bririvan.visionai.callback;

import android.os.Bundle;

import com.bririvan.visionai.proto.VAUserInfo;

/**
 * The activity hosting the login pages: switch page by tag, finish a login, or close.
 */
public interface LoginHandler {

    /**
     * Shows the page registered under tag, passing it args.
     */
    void showFragment(String tag, Bundle args);

    void handleLoginResponse(VAUserInfo.LoginResponse response);

    void finishIfNotFinishing();
}
