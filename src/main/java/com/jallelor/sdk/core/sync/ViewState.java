/*
 * Holds a camera facing target and a count for each instance, and sends every access through the
 * static dispatch, which picks a branch from its key arguments. setState stores both fields,
 * getCount reads the count and getTarget reads the target. Each routed call also advances two
 * static ints shared by all instances.
 */
package com.jallelor.sdk.core.sync;

import com.jallelor.sdk.core.camera.CameraFacing;

public final class ViewState {
   /**
    * Shared by every instance; each update adds a non-negative amount to a value already in 0..127
    * and takes % 128, so it stays in that range.
    */
   private static int counter;
   private static int seed = 1;
   private int count;
   private CameraFacing target;

   private static Object readValue(Object[] args) {
      ViewState state = (ViewState) args[0];
      int current = seed;
      // Reduces to seed + 39, because ((c | 0x28) << 1) - (c ^ 0x28) equals c + 0x28 and -2 - ~x
      // equals x - 1; with seed at 1 this gives 40.
      int next = -2 - ~(((current | 0x28) << 1) - (current ^ 0x28));
      counter = next % 128;
      int parity = next % 2;
      int value = state.count;
      if (parity != 0) {
         int unused = 16 / 0;
      }
      return value;
   }

   private static Object writeState(Object[] args) {
      ViewState state = (ViewState) args[0];
      CameraFacing target = (CameraFacing) args[1];
      int count = ((Number) args[2]).intValue();
      int current = seed;
      int masked = current & 0x33;
      // Sums c & 0x33 and c | 0x33, which equals seed + 51.
      int next = masked + (current ^ 0x33 | masked);
      counter = next % 128;
      if (next % 2 != 0) {
         state.target = target;
         state.count = count;
         throw null;
      }
      state.target = target;
      state.count = count;
      return null;
   }

   // Routes to the member selected by the key arguments.
   public static Object dispatch(Object[] args, int first, int second, int hash) {
      int notSecond = ~second;
      int notFirst = ~first;
      // The bit terms cancel to first + second and hash drops out: setState's keys sum to 2 and
      // reach writeState, getTarget's sum to 1 and take the inline target read, and getCount's sum
      // to 0 and fall through to readValue.
      int selector = first * -500 + second * -500 + (~(notSecond | first) | ~(notFirst | second | hash)) * 501
              + ~(notSecond | notFirst) * 1002 + ~(notFirst | ~hash | second) * 501;
      if (selector != 1) {
         if (selector != 2) {
            return readValue(args);
         }
         return writeState(args);
      }
      ViewState state = (ViewState) args[0];
      int next = seed = (counter + 41) % 128;
      CameraFacing target = state.target;
      counter = (next + 111) % 128;
      return target;
   }

   public final void setState(CameraFacing target, int count) {
      dispatch(new Object[]{this, target, count}, 73320454, -73320452, count);
   }

   public final int getCount() {
      return ((Integer) dispatch(new Object[]{this}, 789763189, -789763189, System.identityHashCode(this))).intValue();
   }

   public final CameraFacing getTarget() {
      return (CameraFacing) dispatch(new Object[]{this}, 1196268713, -1196268712,
              System.identityHashCode(this));
   }
}
