/*
 * LoadCallback for an image preview: on success it reveals the root, image container and footer
 * views; on failure it logs the message and shows a retry toast.
 */
package com.bririvan.visionai.chat2;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririvan.visionai.util.AppUtils;

public class PreviewLoadCallback implements LoadCallback {
    
    public final LinearLayout rootLayout;
    public final FrameLayout imageContainer;
    public final LinearLayout footerLayout;
    
    public final Context context;
    
    public PreviewLoadCallback(LinearLayout rootLayout, FrameLayout imageContainer, LinearLayout footer, Context context) {
        this.rootLayout = rootLayout;
        this.imageContainer = imageContainer;
        this.footerLayout = footer;
        this.context = context;
    }
    
    @Override
    public boolean onSuccess() {
        AppUtils.showView(rootLayout);
        AppUtils.showView(imageContainer);
        AppUtils.showView(footerLayout);
        // Returning false lets Glide continue to deliver the resource to its target as usual.
        return false;
    }
    
    @Override
    public boolean onFailed(String failedMsg) {
        AppUtils.logError("预览图添加失败 : " + failedMsg);
        AppUtils.showToast(context, "图片加载失败，请重试");
        // False here too, so Glide still runs the target's own failure handling.
        return false;
    }
}
