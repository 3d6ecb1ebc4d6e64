package com.pelmelin.nfc.utils

import com.pelmelin.core.configuration.NFCResultScreenConfiguration
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.nfc.results.NFCResult
import nl.galtatia.mrtd.model.ReadIDSession

/** The NFC result the chip read stored. */
fun ReadIDDataRepository.getNfcResult(): NFCResult? = getResult(NFCResult::class.java)

/** The chip's data as the read stored it: the NFC result. */
fun ReadIDDataRepository.nfcData(): NFCResult? = getNfcResult()

/** The NFC result screen's settings, when the flow reads a chip. */
fun ReadIDDataRepository.nfcResultOptions(): NFCResultScreenConfiguration? =
    (flow as? NFCFlowInterface)?.getNFCResultScreenConfiguration()

/**
 * After a read, the NFC result screen comes when the flow asks for it, has its settings, and the read gave the
 * document's data.
 */
fun Flow?.shouldShowNfcResult(session: ReadIDSession?, options: NFCResultScreenConfiguration?): Boolean =
    (this as? NFCFlowInterface)?.shouldShowNFCResult() == true && options != null && session?.documentContent != null

/** The data page lists the document's data, so it shows when the read stored a result with it. */
fun Flow?.shouldShowDataPage(session: ReadIDSession?, nfcResult: NFCResult?): Boolean =
    this is NFCFlowInterface && session?.documentContent != null && nfcResult != null

/** The security page shows every chip flow's verification. */
fun Flow?.shouldShowSecurityPage(): Boolean = this is NFCFlowInterface

/** Images show when the flow reads them and the chip gave one. */
fun Flow.isFaceImageVisible(nfcResult: NFCResult): Boolean =
    (this as? NFCFlowInterface)?.shouldReadImages() == true && nfcResult.faceImage != null

fun Flow.isSignatureVisible(nfcResult: NFCResult): Boolean =
    (this as? NFCFlowInterface)?.shouldReadImages() == true && nfcResult.signatureImage != null

/** The machine-readable zone shows when the chip gave the document's data. */
fun Flow.isMrzVisible(session: ReadIDSession): Boolean = session.documentContent != null

/** The verification shows when the read was verified. */
fun Flow.isVerificationVisible(session: ReadIDSession): Boolean = session.nfcSession.verificationStatus != null
