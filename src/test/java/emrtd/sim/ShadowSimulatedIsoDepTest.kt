package emrtd.sim

import android.nfc.tech.IsoDep
import net.sf.scuba.data.Gender
import net.sf.scuba.smartcards.IsoDepCardService
import org.jmrtd.BACKey
import org.jmrtd.PassportService
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.MRZInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A Tag from ShadowSimulatedIsoDep.tagFor gives an IsoDep that reaches the simulated chip. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowSimulatedIsoDep::class])
class ShadowSimulatedIsoDepTest {

    @Test
    fun isoDepReachesSimulatedChip() {
        val mrz = MRZInfo("P", "UTO", "ERIKSSON", "ANNA<MARIA", "L898902C3", "UTO", "740812",
            Gender.FEMALE, "340415", "ZE184226B")
        val tag = ShadowSimulatedIsoDep.tagFor(ChipSimulator(SimulatedDocument.builder(mrz).build()))
        val isoDep = IsoDep.get(tag)
        val service = PassportService(IsoDepCardService(isoDep), isoDep.maxTransceiveLength,
            PassportService.DEFAULT_MAX_BLOCKSIZE, false, true)
        service.open()
        service.sendSelectApplet(false)
        service.doBAC(BACKey(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry))
        assertEquals(mrz, DG1File(service.getInputStream(PassportService.EF_DG1)).mrzInfo)
    }
}
