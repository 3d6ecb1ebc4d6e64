package com.pelmelin.mrz.results

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.DocumentNFCLocation
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.ocr.engine.mrz.MRZData

/**
 * What a VIZ scan (or a typed key) gave: the session, the MRZ read, the captures of each side, the
 * chip's access key and document info, and what is known of the chip and where to hold the phone.
 */
@Keep
class VIZResult(
    override val readIDSession: ReadIDSession?,
    val mrzData: MRZData?,
    val frontCaptureResult: CaptureResult?,
    val backCaptureResult: CaptureResult?,
    val nfcAccessKey: NFCAccessKey?,
    val documentInfo: DocumentInfo?,
    val nfcChipSupport: NFCChipSupport?,
    val documentNFCLocation: DocumentNFCLocation?,
    val deviceNFCLocation: DeviceNFCLocation?,
) : BaseResult()
