/*
 * Success-only callback for an image upload; it declares no failure method.
 */
package com.bririvan.visionai.listener;

public interface ImageUploadCallback {

    /**
     * @param imageUrl the uploaded image's URL, with "?size=WxH" appended
     */
    void onSuccess(String imageUrl);
}
