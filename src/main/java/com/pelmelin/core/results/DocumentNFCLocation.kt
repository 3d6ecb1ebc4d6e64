package com.pelmelin.core.results

import androidx.annotation.Keep

/** Where on a document its chip sits, as a VIZResult tells the caller. */
@Keep
enum class DocumentNFCLocation {
    PASSPORT_FRONT_MIDDLE,
    PASSPORT_FRONT_LOW,
    PASSPORT_INNER_BACK_MIDDLE,
    ID_CARD,
    EDL
}
