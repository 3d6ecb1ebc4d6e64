/*
 * Decides whether a machine readable zone has the TD2 shape and wraps it in TD2Data.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.engine.mrz.MrzErrors

@Keep
class TD2DataFactory : MRZDataFactory<TD2Data> {
    override fun create(machineReadableZone: MachineReadableZone): TD2Data {
        // Throws IllegalArgumentException carrying the MrzErrors message when canCreate rejects
        // the zone, so callers should test canCreate first.
        require(canCreate(machineReadableZone)) { MrzErrors.message() }
        return TD2Data(machineReadableZone)
    }

    private fun hasSupportedDocumentCode(aChar: Char): Boolean {
        return DocumentCodes.supported().contains(aChar)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        return (machineReadableZone.lineCount == 2 && machineReadableZone.lineWidth == 36
                && hasSupportedDocumentCode(machineReadableZone.lines[0][0]))
    }
}
