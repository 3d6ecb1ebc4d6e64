/*
 * Measures wall-clock milliseconds between recordStart, which stores System.currentTimeMillis as
 * startTime, and the first later stop, which stores endTime and sets running to true.
 * getElapsedMillis subtracts the two stored values, and isRunning returns the flag. All four
 * public methods call dispatch with the instance and constant selector and offset values. The
 * helpers also rewrite the static guardKey and guardSeed, which every instance shares.
 */
package com.jallelor.sdk.core.state;

public final class Stopwatch {
  private long endTime;

  private long startTime;

  /**
   * Set to true only by stop, and nothing in this class sets it back to false.
   */
  private boolean running;

  private static Object readRunning(Object[] o) {
    Stopwatch stopwatch = (Stopwatch) o[0];
    int key = guardKey;
    int common = key & 45;
    int next = common + (key ^ 45 | common);
    guardSeed = next % 128;
    int parity = next % 2;
    boolean value = stopwatch.running;
    if (parity == 0) {
      int trap = 30 / 0;
    }
    guardSeed = (-2 - ~(((key | 104) << 1) - (key ^ 104))) % 128;
    return value;
  }

  private static Object captureStartTime(Object[] o) {
    Stopwatch stopwatch = (Stopwatch) o[0];
    int key = guardKey;
    guardSeed = ((key ^ 59) + ((key & 59) << 1)) % 128;
    // Overwrites any earlier start, including after stop; since endTime is then frozen, a later
    // recordStart can make getElapsedMillis negative.
    stopwatch.startTime = System.currentTimeMillis();
    int current = guardKey;
    int next = (current ^ 66) + ((current & 66) << 1) - 1;
    guardSeed = next % 128;
    if (next % 2 == 0) {
      throw null;
    }
    return null;
  }

  private static Object stopInternal(Object[] o) {
    Stopwatch stopwatch = (Stopwatch) o[0];
    int seed = guardSeed;
    int sum = (seed & 103) + (seed | 103);
    int key = sum % 128;
    guardKey = key;
    // Whatever the parity, the test is startTime == 0L: with no start recorded, stop returns
    // without touching endTime or running.
    if (sum % 2 != 0 ? stopwatch.startTime == 0L : stopwatch.startTime == 0L) {
      int common = key & 73;
      int exclusive = ~common & (key | 73);
      int doubled = common << 1;
      int next = (exclusive ^ doubled) + ((doubled & exclusive) << 1);
      guardSeed = next % 128;
      if (next % 2 == 0) {
        throw null;
      }
      return null;
    }
    // Only the first stop after a recorded start stores endTime; later calls return here and keep
    // it.
    if (stopwatch.running) {
      key += 121;
      guardSeed = key % 128;
      return null;
    }
    stopwatch.running = true;
    stopwatch.endTime = System.currentTimeMillis();
    int next = guardKey + 87;
    guardSeed = next % 128;
    if (next % 2 == 0) {
      int trap = 28 / 0;
    }
    return null;
  }

  /** Runs the operation chosen by the combination of the two selector values. */
  public static Object dispatch(final Object[] args, int selector, final int offset, final int salt) {
    int notOffset = ~offset;
    switch (selector * -167 + offset * -167 + (~(~selector | notOffset) | ~(notOffset | salt)) * 336 + (~(offset | selector) | ~(selector | salt)) * -168
        + (~(selector | ~salt) | notOffset) * 168) {
      case 1:
        /* stop */
        return stopInternal(args);
      case 2: {
        /* getElapsedMillis */
        Stopwatch stopwatch = (Stopwatch) args[0];
        int key = guardKey;
        int exclusive = key ^ 59;
        int doubled = -(-((key & 59) << 1));
        guardSeed = (((exclusive | doubled) << 1) - (exclusive ^ doubled)) % 128;
        // Before stop, endTime is 0, so the result is -startTime; after recordStart at 1000 and
        // stop at 1500, it is 500.
        long elapsed = stopwatch.endTime - stopwatch.startTime;
        int common = key & 17;
        int combined = key ^ 17 | common;
        guardSeed = ((common & combined) + (common | combined)) % 128;
        return elapsed;
      }
      case 3:
        /* recordStart */
        return captureStartTime(args);
      default:
        /* isRunning */
        return readRunning(args);
    }
  }

  public final void recordStart() {
    dispatch(new Object[]{this}, -1882378931, 1882378934, System.identityHashCode(this));
  }

  public final boolean isRunning() {
    return (Boolean) dispatch(new Object[]{this}, 603432564, -603432564, System.identityHashCode(this));
  }

  public final void stop() {
    dispatch(new Object[]{this}, -1111890172, 1111890173, System.identityHashCode(this));
  }

  public final long getElapsedMillis() {
    return ((Long) dispatch(new Object[]{this}, -1990294513, 1990294515, System.identityHashCode(this))).longValue();
  }

  // Counters mixed into every dispatched call.
  private static int guardKey = 0,   guardSeed = 1;
}
