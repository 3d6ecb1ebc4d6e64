/*
 * Strips sensitive content from a LogMessage in place and returns nothing, so the change is seen
 * by every holder of that same object. removeVizAndDataGroupsData clears everything it knows: the
 * OCR results of each VIZ side, every per-group log and every raw group plus the security object
 * in the passport record. removeBsnDataGroupHashes is narrower: it clears only DG8, DG2 and the
 * security object, and only when conditions read from the logs hold. Absent sub-objects are
 * skipped, never created.
 */
package nl.galtatia.logging

import androidx.annotation.Keep
import nl.galtatia.logging.data.LogMessage

@Keep
object LogMessageCleaner {
    /**
     * Remove the VIZ OCR results and all data group data from the document log.
     *
     * @param logMessage auto-generated log message containing the document log.
     */
    fun removeVizAndDataGroupsData(logMessage: LogMessage) {
        // A missing VIZ section or side is skipped, and the safe call on result also skips a side
        // that has no result.
        if (logMessage.viz != null) {
            if (logMessage.viz!!.front != null) {
                logMessage.viz!!.front!!.result?.ocrResult = null
            }
            if (logMessage.viz!!.back != null) {
                logMessage.viz!!.back!!.result?.ocrResult = null
            }
            if (logMessage.viz!!.custom != null) {
                logMessage.viz!!.custom!!.result?.ocrResult = null
            }
        }
        // This clears dg1Log, which removeBsnDataGroupHashes reads to detect a Dutch BSN, so after
        // this call that check can no longer match.
        if (logMessage.document != null) {
            logMessage.document!!.dg1Log = null
            logMessage.document!!.dg6Log = null
            logMessage.document!!.dg7Log = null
            logMessage.document!!.dg2Log = null
            logMessage.document!!.dg3Log = null
            logMessage.document!!.dg4Log = null
            logMessage.document!!.dg5Log = null
            logMessage.document!!.dg8Log = null
            logMessage.document!!.dg11Log = null
            logMessage.document!!.dg9Log = null
            logMessage.document!!.dg10Log = null
            // The raw groups DG1 to DG16 and the security object are cleared whatever the logs
            // contain.
            if (logMessage.document!!.passportRecord != null) {
                logMessage.document!!.passportRecord!!.dg8 = null
                logMessage.document!!.passportRecord!!.dg9 = null
                logMessage.document!!.passportRecord!!.dg10 = null
                logMessage.document!!.passportRecord!!.dg11 = null
                logMessage.document!!.passportRecord!!.dg12 = null
                logMessage.document!!.passportRecord!!.dg13 = null
                logMessage.document!!.passportRecord!!.dg14 = null
                logMessage.document!!.passportRecord!!.dg15 = null
                logMessage.document!!.passportRecord!!.dg16 = null
                logMessage.document!!.passportRecord!!.dg1 = null
                logMessage.document!!.passportRecord!!.dg2 = null
                logMessage.document!!.passportRecord!!.dg3 = null
                logMessage.document!!.passportRecord!!.dg4 = null
                logMessage.document!!.passportRecord!!.dg5 = null
                logMessage.document!!.passportRecord!!.dg6 = null
                logMessage.document!!.passportRecord!!.dg7 = null
                logMessage.document!!.passportRecord!!.sod = null
            }
        }
    }

    /**
     * Remove the document Security Object from the given logMessage, together with DG8 if it
     * is a Dutch document with a BSN, and together with DG2 if the verification was successful.
     *
     * @param logMessage auto-generated log message containing the document log.
     */
    fun removeBsnDataGroupHashes(logMessage: LogMessage) {
        // The two checks run independently and either can clear sod. For example, a Dutch document
        // with a BSN whose verification failed loses DG8 and sod but keeps DG2.
        if (logMessage.document != null && logMessage.document!!.passportRecord != null) {
            // Putting the literal first means a null country just fails the comparison.
            if ("NLD" == logMessage.document?.dg1Log?.country) {
                if (logMessage.document?.dg1Log?.bsnPresent == true) {
                    logMessage.document!!.passportRecord!!.dg8 = null
                    logMessage.document!!.passportRecord!!.sod = null
                }
            }
            // Comparing with true treats a null ldsLog or a null verified as not verified, so DG2
            // stays.
            if (logMessage.document?.ldsLog?.verified == true) {
                logMessage.document!!.passportRecord!!.dg2 = null
                logMessage.document!!.passportRecord!!.sod = null
            }
        }
    }
}
