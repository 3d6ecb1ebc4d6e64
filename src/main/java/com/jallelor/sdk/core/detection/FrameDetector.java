/*
 * Single-method contract for locating a face region in a bitmap frame.
 */
package com.jallelor.sdk.core.detection;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.face.FaceRegion;

public interface FrameDetector {
  FaceRegion detectFace(Bitmap frame);

  static int minOf(int a, int b) {
    return Math.min(a, b);
  }
}
