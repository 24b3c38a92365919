/*
 * First login page. A tap on the next button validates the number, starts a 60-second countdown
 * that disables the button, and sends the code through AppUtils.sendVerifyCode. On success,
 * loginHandler shows the LOGIN_VERIFY_CODE page with the number in a Bundle; on error the
 * countdown is stopped so the button works again. resendTimer is shared by startResendCountdown,
 * stopResendCountdown and onDestroyView, and the last cancels it so no tick reaches a destroyed
 * view.
 */
package com.bririvan.visionai.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bririvan.visionai.R;
import com.bririvan.visionai.base.BaseLoginFragment;
import com.bririvan.visionai.dialog.ExitDialog;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.util.AppUtils;

/**
 * 手机号输入页面, 登录的第一页: 输入手机号获取验证码, 发送成功后进入验证码输入页面。
 * 获取后 60 秒内按钮显示倒计时, 不能重复获取。
 */
public class InputPhoneFragment extends BaseLoginFragment {

    // 手机号输入框
    public EditText editText;
    // 获取验证码按钮
    public Button nextButton;
    // 重新获取验证码的倒计时
    public CountDownTimer resendTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the view to the container
        // itself.
        return inflater.inflate(R.layout.login_input_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.login_input_phone_input);
        nextButton = view.findViewById(R.id.login_input_phone_next);
        nextButton.setOnClickListener(clickListener);

        // getDialog is null when the page sits in a container, so the window animation only
        // applies when the page shows as a dialog.
        if (null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.app_fragment_switch_anim;
        }
        // This is the first login page, so back asks whether to leave the app instead of closing
        // the page.
        if (getDialog() != null) {
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                // Only ACTION_DOWN is handled, so one press opens one exit dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ExitDialog exitDialog = new ExitDialog(getActivity());
                    // Confirming kills the process outright; no lifecycle callbacks run.
                    exitDialog.positiveAction = () -> Process.killProcess(Process.myPid());
                    exitDialog.show();
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.login_input_phone_next) {
            return;
        }
        String phone = editText.getText().toString();
        // An invalid number stops here, before the countdown, so the button stays enabled.
        if (!isPhoneNumberValid(phone)) {
            return;
        }

        // The countdown starts with the request, so a second tap cannot send again.
        startResendCountdown();
        AppUtils.sendVerifyCode(getActivity(), phone, "手机号输入页面->", new Callback() {
            @Override
            public void onSuccess(Object data) {
                if (loginHandler != null) {
                    Bundle bundle = new Bundle();
                    // VerifyCodeFragment reads the number under this key.
                    bundle.putString("PHONE_NUMBER", phone);
                    // The next page opens only when loginHandler is set. Otherwise the error is
                    // logged and the countdown keeps running.
                    loginHandler.showFragment("LOGIN_VERIFY_CODE", bundle);
                } else {
                    AppUtils.logError("手机号输入页面->loginHandler为空,无法进入验证码输入页面");
                }
            }

            @Override
            public void onError(VACommon.StatusCode code, String message) {
                // Nothing was sent, so the code can be requested again at once.
                stopResendCountdown();
            }
        });
    }

    public final void startResendCountdown() {
        nextButton.setEnabled(false);
        // The button stays disabled until onFinish or stopResendCountdown, so a new timer cannot
        // start while one runs.
        resendTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms left shows 60 and 58,001 shows 59, so the
                // count never shows 0 while it runs.
                nextButton.setText(getString(R.string.login_resend_countdown, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // After the full minute the button shows the resend text; stopResendCountdown
                // restores the first-time text instead.
                nextButton.setEnabled(true);
                nextButton.setText(R.string.login_resend_verify_code);
            }
        }.start();
    }

    public final void stopResendCountdown() {
        // resendTimer is null when no countdown has started or after an earlier stop.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        nextButton.setEnabled(true);
        nextButton.setText(R.string.login_get_verify_code);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks that would otherwise set text on the button of the destroyed
        // view.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }
}
