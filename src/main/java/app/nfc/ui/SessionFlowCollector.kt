/*
 * Collects read events from the NFC session and hands each one to the view model on the main
 * dispatcher, together with the flow and session given at construction.
 */
package app.nfc.ui

import nfcread.ReadEvent
import com.pelmelin.core.flows.base.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import nl.galtatia.mrtd.model.ReadIDSession

internal class SessionFlowCollector(
  private val viewModel: NfcReadViewModel,
  private val sessionFlow: Flow,
  private val session: ReadIDSession,
) : FlowCollector<ReadEvent> {
  override suspend fun emit(value: ReadEvent) {
    // withContext suspends emission until the handler returns, so events are handled one at a
    // time, in order.
    withContext(Dispatchers.Main) {
      viewModel.handleReadEvent(value, sessionFlow, session)
    }
  }
}
