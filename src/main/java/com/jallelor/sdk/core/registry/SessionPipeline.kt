/*
 * Wires the capture, preview, sensor, network and reporting components of one session around a
 * single StateFlows instance, through which they read and write each other's state. The app
 * context, state flows and logger are lazy. The converter, module provider, defaults, sensor
 * sampler, motion feed, feedback and camera controller are built eagerly, in declaration order,
 * while the pipeline is constructed. The remaining components are lazy and are first built when
 * startSession, stopSession or cancelSession touches the runner, which pulls them in. Every
 * component receives the same Job as its scope.
 */
package com.jallelor.sdk.core.registry

import android.content.Context
import com.jallelor.sdk.core.convert.Converter
import com.jallelor.sdk.core.defaults.AssuranceSession
import com.jallelor.sdk.core.defaults.CameraController
import com.jallelor.sdk.core.defaults.CameraPreviewPresenter
import com.jallelor.sdk.core.defaults.CaptureController
import com.jallelor.sdk.core.defaults.DefaultSettings
import com.jallelor.sdk.core.defaults.SensorPublisher
import com.jallelor.sdk.core.defaults.SensorSampler
import com.jallelor.sdk.core.defaults.SensorTypes
import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.defaults.SessionManager
import com.jallelor.sdk.core.defaults.SessionReporter
import com.jallelor.sdk.core.defaults.StateAggregator
import com.jallelor.sdk.core.diagnostics.EventTracker
import com.jallelor.sdk.core.feedback.FeedbackController
import com.jallelor.sdk.core.flow2.Transitions
import com.jallelor.sdk.core.launch.LaunchOptions
import com.jallelor.sdk.core.logging.EventLogger
import com.jallelor.sdk.core.listeners.ModuleProvider
import com.jallelor.sdk.core.session.CaptureSession
import com.jallelor.sdk.core.session2.ScreenController
import com.jallelor.sdk.core.session2.SessionFactory
import com.jallelor.sdk.core.session2.SessionHost
import com.jallelor.sdk.core.session3.Config
import com.jallelor.sdk.core.session3.Reporter
import com.jallelor.sdk.core.state2.AssuranceControl
import com.jallelor.sdk.core.state2.CameraControl
import com.jallelor.sdk.core.state2.CaptureControl
import com.jallelor.sdk.core.state2.ClientInfo
import com.jallelor.sdk.core.state2.DefaultsSource
import com.jallelor.sdk.core.state2.Feedback
import com.jallelor.sdk.core.state2.MotionFeed
import com.jallelor.sdk.core.state2.PreviewControl
import com.jallelor.sdk.core.state2.SensorSource
import com.jallelor.sdk.core.state2.SessionControl
import com.jallelor.sdk.core.state2.SessionRunner
import com.jallelor.sdk.core.state2.SettingsStore
import com.jallelor.sdk.core.state2.StateFlows
import com.jallelor.sdk.core.state2.StateSource
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import org.json.JSONObject

/**
 * Holds the components of a session; the heavier ones are created lazily on first use.
 */
