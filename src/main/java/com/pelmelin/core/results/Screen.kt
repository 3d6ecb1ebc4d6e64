package com.pelmelin.core.results

import androidx.annotation.Keep

/** The screens of the UI library, as a failure names the one it happened on. */
@Keep
enum class Screen {
    DOCUMENT_SELECTION,
    VIZ_ANIMATION,
    VIZ_SCAN,
    VIZ_CONFIRMATION,
    VIZ_RESULT,
    NFC_ANIMATION,
    NFC_READ,
    NFC_RESULT
}
