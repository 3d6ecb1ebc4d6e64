/*
 * Builds and wires the components of one capture session from a session host, a token, a flow
 * controller, a settings store and a coroutine scope, and exposes the two a screen needs: an event
 * listener and a capture flow. Every component except the coroutine runner is created lazily on
 * first access and then cached, so which ones exist depends on what is read. The token's assurance
 * type picks either the liveness or the genuine presence variant of the analysis callback and the
 * capture flow. Components share the host's flows, getting read-only views where they only observe
 * and the mutable flow where they may emit.
 */
package com.jallelor.sdk.core.registry

import com.jallelor.sdk.core.defaults.FlowController
import com.jallelor.sdk.core.state2.CameraCallback
import com.jallelor.sdk.core.defaults.DefaultBitmapCallback
import com.jallelor.sdk.core.defaults.DefaultClockSource
import com.jallelor.sdk.core.defaults.DefaultFlashmarkSource
import com.jallelor.sdk.core.defaults.DefaultImageEncoder
import com.jallelor.sdk.core.defaults.DefaultLightingMonitor
import com.jallelor.sdk.core.defaults.DefaultOverlayRenderer
import com.jallelor.sdk.core.defaults.DefaultProgressTracker
import com.jallelor.sdk.core.defaults.DefaultStoppable
import com.jallelor.sdk.core.defaults.GenuinePresenceCaptureFlow
import com.jallelor.sdk.core.defaults.GenuinePresenceSuspendCallback
import com.jallelor.sdk.core.defaults.LivenessCaptureFlow
import com.jallelor.sdk.core.defaults.LivenessSuspendCallback
import com.jallelor.sdk.core.events.DefaultEventListener
import com.jallelor.sdk.core.quality.AssuranceType
import com.jallelor.sdk.core.quality.Token
import com.jallelor.sdk.core.session2.ScreenController
import com.jallelor.sdk.core.session2.SessionHost
import com.jallelor.sdk.core.state2.BitmapCallback
import com.jallelor.sdk.core.state2.CaptureFlow
import com.jallelor.sdk.core.state2.ClockSource
import com.jallelor.sdk.core.state2.EventListener
import com.jallelor.sdk.core.state2.FlashmarkSource
import com.jallelor.sdk.core.state2.ImageEncoder
import com.jallelor.sdk.core.state2.LightingMonitor
import com.jallelor.sdk.core.state2.OverlayRenderer
import com.jallelor.sdk.core.state2.ProcessorOptions
import com.jallelor.sdk.core.state2.ProgressTracker
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.util.Stoppable
import com.jallelor.sdk.core.state2.SuspendCallback
import com.jallelor.sdk.core.support.FlashPattern
import com.jallelor.sdk.core.util.CoroutineRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The single scope given here is passed to every component that takes one, so any coroutines they
 * launch in it end when it is cancelled.
 */
