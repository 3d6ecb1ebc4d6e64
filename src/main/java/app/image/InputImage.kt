package app.image

import java.nio.ByteBuffer

/** A camera frame's grayscale plane: [rowStride] bytes per row in [buffer]. */
class InputImage(val buffer: ByteBuffer?, val rowStride: Int)
