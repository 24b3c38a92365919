/*
 * Builds the "mine" page. It wires the clear-history, user agreement and privacy rows to click
 * handling, and shows the app version with the device id on a line below it. It also loads a feed
 * template ad into the page's ad container through FeedAdLoadListener, which stores the ad on this
 * fragment so onDestroy can release it. Clearing history calls AppUtils.deleteChatHistory and, on
 * success, asks chatDataListener to clear the chat data.
 */
package com.bririvan.visionai.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririvan.sdk.common.config.DMAdConfig;
import com.bririvan.sdk.platform.DMAdSdk;
import com.bririvan.sdk.platform.interfaces.ad.DMTemplateAd;
import com.bririvan.visionai.R;
import com.bririvan.visionai.util.AppUtils;
import com.bririvan.visionai.base.BaseFragment;
import com.bririvan.visionai.m0.Callback;
import com.bririvan.visionai.proto.VACommon;

public class MineFragment extends BaseFragment {
    /**
     * 信息流广告
     */
    public DMTemplateAd feedAd;

    /**
     * 广告容器
     */
    public FrameLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * 销毁信息流广告
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a load that never succeeded. Clearing the field afterwards stops a
        // destroyed ad from being used again.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onClick below tells these three rows apart by view id.
        view.findViewById(R.id.mine_delete_chat_history).setOnClickListener(clickListener);
        view.findViewById(R.id.mine_user_agreement).setOnClickListener(clickListener);
        view.findViewById(R.id.mine_privacy).setOnClickListener(clickListener);
        // The container is bound before the ad load starts, so the render callback can find it.
        adContainer=view.findViewById(R.id.mine_feed_ad_layout);

        // 处理版本号
        TextView version = view.findViewById(R.id.mine_app_version);
        String versionName = AppUtils.getAppVersion(getContext());
        // With no version name, the view keeps its layout text; a version of 1.2 is shown as
        // "version 1.2".
        if (!TextUtils.isEmpty(versionName)) {
            versionName = "version " + versionName;
            version.setText(versionName);
        }

        String deviceId = AppUtils.getDeviceId(getContext());
        if(!TextUtils.isEmpty(deviceId)){
            // The device id is appended to whatever the view already shows, so "version 1.2"
            // becomes two lines: "version 1.2", then "ID：" followed by the id.
            String versionText=version.getText()+"\n"+"ID："+deviceId;
            version.setText(versionText);
        }

        // 展示信息流广告
        DMAdConfig loadConfig = new DMAdConfig()
                .setCodeId("AD_CODE_ID_PLACEHOLDER")
                .setCloseDislikeDialog(true);
        // The ad is loaded each time the view is created; FeedAdLoadListener keeps the loaded ad
        // in feedAd and fills adContainer.
        DMAdSdk.getInstance().loadFeedAdTemplate(getActivity(),loadConfig, new FeedAdLoadListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_delete_chat_history:
                AppUtils.deleteChatHistory(getActivity(), new Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // If chatDataListener is not set, the history is still deleted but nothing
                        // is asked to clear its chat data.
                        if (chatDataListener != null) {
                            chatDataListener.clearChatData();
                        }
                    }

                    @Override
                    public void onError(VACommon.StatusCode vaCode, String vaMess) {
                        // nothing to do
                    }
                });
                break;
            case R.id.mine_user_agreement:
                AppUtils.openWebPage(getActivity(), "https://app.example/static/user-agreement.html");
                break;
            case R.id.mine_privacy:
                AppUtils.openWebPage(getActivity(), "https://app.example/static/privacy-policy.html");
                break;
        }
    }
}
