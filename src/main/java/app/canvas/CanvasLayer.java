/*
 * Forwards a rectangle and an alpha to Canvas.saveLayerAlpha and returns its save count, which a
 * later restoreToCount uses to remove the layer.
 */
package app.canvas;

import android.graphics.Canvas;

public abstract class CanvasLayer {

    public static int saveLayerAlpha(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        return canvas.saveLayerAlpha(left, top, right, bottom, alpha);
    }
}
