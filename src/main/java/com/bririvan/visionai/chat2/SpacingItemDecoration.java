/*
 * RecyclerView decoration that adds a 12 dp gap below each item.
 */
package com.bririvan.visionai.chat2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bririvan.sdk.platform.utils.OpenUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    
    public static int spacingPx;
    
    
    public SpacingItemDecoration(Context context) {
        // spacingPx is static, so each new decoration overwrites the value used by all existing
        // instances.
        spacingPx = OpenUtils.dp2px(context, 12f);
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacingPx;
    }
}
