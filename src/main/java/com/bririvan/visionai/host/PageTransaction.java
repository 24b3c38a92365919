package com.bririvan.visionai.host;

import android.app.FragmentTransaction;

/**
 * One set of page operations, applied by commit().
 */
public class PageTransaction {
    /*添加页面*/
    public static final int OP_ADD = 1;

    public final PageManager pageManager;
    public final FragmentTransaction transaction;

    public PageTransaction(PageManager pageManager) {
        this.pageManager = pageManager;
        this.transaction = pageManager.fragmentManager.beginTransaction();
    }

    /**
     * Adds page under tag into the view with containerId. With containerId 0 the page has no
     * container and shows as its own dialog.
     */
    public PageTransaction add(int containerId, BasePage page, String tag, int op) {
        if (op != OP_ADD) {
            throw new IllegalArgumentException("Unknown page op: " + op);
        }
        transaction.add(containerId, page, tag);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
