/*
 * Setting with exactly two choices for extended-length APDUs: AUTO or DISABLED.
 */
package nl.galtatia.mrtd.model

enum class ExtendedLengthAPDUPreference {
    AUTO,

    DISABLED
}
