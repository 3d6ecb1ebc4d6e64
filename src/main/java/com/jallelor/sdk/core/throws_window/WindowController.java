/*
 * Changes a Window: keepScreenOn adds window flags and maximizeBrightness sets screen brightness
 * to full. Both public methods pass fixed keys to the static dispatch, which picks the private
 * handler, and each handler advances the counter and seed fields shared by all instances.
 */
package com.jallelor.sdk.core.throws_window;

import android.view.Window;
import android.view.WindowManager;

public final class WindowController {
   private static int counter;
   private static int seed = 1;
   private Window window;

   public WindowController(Window window) {
      this.window = window;
   }

   // Routes to the member selected by the key arguments.
   public static Object dispatch(Object[] args, int first, int second, int hash) {
      int notSecond = ~second;
      int mixed = notSecond | first;
      if (first * -129 + second * 131 + ~(~hash | notSecond | first) * 130 + ~mixed * -260
              + (~(~first | second) | ~(mixed | hash)) * 130 != 1) {
         return addKeepScreenOnFlag(args);
      }
      return applyFullBrightness(args);
   }

   private static Object applyFullBrightness(Object[] args) {
      WindowController controller = (WindowController) args[0];
      int current = counter;
      int masked = current & 0x75;
      int merged = -(-(current ^ 0x75 | masked));
      seed = (((masked | merged) << 1) - (merged ^ masked)) % 128;
      // The edited params reach the window only once passed back through setAttributes; 1.0F is
      // the top of the 0..1 brightness range.
      WindowManager.LayoutParams attributes = controller.window.getAttributes();
      attributes.screenBrightness = 1.0F;
      controller.window.setAttributes(attributes);
      int latest = counter;
      int next = (latest & ~0x6b | ~latest & 0x6b) + ((latest & 0x6b) << 1);
      seed = next % 128;
      if (next % 2 == 0) {
         int unused = 78 / 0;
      }
      return null;
   }

   private static Object addKeepScreenOnFlag(Object[] args) {
      WindowController controller = (WindowController) args[0];
      int current = seed;
      int next = (current & 0x77) - ~(current | 0x77) - 1;
      counter = next % 128;
      Window window;
      int flags;
      // next is seed + 119, and its parity picks which of the two flag values is added to the
      // window.
      if (next % 2 != 0) {
         window = controller.window;
         flags = 15735;
      } else {
         window = controller.window;
         flags = 128;
      }
      window.addFlags(flags);
      int latest = counter;
      int following = (latest & ~0x15 | ~latest & 0x15) + ((latest & 0x15) << 1);
      seed = following % 128;
      if (following % 2 == 0) {
         throw null;
      }
      return null;
   }

   public final void keepScreenOn() {
      dispatch(new Object[]{this}, 1162875811, -1162875811, System.identityHashCode(this));
   }

   public final void maximizeBrightness() {
      dispatch(new Object[]{this}, 1276071900, -1276071899, System.identityHashCode(this));
   }
}
