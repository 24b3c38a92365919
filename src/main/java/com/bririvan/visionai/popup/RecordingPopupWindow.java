/*
 * A PopupWindow inflated from app_popup_recording at wrap-content size. Its owner shows it and
 * then calls onShown to start the microphone blink.
 */
package com.bririvan.visionai.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.bririvan.visionai.R;

/**
 * 按住说话时屏幕中间的录音提示: 麦克风指示和"松开发送, 上滑取消"。
 * 不获取焦点也不接收触摸, 手势仍由按住说话的View处理。
 */
public class RecordingPopupWindow extends PopupWindow {

    public final View micView;

    public RecordingPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.app_popup_recording, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setTouchable(false);
        // Looked up once here; onShown animates this view.
        micView = getContentView().findViewById(R.id.app_popup_recording_mic);
    }

    /**
     * 弹窗显示后开始闪烁麦克风, 表示正在录音
     */
    public void onShown() {
        AlphaAnimation blink = new AlphaAnimation(1.0f, 0.3f);
        blink.setDuration(500);
        // INFINITE with REVERSE fades from 1.0 to 0.3 and back, each half taking 500 ms, so one
        // full blink lasts a second. It runs until cleared, and a second onShown replaces the
        // running animation.
        blink.setRepeatCount(Animation.INFINITE);
        blink.setRepeatMode(Animation.REVERSE);
        micView.startAnimation(blink);
    }
}
