/*
 * Accepts any zone of three lines, 30 characters wide, and wraps it in TD1Data. create repeats
 * that test and throws IllegalArgumentException for any other zone.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.IMPOSSIBLE_OPERATION
import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone

@Keep
class TD1DataFactory : MRZDataFactory<TD1Data> {

    /**
     * Unlike the visa factory, this test checks only the shape, not the content: no character is
     * tested.
     */
    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        return (machineReadableZone.lineCount == 3
                && machineReadableZone.lineWidth == 30)
    }

    override fun create(machineReadableZone: MachineReadableZone): TD1Data {
        if (!canCreate(machineReadableZone)) {
            throw IllegalArgumentException(IMPOSSIBLE_OPERATION.toString())
        }
        return TD1Data(machineReadableZone)
    }
}
