package nl.galtatia.mrtd.model

/**
 * Represent the capture mode used to capture a document.
 * - AUTOMATIC: Using the automatic document detection capabilities of the library.
 * - AUTOMATIC_DEGRADED: Automatic detection failed, so there is an assumption of a known template,
 *     therefore the document is cropped with that template.
 * - MANUAL: Manual documentID detection capabilities of the library.
 */
enum class CaptureMode {
    /**
     * Values are matched by name elsewhere; renaming or reordering can break persisted or compared
     * modes.
     */
    AUTOMATIC,
    AUTOMATIC_DEGRADED,
    MANUAL
}