internal class ComponentRegistry(
    val config: SessionHost,
    val options: Token,
    val callbacks: FlowController,
    val settings: SettingsStore,
    val scope: CoroutineScope
) : ScreenController {

    /**
     * Built only when the progress tracker is first created, since that is its only reader here.
     */
    private val flashmarkSource: FlashmarkSource by lazy {
        DefaultFlashmarkSource(config.sources.flashmark, FlashPattern())
    }

    /**
     * Reads frame and preview state and bitmap events as read-only views, but receives the capture
     * events flow itself, so it can emit there. Only the genuine presence capture flow reads it.
     */
    private val bitmapCallback: BitmapCallback by lazy {
        DefaultBitmapCallback(
            config.context,
            config.flows.frameState.asStateFlow(),
            config.flows.captureEvents,
            config.flows.previewState.asStateFlow(),
            config.flows.bitmapEvents.asSharedFlow(),
            config.imageConverter,
            config.cameraProvider.camera,
            scope
        )
    }

    /**
     * Gets the camera and error event flows in mutable form; the overlay renderer later observes
     * camera and error events only through read-only views. Only the liveness capture flow reads
     * it.
     */
    private val cameraCallback: CameraCallback by lazy {
        CameraCallback(
            config.sources.camera,
            config.flows.cameraEvents,
            config.flows.errorEvents,
            scope
        )
    }

    // The frame analysis pipeline depends on the assurance type of the token.
    val suspendCallback: SuspendCallback by lazy {
        // This `when` is an expression, so it must cover every assurance type; a new type means
        // adding a branch here and in the capture flow below.
        when (options.assuranceType) {
            // Liveness analysis builds its processor options from the capture options alone and
            // observes liveness and motion events rather than face and pose events.
            AssuranceType.LIVENESS -> LivenessSuspendCallback(
                config.context,
                config.flows.livenessEvents.asSharedFlow(),
                config.flows.motionEvents.asSharedFlow(),
                config.flows.livenessState.asStateFlow(),
                config.flows.livenessFrames,
                settings,
                config.cameraProvider.camera,
                config.flows.orientation,
                config.flows.frameRate,
                config.sources.analyzer,
                config.flows.faceBounds,
                config.flows.faceQuality,
                config.flows.brightness,
                config.flows.captureState,
                config.flows.progress.asStateFlow(),
                config.flows.exposure.asStateFlow(),
                config.flows.analysisResults,
                config.flows.analysisErrors,
                config.flows.zoom.asStateFlow(),
                config.logger,
                ProcessorOptions(options.captureOptions),
                scope
            )
            // Genuine presence analysis also passes the token's analysis flag and feature flag
            // into its processor options, and takes the analysis events flow in mutable form so it
            // can emit what the genuine presence capture flow later reads as a shared flow.
            AssuranceType.GENUINE_PRESENCE -> GenuinePresenceSuspendCallback(
                config.context,
                config.flows.analysisEvents,
                config.flows.faceEvents.asSharedFlow(),
                config.flows.poseEvents.asSharedFlow(),
                config.flows.faceState.asStateFlow(),
                config.flows.poseState.asStateFlow(),
                settings,
                config.cameraProvider.camera,
                config.flows.orientation,
                config.flows.frameRate,
                config.sources.analyzer,
                config.flows.faceBounds,
                config.flows.faceQuality,
                config.flows.brightness,
                config.flows.captureState,
                config.flows.progress.asStateFlow(),
                config.flows.exposure.asStateFlow(),
                config.flows.analysisResults,
                config.flows.analysisErrors,
                config.flows.zoom.asStateFlow(),
                config.logger,
                ProcessorOptions(
                    options.captureOptions,
                    options.isAnalysisEnabled,
                    options.features.isEnabled
                ),
                scope
            )
        }
    }

    /**
     * First access also forces creation of the analysis callback for the token's assurance type,
     * which is then the same instance the capture flow receives.
     */
    override val eventListener: EventListener by lazy {
        DefaultEventListener(
            config.context,
            config.cameraProvider.camera.frameSource,
            suspendCallback
        )
    }

    /**
     * Created eagerly and held once, so the stoppable and the genuine presence capture flow share
     * one runner.
     */
    private val coroutineRunner: CoroutineRunner = CoroutineRunner()

    /**
     * Receives the token's maximum and minimum durations, the timer and the analyzer; only the
     * genuine presence capture flow reads it, so a liveness session never builds it.
     */
    private val stoppable: Stoppable by lazy {
        DefaultStoppable(
            config.context,
            options.maxDuration,
            options.minDuration,
            config.flows.stopEvents,
            coroutineRunner,
            config.flows.lifecycle,
            config.sources.timer,
            config.sources.analyzer,
            scope
        )
    }

    /**
     * Reading this also creates the flash mark source. Both the overlay renderer and the genuine
     * presence capture flow read it and get the same cached instance.
     */
    private val progressTracker: ProgressTracker by lazy {
        DefaultProgressTracker(
            config.context,
            callbacks,
            flashmarkSource,
            config.flows.captureState.asStateFlow(),
            config.flows.lifecycle,
            config.flows.uiState,
            config.flows.messages,
            scope
        )
    }

    /**
     * Combines the light sensor source with lighting and capture state, and is shared by the
     * overlay renderer and the genuine presence capture flow.
     */
    private val lightingMonitor: LightingMonitor by lazy {
        DefaultLightingMonitor(
            config.context,
            config.sources.lightSensor,
            config.flows.uiState,
            config.flows.lifecycle,
            config.flows.lighting.asStateFlow(),
            config.flows.captureState.asStateFlow(),
            scope
        )
    }

    /**
     * Reading this creates the progress tracker and lighting monitor first. Only the liveness
     * capture flow reads it here, so in a genuine presence session it and the camera callback are
     * never built.
     */
    private val overlayRenderer: OverlayRenderer by lazy {
        DefaultOverlayRenderer(
            config.context,
            settings,
            progressTracker,
            lightingMonitor,
            options,
            config.flows.overlayColor,
            null,
            config.flows.overlayState,
            config.flows.scanLine,
            config.flows.captureEvents,
            config.flows.flashColor,
            config.flows.livenessFrames,
            config.flows.livenessEvents,
            config.flows.motionEvents,
            config.flows.livenessState,
            config.flows.lifecycle,
            config.flows.screenBrightness,
            config.flows.distance,
            config.flows.alignment,
            config.flows.cameraEvents.asSharedFlow(),
            config.flows.progress.asStateFlow(),
            config.flows.faceBounds.asStateFlow(),
            config.flows.captureState.asStateFlow(),
            config.flows.brightness.asStateFlow(),
            config.flows.feedback.asStateFlow(),
            config.flows.errorEvents.asSharedFlow(),
            scope
        )
    }

    /**
     * One clock and one encoder instance each, both passed only into the capture flow.
     */
    private val clockSource: ClockSource by lazy { DefaultClockSource() }

    private val imageEncoder: ImageEncoder by lazy { DefaultImageEncoder() }

    /**
     * The first read builds the chain of components the chosen flow depends on; reading it before
     * the event listener still yields the same cached analysis callback for both.
     */
    override val captureFlow: CaptureFlow by lazy {
        when (options.assuranceType) {
            // The liveness flow draws through the overlay renderer and drives the camera through
            // the camera callback, and gets the host's liveness configuration.
            AssuranceType.LIVENESS -> LivenessCaptureFlow(
                config.context,
                settings,
                clockSource,
                config.sources.camera,
                imageEncoder,
                config.livenessConfig,
                cameraCallback,
                overlayRenderer,
                suspendCallback,
                options,
                scope
            )
            // The genuine presence flow gets the host's genuine presence configuration and drives
            // capture itself: it takes most UI, face, pose, flash and upload flows in mutable
            // form, reads analysis and stop events as shared flows, and shares the coroutine
            // runner with the stoppable.
            AssuranceType.GENUINE_PRESENCE -> GenuinePresenceCaptureFlow(
                config.context,
                settings,
                clockSource,
                lightingMonitor,
                bitmapCallback,
                progressTracker,
                config.genuinePresenceConfig,
                stoppable,
                suspendCallback,
                options,
                config.flows.uiState,
                config.flows.faceState,
                config.flows.faceEvents,
                config.flows.poseEvents,
                config.flows.captureEvents,
                config.flows.flashColor,
                config.flows.uploadProgress,
                config.flows.poseState,
                config.flows.lifecycle,
                config.flows.screenBrightness,
                config.flows.distance,
                config.flows.alignment,
                config.flows.analysisEvents.asSharedFlow(),
                config.sources.timer,
                config.flows.captureState.asStateFlow(),
                config.flows.stopEvents.asSharedFlow(),
                coroutineRunner,
                config.flows.feedback.asStateFlow(),
                config.flows.errorEvents.asSharedFlow(),
                scope
            )
        }
    }
}
