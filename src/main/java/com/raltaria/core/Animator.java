/*
 * Abstract animation base that keeps an optional list of listeners and can copy itself; start does
 * nothing until a subclass overrides it.
 */
package com.raltaria.core;

import java.util.ArrayList;

public abstract class Animator implements Cloneable {

    ArrayList<AnimatorListener> listeners = null;

    public interface AnimatorListener {

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationStart(Animator animation);

    }

    public void start() {
    }

    @Override
    public Object clone() {
        return copyAnimator();
    }

    /**
     * super.clone copies fields shallowly, so a non-null list is rebuilt. Adding or removing
     * listeners on the copy leaves the original's list alone, though both lists hold the same
     * listener objects.
     */
    public Animator copyAnimator() {
        try {
            Animator clonedAnimator = (Animator) super.clone();
            if (listeners != null) {
                ArrayList<AnimatorListener> oldListeners = listeners;
                clonedAnimator.listeners = new ArrayList<AnimatorListener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    clonedAnimator.listeners.add(oldListeners.get(i));
                }
            }
            return clonedAnimator;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }


}
