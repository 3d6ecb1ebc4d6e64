/*
 * Converts face-hint frames into protobuf motion packets, and SDK log levels into protobuf log
 * levels. toPacket fills one packet builder, copies timing fields, turns each sample list into a
 * vector series sample by sample, and turns claim states into a claim-state series through the
 * face-state mapping.
 */
@file:JvmName("MotionProtoMapper")
@file:JvmMultifileClass

package com.jallelor.sdk.core.session3

import android.content.Context
import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.abstract_feedback.FaceHints
import com.jallelor.sdk.core.logging.Diagnostics.LogEntry
import com.jallelor.sdk.core.network.model.proto.ClientLogOuterClass
import com.jallelor.sdk.core.network.model.proto.ClientMotion
import java.util.Collections

/**
 * Maps abstract-feedback [FaceHints.Frame] objects to Protobuf [ClientMotion.ClientMotionPacket].
 */
fun toPacket(frame: FaceHints.Frame): ClientMotion.ClientMotionPacket =
    with(ClientMotion.ClientMotionPacket.newBuilder()) {
        applyDefaults()
        timestamp = frame.timestamp
        // The value stays in milliseconds and only changes type, so 1500 becomes 1500.0.
        duration = frame.durationMillis.toDouble()
        // Absent series are passed on as null
        samples = frame.samples?.toVectorSeries()
        faceSamples = frame.faceSamples?.toVectorSeries()
        handSamples = frame.handSamples?.toVectorSeries()
        bodySamples = frame.bodySamples?.toVectorSeries()
        // Claim states are read without a null check, so an empty list yields an empty series.
        claimStates = frame.claimStates.toClaimStateSeries()
        build()
    }

/**
 * The when has no else branch, so a new LogEntry constant will not compile until it is mapped
 * here.
 */
fun toLogLevel(level: LogEntry): ClientLogOuterClass.LogLevel = when (level) {
    LogEntry.DEBUG -> ClientLogOuterClass.LogLevel.DEBUG
    LogEntry.WARN  -> ClientLogOuterClass.LogLevel.WARN
    LogEntry.ERROR -> ClientLogOuterClass.LogLevel.ERROR
    LogEntry.LOG   -> ClientLogOuterClass.LogLevel.LOG
}

private fun List<FaceHints.MotionSample>.toVectorSeries(): ClientMotion.VectorSeries =
    with(ClientMotion.VectorSeries.newBuilder()) {
        addAllSamples(map { it.toVectorSample() })
        build()
    }

/**
 * Only indices 0 to 2 are read as x, y and z, so extra components are dropped and a vector with
 * fewer than three fails on indexing.
 */
private fun FaceHints.MotionSample.toVectorSample(): ClientMotion.VectorDataSample =
    with(ClientMotion.VectorDataSample.newBuilder()) {
        // The labeled receiver is needed because inside with an unqualified timestamp would
        // resolve to the builder's own property.
        setTimestamp(this@toVectorSample.timestamp)
        x = this@toVectorSample.vector[0]
        y = this@toVectorSample.vector[1]
        z = this@toVectorSample.vector[2]
        build()
    }

private fun FaceHints.ClaimState.toClaimStateSample(): ClientMotion.ClaimStateSample =
    with(ClientMotion.ClaimStateSample.newBuilder()) {
        setTimestamp(this@toClaimStateSample.timestamp)
        setState(this@toClaimStateSample.state.toFaceState())
        build()
    }

/**
 * Any state not listed here maps to UNRECOGNIZED.
 */
private fun FaceHints.FaceState.toFaceState(): ClientMotion.FaceState = when (this) {
    FaceHints.FaceState.Initialized  -> ClientMotion.FaceState.INITIALIZED
    FaceHints.FaceState.NoFaceFound  -> ClientMotion.FaceState.NO_FACE_FOUND
    FaceHints.FaceState.MoveCloser   -> ClientMotion.FaceState.MOVE_CLOSER
    FaceHints.FaceState.MoveFurther  -> ClientMotion.FaceState.MOVE_FURTHER
    FaceHints.FaceState.TooBright    -> ClientMotion.FaceState.TOO_BRIGHT
    FaceHints.FaceState.Ready        -> ClientMotion.FaceState.READY
    FaceHints.FaceState.Flashing     -> ClientMotion.FaceState.FLASHING
    else                             -> ClientMotion.FaceState.UNRECOGNIZED
}

private fun List<FaceHints.ClaimState>.toClaimStateSeries(): ClientMotion.ClaimStateSeries =
    with(ClientMotion.ClaimStateSeries.newBuilder()) {
        // Samples keep the input list's order.
        addAllSamples(map { it.toClaimStateSample() })
        build()
    }
