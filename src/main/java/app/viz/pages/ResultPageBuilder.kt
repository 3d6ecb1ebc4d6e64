/*
 * Builds the data page of a VIZ result, and only for flows that implement VIZFlowInterface; any
 * other flow gets an empty list. The flow's data mode chooses either the full field set or the
 * three access-control fields. Each field's colour comes from its own check digit where it has
 * one. A failure there gives ERROR. Fields covered only by the composite check digit give WARNING
 * instead. The MRZ lines follow in every mode.
 */
package app.viz.pages

import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.mrz.utils.Correctness
import com.pelmelin.mrz.utils.addMRZLabel
import com.pelmelin.mrz.utils.addMaskedMRZLabel
import com.pelmelin.mrz.utils.addMrzLinesIfValid
import com.pelmelin.mrz.utils.maxCorrectness
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD2Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import nl.galtatia.ocr.engine.mrz.icao.TDData
import app.service.ResourceIds

/**
 * The data page of an ICAO document's VIZ result (passports, identity cards, visas), as the CNIS
 * and EDL builders make theirs: the fields the flow's result data mode asks for, each coloured by
 * the check digit that covers it, then the MRZ lines.
 */
class ResultPageBuilder {

    /**
     * Turns a check result into CORRECT, or into the given failure level. The failure level is
     * ERROR unless the caller passes WARNING, as addFullItems does for fields covered only by the
     * composite.
     */
    private fun correctness(correct: Boolean, failed: Correctness = Correctness.ERROR) =
        if (correct) Correctness.CORRECT else failed

    /** TD1, TD2 and TD3 zones end in a check digit over the whole zone; visas have none. */
    private fun isCompositeCheckDigitCorrect(data: TDData) = when (data) {
        is TD1Data -> data.isCompositeCheckDigitCorrect()
        is TD2Data -> data.isCompositeCheckDigitCorrect()
        is TD3Data -> data.isCompositeCheckDigitCorrect()
        else -> true
    }

    /**
     * Shows only the three fields that each have a check digit of their own, so every row here can
     * show ERROR and none shows WARNING.
     */
    private fun addAccessControlItems(items: MutableList<ResultPageItem>, data: TDData, flow: Flow) {
        items.add(ResultPageSectionHeader(flow.uiResources, ResourceIds.documentSectionTitle))
        // A number read as "AB123<<<<" shows as "AB123", while its bitmap is passed on as read.
        items.addMaskedMRZLabel(flow, ResourceIds.documentNumber, data.documentNumber.trimEnd('<'),
            data.documentNumberBitmap, correctness(data.isDocumentNumberCheckDigitCorrect()))
        items.addMRZLabel(flow, ResourceIds.dateOfBirth, data.dateOfBirth, data.dateOfBirthBitmap,
            correctness(data.isDateOfBirthCheckDigitCorrect()))
        items.addMRZLabel(flow, ResourceIds.dateOfExpiry, data.dateOfExpiry, data.dateOfExpiryBitmap,
            correctness(data.isDateOfExpiryCheckDigitCorrect()))
    }

    /**
     * The shared composite level is worked out once and reused for every field without a check
     * digit of its own.
     */
    private fun addFullItems(items: MutableList<ResultPageItem>, data: TDData, flow: Flow) {
        // For a failed composite, code, country, names, nationality and gender all show WARNING.
        // For data that is not TD1, TD2 or TD3, isCompositeCheckDigitCorrect returns true, so
        // these fields show CORRECT.
        val composite = correctness(isCompositeCheckDigitCorrect(data), Correctness.WARNING)
        items.add(ResultPageSectionHeader(flow.uiResources, ResourceIds.documentSectionTitle))
        items.addMRZLabel(flow, ResourceIds.documentCode, data.documentCode, data.documentCodeBitmap, composite)
        items.addMRZLabel(flow, ResourceIds.issuingCountry, data.issuingCountry, data.issuingCountryBitmap, composite)
        // A number shorter than its field shows without the fillers after it, as the chip's page shows it.
        items.addMaskedMRZLabel(flow, ResourceIds.documentNumber, data.documentNumber.trimEnd('<'),
            data.documentNumberBitmap, correctness(data.isDocumentNumberCheckDigitCorrect()))
        items.addMRZLabel(flow, ResourceIds.dateOfExpiry, data.dateOfExpiry, data.dateOfExpiryBitmap,
            correctness(data.isDateOfExpiryCheckDigitCorrect()))
        // The second header splits the holder's fields from the document's fields.
        items.add(ResultPageSectionHeader(flow.uiResources, ResourceIds.personalSectionTitle))
        items.addMRZLabel(flow, ResourceIds.lastName, data.lastName, data.lastNameBitmap, composite)
        items.addMRZLabel(flow, ResourceIds.firstName, data.firstName, data.firstNameBitmap, composite)
        items.addMRZLabel(flow, ResourceIds.nationality, data.nationality, data.nationalityBitmap, composite)
        items.addMRZLabel(flow, ResourceIds.dateOfBirth, data.dateOfBirth, data.dateOfBirthBitmap,
            correctness(data.isDateOfBirthCheckDigitCorrect()))
        items.addMRZLabel(flow, ResourceIds.gender, data.gender, data.genderBitmap, composite)
    }

    /**
     * Returns a new mutable list that the caller may extend. It stays empty for a flow that is not
     * a VIZFlowInterface.
     */
    fun buildResultItems(flow: Flow, data: TDData): MutableList<ResultPageItem> {
        val items = mutableListOf<ResultPageItem>()
        if (flow is VIZFlowInterface) {
            // The when covers every mode, so adding a VIZResultDataMode value needs a branch here.
            // ALL and ADVANCE_PASSENGER_INFORMATION show the same rows.
            when (flow.vizResultScreenConfiguration.vizResultDataMode) {
                VIZResultDataMode.ALL,
                VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION -> addFullItems(items, data, flow)
                VIZResultDataMode.ACCESS_CONTROL -> addAccessControlItems(items, data, flow)
                // NONE adds no field rows, but the MRZ lines below are still offered.
                VIZResultDataMode.NONE -> Unit
            }
            // The lines are as trustworthy as the worst check digit in them.
            val linesCorrectness = maxCorrectness(
                correctness(data.isDocumentNumberCheckDigitCorrect()),
                correctness(data.isDateOfBirthCheckDigitCorrect()),
                correctness(data.isDateOfExpiryCheckDigitCorrect()),
                correctness(isCompositeCheckDigitCorrect(data)),
            )
            // This is called in every data mode, so the page can hold MRZ lines with no field rows
            // above them.
            items.addMrzLinesIfValid(flowInterface = flow, data = data, correctness = linesCorrectness)
        }
        // For a flow that is not a VIZFlowInterface, the list is empty.
        return items
    }
}
