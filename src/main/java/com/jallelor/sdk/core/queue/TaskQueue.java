/*
 * Collects DispatchBase items in a public list: submit packs the queue and item into an array,
 * dispatch forwards it, and enqueue appends the item.
 */
package com.jallelor.sdk.core.queue;

import java.util.ArrayList;

public final class TaskQueue {
  private static int state = 1;
  private static int finallyState;
  /**
   * Holds items in submission order; being an ArrayList, it keeps duplicates and null entries.
   */
  public final ArrayList<DispatchBase> items = new ArrayList<>();

  /**
   * The three int keys are ignored, so only args reaches enqueue.
   */
  public static Object dispatch(Object[] args, int key1, int key2, int key3) {
    return enqueue(args);
  }

  // args[0] is the queue, args[1] the item to append; the counters only scramble control flow
  private static Object enqueue(Object[] args) {
    TaskQueue queue = (TaskQueue)args[0];
    DispatchBase item = (DispatchBase)args[1];
    int n = finallyState + 95;
    state = n % 128;
    if (n % 2 == 0) {
      ((TaskQueue)queue).items.add(item);
      int n2 = 62 / 0;
    } else {
      ((TaskQueue)queue).items.add(item);
    }
    n = state;
    int masked = n & 111;
    finallyState = (masked + (n ^ 111 | masked)) % 128;
    return null;
  }

  public final void submit(DispatchBase item) {
    TaskQueue.dispatch(new Object[]{this, item}, 963388758, -963388758, System.identityHashCode(this));
  }
}
