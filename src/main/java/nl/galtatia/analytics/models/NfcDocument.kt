package nl.galtatia.analytics.models

import androidx.annotation.Keep
import b4.c_2

/**
 * dgResult is required while documentType may be null; icao and edl default to null, presumably
 * matching the document type.
 */
@Keep
data class NfcDocument(
    @c_2("documentType")
    val documentType: DocumentType?,

    @c_2("dgResult")
    val dgResult: DocumentDataGroupsResult,

    @c_2("icao")
    val icao: DocumentIcaoDataGroups? = null,

    @c_2("edl")
    val edl: DocumentEdlDataGroups? = null
) {
    @Keep
    enum class DocumentType(val value: String) {
        @c_2("ICAO_MRTD") ICAO_MRTD("ICAO_MRTD"),
        @c_2("EU_EDL") EU_EDL("EU_EDL");
    }
}