class SessionPipeline(
    private val context: SessionFactory,
    private val endpoint: String,
    private val url: String,
    private val settings: SessionConfig,
    private val defaultConfig: Config,
    private val throwConfig: SettingsStore,
    private val scope: Job
) : SessionHost {

    /**
     * Lazy delegates declared here must stay above the eager properties that read them through the
     * accessor methods. Kotlin assigns property delegates in declaration order, so moving one
     * below an eager reader would leave the delegate unset when the constructor calls it.
     */
    private val appContextValue: Context by lazy { context.context }

    /**
     * One shared instance, so every component that takes a flow below sees the same streams as the
     * others.
     */
    private val flows: StateFlows by lazy { StateFlows() }

    private val logger: EventLogger by lazy { EventLogger.create() }

    /**
     * Built eagerly, so its appContext() call forces the lazy context out of the SessionFactory
     * during construction rather than on first use.
     */
    private val jsonConverter: Converter<JSONObject> = EventTracker.create(appContext())

    /**
     * Taken from the converter once, and then supplies the capture, preview, transport and signing
     * modules to the lazy components.
     */
    private val modules: ModuleProvider = jsonConverter.moduleProvider()

    /**
     * The same instance is returned by both defaultsSource() and defaultSettings().
     */
    private val defaults: DefaultSettings = DefaultSettings()

    /**
     * Gets mutable flows such as faceState and captureState directly, so it can publish to them.
     * The preview, session manager and state aggregator only get read-only views of those same
     * flows through asStateFlow or asSharedFlow.
     */
    private val capture: CaptureControl by lazy {
        CaptureController(
            appContext(),
            stateFlows().faceState(),
            stateFlows().captureState(),
            stateFlows().frameEvents().asSharedFlow(),
            stateFlows().progressEvents(),
            stateFlows().errorEvents(),
            stateFlows().lightingState(),
            moduleProvider().captureModule(),
            stateFlows().flashState(),
            stateFlows().cameraEvents().asSharedFlow(),
            stateFlows().uiEvents(),
            sessionConfig().captureOptions(),
            eventLogger(),
            scope
        )
    }

    /**
     * Reads face, capture and preview size state read-only, but receives orientation,
     * previewFrames and previewErrors as they are, so it can emit on those.
     */
    private val preview: PreviewControl by lazy {
        CameraPreviewPresenter(
            appContext(),
            stateFlows().faceState().asStateFlow(),
            stateFlows().captureState().asStateFlow(),
            stateFlows().previewSize().asStateFlow(),
            stateFlows().orientation(),
            stateFlows().previewEvents().asSharedFlow(),
            stateFlows().previewFrames(),
            stateFlows().previewErrors(),
            moduleProvider().previewModule(),
            scope
        )
    }

    /**
     * Passes this pipeline as its host; because the property is lazy, construction has finished by
     * the time the manager receives it.
     */
    private val sessionControl: SessionControl by lazy {
        SessionManager(
            appContext(),
            this@SessionPipeline,
            sessionConfig().cameraOptions(),
            stateFlows().deviceState().asStateFlow(),
            stateFlows().sessionEvents(),
            stateFlows().sessionState(),
            stateFlows().faceState().asStateFlow(),
            stateFlows().connectionState(),
            scope
        )
    }

    /**
     * Built eagerly with a fixed set of five sensor type ids, and it writes to sensorReadings,
     * sensorErrors, sensorEvents and motionState.
     */
    private val sensorSource: SensorSource = SensorSampler(
        appContext(),
        SensorTypes(setOf(1, 10, 4, 9, 11)),
        stateFlows().sensorEvents(),
        stateFlows().motionState(),
        stateFlows().sensorErrors(),
        stateFlows().sensorReadings(),
        scope
    )

    /**
     * The motion feed and feedback both wrap the same sensorSource with the same three flows, so
     * both are fed by one sampler instance.
     */
    private val motion: MotionFeed = SensorPublisher(
        sensorSource,
        stateFlows().sensorReadings(),
        stateFlows().sensorErrors(),
        stateFlows().sensorEvents().asSharedFlow(),
        scope
    )

    private val feedbackControl: Feedback = FeedbackController(
        sensorSource,
        stateFlows().sensorReadings(),
        stateFlows().sensorErrors(),
        stateFlows().sensorEvents().asSharedFlow(),
        scope
    )

    /**
     * Only the camera state flow is given here; the reporter later reads it back as a read-only
     * state flow.
     */
    private val cameraControl: CameraControl = CameraController(
        appContext(),
        stateFlows().cameraState(),
        scope
    )

    /**
     * Receives both endpoint and url along with the settings store, and takes its transport and
     * signing modules from the module provider.
     */
    private val assurance: AssuranceControl by lazy {
        AssuranceSession(
            appContext(),
            endpoint,
            url,
            sessionConfig().networkOptions(),
            stateFlows().networkEvents().asSharedFlow(),
            stateFlows().networkErrors(),
            stateFlows().networkState(),
            settingsStore(),
            moduleProvider().transportModule(),
            moduleProvider().signingModule(),
            scope
        )
    }

    /**
     * Sees motion and camera state only as read-only state flows; defaultConfig is passed to no
     * other component.
     */
    private val reporter: Reporter by lazy {
        SessionReporter(
            appContext(),
            url,
            sessionConfig(),
            eventLogger(),
            stateFlows().motionState().asStateFlow(),
            stateFlows().cameraState().asStateFlow(),
            clientInfo(),
            defaultConfig
        )
    }

    /**
     * Combines face, capture, orientation, flash, liveness and quality state with four thresholds
     * from the converter's config and publishes to stateUpdates. It is only ever built when the
     * runner's initializer finds the settings store active, because this property is read only in
     * that branch.
     */
    private val stateSource: StateSource by lazy {
        StateAggregator(
            stateFlows().faceState().asStateFlow(),
            stateFlows().captureState().asStateFlow(),
            stateFlows().orientation().asStateFlow(),
            stateFlows().flashState().asStateFlow(),
            converter().config().lighting().threshold().asStateFlow(),
            converter().config().motion().sensitivity().asStateFlow(),
            converter().config().liveness().level().asStateFlow(),
            converter().config().quality().limit().asStateFlow(),
            stateFlows().livenessState().asStateFlow(),
            stateFlows().qualityState().asStateFlow(),
            stateFlows().qualityEvents().asSharedFlow(),
            stateFlows().livenessEvents().asSharedFlow(),
            stateFlows().stateUpdates(),
            scope
        )
    }

    /**
     * Building the runner forces capture, preview, sessionControl, assurance and reporter. The
     * first call to any session method, cancelSession included, therefore constructs all of them.
     */
    private val runner: SessionRunner by lazy {
        CaptureSession(
            appContext(),
            stateFlows(),
            url,
            capture,
            preview,
            clientInfo(),
            settingsStore(),
            sessionControl,
            assurance,
            reporter,
            converter(),
            cameraControl,
            motionFeed(),
            feedback(),
            // The state source is only handed over when the settings store is active.
            if (settingsStore().isActive()) stateSource else null,
            defaultSettings(),
            scope
        )
    }

    /**
     * Creates a new ScreenController on each call, using the given host rather than this pipeline,
     * and passes it the settings store and the shared scope.
     */
    override fun createScreen(host: SessionHost, options: LaunchOptions, transitions: Transitions): ScreenController =
        ScreenSession(host, options, transitions, throwConfig, scope)

    override fun defaultsSource(): DefaultsSource = defaults

    override fun appContext(): Context = appContextValue

    override fun sessionConfig(): SessionConfig = settings

    override fun feedback(): Feedback = feedbackControl

    override fun motionFeed(): MotionFeed = motion

    override fun stateFlows(): StateFlows = flows

    override fun eventLogger(): EventLogger = logger

    override fun moduleProvider(): ModuleProvider = modules

    /**
     * Lazy initialization is synchronized by default, so concurrent first calls to the session
     * methods build the runner only once.
     */
    override fun startSession() {
        runner.start()
    }

    override fun stopSession() {
        runner.stop()
    }

    override fun cancelSession() {
        runner.cancel()
    }

    /**
     * Read from the SessionFactory on every call rather than cached.
     */
    fun clientInfo(): ClientInfo = context.clientInfo()

    fun converter(): Converter<JSONObject> = jsonConverter

    fun defaultSettings(): DefaultSettings = defaults

    /**
     * Returns the object passed in as throwConfig, the same one handed to each created screen and
     * to the assurance session.
     */
    fun settingsStore(): SettingsStore = throwConfig
}
