/*
 * Gives list adapters a shared Context and makes each one declare the single view type of its
 * items.
 */
package com.bririvan.visionai.adapter;

import android.content.Context;

/**
 * Base of list adapters whose items share one view type, which each subclass names.
 */
public abstract class BaseItemAdapter {
    /**
     * The context that subclasses use for their views and resources.
     */
    public final Context context;

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * 所有列表项共用的类型
     */
    public abstract int getItemViewType();
}
