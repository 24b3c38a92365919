/*
 * Adapts android.transition objects to the TransitionImpl interface. addTargets rebuilds a
 * TransitionSet's view targets from the given views and their whole subtrees, adds the extra view,
 * then hands the list to applyTargets. applyTargets walks nested sets and gives each leaf the
 * views only when it has no targets of its own. replaceTargets walks the same way and swaps an
 * exact set of old view targets for new ones. addTransitionListener uses replaceTargets with null
 * new targets when a transition starts, which strips the enter, exit and shared-element view lists
 * from their transitions.
 */
package com.bririvan.visionai.host;

import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TransitionSetImpl extends TransitionImpl {
    @Override
    public void addTargets(Object transition, View view, ArrayList<View> views) {
        TransitionSet transitionSet = (TransitionSet) transition;
        List<View> targets = transitionSet.getTargets();
        // The list from getTargets is emptied before rebuilding, so targets from an earlier call
        // do not remain.
        targets.clear();
        int size = views.size();
        for (int i = 0; i < size; i++) {
            View target = views.get(i);
            // start marks where this view's additions begin in the list. It is also the limit
            // passed to containsTarget.
            int start = targets.size();
            if (!containsTarget(targets, target, start)) {
                targets.add(target);
                // The bound is re-read on every pass, so children appended inside this loop are
                // expanded too. The whole subtree under target ends up flattened into the list.
                for (int j = start; j < targets.size(); j++) {
                    View added = targets.get(j);
                    if (added instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) added;
                        int childCount = viewGroup.getChildCount();
                        for (int k = 0; k < childCount; k++) {
                            View child = viewGroup.getChildAt(k);
                            if (!containsTarget(targets, child, start)) {
                                targets.add(child);
                            }
                        }
                    }
                }
            }
        }
        // The view is appended only after the expansion, so its children are not added. It also
        // goes into the caller's views, and the caller sees that extra entry.
        targets.add(view);
        views.add(view);
        applyTargets(transitionSet, views);
    }

    /**
     * Counts only id, name and type targets. Plain view targets are checked separately by the
     * callers.
     */
    public static boolean hasTargets(Transition ts) {
        return !isEmpty(ts.getTargetIds()) || !isEmpty(ts.getTargetNames()) || !isEmpty(ts.getTargetTypes());
    }

    @Override
    public Object cloneTransition(Object transition) {
        if (transition != null) {
            return ((Transition) transition).clone();
        }
        return null;
    }

    @Override
    public void addTransitionListener(Object transition, final Object enterTransition, final ArrayList<View> enteringViews, final Object exitTransition, final ArrayList<View> exitingViews, final Object sharedElementTransition, final ArrayList<View> sharedElementsIn) {
        ((Transition) transition).addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionCancel(Transition t) {
            }

            @Override
            public void onTransitionEnd(Transition t) {
            }

            @Override
            public void onTransitionPause(Transition t) {
            }

            @Override
            public void onTransitionResume(Transition t) {
            }

            @Override
            public void onTransitionStart(Transition t) {
                // Passing null as the new targets adds nothing, so each non-null transition only
                // loses its view list, and only when that list matches exactly.
                if (enterTransition != null) {
                    TransitionSetImpl.this.replaceTargets(enterTransition, enteringViews, null);
                }
                if (exitTransition != null) {
                    TransitionSetImpl.this.replaceTargets(exitTransition, exitingViews, null);
                }
                if (sharedElementTransition != null) {
                    TransitionSetImpl.this.replaceTargets(sharedElementTransition, sharedElementsIn, null);
                }
            }
        });
    }

    @Override
    public void applyTargets(Object obj, ArrayList<View> views) {
        Transition transition = (Transition) obj;
        int i = 0;
        if (transition == null) {
            return;
        }
        if (transition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) transition;
            int transitionCount = transitionSet.getTransitionCount();
            while (i < transitionCount) {
                applyTargets(transitionSet.getTransitionAt(i), views);
                i++;
            }
        } else if (!hasTargets(transition) && isEmpty(transition.getTargets())) {
            int size = views.size();
            while (i < size) {
                transition.addTarget(views.get(i));
                i++;
            }
        }
    }

    @Override
    public void replaceTargets(Object obj, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
        // With null newTargets, count is 0 and only the old targets are removed.
        int count;
        Transition transition = (Transition) obj;
        if (transition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) transition;
            int transitionCount = transitionSet.getTransitionCount();
            for (int i = 0; i < transitionCount; i++) {
                replaceTargets(transitionSet.getTransitionAt(i), oldTargets, newTargets);
            }
        } else if (!hasTargets(transition)) {
            List<View> targets = transition.getTargets();
            // Targets are swapped only when the current view targets match oldTargets exactly: the
            // same count and every view present.
            if (targets != null && targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
                if (newTargets == null) {
                    count = 0;
                } else {
                    count = newTargets.size();
                }
                for (int i = 0; i < count; i++) {
                    transition.addTarget(newTargets.get(i));
                }
                for (int i = oldTargets.size() - 1; i >= 0; i--) {
                    transition.removeTarget(oldTargets.get(i));
                }
            }
        }
    }
}
