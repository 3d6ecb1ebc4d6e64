package com.pelmelin.nfc.results

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.pelmelin.core.results.BaseResult
import nl.galtatia.mrtd.model.ReadIDSession

/** What a chip read gave: the session holding the chip's data, and the face and signature images. */
@Keep
class NFCResult(session: ReadIDSession?, face: Bitmap?, signature: Bitmap?) : BaseResult() {
    override val readIDSession: ReadIDSession? = session
    val faceImage: Bitmap? = face
    val signatureImage: Bitmap? = signature
}
