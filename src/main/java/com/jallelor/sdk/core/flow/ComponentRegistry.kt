/*
 * Implements ModuleProvider by returning one of eight collaborators, all fixed at construction,
 * from each getter. Nothing is created, swapped or checked here, so every caller shares whatever
 * instances the constructor received.
 */
package com.jallelor.sdk.core.flow

import com.jallelor.sdk.core.listeners.CameraHost
import com.jallelor.sdk.core.listeners.FrameSource
import com.jallelor.sdk.core.listeners.IntListener
import com.jallelor.sdk.core.listeners.LifecycleListener
import com.jallelor.sdk.core.listeners.ListenerRegistry
import com.jallelor.sdk.core.listeners.ModuleProvider
import com.jallelor.sdk.core.listeners.Notifier
import com.jallelor.sdk.core.listeners.Processor
import com.jallelor.sdk.core.listeners.TimerListener

/**
 * All eight dependencies are non-null vals, so each getter returns the same object for the
 * registry's whole lifetime.
 */
class ComponentRegistry(
    private val lifecycleListener: LifecycleListener,
    private val processor: Processor,
    private val notifier: Notifier,
    private val cameraHost: CameraHost,
    private val frameSource: FrameSource,
    private val intListener: IntListener,
    private val listenerRegistry: ListenerRegistry,
    private val timerListener: TimerListener
) : ModuleProvider {
    /**
     * The getter ordinals don't follow constructor order. Primary is the notifier, while the
     * lifecycle listener, passed first, comes back as tertiary.
     */
    override fun getPrimaryModule(): Notifier = notifier
    override fun getSecondaryModule(): Processor = processor
    override fun getTertiaryModule(): LifecycleListener = lifecycleListener
    override fun getQuaternaryModule(): CameraHost = cameraHost
    override fun getQuinaryModule(): TimerListener = timerListener
    override fun getSenaryModule(): IntListener = intListener
    override fun getFrameSource(): FrameSource = frameSource
    override fun getSettingsModule(): ListenerRegistry = listenerRegistry
}
