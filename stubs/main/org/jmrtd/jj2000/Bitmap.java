/*
 * Stand-in for org.jmrtd.jj2000.Bitmap (JMRTD's JPEG 2000 decoder output, not served from Maven Central): the decoded
 * image as ARGB_8888 pixels, row by row, as the callers pass it to android.graphics.Bitmap.createBitmap.
 */
package org.jmrtd.jj2000;

public class Bitmap {

  private final int[] pixels;
  private final int width;
  private final int height;

  public Bitmap(int[] pixels, int width, int height) {
    this.pixels = pixels;
    this.width = width;
    this.height = height;
  }

  public int[] getPixels() {
    return pixels;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
