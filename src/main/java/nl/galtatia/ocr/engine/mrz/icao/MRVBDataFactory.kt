/*
 * Accepts a zone only if it has two lines of 36 characters and the first line begins with "V", and
 * then wraps it in MRVBData. create runs the same test, so calling it with any other zone throws
 * IllegalArgumentException.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.IMPOSSIBLE_OPERATION
import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class MRVBDataFactory : MRZDataFactory<MRVBData> {

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        // lines[0] is read only after the count and width tests pass, because && stops at the
        // first false.
        return (machineReadableZone.lineCount == 2
                && machineReadableZone.lineWidth == 36
                && machineReadableZone.lines[0].startsWith("V"))
    }

    override fun create(machineReadableZone: MachineReadableZone): MRVBData {
        if (!canCreate(machineReadableZone)) {
            throw IllegalArgumentException(IMPOSSIBLE_OPERATION.toString())
        }
        return MRVBData(machineReadableZone)
    }
}
