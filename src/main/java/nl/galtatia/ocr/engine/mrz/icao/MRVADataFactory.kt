/*
 * Builds MRVAData from a two-line MRZ, 44 characters wide, whose first line starts with V; create
 * rejects anything canCreate refuses.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.engine.mrz.unsupportedMrzMessage

@Keep
class MRVADataFactory : MRZDataFactory<MRVAData> {

    override fun create(machineReadableZone: MachineReadableZone): MRVAData {
        require(canCreate(machineReadableZone)) { unsupportedMrzMessage() }

        return MRVAData(machineReadableZone)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        return machineReadableZone.lineCount == 2 && machineReadableZone.lineWidth == 44 && machineReadableZone.lines[0].startsWith("V")
    }
}
