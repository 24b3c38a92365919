/*
 * A TextWatcher on the last code slot. It calls VerifyCodeFragment.verifyCode whenever that slot
 * becomes non-empty; the other two TextWatcher methods do nothing.
 */
package com.bririvan.visionai.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Watches the last of the four code slots: when the fourth digit is entered the code is complete
 * and the login request is sent at once. Removing it does nothing.
 */
public class CodeInputWatcher implements TextWatcher {

    public final VerifyCodeFragment fragment;

    public CodeInputWatcher(VerifyCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A deletion leaves the slot empty and is skipped. Any change that leaves it non-empty,
        // such as replacing the digit, calls verifyCode again.
        if (!TextUtils.isEmpty(s)) {
            fragment.verifyCode();
        }
    }
}
