/*
 * Names the two document kinds a DocumentContent can be constructed for.
 */
package nl.galtatia.mrtd.model

enum class DocumentType {
    ICAO_MRTD,
    EU_EDL
}
