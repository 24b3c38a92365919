/*
 * Collects a four-digit code from an on-screen keypad and logs in with it for the phone number
 * passed in. onViewCreated reads PHONE_NUMBER from the arguments, then binds the four display
 * boxes, their cursor images, ten digit buttons and a delete key. onClick moves the cursor as
 * digits are typed or deleted. The login button runs verifyCode, which joins the boxes, calls
 * AppUtils.loginWithCode and hands a successful response to loginHandler. The highlight drawables
 * that onClick paints with are loaded in onResume.
 */
package com.bririvan.visionai.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririvan.sdk.common.code.ErrorResult;
import com.bririvan.visionai.R;
import com.bririvan.visionai.logging.ExceptionLogger;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.base.BaseLoginFragment;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;
import com.bririvan.visionai.proto.VAUserInfo;

/**
 * 验证码输入界面
 */
public class VerifyCodeFragment extends BaseLoginFragment implements View.OnClickListener {

    // 手机号
    public String phoneNumber;
    // 验证码
    public String code;
    // 验证码输入框
    public TextView[] code_text = new TextView[4];
    // 验证码输入框光标展示图片列表
    public ImageView[] code_img = new ImageView[4];
    // 键盘输入数字
    public Button digit0, digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9;
    // 键盘回退
    public LinearLayout digitDel;
    // 当前箭头停留位置
    public int currentIndex = -1;
    // 当前选中效果
    public Drawable selectedDrawable;
    // 正常背景效果
    public Drawable defaultDrawable;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 返回按钮
        view.findViewById(R.id.verify_code_back).setOnClickListener(clickListener);
        // 登录按钮
        view.findViewById(R.id.verify_code_input_login).setOnClickListener(clickListener);

        // dismiss() does not return from this method, so the boxes and keypad below are still
        // bound even when the arguments or the number are missing.
        if (getArguments() == null) {
            AppUtils.logError("验证码输入页面->getArguments() 为空,页面关闭");
            dismiss();
        } else {
            phoneNumber = getArguments().getString("PHONE_NUMBER");
            // 传过来的手机号为空时页面关闭
            if (TextUtils.isEmpty(phoneNumber)) {
                AppUtils.logError("验证码输入页面->传过来的手机号为空,页面关闭");
                dismiss();
            } else {
                TextView textView = view.findViewById(R.id.verify_code_input_phone_number);
                // Inserts a space after +86; a number without that prefix is shown as it was
                // passed.
                textView.setText(phoneNumber.replace("+86", "+86 "));
            }
        }

        // 验证码输入框
        code_text[0] = view.findViewById(R.id.verify_code_input_text1);
        code_text[1] = view.findViewById(R.id.verify_code_input_text2);
        code_text[2] = view.findViewById(R.id.verify_code_input_text3);
        code_text[3] = view.findViewById(R.id.verify_code_input_text4);

        // 验证码输入框光标展示图片
        code_img[0] = view.findViewById(R.id.verify_code_input_img1);
        code_img[1] = view.findViewById(R.id.verify_code_input_img2);
        code_img[2] = view.findViewById(R.id.verify_code_input_img3);
        code_img[3] = view.findViewById(R.id.verify_code_input_img4);

        // 键盘输入数字:0-9
        digit0 = view.findViewById(R.id.dl_sdk_pay_input_0);
        digit1 = view.findViewById(R.id.dl_sdk_pay_input_1);
        digit2 = view.findViewById(R.id.dl_sdk_pay_input_2);
        digit3 = view.findViewById(R.id.dl_sdk_pay_input_3);
        digit4 = view.findViewById(R.id.dl_sdk_pay_input_4);
        digit5 = view.findViewById(R.id.dl_sdk_pay_input_5);
        digit6 = view.findViewById(R.id.dl_sdk_pay_input_6);
        digit7 = view.findViewById(R.id.dl_sdk_pay_input_7);
        digit8 = view.findViewById(R.id.dl_sdk_pay_input_8);
        digit9 = view.findViewById(R.id.dl_sdk_pay_input_9);
        // 键盘输入数字:删除
        digitDel = view.findViewById(R.id.dl_sdk_pay_delete);

        // The watcher is attached only to the fourth box, so it sees changes when the last digit
        // is filled or cleared. If attaching fails, the error is logged and the keypad is still
        // wired below.
        try {
            // 监听验证码输入框赋值
            code_text[3].addTextChangedListener(new CodeInputWatcher(this));
        } catch (Throwable e) {
            ExceptionLogger.log("验证码输入页面->密码输入框监听出现异常 :", e);
        }

