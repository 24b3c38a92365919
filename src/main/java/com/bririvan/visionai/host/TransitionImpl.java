/*
 * Declares the operations a transition backend must supply. Transitions are passed as Object, so
 * callers need no framework transition type. Two static list helpers come with it.
 */
package com.bririvan.visionai.host;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Page transition support over transitions typed as Object; TransitionSetImpl handles the
 * framework's Transition and TransitionSet.
 */
public abstract class TransitionImpl {

    public abstract Object cloneTransition(Object transition);

    public abstract void addTargets(Object transition, View view, ArrayList<View> views);

    public abstract void applyTargets(Object transition, ArrayList<View> views);

    public abstract void replaceTargets(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets);

    public abstract void addTransitionListener(Object transition, Object enterTransition, ArrayList<View> enteringViews,
                                               Object exitTransition, ArrayList<View> exitingViews,
                                               Object sharedElementTransition, ArrayList<View> sharedElementsIn);

    /**
     * True when view is among the first maxIndex entries of views.
     */
    public static boolean containsTarget(List<View> views, View view, int maxIndex) {
        // Compares by identity, not equals. maxIndex must not exceed views.size(), or get throws.
        // For views [a, b, c] with maxIndex 2, c gives false.
        for (int i = 0; i < maxIndex; i++) {
            if (views.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(List list) {
        // Null and empty are treated alike, so callers need no separate null check.
        return list == null || list.isEmpty();
    }
}
