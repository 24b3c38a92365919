/*
 * Glide request listener that forwards the outcome of a preview load to a LoadCallback, such as
 * PreviewLoadCallback, and hands its result back to Glide.
 */
package com.bririvan.visionai.chat2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PreviewLoadListener implements RequestListener {
    
    public final LoadCallback callback;
    
    public PreviewLoadListener(LoadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // The failure is reduced to the exception's string before reaching the callback.
        return callback.onFailed(e.toString());
    }
    
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return callback.onSuccess();
    }
}
