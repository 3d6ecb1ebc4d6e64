/*
 * Tracks two ints, dividend and divisor. getIndex and getCount each return one of them and then
 * step it up by one, getRatio divides them, and isEnabled reports whether divisor is nonzero.
 * Every public method routes through dispatch with the instance in an Object array and constant
 * selector and offset values. guardKey is never assigned in this class, so it stays 0 and the
 * parity tests that read it take fixed branches.
 */
package com.jallelor.sdk.core.state;

public final class Metrics2 {
  private int dividend;

  private int divisor;

  /**
   * Reports whether divisor is nonzero; a fresh instance has divisor 0 and returns FALSE until
   * getCount has run once.
   */
  private static Object isCountSet(Object[] o) {
    Metrics2 metrics2 = (Metrics2) o[0];
    int key = guardKey;
    int mixed = (key & 42) + (key | 42);
    guardSeed = (~mixed + (mixed << 1)) % 128;
    if (metrics2.divisor != 0) {
      int next = (key & 109) + (key | 109);
      guardSeed = next % 128;
      if (next % 2 == 0) {
        int trap = 11 / 0;
        return Boolean.TRUE;
      }
      return Boolean.TRUE;
    }
    key += 37;
    guardSeed = key % 128;
    return Boolean.FALSE;
  }

  /** Runs the operation chosen by the combination of the two selector values. */
  public static Object dispatch(final Object[] args, final int selector, int offset, final int salt) {
    int notOffset = ~offset;
    int notSelector = ~selector;
    int notSalt = ~salt;
    switch (selector * 495 + offset * -493 + (selector | notOffset) * -988 + (offset | notSelector | notSalt) * 494
        + (~(selector | offset) | (~(notSalt | offset) | ~(notOffset | notSelector))) * 494) {
      case 1: {
        /* getIndex */
        Metrics2 metrics2 = (Metrics2) args[0];
        int key = guardKey;
        int mixed = (key & 56) + (key | 56);
        guardSeed = (~mixed + (mixed << 1)) % 128;
        int previous = metrics2.dividend;
        // Computes (previous ^ 1) + 2 * (previous & 1), which equals previous + 1, so this is a
        // post-increment: dividend 4 returns 4 and leaves 5, wrapping at Integer.MAX_VALUE.
        metrics2.dividend = (previous & ~1 | ~previous & 1) + ((previous & 1) << 1);
        int common = key & 71;
        int combined = key ^ 71 | common;
        guardSeed = ((common ^ combined) + ((common & combined) << 1)) % 128;
        return previous;
      }
      case 2: {
        /* getCount */
        Metrics2 metrics2 = (Metrics2) args[0];
        // With guardKey at 0, key is 43 and odd, so the else branch always runs.
        int key = guardKey + 43;
        guardSeed = key % 128;
        int previous;
        if (key % 2 == 0) {
          previous = metrics2.divisor;
          metrics2.divisor = previous;
        } else {
          previous = metrics2.divisor;
          // raised is previous + 2, and ~raised + 2 * raised is raised - 1, so divisor ends at
          // previous + 1; for example, 3 is returned and divisor becomes 4.
          int raised = ((previous | 2) << 1) - (previous ^ 2);
          metrics2.divisor = ~raised + (raised << 1);
        }
        return previous;
      }
      case 3: {
        /* getRatio */
        Metrics2 metrics2 = (Metrics2) args[0];
        int key = guardKey + 1;
        guardSeed = key % 128;
        // key is 1 here, so float division runs: dividend 3 over divisor 2 gives 1.5, and a zero
        // divisor yields Infinity or NaN rather than an exception.
        return key % 2 == 0 ? (float) metrics2.dividend % metrics2.divisor : (float) metrics2.dividend / metrics2.divisor;
      }
      default:
        /* isEnabled */
        return isCountSet(args);
    }
  }

  public final boolean isEnabled() {
    return (Boolean) dispatch(new Object[]{this}, 976180757, -976180757, System.identityHashCode(this));
  }

  public final int getCount() {
    return ((Integer) dispatch(new Object[]{this}, 807597882, -807597880, System.identityHashCode(this))).intValue();
  }

  public final int getIndex() {
    return ((Integer) dispatch(new Object[]{this}, 84543996, -84543995, System.identityHashCode(this))).intValue();
  }

  public final float getRatio() {
    return ((Float) dispatch(new Object[]{this}, 141784053, -141784050, System.identityHashCode(this))).floatValue();
  }

  // Counters mixed into every dispatched call.
  private static int guardKey = 0,   guardSeed = 1;
}
