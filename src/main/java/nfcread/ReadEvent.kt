package nfcread

import passport.StopCondition

/**
 * What a chip read reports as it goes (ReadNfcDocumentUseCase.read): the tag found, the progress in percent, the
 * verification starting and finishing, and the end of the read with the reader's status code.
 */
sealed class ReadEvent {
    object TagFound : ReadEvent()

    data class Progress(val percentage: Int) : ReadEvent()

    object VerificationStarted : ReadEvent()

    data class VerificationFinished(val success: Boolean) : ReadEvent()

    data class Finished(val success: Boolean, val statusCode: StopCondition.StatusCode?) : ReadEvent()
}
