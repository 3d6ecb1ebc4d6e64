/*
 * Wraps a read document as a type tag, a required data-group result and optional ICAO or EDL
 * data-group holders under fixed JSON keys.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * documentType and dgResult have no defaults, so both must be passed, though documentType may be
 * null.
 */
@Keep
data class NfcDocument(
    @SerializedName("documentType")
    val documentType: DocumentType?,

    @SerializedName("dgResult")
    val dgResult: DocumentDataGroupsResult,

    @SerializedName("icao")
    val icao: DocumentIcaoDataGroups? = null,

    @SerializedName("edl")
    val edl: DocumentEdlDataGroups? = null
) {
    @Keep
    enum class DocumentType(val value: String) {
        @SerializedName("ICAO_MRTD") ICAO_MRTD("ICAO_MRTD"),
        @SerializedName("EU_EDL") EU_EDL("EU_EDL");
    }
}
