/*
 * Opens the user agreement or the privacy policy page when a clickable text span is tapped,
 * keeping the underline drawing of its parent span.
 */
package com.bririvan.visionai.chat2;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bririvan.visionai.util.AppUtils;

public class AgreementLinkSpan extends UnderlineLinkSpan {
    
    public final int index;
    public final Activity activity;
    
    public AgreementLinkSpan(boolean underline, int index, Activity activity) {
        super(underline);
        this.index = index;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View widget) {
        // Key -1 is shared by every instance, so a second tap on any such link within 500 ms is
        // dropped; index values outside 0 to 3 open nothing.
        if (ClickThrottle.isRepeatedClick(-1, 500L)) {
            return;
        }
        
        Log.d("DM_VISION_AI", "用户点击了链接" + (index + 1));
        // 0、2 为用户协议，1、3 为隐私政策
        if (index == 0 || index == 2) {
            AppUtils.openWebPage(activity, "https://app.example/static/user-agreement.html");
            return;
        }
        if (index == 1 || index == 3) {
            AppUtils.openWebPage(activity, "https://app.example/static/privacy-policy.html");
        }
    }
}
