/*
 * Declares three factory methods that take an Android Context and build camera objects, each able
 * to report failure by throwing CameraException.
 */
package com.jallelor.sdk.core.camera;

import android.content.Context;

public interface ModuleFactory {

    
    CameraSpecs createCameraSession(Context context, CameraApi cameraX) throws CameraException;

     CameraCharacteristics2 createSessionManager(Context context) throws CameraException;

    CameraSession  createFrameProcessor(Context context, CameraSpec cameraSpec, CameraSession.FrameListener frameListener, SizeSelector sizeSelector, Analyzer analyzer) throws CameraException;

}
