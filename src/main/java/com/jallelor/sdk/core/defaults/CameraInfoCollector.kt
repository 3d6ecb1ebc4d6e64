/*
 * Builds a one-line camera summary from a session's preview and display sizes and stores it in the
 * controller's info strings at the CAMERA_PREVIEW slot. Only after that write does it call publish
 * with "cameraInfo".
 */
package com.jallelor.sdk.core.defaults

/**
 * Collects info about current camera
 */
internal class CameraInfoCollector(
    private val controller: CameraController
) : suspend (CameraController.CameraSession) -> Unit {

    /**
     * Each size text stays "N/A" when its source is absent.
     */
    override suspend fun invoke(session: CameraController.CameraSession) {
        var cameraInfo = "N/A"
        var previewInfo = "N/A"
        // The spec is only checked for null: the preview text is built only when the session has
        // one.
        val spec = session.cameraSpec()
        if (spec != null) {
            // A missing preview size is written out as "null"
            previewInfo = "${session.previewSize()?.width?.toString()} x ${session.previewSize()?.height?.toString()}"
        }
        val displaySize = session.displaySize()
        if (displaySize != null) {
            cameraInfo = "${displaySize.width.toString()} x ${displaySize.height.toString()}"
        }
        // Overwrites whatever entry that slot held before, e.g. "Preview: 640 x 480 Display: 1080
        // x 1920".
        controller.infoStrings()[CameraController.DetectorType.CAMERA_PREVIEW.ordinal] = "Preview: $previewInfo Display: $cameraInfo"
        controller.publish("cameraInfo")
    }
}
