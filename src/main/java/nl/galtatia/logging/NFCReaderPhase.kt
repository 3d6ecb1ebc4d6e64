package nl.galtatia.logging

import androidx.annotation.Keep

/**
 * Enumeration for the steps in a Verification
 */
@Keep
enum class NFCReaderPhase { ACCESS_CONTROL, LDS_BUFFERING, VERIFICATION, DOCUMENT }
