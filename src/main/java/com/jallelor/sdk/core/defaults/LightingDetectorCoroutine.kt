/*
 * Stores the input string unchanged as the lighting-detector status, then starts the named debug
 * flow.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.defaults.FeatureProcessor.ComponentType

internal suspend fun runLightingDetector(processor: FeatureProcessor, input: String) {
    // The slot is the enum constant's ordinal, so reordering the constants moves it.
    processor.featureStatuses[ComponentType.LIGHTING_DETECTOR.ordinal] = input
    processor.runFlow("lightingDetectorDebug")
}
