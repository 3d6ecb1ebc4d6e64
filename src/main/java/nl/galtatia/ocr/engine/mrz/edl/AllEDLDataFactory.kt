package nl.galtatia.ocr.engine.mrz.edl

import androidx.annotation.Keep

import nl.galtatia.ocr.engine.mrz.MRZDataFactory
import nl.galtatia.ocr.engine.mrz.MachineReadableZone
import nl.galtatia.ocr.engine.mrz.unsupportedMrzMessage

/**
 * Accepts both types of EDLs: the normal EDL and the special EDLfra that is used in
 * France.
 *
 * @constructor Creates a new AllEDLDataFactory.
 */
@Keep
class AllEDLDataFactory : MRZDataFactory<EDLData> {

    private val edlDataFactory = EDLDataFactory()
    private val edlFraDataFactory = EDLFraDataFactory()

    override fun create(machineReadableZone: MachineReadableZone): EDLData {
        // Fails with IllegalArgumentException when neither factory accepts the MRZ.
        require(canCreate(machineReadableZone)) { unsupportedMrzMessage() }

        // EDLFra is tested first because any MRZ it accepts also passes the plain EDL check (one
        // line of 30), so the reverse order would never produce EDLFraData.
        return if (edlFraDataFactory.canCreate(machineReadableZone)) {
            edlFraDataFactory.create(machineReadableZone)
        } else edlDataFactory.create(machineReadableZone)
    }

    override fun canCreate(machineReadableZone: MachineReadableZone): Boolean {
        return edlDataFactory.canCreate(machineReadableZone) || edlFraDataFactory.canCreate(machineReadableZone)
    }
}
