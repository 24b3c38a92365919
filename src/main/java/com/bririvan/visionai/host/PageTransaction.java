/*
 * Wraps a platform FragmentTransaction begun in the constructor. Calls to add chain, and commit
 * schedules them all.
 */
package com.bririvan.visionai.host;

import android.app.FragmentTransaction;

/**
 * One set of page operations, applied by commit().
 */
public class PageTransaction {
    public final FragmentTransaction transaction;

    public PageTransaction(PageManager pageManager) {
        this.transaction = pageManager.fragmentManager.beginTransaction();
    }

    /**
     * Adds page under tag into the view with containerId. With containerId 0 the page has no
     * container and shows as its own dialog. op names the operation: 1, add, is the only one.
     */
    public PageTransaction add(int containerId, BasePage page, String tag, int op) {
        transaction.add(containerId, page, tag);
        // Returns this, so several adds can be chained before commit.
        return this;
    }

    public int commit() {
        // A FragmentTransaction may be committed only once. The return value is the back stack
        // entry id, or negative when the transaction was not added to the back stack.
        return transaction.commit();
    }
}
