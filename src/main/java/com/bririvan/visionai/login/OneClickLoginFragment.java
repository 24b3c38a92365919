/*
 * Shows the phone number stored on the device for one-tap login and sends the user onward through
 * loginHandler. onViewCreated runs bindViews to look up the views and attach clicks. It then runs
 * setupPhoneView to fill in the number, size the logo and content areas, and wire the back key and
 * the privacy checkbox. Any Throwable from either step finishes the login flow. setupPhoneView and
 * onClick both read the number from the DOMOB_PHONE_NUMBER preference. The privacy flag is kept in
 * AppUtils preferences, so onClick can still check agreement when the checkbox view is missing.
 */
package com.bririvan.visionai.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririvan.sdk.platform.utils.OpenUtils;
import com.bririvan.visionai.R;
import com.bririvan.visionai.logging.ExceptionLogger;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.base.BaseLoginFragment;
import com.bririvan.visionai.dialog.ExitDialog;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;

/**
 * 一键登录页面
 */
public class OneClickLoginFragment extends BaseLoginFragment {

    public TextView phoneText;
    public CheckBox privacyCheckBox;
    public ImageView logoImage;
    public RelativeLayout contentLayout;
    /**
     * Total height in dp the page needs, which is baseHeight plus the 514dp logo area.
     */
    public int contentHeight;
    /**
     * Minimum height in dp of the content area under the logo. setupPhoneView replaces this
     * default with the converted login_min_height dimension whenever the layout branch runs.
     */
    public int baseHeight = 275;

