package com.pelmelin.core.configuration

/**
 * When a fallback flow scans the document's other side after the chip read is skipped or fails:
 * always, or only where the document type needs it.
 */
enum class VIZFallbackMode {
    ALWAYS_SCAN_BOTH_SIDES,
    AUTO
}
