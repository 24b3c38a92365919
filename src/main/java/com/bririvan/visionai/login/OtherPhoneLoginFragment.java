/*
 * Lets the user type a different phone number and hands it to the verify-code page. onViewCreated
 * finds the input and attaches the inherited clickListener to the back and next buttons. onClick
 * acts on those two ids: back dismisses the page, and next checks the text and opens
 * LOGIN_VERIFY_CODE with the number under PHONE_NUMBER.
 */
package com.bririvan.visionai.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bririvan.visionai.R;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.base.BaseLoginFragment;

/**
 * 使用其他手机号登录界面
 */
public class OtherPhoneLoginFragment extends BaseLoginFragment {

    // 手机号输入框
    public EditText editText;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.login_other_phone_back) {
            // 返回
            dismiss();
        } else if (viewId == R.id.login_other_phone_next) {
            // 获取验证码
            if (editText == null) {
                AppUtils.logError("其他手机号登录页面->手机号输入框View为空,无法发送验证码");
                return;
            }
            // The text is used as typed, and no +86 prefix is added here.
            String phone = editText.getText().toString();

            // isPhoneNumberValid comes from the base class, and a false result ends the click
            // here.
            if (!isPhoneNumberValid(phone)) {
                return;
            }

            // Errors thrown while building the bundle or switching pages are caught and shown as a
            // toast, so this dialog stays open.
            try {
                // 跳转到验证码输入页面
                if (loginHandler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PHONE_NUMBER", phone);
                    loginHandler.showFragment("LOGIN_VERIFY_CODE", bundle);
                } else {
                    AppUtils.logError("其他手机号登录页面->fragmentHandleAble对象为空,无法发送验证码");
                }
            } catch (Throwable e) {
                AppUtils.logError("其他手机号登录页面->验证码发送异常 : " + e);
                AppUtils.showToast(getContext(), "验证码发送错误");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_other_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 返回按钮
        view.findViewById(R.id.login_other_phone_back).setOnClickListener(clickListener);
        // 手机号输入框
        editText = view.findViewById(R.id.login_other_phone_input);
        // 获取验证码按钮
        view.findViewById(R.id.login_other_phone_next).setOnClickListener(clickListener);

        // Sets the transition style used when this dialog window appears and leaves.
        if(null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.app_fragment_switch_anim;
        }
    }
}
