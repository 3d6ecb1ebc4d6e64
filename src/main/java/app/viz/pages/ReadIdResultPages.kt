/*
 * Builds the result screen's image rows from the repository's current flow and VIZ result, and
 * returns an empty list when either of them is missing. A nested helper adds one capture's rows,
 * front first and then back, and puts a header in front of them only if it added any.
 * setBackgrounds then runs once over the finished list.
 */
package app.viz.pages

import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.setBackgrounds
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.utils.addFaceImage
import com.pelmelin.mrz.utils.addQRCodeImage
import com.pelmelin.mrz.utils.addVIZImage
import com.pelmelin.mrz.utils.getVIZResult
import com.pelmelin.mrz.utils.hasFaceImageResult
import com.pelmelin.mrz.utils.hasQrCodeImageResult
import com.pelmelin.mrz.utils.shouldShowVizImage
import pagetype.mapping.PageTypeMapper

/**
 * The photos page of the VIZ result: for the front and then the back capture, under the page's
 * name, the document image, the face and the QR code, each where the flow's result screen shows
 * it.
 */
class ReadIdResultPages(private val readIDDataRepository: ReadIDDataRepository) {

    fun buildResultItems(): List<Any> {
        val flow = readIDDataRepository.flow ?: return emptyList()
        val vizResult = readIDDataRepository.getVIZResult() ?: return emptyList()
        val items = mutableListOf<ResultPageItem>()
        val showVizImage = flow.shouldShowVizImage(vizResult)
        val showFace = flow.hasFaceImageResult(vizResult)
        val showQrCode = flow.hasQrCodeImageResult(vizResult)

        // The helper is nested so that it shares items and the three show flags. A null capture
        // adds nothing, not even a header.
        fun addCapture(captureResult: CaptureResult?, isFront: Boolean) {
            captureResult ?: return
            val before = items.size
            if (showVizImage) items.addVIZImage(flow.uiResources, captureResult, isFront)
            if (showFace) items.addFaceImage(flow.uiResources, captureResult, isFront)
            if (showQrCode) items.addQRCodeImage(flow.uiResources, captureResult, isFront)
            // Inserting at the size recorded before the rows were added places the header above
            // this capture's rows. With all three flags off, no header is added, so an empty
            // section never appears.
            if (items.size > before) {
                items.add(before, ResultPageSectionHeader(flow.uiResources, PageTypeMapper.getPageLabelRes(captureResult.pageType)))
            }
        }
        addCapture(vizResult.frontCaptureResult, true)
        addCapture(vizResult.backCaptureResult, false)
        // This is called after both sections and their headers are in place, so it sees the rows
        // in their final order.
        items.setBackgrounds()
        return items
    }
}
