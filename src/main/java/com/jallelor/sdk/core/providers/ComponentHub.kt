/*
 * Bundles eight already-built components behind one object and gives a factory that builds a
 * default set. Four components are reached through the SessionProvider overrides and the other
 * four through read-only properties, and each returns the stored instance unchanged. create()
 * builds every component from its own new flows and holders, so no two components built there
 * share a MutableStateFlow or holder.
 */
package com.jallelor.sdk.core.providers

import android.util.Size

import com.jallelor.sdk.core.camera.CameraApi
import com.jallelor.sdk.core.contract.FlowProvider
import com.jallelor.sdk.core.contract.FlowStore
import com.jallelor.sdk.core.contract.ListingProvider
import com.jallelor.sdk.core.contract.ResultProvider
import com.jallelor.sdk.core.contract.SessionProvider
import com.jallelor.sdk.core.contract.SizeProvider
import com.jallelor.sdk.core.contract.StateProvider
import com.jallelor.sdk.core.contract.StateSource
import com.jallelor.sdk.core.contract.TokenProvider
import com.jallelor.sdk.core.state.Counter
import com.jallelor.sdk.core.state.SessionState as DeliveryController
import com.jallelor.sdk.core.state.HoldCheckpointData
import com.jallelor.sdk.core.state.Stopwatch
import com.jallelor.sdk.core.state.TargetData
import com.jallelor.sdk.core.state.Toggle
import com.jallelor.sdk.core.state.Metrics2 as Transport
import com.jallelor.sdk.core.state.ValueHolder
import com.jallelor.sdk.core.util.FlowStates as Measure
import com.jallelor.sdk.core.providers.FlowProvider as FlowStateProvider

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Constructor parameters are typed by interface, so any implementation can be injected; create()
 * fills each slot with one concrete class from this package.
 */
class ComponentHub(
    private val sessionStoreComponent: FlowStore,
    private val cameraStoreComponent: TokenProvider,
    private val stateProviderComponent: StateProvider,
    private val frameStoreComponent: SizeProvider,
    private val resultStoreComponent: FlowProvider,
    private val listingProviderComponent: ListingProvider,
    private val resultProviderComponent: ResultProvider,
    private val stateSourceComponent: StateSource
) : SessionProvider {

    /**
     * Each getter returns the same constructor-supplied instance on every call; nothing is created
     * lazily or wrapped.
     */
    override fun getSessionStore(): FlowStore =
        sessionStoreComponent

    override fun getCameraStore(): TokenProvider =
        cameraStoreComponent

    override fun getFrameStore(): SizeProvider =
        frameStoreComponent

    /**
     * These four properties carry no override modifier, so they are not SessionProvider members
     * and callers need a ComponentHub reference to reach them.
     */
    val stateProvider: StateProvider
        get() = stateProviderComponent

    val listingProvider: ListingProvider
        get() = listingProviderComponent

    override fun getResultStore(): FlowProvider =
        resultStoreComponent

    val resultProvider: ResultProvider
        get() = resultProviderComponent

    val stateSource: StateSource
        get() = stateSourceComponent

    companion object {
        // Builds a hub wired with fresh flows and state holders.
        fun create(): ComponentHub {
            // StateFlows, FrameChannels, CameraSource and FlowStateProvider each get their own
            // MutableStateFlow, each seeded by a separate Measure.create() call.
            val stateFlows = StateFlows(
                sourceFlow = MutableStateFlow(Measure.create()),
                config = Toggle()
            )
            // FrameChannels takes two independent flows plus its own Toggle, DeliveryController
            // and Transport.
            val frameChannels = FrameChannels(
                primaryFlow = MutableStateFlow(Measure.create()),
                secondaryFlow = MutableStateFlow(Measure.create()),
                config = Toggle(),
                metrics = DeliveryController(),
                logger = Transport()
            )
            val threeWay = ThreeWayProvider(
                primary = Stopwatch(),
                secondary = Stopwatch(),
                fallback = DeliveryController()
            )
            val cameraSource = CameraSource(
                flow = MutableStateFlow(Measure.create()),
                sizesProvider = ValueHolder<List<Size>>(),
                infoProvider = ValueHolder<CameraApi>()
            )
            val flowProvider = FlowStateProvider(
                _flow = MutableStateFlow(Measure.create())
            )
            // Only this holder is seeded with a value, a new Counter; the ValueHolders in
            // CameraSource and ProviderPair are built with no argument.
            val holderProvider = HolderProvider(
                holder = ValueHolder<Counter>(Counter())
            )
            val providerPair = ProviderPair(
                firstProvider = ValueHolder<HoldCheckpointData>(),
                secondProvider = ValueHolder<TargetData>()
            )
            // Both sides are separate DeliveryController instances, and nothing wired here links
            // one to the other.
            val tryPair = TryPairProvider(
                first = DeliveryController(),
                second = DeliveryController()
            )
            // Class names do not match slot names: FrameChannels fills the camera store slot and
            // CameraSource the frame store slot, so getCameraStore() returns the FrameChannels
            // instance.
            return ComponentHub(
                sessionStoreComponent = stateFlows,
                cameraStoreComponent = frameChannels,
                stateProviderComponent = threeWay,
                frameStoreComponent = cameraSource,
                resultStoreComponent = flowProvider,
                listingProviderComponent = holderProvider,
                resultProviderComponent = providerPair,
                stateSourceComponent = tryPair
            )
        }
    }
}
