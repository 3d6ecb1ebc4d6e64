/*
 * A callable object that runs the view model's handleSuccessfulRead when invoked.
 */
package app.nfc.ui

internal class SuccessfulReadRef(private val receiver: NfcReadViewModel) : () -> Unit {
  fun invokeHandleSuccessfulRead() {
    receiver.handleSuccessfulRead()
  }

  override fun invoke() {
    invokeHandleSuccessfulRead()
  }
}
