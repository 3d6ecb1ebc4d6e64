/*
 * Hands out the collaborating modules of a session as non-null instances. These include the camera
 * host, processor, listener registry, notifier, lifecycle, timer and int listeners, and the frame
 * source.
 */
package com.jallelor.sdk.core.listeners;

import org.jetbrains.annotations.NotNull;

public interface ModuleProvider
{
    @NotNull
    CameraHost getQuaternaryModule();

    @NotNull
    Processor getSecondaryModule();

    @NotNull
    ListenerRegistry getSettingsModule();

    @NotNull
    Notifier getPrimaryModule();

    @NotNull
    LifecycleListener getTertiaryModule();


    @NotNull
    TimerListener getQuinaryModule();


    @NotNull
    IntListener getSenaryModule();

    @NotNull
    FrameSource getFrameSource();
}
