/*
 * Contract for a source of frames: it exposes the current bitmap, progress and a label, accepts
 * scale, enable and overlay settings, and turns a bitmap plus a FaceRegion into a
 * LightSensorController; Listener receives ready and done callbacks.
 */
package com.jallelor.sdk.core.extends_;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.camera.ExifData;
import com.jallelor.sdk.core.state3.LightSensorController;
import com.jallelor.sdk.core.face.FaceRegion;

public interface ImageSource {
    void setScale(float scale);

    double getProgress();

    void setEnabled(boolean enabled);

    Bitmap getCurrentFrame();

    void setOverlay(ExifData data);

    String getLabel();

    LightSensorController process(Bitmap bitmap, FaceRegion region);

    public interface Listener {
        void onDone();

        void onReady();
    }
}
