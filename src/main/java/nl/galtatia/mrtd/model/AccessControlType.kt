/*
 * Names the access control kinds, with UNKNOWN as a fallback.
 */
package nl.galtatia.mrtd.model

enum class AccessControlType {
    UNKNOWN,
    BAC,
    BAP,
    PACE,
    TA,
}
