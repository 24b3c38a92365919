package com.bririvan.visionai.host;

import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Target handling for framework transitions and transition sets. Transitions arrive typed as
 * Object and are cast here.
 */
public class TransitionSetImpl extends TransitionImpl {
    @Override
    public void addTargets(Object obj, View view, ArrayList<View> arrayList) {
        TransitionSet transitionSet = (TransitionSet) obj;
        List<View> targets = transitionSet.getTargets();
        // The set's own view-target list is rebuilt from scratch, so targets from an earlier call
        // do not carry over.
        targets.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            View view2 = arrayList.get(i);
            // size2 marks where this view's additions begin in the list. It is also the limit
            // passed to containsTarget.
            int size2 = targets.size();
            if (!containsTarget(targets, view2, size2)) {
                targets.add(view2);
                // The bound is re-read on every pass, so children appended inside this loop are
                // expanded too. The whole subtree under view2 ends up flattened into the list.
                for (int i2 = size2; i2 < targets.size(); i2++) {
                    View view3 = targets.get(i2);
                    if (view3 instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) view3;
                        int childCount = viewGroup.getChildCount();
                        for (int i3 = 0; i3 < childCount; i3++) {
                            View childAt = viewGroup.getChildAt(i3);
                            if (!containsTarget(targets, childAt, size2)) {
                                targets.add(childAt);
                            }
                        }
                    }
                }
            }
        }
        // The view is appended only after the expansion, so its children are not added. It also
        // goes into the caller's arrayList, and the caller sees that extra entry.
        targets.add(view);
        arrayList.add(view);
        applyTargets(transitionSet, arrayList);
    }

    /**
     * True when the transition targets any id, name or type. Plain view targets are not counted
     * here.
     */
    public static boolean hasTargets(Transition ts) {
        return !isEmpty(ts.getTargetIds()) || !isEmpty(ts.getTargetNames()) || !isEmpty(ts.getTargetTypes());
    }

    @Override
    public Object cloneTransition(Object obj) {
        if (obj != null) {
            return ((Transition) obj).clone();
        }
        return null;
    }

    @Override
    public void addTransitionListener(Object transition, final Object obj, final ArrayList<View> arrayList, final Object obj2, final ArrayList<View> arrayList2, final Object obj3, final ArrayList<View> arrayList3) {
        ((Transition) transition).addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionCancel(Transition transition2) {
            }

            @Override
            public void onTransitionEnd(Transition transition2) {
            }

            @Override
            public void onTransitionPause(Transition transition2) {
            }

            @Override
            public void onTransitionResume(Transition transition2) {
            }

            // On start, each non-null transition has its listed views removed as targets. Passing
            // null as the replacement means none are added back.
            @Override
            public void onTransitionStart(Transition transition2) {
                Object obj4 = obj;
                if (obj4 != null) {
                    TransitionSetImpl.this.replaceTargets(obj4, arrayList, null);
                }
                Object obj5 = obj2;
                if (obj5 != null) {
                    TransitionSetImpl.this.replaceTargets(obj5, arrayList2, null);
                }
                Object obj6 = obj3;
                if (obj6 != null) {
                    TransitionSetImpl.this.replaceTargets(obj6, arrayList3, null);
                }
            }
        });
    }

    @Override
    public void applyTargets(Object obj, ArrayList<View> arrayList) {
        Transition transition = (Transition) obj;
        int i = 0;
        if (transition == null) {
            return;
        }
        // Nested sets are walked recursively so only leaf transitions receive targets.
        if (transition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) transition;
            int transitionCount = transitionSet.getTransitionCount();
            while (i < transitionCount) {
                applyTargets(transitionSet.getTransitionAt(i), arrayList);
                i++;
            }
        } else if (!hasTargets(transition) && isEmpty(transition.getTargets())) {
            int size = arrayList.size();
            while (i < size) {
                transition.addTarget(arrayList.get(i));
                i++;
            }
        }
    }

    @Override
    public void replaceTargets(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2) {
        int i;
        Transition transition = (Transition) obj;
        if (transition instanceof TransitionSet) {
            TransitionSet transitionSet = (TransitionSet) transition;
            int transitionCount = transitionSet.getTransitionCount();
            for (int i2 = 0; i2 < transitionCount; i2++) {
                replaceTargets(transitionSet.getTransitionAt(i2), arrayList, arrayList2);
            }
        } else if (!hasTargets(transition)) {
            List<View> targets = transition.getTargets();
            // Targets are swapped only when the current view targets match arrayList exactly: the
            // same count and every view present.
            if (targets != null && targets.size() == arrayList.size() && targets.containsAll(arrayList)) {
                // A null replacement list means remove only.
                if (arrayList2 == null) {
                    i = 0;
                } else {
                    i = arrayList2.size();
                }
                // New targets are added before the old ones are removed, so the target list is
                // never empty in between.
                for (int i3 = 0; i3 < i; i3++) {
                    transition.addTarget(arrayList2.get(i3));
                }
                for (int size = arrayList.size() - 1; size >= 0; size--) {
                    transition.removeTarget(arrayList.get(size));
                }
            }
        }
    }
}
