/*
 * Shows one image full screen from either a web address or a local Uri, loaded with Glide. The
 * fields must be set before show, because onCreate reads them once.
 */
package com.bririvan.visionai.dialog;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bririvan.sdk.common.base.BaseDialog;
import com.bririvan.visionai.R;

/**
 * 查看大图。网络地址和本地 Uri 都有时用网络地址; 点击任意位置关闭。
 */
public class ImagePreviewDialog extends BaseDialog {

    /**
     * Used only when imageUrl is null or empty.
     */
    public Uri imageUri;
    public String imageUrl;

    public ImagePreviewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_dialog_image_preview);
        // The window fills the whole screen, so the image can be shown at its largest.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView imageView = findViewById(R.id.app_dialog_image_preview_img);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(mContext).load(imageUrl).into(imageView);
        } else {
            // This branch runs whenever imageUrl is empty, even when imageUri is also unset.
            Glide.with(mContext).load(imageUri).into(imageView);
        }
        // The parent view fills the window, so a tap anywhere, including on the image, closes the
        // preview.
        findViewById(R.id.app_dialog_image_preview_parent).setOnClickListener(v -> dismiss());
    }
}
