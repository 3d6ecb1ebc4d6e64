/*
 * A texture framebuffer, built on texture unit GL_TEXTURE8, whose applyViewport sets the GL
 * viewport from the Viewport given at construction, while advancing two static counters shared by
 * all instances.
 */
package com.jallelor.sdk.core.throw_graphics;

import android.opengl.GLES20;

import com.jallelor.sdk.core.gl.TextureFramebuffer;

public final class ViewportRenderer extends TextureFramebuffer {
   private static int counter;
   private static int seed = 1;
   private Viewport viewport;

   public ViewportRenderer(int width, int height, Viewport viewport) {
      super(width, height, GLES20.GL_TEXTURE8);
      this.viewport = viewport;
   }

   // Every key combination leads to the viewport update.
   public static Object dispatch(Object[] args, int first, int second, int hash) {
      ViewportRenderer renderer = (ViewportRenderer) args[0];
      int current = counter;
      seed = ((current & 0x1b) + (current | 0x1b)) % 128;
      Viewport viewport = renderer.viewport;
      // glViewport takes x, y, width and height, so left and top become the lower-left corner; it
      // acts on the GL context current on the calling thread.
      GLES20.glViewport(viewport.left, viewport.top, viewport.width, viewport.height);
      int latest = seed;
      counter = ((latest ^ 0x61) + ((latest & 0x61) << 1)) % 128;
      return null;
   }

   @Override
   public final void applyViewport() {
      dispatch(new Object[]{this}, -745582008, 745582008, System.identityHashCode(this));
   }
}
