/*
 * Describes a camera frame exposing a timestamp, preview bitmap, and int-selected bytes or
 * bitmaps.
 */
package com.jallelor.sdk.core.camera;

import android.graphics.Bitmap;

public interface FrameSource {
    long getTimestamp();

    Bitmap getPreviewBitmap();

    byte[] getBytes(int i);

    Bitmap getBitmap(int i);
}
