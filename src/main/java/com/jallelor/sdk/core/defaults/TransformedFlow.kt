/*
 * Filters a Boolean flow down to its true values by wrapping each downstream collector in a
 * CollectorWrapper.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the `true` values of [upstream]. */
public class TransformedFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects upstream again with its own wrapper; false values are dropped
        // without ending collection.
        upstream.collect(CollectorWrapper(collector))
    }
}
