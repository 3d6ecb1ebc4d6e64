/*
 * Routes an MRZ to the first of five factories that accepts it and returns the result as TDData.
 * canCreate is true when any of the five accepts. create requires that, then asks TD1, TD2, TD3
 * and MRVA in that order, and falls through to MRVB.
 */
package nl.galtatia.ocr.engine.mrz.icao

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.engine.mrz.unsupportedMrzMessage

/**
 * Accepts TD1, TD2, TD3, MRVA and MRVB.
 *
 * @constructor Creates a new AllTDDataFactory.
 */
@Keep
class AllTDDataFactory : MRZDataFactory<TDData> {

    private val td1DataFactory = TD1DataFactory()
    private val td2DataFactory = TD2DataFactory()
    private val td3DataFactory = TD3DataFactory()
    private val mrvaDataFactory = MRVADataFactory()
    private val mrvbDataFactory = MRVBDataFactory()

    override fun create(machineReadableZone: MachineReadableZone): TDData {
        require(canCreate(machineReadableZone)) { unsupportedMrzMessage() }

        // Order matters when more than one factory accepts the same MRZ: the earliest one in this
        // chain wins.
        return if (td1DataFactory.canCreate(machineReadableZone)) {
            td1DataFactory.create(machineReadableZone)
        } else if (td2DataFactory.canCreate(machineReadableZone)) {
            td2DataFactory.create(machineReadableZone)
        } else if (td3DataFactory.canCreate(machineReadableZone)) {
            td3DataFactory.create(machineReadableZone)
        } else if (mrvaDataFactory.canCreate(machineReadableZone)) {
            mrvaDataFactory.create(machineReadableZone)
        } else {
            // Reaching this branch means only MRVB can still accept, since the require above
            // guaranteed that some factory did; its own create still rechecks.
            mrvbDataFactory.create(machineReadableZone)
        }

    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        return (td1DataFactory.canCreate(machineReadableZone) || td2DataFactory.canCreate(machineReadableZone)
                || td3DataFactory.canCreate(machineReadableZone) || mrvaDataFactory.canCreate(machineReadableZone)
                || mrvbDataFactory.canCreate(machineReadableZone))
    }
}
