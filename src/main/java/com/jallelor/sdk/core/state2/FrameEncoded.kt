/*
 * Holds a single EncodedFrame in a read-only property.
 */
package com.jallelor.sdk.core.state2

/**
 * Equality and hashing depend only on encodedFrame.
 */
data class FrameEncoded(val encodedFrame: EncodedFrame)
