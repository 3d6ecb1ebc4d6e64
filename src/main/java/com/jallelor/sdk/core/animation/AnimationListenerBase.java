/*
 * Supplies an animator listener whose callbacks only advance two static counters shared by every
 * instance and subclass. Each callback adds a fixed constant to one counter and stores the result
 * modulo 128 in the other. The end, cancel and reverse-aware start callbacks throw when their sum
 * is even.
 */
package com.jallelor.sdk.core.animation;

import android.animation.Animator;

public abstract class AnimationListenerBase implements Animator.AnimatorListener {
    // Counters advanced by each callback; some callbacks throw on certain values as an integrity check.
    private static int primaryCounter = 0;
    private static int secondaryCounter = 1;

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
        int i = primaryCounter;
        // Equals primaryCounter + 39, so from the initial 0 secondaryCounter becomes 39.
        int i2 = (i ^ 39) + ((i & 39) << 1);
        secondaryCounter = i2 % 128;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        int i = secondaryCounter;
        // Equals secondaryCounter + 75, so from the initial 1 primaryCounter becomes 76.
        primaryCounter = (((i | 75) << 1) - (i ^ 75)) % 128;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        int i = primaryCounter;
        int i2 = (i ^ 117) + ((i & 117) << 1);
        secondaryCounter = i2 % 128;
        // i2 is primaryCounter + 117; with 76 that is 193, which is odd, so no
        // NullPointerException is thrown.
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        int i = primaryCounter;
        // (i & 81) + (i | 81) equals i + 81; an even sum ends in an ArithmeticException from the
        // division by zero.
        int i2 = (i & 81) + ((i ^ 81) | (i & 81));
        secondaryCounter = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 92 / 0;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation, boolean isReverse) {
        int i = primaryCounter;
        int i2 = ((i | 101) << 1) - (i ^ 101);
        secondaryCounter = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }
}
