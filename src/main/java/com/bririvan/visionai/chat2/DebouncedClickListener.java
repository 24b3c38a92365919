/*
 * Click listener base that forwards a click to onDebouncedClick only when ClickThrottle accepts
 * it, keyed by the view's id with a 500 ms window.
 */
package com.bririvan.visionai.chat2;

import android.view.View;

/**
 * 防抖点击监听器
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    
    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isRepeatedClick(v.getId(), 500L)) {
            onDebouncedClick(v);
        }
    }
    
    /**
     * 防抖点击事件处理方法
     *
     * @param v 点击的View
     */
    public abstract void onDebouncedClick(View v);
}
