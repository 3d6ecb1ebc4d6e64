/*
 * Turns each flashmark event into a DoIfEvent transition on the owner's state machine, carrying a
 * resolved colour, a progress fraction, the event's duration and a near-end flag.
 */
package com.jallelor.sdk.core.defaults

import android.content.Context
import androidx.core.content.ContextCompat
import com.jallelor.sdk.core.quality.ParamsLoader
import com.jallelor.sdk.core.state2.FlashmarkSource.FlashmarkEvent
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressReporter(private val owner: FlowStates) : FlowCollector<FlashmarkEvent> {
    override suspend fun emit(event: FlashmarkEvent) {
        val context: Context = owner.createContext()
        // ParamsLoader maps the event's component to a colour resource id, which is then resolved
        // against the owner's context.
        val colour: Int = ContextCompat.getColor(context,ParamsLoader.colourValueOf(event.readFlashComponent()))
        // zero-based index, so one is added before dividing by the configured total
        val elapsed: Float = (event.readFlashIndex() + 1).toFloat() / owner.longConfig.flashDurationMillis
        // The last argument becomes true once flashNumber reaches 80% of the configured value;
        // with 10 configured, flashNumber 8 gives true.
        owner.stateMachine
            .transition(
                FlowStates.DoEvents
                    .DoIfEvent(
                        colour,
                        elapsed,
                        event.flashDurationMillis,
                        event.flashNumber >= owner.longConfig.flashDurationMillis * .8
                    )
            )
    }
}
