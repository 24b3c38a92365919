/*
 * Glide request listener that forwards load results to a LoadCallback, substituting a fixed
 * message when no exception is supplied on failure.
 */
package com.bririvan.visionai.chat2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SafeErrorLoadListener implements RequestListener {
    
    public final LoadCallback callback;
    
    public SafeErrorLoadListener(LoadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // The exception passed to onLoadFailed is nullable in Glide, so a fixed message is used
        // then instead of calling toString on null.
        return callback.onFailed(e != null ? e.toString() : "未知错误");
    }
    
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return callback.onSuccess();
    }
}
