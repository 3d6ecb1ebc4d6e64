/*
 * Builds EDLFraData only from a one-line, 30-wide MRZ whose line begins with D1FRA; create
 * enforces canCreate before constructing.
 */
package nl.galtatia.ocr.engine.mrz.edl

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.engine.mrz.unsupportedMrzMessage

@Keep
class EDLFraDataFactory : MRZDataFactory<EDLFraData> {

    override fun create(machineReadableZone: MachineReadableZone): EDLFraData {
        require(canCreate(machineReadableZone)) { unsupportedMrzMessage() }

        return EDLFraData(machineReadableZone)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        // The prefix test runs only after both shape checks pass, because && short-circuits.
        return machineReadableZone.lineCount == 1 && machineReadableZone.lineWidth == 30 && machineReadableZone.lines[0].startsWith("D1FRA")
    }
}
