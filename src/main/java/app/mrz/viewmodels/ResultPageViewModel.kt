/*
 * Turns the stored VIZ capture result into a flat list of result-page rows, published once through
 * LiveData when the view model is created. Each side that was captured, front then back, gets a
 * section header titled by document type. Label rows follow for capture mode, page type, quality
 * criteria and detected features. If either the flow or the VIZ result is missing, the published
 * list is empty.
 */
package app.mrz.viewmodels

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import nl.galtatia.mrtd.model.CaptureMode
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.Feature
import nl.galtatia.mrtd.model.QualityCriterion
import com.pelmelin.mrz.results.VIZResult
import com.pelmelin.mrz.utils.getVIZResult
import pagetype.mapping.PageTypeMapper
import app.service.ResourceIds

class ResultPageViewModel(
    readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
) : ViewModel() {

    /**
     * Exposed read-only as result; it is typed List<Any>, but only ResultPageItem rows are put in
     * it.
     */
    private val mutableResult = MutableLiveData<List<Any>>()
    val result: LiveData<List<Any>> = mutableResult

    /**
     * setValue is synchronous, so construction must happen on the main thread. The list is not
     * rebuilt if the repository data changes later.
     */
    init {
        mutableResult.setValue(
            buildResultItems(
                flow = readIDDataRepository.flow,
                vizResult = readIDDataRepository.getVIZResult(),
                documentType = readIDDataRepository.internalDocumentType
            )
        )
    }

    private fun buildResultItems(
        flow: Flow?,
        vizResult: VIZResult?,
        documentType: InternalDocumentType
    ): List<Any> {
        // Both values are needed: flow supplies the UI resources for every row, and vizResult
        // supplies the captures. If either is null, an empty list is returned instead of headers
        // with no rows.
        if (flow != null && vizResult != null) {
            val resultItems = mutableListOf<ResultPageItem>()
            // A side appears only when its capture exists, so a result with only a front capture
            // yields one header followed by that side's rows.
            vizResult.frontCaptureResult?.let {
                resultItems.add(
                    ResultPageSectionHeader(
                        flow.uiResources,
                        getFrontSideTitleRes(documentType)
                    )
                )
                addCaptureResultItems(resultItems, it, flow.uiResources)
            }
            vizResult.backCaptureResult?.let {
                resultItems.add(
                    ResultPageSectionHeader(
                        flow.uiResources,
                        getBackSideTitleRes(documentType)
                    )
                )
                addCaptureResultItems(resultItems, it, flow.uiResources)
            }
            // Runs on the complete list, after both sections have been added.
            resultItems.setBackgrounds()
            return resultItems
        }
        return emptyList()
    }

    private fun addCaptureResultItems(
        resultItems: MutableList<ResultPageItem>,
        captureResult: CaptureResult,
        uiResources: UIResources
    ) {
        // Local helper, so every row shares the same uiResources and target list. Both arguments
        // are string resource ids.
        fun addLabel(@StringRes textRes: Int, @StringRes valueRes: Int) {
            resultItems.add(
                ResultPageLabelText(
                    uiResources = uiResources,
                    labelResId = textRes,
                    valueResId = valueRes
                )
            )
        }
        // Capture mode is the only row that is always added. Each row below appears only when its
        // criterion, feature or page type is non-null.
        addLabel(
            textRes = ResourceIds.captureModeLabel,
            valueRes = getCaptureModeTextRes(captureResult.captureMode)
        )
        captureResult.pageType?.let {
            addLabel(
                textRes = ResourceIds.pageTypeLabel,
                valueRes = PageTypeMapper.getPageLabelRes(it)
            )
        }
        // Quality criteria are mapped through getQualityResultTextRes and features through
        // getFeatureResultTextRes. Both mappings share the passed, failed and degraded texts.
        captureResult.sharpImageQualityCriterion?.let {
            addLabel(
                textRes = ResourceIds.sharpImageLabel,
                valueRes = getQualityResultTextRes(it.result)
            )
        }
        captureResult.noGlareOnDocumentQualityCriterion?.let {
            addLabel(
                textRes = ResourceIds.noGlareLabel,
                valueRes = getQualityResultTextRes(it.result)
            )
        }
        captureResult.noFingerOnDocumentQualityCriterion?.let {
            addLabel(
                textRes = ResourceIds.noFingerLabel,
                valueRes = getQualityResultTextRes(it.result)
            )
        }
        captureResult.mrzFeature?.let {
            addLabel(
                textRes = ResourceIds.mrzLabel,
                valueRes = getFeatureResultTextRes(it.result)
            )
        }
        captureResult.faceImageFeature?.let {
            addLabel(
                textRes = ResourceIds.faceImageLabel,
                valueRes = getFeatureResultTextRes(it.result)
            )
        }
        captureResult.qrCodeFeature?.let {
            addLabel(
                textRes = ResourceIds.qrCodeLabel,
                valueRes = getFeatureResultTextRes(it.result)
            )
        }
    }

    private fun getCaptureModeTextRes(captureMode: CaptureMode): Int = when(captureMode) {
        CaptureMode.AUTOMATIC -> ResourceIds.captureModeAutomatic
        CaptureMode.AUTOMATIC_DEGRADED -> ResourceIds.captureModeAutomaticDegraded
        CaptureMode.MANUAL -> ResourceIds.captureModeManual
    }

    /**
     * Only quality criteria have a DISABLED result; the exhaustive feature mapping below has no
     * such case.
     */
    private fun getQualityResultTextRes(qualityCriterionResult: QualityCriterion.Result): Int =
        when(qualityCriterionResult) {
            QualityCriterion.Result.PASSED -> ResourceIds.resultPassed
            QualityCriterion.Result.FAILED -> ResourceIds.resultFailed
            QualityCriterion.Result.DEGRADED -> ResourceIds.resultDegraded
            QualityCriterion.Result.DISABLED -> ResourceIds.resultDisabled
        }

    private fun getFeatureResultTextRes(featureResult: Feature.Result): Int =
        when(featureResult) {
            Feature.Result.PASSED -> ResourceIds.resultPassed
            Feature.Result.FAILED -> ResourceIds.resultFailed
            Feature.Result.DEGRADED -> ResourceIds.resultDegraded
        }

    @StringRes
    private fun getFrontSideTitleRes(documentType: InternalDocumentType): Int = when(documentType) {
        InternalDocumentType.PASSPORT -> ResourceIds.passportFrontTitle
        InternalDocumentType.MACHINE_READABLE_VISA_TYPE_A -> ResourceIds.visaFrontTitle
        InternalDocumentType.MACHINE_READABLE_VISA_TYPE_B -> ResourceIds.visaFrontTitle
        else -> ResourceIds.documentFrontTitle
    }

    @StringRes
    private fun getBackSideTitleRes(documentType: InternalDocumentType): Int = when(documentType) {
        InternalDocumentType.PASSPORT -> ResourceIds.passportBackTitle
        else -> ResourceIds.documentBackTitle
    }
}
