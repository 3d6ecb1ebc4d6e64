/*
 * Recognises two-line, 44-character zones whose first line starts with "P" and wraps them in
 * TD3Data.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.engine.mrz.MrzErrors

@Keep
class TD3DataFactory : MRZDataFactory<TD3Data> {
    override fun create(machineReadableZone: MachineReadableZone): TD3Data {
        // Throws IllegalArgumentException carrying the MrzErrors message when canCreate rejects
        // the zone.
        require(canCreate(machineReadableZone)) { MrzErrors.message() }
        return TD3Data(machineReadableZone)
    }

    /**
     * Tests only the first line's leading "P", unlike TD2DataFactory, which accepts a set of
     * document codes.
     */
    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        return (machineReadableZone.lineCount == 2
                && machineReadableZone.lineWidth == 44
                && machineReadableZone.lines[0].startsWith("P"))
    }
}
