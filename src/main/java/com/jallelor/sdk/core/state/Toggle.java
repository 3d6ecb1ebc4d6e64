/*
 * Holds a single started flag that restart sets and isStarted reads, both reaching their helpers
 * through dispatch with the instance and constant selector and offset values. No path in this
 * class clears the flag, so once restart has run, isStarted never sees false again.
 */
package com.jallelor.sdk.core.state;

public final class Toggle {
  private boolean started;

  /**
   * Reached from restart, yet it only sets started to true and resets nothing first.
   */
  private static Object start(Object[] o) {
    Toggle toggle = (Toggle) o[0];
    int key = guardKey;
    int seed = ((key & 69) + (key | 69)) % 128;
    guardSeed = seed;
    toggle.started = true;
    int common = seed & 115;
    int exclusive = (seed | 115) & ~common;
    int doubled = -(-(common << 1));
    int next = (exclusive ^ doubled) + ((doubled & exclusive) << 1);
    guardKey = next % 128;
    if (next % 2 != 0) {
      int trap = 21 / 0;
    }
    return null;
  }

  private static Object hasStarted(Object[] o) {
    Toggle toggle = (Toggle) o[0];
    int seed = guardSeed + 7;
    int key = seed % 128;
    guardKey = key;
    int parity = seed % 2;
    boolean value = toggle.started;
    if (parity != 0) {
      int trap = 11 / 0;
    }
    int common = key & 53;
    int next = ((key ^ 53 | common) << 1) - ~-((key | 53) & ~common) - 1;
    guardSeed = next % 128;
    if (next % 2 == 0) {
      int trap = 6 / 0;
      return value;
    }
    return value;
  }

  /** Runs the operation chosen by the combination of the two selector values. */
  public static Object dispatch(final Object[] args, final int selector, final int offset, int salt) {
    int notOffset = ~offset;
    // Any switch result other than 1 falls into the default branch, so every value that does not
    // match isStarted's case runs restart.
    switch (selector * -963 - 964 + offset * 965 + (~selector | ~(notOffset | salt)) * -964 + (~(selector | notOffset) | ~(~salt | notOffset)) * -964) {
      case 1:
        /* isStarted */
        return hasStarted(args);
      default:
        /* restart */
        return start(args);
    }
  }

  public final boolean isStarted() {
    return (Boolean) dispatch(new Object[]{this}, -604429327, 604429328, System.identityHashCode(this));
  }

  public final void restart() {
    dispatch(new Object[]{this}, -246306824, 246306824, System.identityHashCode(this));
  }

  // Counters mixed into every dispatched call.
  private static int guardKey = 0,   guardSeed = 1;
}
