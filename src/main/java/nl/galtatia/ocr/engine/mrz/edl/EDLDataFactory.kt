/*
 * Builds EDLData from a one-line MRZ that is 30 characters wide; create calls canCreate first and
 * rejects any other shape.
 */
package nl.galtatia.ocr.engine.mrz.edl

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.engine.mrz.unsupportedMrzMessage

@Keep
class EDLDataFactory : MRZDataFactory<EDLData> {

    override fun create(machineReadableZone: MachineReadableZone): EDLData {
        require(canCreate(machineReadableZone)) { unsupportedMrzMessage() }

        return EDLData(machineReadableZone)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        // Only the shape is checked, not the content, so a line starting with D1FRA also passes.
        return machineReadableZone.lineCount == 1 && machineReadableZone.lineWidth == 30
    }
}
