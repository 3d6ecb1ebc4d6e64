/*
 * Builds a non-null FaceHints from CaptureSettings, with the construction left to implementers.
 */
package com.jallelor.sdk.core.frames;

import com.jallelor.sdk.core.abstract_feedback.CaptureSettings;
import com.jallelor.sdk.core.abstract_feedback.FaceHints;

import org.jetbrains.annotations.NotNull;

public interface ProcessorFactory {
    @NotNull
    FaceHints createProcessor(@NotNull CaptureSettings captureSettings);
}
