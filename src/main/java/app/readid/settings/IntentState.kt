package app.readid.settings

/**
 * Where MainActivity's customer flow stands: nothing yet, an activation link received and being
 * validated, a session started from the link or from a QR code (or the install referrer), or the
 * results shown.
 */
enum class IntentState {
    IDLE,
    INTENT_RECEIVED,
    INTENT_SESSION_ACTIVE,
    QR_SESSION_ACTIVE,
    FINISHED
}