        // 按钮点击监听:0-9/删除
        digit0.setOnClickListener(this);
        // The fragment itself handles keypad clicks, while the back and login buttons go through
        // the inherited clickListener.
        digit1.setOnClickListener(this);
        digit2.setOnClickListener(this);
        digit3.setOnClickListener(this);
        digit4.setOnClickListener(this);
        digit5.setOnClickListener(this);
        digit6.setOnClickListener(this);
        digit7.setOnClickListener(this);
        digit8.setOnClickListener(this);
        digit9.setOnClickListener(this);
        digitDel.setOnClickListener(this);
        if(null != getDialog() && null != getDialog().getWindow()) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.app_fragment_switch_anim;
        }
    }

    /**
     * 发送验证码核验请求
     */
    public final void verifyCode() {
        // The network is checked first, so no request is made while offline. The toast uses the
        // SDK's network error message.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            AppUtils.showToast(getContext(), ErrorResult.netErrorMsg());
            return;
        }
        try {
            if (this.code_text == null || TextUtils.isEmpty(phoneNumber)) {
                AppUtils.logError("验证码输入页面->登录请求时输入框列表为空,无法获取验证码,"
                        + (this.code_text != null) + (!TextUtils.isEmpty(phoneNumber)));
                AppUtils.showToast(getContext(), "页面发生错误，请退出应用重新启动");
                return;
            } else if (loginHandler == null) {
                AppUtils.logError("验证码输入页面->fragmentHandleAble为空,无法登录");
                AppUtils.showToast(getContext(), "验证码无法发送，请退出应用重新启动");
                return;
            }

            // 拼接验证码
            code = "";
            // The boxes are joined in order, each trimmed, so empty boxes add nothing: boxes
            // holding 1, 2 and two blanks give "12". Only the length is logged below, not the code
            // itself.
            for (int i = 0; i < 4; i++) {
                code += code_text[i].getText().toString().trim();
            }

            AppUtils.logError("验证码输入页面->输入的验证码长度:" + code.length());

            // 使用手机号和验证码登录
            AppUtils.loginWithCode(getActivity(), phoneNumber, code, "验证码输入页面->", new Callback() {
                @Override
                public void onSuccess(Object data) {
                    // A successful result is cast to LoginResponse and passed to loginHandler,
                    // which was checked for null above.
                    VAUserInfo.LoginResponse loginResponse = (VAUserInfo.LoginResponse) data;
                    loginHandler.handleLoginResponse(loginResponse);
                }

                @Override
                public void onError(VACommon.StatusCode statusCode, String message) {
                }
            });
        } catch (Exception e) {
            // Only Exception is caught here; the error is logged, a toast reports it and the page
            // stays open.
            AppUtils.logError("验证码输入页面->登录请求异常 : " + e);
            AppUtils.showToast(getContext(), "登录异常");
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.verify_code_back) {
            // 返回
            dismiss();
        } else if (v.getId() == R.id.verify_code_input_login) {
            verifyCode();
        } else {
            // 删除
            if (v == digitDel) {
                // currentIndex is the last filled box, or -1 when none is filled, and the cursor
                // sits on box currentIndex + 1. Delete works only when some box is filled: it
                // clears box currentIndex, moves the highlight and cursor image there, and steps
                // back one. With 12 typed (index 1), delete clears box 1 and leaves the index at
                // 0.
                if (currentIndex - 1 >= -1) {
                    for (int i = 0; i < 4; i++) {
                        TextView textView = code_text[i];
                        if (textView == null) {
                            continue;
                        }

                        // 退格
                        if (i == currentIndex) {
                            textView.setBackground(selectedDrawable);
                            AppUtils.showView(code_img[i]);
                            textView.setText("");
                        } else {
                            AppUtils.hideView(code_img[i]);
                            textView.setBackground(defaultDrawable);
                        }
                    }
                    currentIndex--;
                }
            } else if (v == digit1 || v == digit2 || v == digit3 || v == digit4 || v == digit5
                    || v == digit6 || v == digit7 || v == digit8 || v == digit9 || v == digit0) {
                // 输入数字
                if (currentIndex >= -1 && currentIndex < 3) {
                    // 箭头向后移动一位
                    currentIndex++;
                    // After the increment, a digit fills box currentIndex and the cursor moves to
                    // the next box. Starting from -1, the first digit lands in box 0 and
                    // highlights box 1. After the fourth digit the index is 3: no box is
                    // highlighted, and further digits are ignored.
                    for (int i = 0; i < 4; i++) {
                        TextView textView = code_text[i];
                        if (textView == null) {
                            continue;
                        }

                        // 当前位置显示箭头
                        if (i == currentIndex + 1) {
                            textView.setBackground(selectedDrawable);
                            AppUtils.showView(code_img[i]);
                        } else {
                            // 之前位置显示数字，隐藏箭头
                            AppUtils.hideView(code_img[i]);
                            textView.setBackground(defaultDrawable);
                            if (i == currentIndex) {
                                // Digit keys are Buttons, a TextView subclass, so the label of the
                                // pressed key becomes the box text.
                                TextView c = (TextView) v;
                                textView.setText(c.getText());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_verify_code, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 都置为默认背景
        if (defaultDrawable == null) {
            // Both drawables are loaded once and kept across resumes, and they stay null until the
            // first onResume.
            defaultDrawable = getResources().getDrawable(R.drawable.app_bg_white);
        }

        // 选中时的背景
        if (selectedDrawable == null) {
            selectedDrawable = getResources().getDrawable(R.drawable.app_bg_verify_code);
        }
    }
}
