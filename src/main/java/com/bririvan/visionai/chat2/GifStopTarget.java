/*
 * Glide target that shows a loaded drawable in the given ImageView and, when it is a GifDrawable,
 * stops its animation.
 */
package com.bririvan.visionai.chat2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.bririvan.visionai.util.AppUtils;

public class GifStopTarget extends CustomTarget {
    
    public final ImageView imageView;
    
    public GifStopTarget(ImageView imageView) {
        this.imageView = imageView;
    }
    
    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast assumes Glide delivers a Drawable; the drawable is set before stopping, and a
        // non-GIF resource is still shown, only logged.
        Drawable drawable = (Drawable) resource;
        imageView.setImageDrawable(drawable);
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
        } else {
            AppUtils.logError("停止播放音频动图失败,资源不是GifDrawable");
        }
    }
    
    @Override
    public void onLoadCleared(Drawable placeholder) {
    
    }
}
