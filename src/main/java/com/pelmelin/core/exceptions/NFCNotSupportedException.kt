package com.pelmelin.core.exceptions

import androidx.annotation.Keep

/** A flow that reads a chip was started on a device without NFC. */
@Keep
class NFCNotSupportedException : RuntimeException("This device does not support NFC")
