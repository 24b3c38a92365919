/*
 * A single shared group-click listener for the history list. It forwards each click to
 * HistoryFragment.handleGroupClick, whose true result consumes the click. The private constructor
 * makes instance the only object of this class.
 */
package com.bririvan.visionai.chat;

import android.view.View;
import android.widget.ExpandableListView;

public final class NoOpGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public static final NoOpGroupClickListener instance =
            new NoOpGroupClickListener();

    private NoOpGroupClickListener() {
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, android.view.View view, int
            groupPosition, long id) {
        return HistoryFragment.handleGroupClick(parent, view, groupPosition, id);
    }
}
