/*
 * Builds the result-page items for an EDL document, with behaviour that depends on both the VIZ
 * result data mode and whether the data is the FRA subtype. ALL and ADVANCE_PASSENGER_INFORMATION
 * always take the full path. In the full path, FRA data gets document and personal fields, while
 * other EDL data gets only its document code. ACCESS_CONTROL and NONE reduce this to MRZ lines.
 * The one exception is FRA data in ACCESS_CONTROL, which is routed back to the full path.
 */
package app.viz.pages

import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.mrz.utils.Correctness
import com.pelmelin.mrz.utils.addMaskedMRZLabel
import com.pelmelin.mrz.utils.addMRZLabel
import com.pelmelin.mrz.utils.addMRZLines
import com.pelmelin.mrz.utils.addMrzLinesIfValid
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import app.service.ResourceIds

class EdlResultPageBuilder {

    /**
     * FRA data gets the full set even in access control mode. Other EDL data gets only the MRZ
     * lines, through addMRZLines rather than the addMrzLinesIfValid used elsewhere.
     */
    private fun addAccessControlEdlItems(
        resultPageItems: MutableList<ResultPageItem>,
        data: EDLData,
        flowInterface: Flow,
    ) {
        if (data is EDLFraData) {
            addFullEdlItems(
                resultPageItems,
                data, flowInterface
            )
            // Returning here matters because addFullEdlItems already ends with its own MRZ lines;
            // falling through would add a second set through addMRZLines.
            return
        }

        resultPageItems.addMRZLines(
            flow = flowInterface,
            mrzData = data,
            maskingCorrectness = if (data.isCompositeCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR,
        )
    }

    /**
     * Both branches add the document section header. Only the FRA branch adds a personal section.
     */
    private fun addFullEdlItems(
        resultPageItems: MutableList<ResultPageItem>,
        data: EDLData,
        flowInterface: Flow,
    ) {
        resultPageItems.add(ResultPageSectionHeader(flowInterface.getUIResources(), ResourceIds.documentSectionTitle))

        if (data is EDLFraData) {
            // The FRA branch grades fields with isCompositeCheckDigit1Correct, while the MRZ lines
            // below use isCompositeCheckDigitCorrect for both branches.
            val compositeCorrectness =
                if (data.isCompositeCheckDigit1Correct()) Correctness.CORRECT else Correctness.WARNING

            // The smart cast to EDLFraData is what exposes documentNumber, lastName and the other
            // FRA-only fields used in this branch.
            resultPageItems.addMaskedMRZLabel(
                flow = flowInterface,
                labelId = ResourceIds.documentNumber,
                text = data.documentNumber,
                image = data.documentNumberBitmap,
                maskingCorrectness = compositeCorrectness,
            )

            resultPageItems.addMRZLabel(
                flow = flowInterface,
                labelId = ResourceIds.issuingCountry,
                text = data.issuingCountry,
                image = data.issuingCountryBitmap,
                maskingCorrectness = compositeCorrectness,
            )

            resultPageItems.addMRZLabel(
                flow = flowInterface,
                labelId = ResourceIds.documentCode,
                text = data.documentCode,
                image = data.documentCodeBitmap,
                maskingCorrectness = compositeCorrectness,
            )

            // The expiry date and last name are always marked CORRECT, whatever the check digits
            // say.
            resultPageItems.addMRZLabel(
                flow = flowInterface,
                labelId = ResourceIds.dateOfExpiry,
                text = data.dateOfExpiry,
                image = data.dateOfExpiryBitmap,
                maskingCorrectness = Correctness.CORRECT
            )

            resultPageItems.add(
                ResultPageSectionHeader(
                    flowInterface.getUIResources(),
                    ResourceIds.personalSectionTitle
                )
            )

            resultPageItems.addMRZLabel(
                flow = flowInterface,
                labelId = ResourceIds.lastName,
                text = data.lastName,
                image = data.lastNameBitmap,
                maskingCorrectness = Correctness.CORRECT,
            )
        } else {
            // Non-FRA data shows a single labelled field, the document code, with no personal
            // section.
            val compositeCorrectness =
                if (data.isCompositeCheckDigitCorrect()) Correctness.CORRECT else Correctness.WARNING

            resultPageItems.addMRZLabel(
                flow = flowInterface,
                labelId = ResourceIds.documentCode,
                text = data.documentCode,
                image = data.documentCodeBitmap,
                maskingCorrectness = compositeCorrectness,
            )
        }

        // A failed composite digit is an ERROR for the lines but only a WARNING for the labels
        // above.
        resultPageItems.addMrzLinesIfValid(
            flowInterface = flowInterface,
            data = data,
            correctness = if (data.isCompositeCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR,
        )
    }

    /**
     * NONE mode matches the CNIS builder: MRZ lines only, graded by the composite digit.
     */
    private fun addNoneEdlItems(
        resultPageItems: MutableList<ResultPageItem>,
        data: EDLData,
        flowInterface: Flow,
    ) {
        resultPageItems.addMrzLinesIfValid(
            flowInterface = flowInterface,
            data = data,
            correctness = if (data.isCompositeCheckDigitCorrect()) Correctness.CORRECT else Correctness.ERROR,
        )
    }

    /**
     * Unlike the CNIS builder, ACCESS_CONTROL here has its own path. A flow that is not a
     * VIZFlowInterface yields an empty list.
     */
    fun buildEdlResultItems(
        flowInterface: Flow,
        edlData: EDLData,
    ): MutableList<ResultPageItem> {
        val resultPageItems = mutableListOf<ResultPageItem>()

        if (flowInterface is VIZFlowInterface) {
            when (flowInterface.vizResultScreenConfiguration.vizResultDataMode) {
                VIZResultDataMode.ALL,
                VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION -> addFullEdlItems(
                    resultPageItems, edlData, flowInterface
                )

                VIZResultDataMode.ACCESS_CONTROL -> addAccessControlEdlItems(
                    resultPageItems,
                    edlData,
                    flowInterface
                )

                VIZResultDataMode.NONE -> addNoneEdlItems(
                    resultPageItems,
                    edlData,
                    flowInterface
                )
            }
        }

        // Applied after all items are appended so it covers the complete list.
        resultPageItems.setBackgrounds()
        return resultPageItems
    }


}
