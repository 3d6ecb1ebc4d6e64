package com.pelmelin.core.configuration

/** Which keys the person may type when the chip's access key is entered by hand. */
enum class ManualInputMode {
    NONE,
    MRZ_ONLY,
    CAN_ONLY,
    ALL
}
