/*
 * Declares the settings a screen controller takes, such as orientation, display mode, scale,
 * translation, alpha, layer, rotation and frame rate, plus calls that push frame size, bounds,
 * matrices and a background effect, and the lifecycle calls refresh, release and reset. Only
 * setCameraFacing has a body, and it forwards to setAspectMode, so an implementation supplies
 * every other method and gets that alias without extra code.
 */
package com.jallelor.sdk.core.curves;

import android.graphics.Rect;
import android.util.Size;

import com.jallelor.sdk.core.defaults.SessionConfig;
import com.jallelor.sdk.core.throw_graphics.Viewport;

import org.jetbrains.annotations.NotNull;

public interface ScreenController {
   void setOrientation(int orientation);

   void applyFrameSize(int width, int height, @NotNull Size size, @NotNull Viewport viewport, boolean enabled);

   void updateBounds(@NotNull Rect bounds, @NotNull Size size);

   void setDisplayMode(int mode);

   void setScale(float scale);

   void setFrameRate(int frameRate);

   void setPadding(int padding);

   void setTranslation(float x, float y);

   void setTimestamp(long timestamp);

   void applyConfig(@NotNull SessionConfig.BackgroundEffect effect);

   void setAlpha(float alpha);

   void setVisible(boolean visible);

   void setLayer(int layer);

   void setQuality(int quality);

   void applyMatrix(@NotNull float[] matrix, @NotNull float[] secondMatrix);

   void setRotation(int rotation);

   void refresh();

   void release();

   void reset();

   void setAspectMode(int mode);

   void setBufferCount(int count);

   void setPriority(int priority);

   void setSampleRate(int sampleRate);

   void setFlashMode(int mode);

   void setTimeout(int timeout);

   void setBlurProgress(float progress);

   void setRefreshInterval(int interval);

   /**
    * The name the render steps' base calls setAspectMode by.
    */
   default void setCameraFacing(int mode) {
      // Since this only forwards, overriding setAspectMode also changes what setCameraFacing does,
      // with no separate override needed.
      setAspectMode(mode);
   }
}
