/*
 * Writes a face-region status into the processor's status array, then starts the named flow.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.face.FaceRegion
import com.jallelor.sdk.core.defaults.FeatureProcessor.ComponentType

internal suspend fun runFaceFeature(processor: FeatureProcessor, input: FaceRegion?) {
    // A null region is recorded as "N/A" rather than skipped.
    processor.featureStatuses[ComponentType.FACE_FEATURE.ordinal] = "Face feature: ${input?.bounds ?: "N/A"}"
    processor.runFlow("faceFeatureFlow")
}
