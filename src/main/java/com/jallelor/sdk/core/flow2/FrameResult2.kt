package com.jallelor.sdk.core.flow2

import android.graphics.Bitmap

/** The result of a liveness check that passed: the server's score and the frame it chose, if any. */
data class FrameResult2(val score: Double, val frame: Bitmap?)