    /**
     * 初始化手机号界面
     */
    public final void setupPhoneView() {
        // The agreement flag is cleared on every setup, so an earlier agreement never carries over
        // and the user must tick the box again on this page.
        AppUtils.setPrivacyAgreed(getContext(), false);
        if (phoneText == null) {
            AppUtils.logError("手机号展示View为空,即将跳转手机号输入页面或关闭页面");
            // 没找到控件视为出错,跳转其他手机号登录页面/关闭
            // With a handler, switch to manual phone entry and close this page. Without one,
            // finish the host activity.
            if (loginHandler != null) {
                loginHandler.showFragment("LOGIN_INPUT_PHONE", null);
                dismiss();
            } else {
                getActivity().finish();
            }
            return;
        }

        // A missing preference yields the empty default and takes the same exit path as a missing
        // view.
        String phone = (String) AppUtils.getPreference(getContext(), "DOMOB_PHONE_NUMBER", "");
        if (TextUtils.isEmpty(phone)) {
            AppUtils.logError("一键登录页面获取传过来的手机号为空,即将跳转手机号输入页面或关闭页面");
            // 获取不到传来的手机号则视为出错,跳转其他手机号登录页面/关闭
            if (loginHandler != null) {
                loginHandler.showFragment("LOGIN_INPUT_PHONE", null);
                dismiss();
            } else {
                getActivity().finish();
            }
            return;
        }
        phoneText.setText("+86 " + phone);

        if(logoImage != null && contentLayout != null){
            int baseHeightPx = getResources().getDimensionPixelSize(R.dimen.login_min_height);
            // The work is in dp from here on: the dimension is fetched in pixels and converted, so
            // it can be compared with the screen height, which is also in dp.
            this.baseHeight = OpenUtils.px2dip(getContext(), baseHeightPx);
            this.contentHeight = baseHeight + 514;
            int height = OpenUtils.px2dip(getContext(), OpenUtils.getScreenHeight(getContext()));
            ViewGroup.LayoutParams logoParams = logoImage.getLayoutParams();
            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();

            // The three cases keep the logo at most 514dp and the content at least baseHeight.
            // With baseHeight 275 the threshold is 789dp. A 900dp screen gives a 514dp logo and
            // 386dp of content. A 700dp screen shrinks the logo to 425dp and keeps the content at
            // 275dp.
            if(height > this.contentHeight){
                if(logoParams != null){
                    logoParams.height = OpenUtils.dp2px(getContext(),514);
                    logoImage.setLayoutParams(logoParams);
                }

                if(contentParams != null){
                    contentParams.height = OpenUtils.dp2px(getContext(), height - 514);
                    contentLayout.setLayoutParams(contentParams);
                }
            }else if(height == this.contentHeight){
                // At exactly contentHeight, height - 514 equals baseHeight, so this branch gives
                // the same sizes as the first one.
                if(logoParams != null){
                    logoParams.height = OpenUtils.dp2px(getContext(), 514);
                    logoImage.setLayoutParams(logoParams);
                }

                if(contentParams != null){
                    contentParams.height = OpenUtils.dp2px(getContext(), this.baseHeight);
                    contentLayout.setLayoutParams(contentParams);
                }
            }else{
                // On shorter screens the logo absorbs the whole shortfall so the content area
                // keeps its minimum height.
                if(logoParams != null){
                    logoParams.height = OpenUtils.dp2px(getContext(), height - this.baseHeight);
                    logoImage.setLayoutParams(logoParams);
                }

                if(contentParams != null){
                    contentParams.height = OpenUtils.dp2px(getContext(), this.baseHeight);
                    contentLayout.setLayoutParams(contentParams);
                }
            }
        }else {
            AppUtils.logError("页面图片和登录功能区View为空,无法动态计算页面高度");
        }
        if (getDialog() != null) {
            // Back is caught on the dialog window. Acting only on ACTION_DOWN keeps the key-up
            // event from opening a second exit dialog, and returning true consumes the key.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtils.logError("OnKeyLoginFragment-监听到返回键");
                    AppUtils.dismissDialog(getDialog());
                    ExitDialog exitDialog = new ExitDialog(getActivity());
                    // Confirming the exit kills the whole app process, not just this page.
                    exitDialog.positiveAction = () -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    };
                    exitDialog.show();
                    return true;
                }
                return false;
            });
        }
        // 监听复选框点击事件
        if (privacyCheckBox != null) {
            // Each toggle is saved, so the stored flag tracks the checkbox for any code that reads
            // isPrivacyAgreed.
            privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                    // 选中/取消同意隐私协议
                    AppUtils.setPrivacyAgreed(getContext(), isChecked)
            );
        } else {
            AppUtils.logError("隐私协议复选框View为空,无法处理点击事件");
        }
    }

    /**
     * 绑定界面
     */
    public final void bindViews(View view) {
        logoImage = view.findViewById(R.id.login_one_click_logo);
        contentLayout = view.findViewById(R.id.login_one_click_parent);
        phoneText = view.findViewById(R.id.login_one_click_phone_number);
        privacyCheckBox = view.findViewById(R.id.login_one_click_privacy_checkbox);
        // Both buttons get the inherited clickListener, and onClick below tells the two ids apart.
        view.findViewById(R.id.login_one_click_login).setOnClickListener(clickListener);
        view.findViewById(R.id.login_one_click_other_loin).setOnClickListener(clickListener);

        TextView loginPrivacyText = view.findViewById(R.id.login_one_click_privacy_text);
        String privacyText = getString(R.string.read_agree_privacy);
        // Builds the agreement text shown beside the checkbox, drawn in black.
        AppUtils.setAgreementText(getActivity(), loginPrivacyText, privacyText, "#000000", true);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are blocked until the user agrees to the privacy terms. The checkbox state
        // is used when the view exists, and the stored flag is the fallback when it was not found.
        if (privacyCheckBox != null) {
            if (!privacyCheckBox.isChecked()) {
                AppUtils.showToast(getContext(), getString(R.string.agree_privacy));
                return;
            }
        } else {
            AppUtils.logError("隐私协议复选框获取为空,无法使用");
            if (!AppUtils.isPrivacyAgreed(getContext())) {
                AppUtils.showToast(getContext(), getString(R.string.agree_privacy));
                return;
            }
        }
        if (v.getId() == R.id.login_one_click_other_loin) {
            // 使用其他手机号登录
            if (loginHandler != null) {
                loginHandler.showFragment("LOGIN_OTHER_PHONE", null);
            } else {
                AppUtils.logError("fragmentHandleAble为空,无法使用其他手机号登录");
            }
        } else if (v.getId() == R.id.login_one_click_login && loginHandler != null) {
            // 本机号码一键登录: the stored number gets a verify code, as on the phone input page.
            String phone = (String) AppUtils.getPreference(getContext(), "DOMOB_PHONE_NUMBER", "");
            // The code request is asynchronous, and the page moves on only on success. It passes
            // the same number under PHONE_NUMBER, which VerifyCodeFragment needs in order to stay
            // open. onError has no body, so a failure leaves the user on this page.
            AppUtils.sendVerifyCode(getActivity(), phone, "一键登录页面->", new Callback() {
                @Override
                public void onSuccess(Object data) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PHONE_NUMBER", phone);
                    loginHandler.showFragment("LOGIN_VERIFY_CODE", bundle);
                }

                @Override
                public void onError(VACommon.StatusCode code, String message) {
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_one_click, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any error while binding or laying out closes the flow instead of showing a half-built
        // page. The handler finishes it if there is one; otherwise the activity finishes.
        try {
            // 绑定页面UI
            bindViews(view);
            // 初始化手机号展示界面(一键登录按钮/手机号展示)
            setupPhoneView();
        } catch (Throwable e) {
            ExceptionLogger.log("一键登录页面 onViewCreated() 异常 : ", e);
            if (loginHandler != null) {
                loginHandler.finishIfNotFinishing();
            } else if(getActivity() != null){
                getActivity().finish();
            }
        }
    }
}
