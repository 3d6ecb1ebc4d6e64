/*
 * Lets handleSuccessfulRead be passed wherever a () -> Unit is expected; invoke simply calls
 * runSuccessfulRead.
 */
package app.nfc.resultpage

/** `() -> Unit` reference to [NfcReadViewModel.handleSuccessfulRead]. */
class SuccessfulReadRef(private val viewModel: NfcReadViewModel) : () -> Unit {
    fun runSuccessfulRead() {
        viewModel.handleSuccessfulRead()
    }

    override fun invoke() = runSuccessfulRead()
}
