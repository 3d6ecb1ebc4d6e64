package com.pelmelin.core.configuration

/** Whether a capture must hold a feature (MRZ, face image, QR code) or only should. */
enum class FeatureRequirement {
    REQUIRED,
    PREFERRED
}
