/*
 * Gives activities a shared click route and a page manager made on demand. Views given customClick
 * send their clicks to onClick, which does nothing until a subclass overrides it.
 * getSupportFragmentManager wraps the platform FragmentManager in a PageManager once and returns
 * that same object on every later call.
 */
package com.bririvan.sdk.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bririvan.visionai.host.PageManager;

/**
 * Base of the app's and the SDK's activities. mActivity and mContext are this activity, set in
 * onCreate; pages are managed through getSupportFragmentManager().
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    public Activity mActivity;
    public Context mContext;
    public PageManager pageManager;

    /**
     * Click listener for a page's views that hands each click to onClick.
     */
    public View.OnClickListener customClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calls the activity's own onClick, so a view using customClick and a view using the
            // activity itself as listener end in the same handler.
            BaseActivity.this.onClick(v);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
    }

    /**
     * The page manager of this activity, created on first use.
     */
    public PageManager getSupportFragmentManager() {
        if (pageManager == null) {
            pageManager = new PageManager(getFragmentManager());
        }
        return pageManager;
    }

    /**
     * Subclasses handle the clicks of views set up with customClick.
     */
    @Override
    public void onClick(View v) {
    }
}
