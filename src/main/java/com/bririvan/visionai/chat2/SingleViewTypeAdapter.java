/*
 * Adapter over BaseItemAdapter that reports view type 1 for every item, so all rows use one view
 * type.
 */
package com.bririvan.visionai.chat2;

import android.content.Context;

import com.bririvan.visionai.adapter.BaseItemAdapter;

public class SingleViewTypeAdapter extends BaseItemAdapter {
    public SingleViewTypeAdapter(Context context) {
        super(context);
    }
    
    @Override
    public int getItemViewType() {
        return 1; // 所有项都返回相同的类型
    }
}
