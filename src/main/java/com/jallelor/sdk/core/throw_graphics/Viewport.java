/*
 * Immutable width, height and left/top origin, which ViewportRenderer hands to glViewport as x, y,
 * width and height.
 */
package com.jallelor.sdk.core.throw_graphics;

public final class Viewport {
   public final int width;
   public final int height;
   public final int left;
   public final int top;

   public Viewport(int width, int height, int left, int top) {
      this.width = width;
      this.height = height;
      this.left = left;
      this.top = top;
   }
}
