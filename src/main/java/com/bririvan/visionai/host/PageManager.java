/*
 * Wraps one FragmentManager; PageTransaction reads fragmentManager to begin its transactions.
 */
package com.bririvan.visionai.host;

import android.app.FragmentManager;

/**
 * The pages of one activity, kept by the platform FragmentManager.
 */
public class PageManager {
    public final FragmentManager fragmentManager;

    public PageManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The page added under tag, or null.
     */
    public BasePage findPageByTag(String tag) {
        // The cast throws ClassCastException if the fragment under this tag is not a BasePage.
        return (BasePage) fragmentManager.findFragmentByTag(tag);
    }
}
