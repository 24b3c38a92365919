/*
 * Glide request listener that reports load success or failure to a LoadCallback and returns the
 * callback's answer to Glide.
 */
package com.bririvan.visionai.chat2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener {
    
    public final LoadCallback callback;
    
    public ImageLoadListener(LoadCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Only the exception's text reaches the callback; a true return tells Glide the failure
        // was handled, so it skips its own target update.
        return callback.onFailed(e.toString());
    }
    
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return callback.onSuccess();
    }
}
