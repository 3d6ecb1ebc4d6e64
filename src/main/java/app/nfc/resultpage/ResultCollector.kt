/*
 * Passes each emitted ReadEvent, with the flow and session given at construction, to
 * handleReadEvent on the Main dispatcher; emit suspends until the handler returns, so upstream
 * waits for each event.
 */
package app.nfc.resultpage

import nfcread.ReadEvent
import com.pelmelin.core.flows.base.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import nl.galtatia.mrtd.model.ReadIDSession

/** Flow collector forwarding each read event to the view model. */
class ResultCollector(
    private val viewModel: NfcReadViewModel,
    private val flow: Flow,
    private val session: ReadIDSession
) : FlowCollector<ReadEvent> {
    override suspend fun emit(value: ReadEvent) {
        withContext(Dispatchers.Main) { viewModel.handleReadEvent(value, flow, session) }
    }
}
