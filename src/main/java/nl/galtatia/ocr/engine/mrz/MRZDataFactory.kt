package nl.galtatia.ocr.engine.mrz

import androidx.annotation.Keep

/**
 * Turns a [MachineReadableZone] of one format into its data.
 */
@Keep
interface MRZDataFactory<T : MRZData> {

    /**
     * Throws IllegalArgumentException when [canCreate] is false for the zone.
     */
    fun create(machineReadableZone: MachineReadableZone): T

    fun canCreate(machineReadableZone: MachineReadableZone): Boolean
}
