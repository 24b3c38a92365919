/*
 * Connects the main screen's ViewPager to its page fragments. The pager calls instantiateItem and
 * destroyItem for the pages entering and leaving. Those calls are queued on one shared
 * transaction, which finishUpdate commits and clears. The pages list, in its order, is the only
 * source of positions and count.
 */
package com.bririvan.visionai.adapter;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bririvan.visionai.host.BasePage;
import com.bririvan.visionai.host.PageManager;

import java.util.List;

/**
 * Shows the main screen's pages in the pager, one page per position in list order. A page is added
 * into the pager the first time it is needed, and detached and attached again as it leaves and
 * comes back; the changes of one pass are committed together in finishUpdate.
 */
public class MainPagerAdapter extends PagerAdapter {
    public final PageManager pageManager;
    public final List<BasePage> pages;
    /**
     * The transaction of the current update pass. It is null between passes and is begun by the
     * first instantiate or destroy call.
     */
    public FragmentTransaction transaction;

    public MainPagerAdapter(PageManager pageManager, List<BasePage> pages) {
        this.pageManager = pageManager;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public BasePage getPage(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = pageManager.fragmentManager.beginTransaction();
        }
        BasePage page = pages.get(position);
        if (page.isAdded()) {
            // An already added page is re-attached, which rebuilds its view but keeps the fragment
            // and its state.
            transaction.attach(page);
        } else {
            // The tag includes the container id and position, so every page gets its own tag;
            // container 7 at position 2 gives "main_page:7:2".
            transaction.add(container.getId(), page, "main_page:" + container.getId() + ":" + position);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = pageManager.fragmentManager.beginTransaction();
        }
        // Detaching removes the page's view but keeps the fragment in the manager, so the page can
        // be attached again later.
        transaction.detach((BasePage) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The commit runs synchronously, so the page views exist before the pager matches them
            // in isViewFromObject. Allowing state loss keeps it from throwing after the state has
            // been saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page whose view has not been created yet matches no view.
        return ((BasePage) object).getView() == view;
    }
}
