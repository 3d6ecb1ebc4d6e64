/*
 * Builds the list of result-page items for a CNIS document from its MRZ data. How much is shown
 * depends on the flow's VIZ result data mode. The full set is a document section, a personal
 * section and then the MRZ lines. The NONE mode shows only the MRZ lines. Each label gets a
 * Correctness value taken from the check digit that covers its field, so a failed digit flags only
 * the fields it protects.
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
import com.pelmelin.mrz.utils.addMrzLinesIfValid
import com.pelmelin.mrz.utils.maxCorrectness
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import app.service.ResourceIds

class CnisResultPageBuilder {

    /**
     * Appends items in the order they appear on the page: document header, document fields,
     * personal header, personal fields, then the MRZ lines.
     */
    private fun addFullCnisItems(
        resultPageItems: MutableList<ResultPageItem>,
        data: CNISData,
        flowInterface: Flow
    ) {
        resultPageItems.add(ResultPageSectionHeader(flowInterface.getUIResources(), ResourceIds.documentSectionTitle))

        // The document number has its own check digit, so a failure here is an ERROR rather than
        // the WARNING used for fields covered only by the composite digit.
        val documentNumberCorrectness =
            if (data.isDocumentNumberCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR

        // The document number is the only CNIS field added through the masked variant.
        resultPageItems.addMaskedMRZLabel(
            flow = flowInterface,
            labelId = ResourceIds.documentNumber,
            text = data.documentNumber,
            image = data.documentNumberBitmap,
            maskingCorrectness = documentNumberCorrectness
        )

        // Fields without a check digit of their own rely on the composite digit; a failure only
        // downgrades them to WARNING.
        val compositeCorrectness =
            if (data.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.WARNING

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
        resultPageItems.addMRZLabel(
            flow = flowInterface,
            labelId = ResourceIds.issuingDepartment,
            text = data.issuingDepartment,
            image = data.issuingDepartmentBitmap,
            maskingCorrectness = compositeCorrectness,
        )
        resultPageItems.addMRZLabel(
            flow = flowInterface,
            labelId = ResourceIds.issuingOffice,
            text = data.issuingOffice,
            image = data.issuingOfficeBitmap,
            maskingCorrectness = compositeCorrectness,
        )
        resultPageItems.addMRZLabel(
            flow = flowInterface,
            labelId = ResourceIds.dateOfIssue,
            text = data.dateOfIssue,
            image = data.dateOfIssueBitmap,
            maskingCorrectness = compositeCorrectness,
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
            maskingCorrectness = compositeCorrectness,
        )
        resultPageItems.addMRZLabel(
            flow = flowInterface,
            labelId = ResourceIds.firstName,
            text = data.firstName,
            image = data.firstNameBitmap,
            maskingCorrectness = compositeCorrectness,
        )

        // Like the document number, the date of birth has its own check digit, and a failure is an
        // ERROR.
        val dateOfBirthCorrectness =
            if (data.isDateOfBirthCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR

        resultPageItems.addMRZLabel(
            flow = flowInterface,
            labelId = ResourceIds.dateOfBirth,
            text = data.dateOfBirth,
            image = data.dateOfBirthBitmap,
            maskingCorrectness = dateOfBirthCorrectness,
        )

        resultPageItems.addMRZLabel(
            flow = flowInterface,
            labelId = ResourceIds.gender,
            text = data.gender,
            image = data.genderBitmap,
            maskingCorrectness = compositeCorrectness
        )

        // The composite flag is mapped to ERROR here, not WARNING, so one failed composite digit
        // shows WARNING on the labels but feeds ERROR into the lines. For example, if the document
        // number and birth digits pass and the composite digit fails, maxCorrectness receives
        // CORRECT, CORRECT, ERROR.
        val linesCorrectness = maxCorrectness(
            documentNumberCorrectness,
            dateOfBirthCorrectness,
            if (data.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR
        )

        resultPageItems.addMrzLinesIfValid(
            flowInterface = flowInterface,
            data = data,
            correctness = linesCorrectness,
        )
    }

    /**
     * In NONE mode no labelled fields are shown, only the MRZ lines, graded by the composite digit
     * alone.
     */
    private fun addNoneCnisItems(
        resultPageItems: MutableList<ResultPageItem>,
        data: CNISData,
        flowInterface: Flow
    ) {
        resultPageItems.addMrzLinesIfValid(
            flowInterface = flowInterface,
            data = data,
            correctness = if (data.isCompositeCheckDigitCorrect) Correctness.CORRECT else Correctness.ERROR
        )
    }

    /**
     * Returns an empty list, still passed through setBackgrounds, when the flow is not a
     * VIZFlowInterface.
     */
    fun buildCnisResultItems(
        flowInterface: Flow,
        cnisData: CNISData
    ): MutableList<ResultPageItem> {
        val resultPageItems = mutableListOf<ResultPageItem>()

        if (flowInterface is VIZFlowInterface) {
            // ACCESS_CONTROL and ADVANCE_PASSENGER_INFORMATION show the same full CNIS set as ALL.
            when (flowInterface.vizResultScreenConfiguration.vizResultDataMode) {
                VIZResultDataMode.ALL,
                VIZResultDataMode.ACCESS_CONTROL,
                VIZResultDataMode.ADVANCE_PASSENGER_INFORMATION -> addFullCnisItems(resultPageItems,cnisData, flowInterface)
                VIZResultDataMode.NONE -> addNoneCnisItems(resultPageItems, cnisData, flowInterface)
            }
        }

        // Runs only after every item has been appended, so it sees the final list.
        resultPageItems.setBackgrounds()
        return resultPageItems
    }

}
