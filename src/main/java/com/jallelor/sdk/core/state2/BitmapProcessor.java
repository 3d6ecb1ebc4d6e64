/*
 * Stoppable contract that turns a non-null Bitmap, with a FaceRegion not marked non-null, into a
 * LightSensorController, plus getters for snapshot, scale, a boxed score and label.
 */
package com.jallelor.sdk.core.state2;

import android.graphics.Bitmap;

import com.jallelor.sdk.core.state3.LightSensorController;
import com.jallelor.sdk.core.face.FaceRegion;
import com.jallelor.sdk.core.util.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface BitmapProcessor extends Stoppable {
	Bitmap snapshot();
	float scale();
	Double scoreValue();
	LightSensorController processBitmap(@NotNull Bitmap bitmap, FaceRegion faceRegion);
	String label();
}
