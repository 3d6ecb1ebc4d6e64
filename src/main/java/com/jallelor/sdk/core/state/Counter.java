/*
 * Keeps an integer total in an AtomicInteger that add increases and getCounter exposes. Both
 * public methods pack the instance, and for add the amount, into an Object array and call
 * dispatch. dispatch picks the operation from the selector and offset values, then runs the
 * matching static helper or branch. Each path also rewrites the static guardKey and guardSeed,
 * which all instances share.
 */
package com.jallelor.sdk.core.state;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public final class Counter {
  /**
   * Final, so getCounter hands every caller the same live object, and changes made through it show
   * up in later reads and adds.
   */
  @NotNull
  private final AtomicInteger counter = new AtomicInteger();

  private static Object readCounter(Object[] o) {
    Counter counter = (Counter) o[0];
    int seed = guardSeed;
    int common = seed & 69;
    int combined = seed | 69;
    int key = (((common | combined) << 1) - (combined ^ common)) % 128;
    guardKey = key;
    AtomicInteger value = counter.counter;
    int shared = key & 121;
    int next = ((key ^ 121 | shared) << 1) - (~shared & (key | 121));
    guardSeed = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return value;
  }

  /** Runs the operation chosen by the combination of the two selector values. */
  public static Object dispatch(final Object[] args, final int selector, final int offset, final int salt) {
    // The switch value combines selector, offset and salt through arithmetic and bitwise terms;
    // any result other than 1 goes to the add branch.
    int mixed = ~selector | offset;
    int notSalt = ~salt;
    switch (selector * 141 + offset * -279 + (offset | salt) * 140 + (~mixed | ~(notSalt | offset)) * -280
        + (~(selector | notSalt) | ~(~offset | selector) | ~(mixed | salt)) * 140) {
      case 1:
        /* getCounter */
        return readCounter(args);
      default: {
        /* add */
        Counter counter = (Counter) args[0];
        // args[1] may be any Number; intValue truncates a fractional value, so 2.9 becomes 2.
        int amount = ((Number) args[1]).intValue();
        int seed = guardSeed;
        guardKey = ((seed ^ 29) + ((seed & 29) << 1)) % 128;
        // addAndGet adds atomically and wraps on overflow, so Integer.MAX_VALUE plus 1 gives
        // Integer.MIN_VALUE.
        counter.counter.addAndGet(amount);
        int key = guardKey;
        int common = key & 83;
        guardSeed = (((key ^ 83 | common) << 1) - ~-((key | 83) & ~common) - 1) % 128;
        return null;
      }
    }
  }

  public final void add(int amount) {
    dispatch(new Object[]{this, amount}, 1950200274, -1950200274, amount);
  }

  @NotNull
  public final AtomicInteger getCounter() {
    return (AtomicInteger) dispatch(new Object[]{this}, 185594751, -185594750, System.identityHashCode(this));
  }

  // Counters mixed into every dispatched call.
  private static int guardKey = 0,   guardSeed = 1;
}
