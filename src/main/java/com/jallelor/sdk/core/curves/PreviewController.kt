/*
 * Forwards each ScreenController call to one or more helper objects that this preview controller
 * owns. Every public method packs itself and its arguments into an array and calls the companion
 * dispatch with two integer keys, and the sum of those keys picks a branch. That branch casts the
 * array entries back to their types and calls the helpers, either directly or through their own
 * dispatch entry points. applyFrameSize sends the view and viewport sizes to up to eight helpers
 * and creates the canvas that setLayer reads, so it must run before setLayer. Every branch returns
 * null.
 */
package com.jallelor.sdk.core.curves

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.defaults.SessionConfig
import com.jallelor.sdk.core.throw_graphics.Viewport

internal class PreviewController : ScreenController {

    /**
     * Called directly rather than through a dispatch table: selector 11 passes it the two float
     * arrays from applyMatrix, and selector 22 passes it the int from setFrameRate.
     */
    private val matrixHelper: ColorPalette = ColorPalette()
    /**
     * Stays unassigned until applyFrameSize (selector 15) stores a new instance, and each later
     * applyFrameSize replaces that instance. setLayer (selector 7) reads it, so calling setLayer
     * first throws UninitializedPropertyAccessException.
     */
    private lateinit var canvas: FlowStates
    /**
     * Gets setPriority's int through setStep (selector 17) and setAlpha's float through
     * setBlendAlpha (selector 26).
     */
    private val flashController: AlphaBlend = AlphaBlend()
    /**
     * Gets setSampleRate's int (selector 6) and the width and height from applyFrameSize.
     */
    private val viewport: ThresholdWindowConfig = ThresholdWindowConfig()
    /**
     * Target of reset (2), setTimestamp (4), refresh (12), setTranslation (16) and setRotation
     * (19). No frame-size update reaches it.
     */
    private val trackBuffer: DashedPathOverlay = DashedPathOverlay()
    /**
     * Touched by setRefreshInterval (14), release (20), updateBounds (23), setAspectMode (24) and
     * applyFrameSize.
     */
    private val pixelBuffer: RoundedImageMask = RoundedImageMask()
    /**
     * Used by setDisplayMode (1), setBlurProgress (13), setTimeout (25), applyFrameSize and
     * applyConfig. applyConfig's keys sum to 0, so it lands in the else branch.
     */
    private var frameSink: BlurRenderer = BlurRenderer()
    /**
     * Gets the bounds from updateBounds and the int from setPadding. Selector 14 reads two floats
     * from it, and applyFrameSize writes to it only when match is true.
     */
    private var sizeTracker: RenderState = RenderState()
    /**
     * Gets setFlashMode's int (selector 5) and the frame width and height.
     */
    private var scaleHandler: RingUniforms = RingUniforms()
    /**
     * Gets setOrientation's int (selector 10) and the frame width and height.
     */
    private var zoomHandler: ZoomHandler = ZoomHandler()
    /**
     * Called directly: setVisible calls setRunning, setScale writes progress, setQuality and
     * setBufferCount call readRunning and then applyRunning, and applyFrameSize calls setViewSize.
     */
    private var renderer: FaceOvalAnimator = FaceOvalAnimator()

    /**
     * 1686520929 + (-1686520918) = 11, the case that forwards both arrays to
     * `matrixHelper.setColors`.
     */
    override fun applyMatrix(rawDensity: FloatArray, values: FloatArray) { dispatch(arrayOf<Any?>(this, rawDensity, values), 1686520929, -1686520918, System.identityHashCode(this)) }

    /**
     * The keys sum to 10, so the mode reaches zoomHandler through handleOrientation.
     */
    override fun setOrientation(mode: Int) { dispatch(arrayOf<Any?>(this, mode), 952551558, -952551548, mode) }

    /**
     * The keys sum to 15. In handleFrameSize the argument named flag becomes the width and the one
     * named width becomes the height. size is the second Size handed to frameSink.
     */
    override fun applyFrameSize(flag: Int, width: Int, size: Size, viewport: Viewport, match: Boolean) { dispatch(arrayOf<Any?>(this, flag, width, size, viewport, match), 1196207802, -1196207787, flag) }

    /**
     * The keys sum to 23: the rect and image size are stored in sizeTracker, and then pixelBuffer
     * gets a call with no arguments.
     */
    override fun updateBounds(ctx: Rect, imageSize: Size) { dispatch(arrayOf<Any?>(this, ctx, imageSize), 593153839, -593153816, System.identityHashCode(this)) }

    /**
     * The keys sum to 1. The flag reaches frameSink only when frameSink's Boolean query returns
     * true; otherwise nothing runs beyond the query.
     */
    override fun setDisplayMode(flag: Int) { dispatch(arrayOf<Any?>(this, flag), 809117308, -809117307, flag) }

    /**
     * The keys sum to 9, so the float is written to renderer.progress.
     */
    override fun setScale(ctx: Float) { dispatch(arrayOf<Any?>(this, ctx), -1764473710, 1764473719, System.identityHashCode(this)) }

    /**
     * The keys sum to 22, which hands the value to `matrixHelper.refreshColors`.
     */
    override fun setFrameRate(a: Int) { dispatch(arrayOf<Any?>(this, a), -459550875, 459550897, a) }

    /**
     * The keys sum to 8, and the value is forwarded to sizeTracker.
     */
    override fun setPadding(end: Int) { dispatch(arrayOf<Any?>(this, end), -333504723, 333504731, end) }

    /**
     * The keys sum to 7. This needs canvas, so applyFrameSize must have run first.
     */
    override fun setLayer(mode: Int) { dispatch(arrayOf<Any?>(this, mode), 1624626315, -1624626308, mode) }

    /**
     * The keys sum to 18, which goes to `handleQuality`. That handler runs the renderer's two
     * steps unconditionally.
     */
    override fun setQuality(mode: Int) { dispatch(arrayOf<Any?>(this, mode), 653564062, -653564044, mode) }

    /**
     * The keys sum to 19, and the degrees go to trackBuffer.
     */
    override fun setRotation(degrees: Int) { dispatch(arrayOf<Any?>(this, degrees), 2068480692, -2068480673, degrees) }

    /**
     * The keys sum to 12: a call with no arguments on trackBuffer, told apart from reset's call
     * only by its keys.
     */
    override fun refresh() { dispatch(arrayOf<Any?>(this), 1659449152, -1659449140, System.identityHashCode(this)) }

    /**
     * The keys sum to 20: a call with no arguments on pixelBuffer only.
     */
    override fun release() { dispatch(arrayOf<Any?>(this), 875282591, -875282571, System.identityHashCode(this)) }

    /**
     * The keys sum to 2: a call with no arguments on trackBuffer.
     */
    override fun reset() { dispatch(arrayOf<Any?>(this), -1740699408, 1740699410, System.identityHashCode(this)) }

    /**
     * The keys sum to 24, and the flag goes to pixelBuffer.
     */
    override fun setAspectMode(flag: Int) { dispatch(arrayOf<Any?>(this, flag), -101353799, 101353823, flag) }

    /**
     * The keys sum to 21. The value is applied only while renderer.isRunning() returns true;
     * otherwise it is dropped.
     */
    override fun setBufferCount(a: Int) { dispatch(arrayOf<Any?>(this, a), 1320687850, -1320687829, a) }

    /**
     * The keys sum to 17, and the value goes to flashController.setStep.
     */
    override fun setPriority(value: Int) { dispatch(arrayOf<Any?>(this, value), -822758161, 822758178, value) }

    /**
     * The keys sum to 6, and the value goes to viewport.
     */
    override fun setSampleRate(a: Int) { dispatch(arrayOf<Any?>(this, a), 1977981421, -1977981415, a) }

    /**
     * The keys sum to 5, and the mode goes to scaleHandler.
     */
    override fun setFlashMode(mode: Int) { dispatch(arrayOf<Any?>(this, mode), -1426848549, 1426848554, mode) }

    /**
     * The keys sum to 25, and the int goes to frameSink.
     */
    override fun setTimeout(width: Int) { dispatch(arrayOf<Any?>(this, width), -1561136603, 1561136628, width) }

    /**
     * The keys sum to 13. The float goes to frameSink through handleZoom, not to zoomHandler.
     */
    override fun setBlurProgress(ctx: Float) { dispatch(arrayOf<Any?>(this, ctx), 1945341438, -1945341425, System.identityHashCode(this)) }

    /**
     * The keys sum to 14. Before the int reaches pixelBuffer, two floats read from sizeTracker are
     * passed to pixelBuffer.
     */
    override fun setRefreshInterval(mode: Int) { dispatch(arrayOf<Any?>(this, mode), -2081128855, 2081128869, mode) }

    /**
     * The keys sum to 4. handleTimestamp reads the value back with toLong, so the full Long
     * reaches trackBuffer.
     */
    override fun setTimestamp(a: Long) { dispatch(arrayOf<Any?>(this, a), -258337814, 258337818, System.identityHashCode(this)) }

    /**
     * The keys sum to 3, and the flag goes to renderer.setRunning.
     */
    override fun setVisible(enabled: Boolean) { dispatch(arrayOf<Any?>(this, enabled), -248593932, 248593935, System.identityHashCode(this)) }

    /**
     * The keys sum to 0. No case matches 0, so the else branch passes the effect to frameSink.
     */
    override fun applyConfig(mode: SessionConfig.BackgroundEffect) { dispatch(arrayOf<Any?>(this, mode), 1551824868, -1551824868, System.identityHashCode(this)) }

    /**
     * The keys sum to 26, and the float goes to flashController.setBlendAlpha.
     */
    override fun setAlpha(ctx: Float) { dispatch(arrayOf<Any?>(this, ctx), -1180502771, 1180502797, System.identityHashCode(this)) }

    /**
     * The keys sum to 16, and both floats go to trackBuffer in the order given.
     */
    override fun setTranslation(end: Float, reg: Float) { dispatch(arrayOf<Any?>(this, end, reg), -1407792327, 1407792343, System.identityHashCode(this)) }

    companion object {
        /**
         * os[0] must be a PreviewController, and the later entries must have the types the chosen
         * branch casts to; a wrong type throws ClassCastException. Numeric entries are read as
         * Number and then converted, so any boxed number is accepted. Any sum outside 1..26,
         * including 0, falls to the else branch, which casts os[1] to BackgroundEffect.
         */
        fun dispatch(os: Array<Any?>, b: Int, c: Int, d: Int): Any? {
            // the selector is the sum of the first two keys; the third one does not affect it
            when (b + c) {
                1 -> {
                    val controller = os[0] as PreviewController
                    val value = (os[1] as Number).toInt()
                    // The query gets only frameSink. Its result is cast to Boolean, so a null or
                    // non-Boolean result throws.
                    if (BlurRenderer.dispatch(arrayOf<Any?>(controller.frameSink), 154742881, -154742881, System.identityHashCode(controller.frameSink)) as Boolean) {
                        BlurRenderer.dispatch(arrayOf<Any?>(controller.frameSink, value), 683941024, -683941020, value)
                    }
                    return null
                }
                2 -> return handleReset(os)
                3 -> return handleVisible(os)
                4 -> return handleTimestamp(os)
                5 -> return handleFlashMode(os)
                6 -> return handleSampleRate(os)
                7 -> return handleLayer(os)
                8 -> return handlePadding(os)
                9 -> return handleScale(os)
                10 -> return handleOrientation(os)
                11 -> {
                    val controller = os[0] as PreviewController
                    controller.matrixHelper.setColors(os[1] as FloatArray, os[2] as FloatArray)
                    return null
                }
                12 -> return handleRefresh(os)
                13 -> return handleZoom(os)
                14 -> {
                    val controller = os[0] as PreviewController
                    val value = (os[1] as Number).toInt()
                    val mask = controller.pixelBuffer
                    // Both floats are read from sizeTracker before either call on pixelBuffer, and
                    // the pair is sent before the int value.
                    val first = RenderState.dispatch(arrayOf<Any?>(controller.sizeTracker), -374574339, 374574340, System.identityHashCode(controller.sizeTracker)) as Float
                    val state = controller.sizeTracker
                    val second = RenderState.dispatch(arrayOf<Any?>(state), 534804850, -534804847, System.identityHashCode(state)) as Float
                    RoundedImageMask.dispatch(arrayOf<Any?>(mask, first, second), -289819160, 289819166, System.identityHashCode(mask))
                    RoundedImageMask.dispatch(arrayOf<Any?>(controller.pixelBuffer, value), -207626544, 207626546, value)
                    return null
                }
                15 -> return handleFrameSize(os)
                16 -> return handleTranslation(os)
                17 -> return handlePriority(os)
                18 -> return handleQuality(os)
                19 -> return handleRotation(os)
                20 -> return handleRelease(os)
                21 -> return handleBufferCount(os)
                22 -> {
                    val controller = os[0] as PreviewController
                    val value = (os[1] as Number).toInt()
                    controller.matrixHelper.refreshColors(value)
                    return null
                }
                23 -> {
                    val controller = os[0] as PreviewController
                    val rect = os[1] as Rect
                    val size = os[2] as Size
                    val state = controller.sizeTracker
                    RenderState.dispatch(arrayOf<Any?>(state, rect, size), -243130521, 243130523, System.identityHashCode(state))
                    // Runs after sizeTracker already holds the new rect and size.
                    RoundedImageMask.dispatch(arrayOf<Any?>(controller.pixelBuffer), 332167118, -332167117, System.identityHashCode(controller.pixelBuffer))
                    return null
                }
                24 -> return handleAspectMode(os)
                25 -> return handleTimeout(os)
                26 -> return handleAlpha(os)
                else -> {
                    // Reached by applyConfig, whose keys cancel to 0, and by any other unmatched
                    // sum.
                    val controller = os[0] as PreviewController
                    val effect = os[1] as SessionConfig.BackgroundEffect
                    val sink = controller.frameSink
                    BlurRenderer.dispatch(arrayOf<Any?>(sink, effect), 666740029, -666740028, System.identityHashCode(sink))
                    return null
                }
            }
        }

        private fun handleReset(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; DashedPathOverlay.dispatch(arrayOf<Any?>(controller.trackBuffer), 865519704, -865519702, System.identityHashCode(controller.trackBuffer)); return null }

        /**
         * After setRunning(false), values from setBufferCount are dropped, but values from
         * setQuality are still applied.
         */
        private fun handleVisible(os: Array<Any?>): Any? { (os[0] as PreviewController).renderer.setRunning(os[1] as Boolean); return null }

        private fun handleSampleRate(os: Array<Any?>): Any? { val value = (os[1] as Number).toInt(); ThresholdWindowConfig.dispatch(arrayOf<Any?>((os[0] as PreviewController).viewport, value), -1387540960, 1387540960, value); return null }

        private fun handleLayer(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; val value = (os[1] as Number).toInt(); FlowStates.dispatch(arrayOf<Any?>(controller.canvas, value), -2060436931, 2060436933, value); return null }

        /**
         * Converting with toLong keeps the timestamp at full precision.
         */
        private fun handleTimestamp(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; val value = (os[1] as Number).toLong(); val overlay = controller.trackBuffer; DashedPathOverlay.dispatch(arrayOf<Any?>(overlay, value), 1050564523, -1050564522, System.identityHashCode(overlay)); return null }

        private fun handleFlashMode(os: Array<Any?>): Any? { val value = (os[1] as Number).toInt(); RingUniforms.dispatch(arrayOf<Any?>((os[0] as PreviewController).scaleHandler, value), -1173921432, 1173921432, value); return null }

        /**
         * Converts any Number to Float before storing it in progress.
         */
        private fun handleScale(os: Array<Any?>): Any? { (os[0] as PreviewController).renderer.progress = (os[1] as Number).toFloat(); return null }

        private fun handlePadding(os: Array<Any?>): Any? { val value = (os[1] as Number).toInt(); RenderState.dispatch(arrayOf<Any?>((os[0] as PreviewController).sizeTracker, value), 857801615, -857801611, value); return null }

        private fun handleZoom(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; val value = (os[1] as Number).toFloat(); val sink = controller.frameSink; BlurRenderer.dispatch(arrayOf<Any?>(sink, value), 282146657, -282146654, System.identityHashCode(sink)); return null }

        private fun handleRefresh(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; DashedPathOverlay.dispatch(arrayOf<Any?>(controller.trackBuffer), 2014459994, -2014459991, System.identityHashCode(controller.trackBuffer)); return null }

        private fun handleOrientation(os: Array<Any?>): Any? { val value = (os[1] as Number).toInt(); ZoomHandler.dispatch(arrayOf<Any?>((os[0] as PreviewController).zoomHandler, value), 2054157689, -2054157689, value); return null }

        private fun handlePriority(os: Array<Any?>): Any? { (os[0] as PreviewController).flashController.setStep((os[1] as Number).toInt()); return null }

        private fun handleRotation(os: Array<Any?>): Any? { val value = (os[1] as Number).toInt(); DashedPathOverlay.dispatch(arrayOf<Any?>((os[0] as PreviewController).trackBuffer, value), -1408851066, 1408851066, value); return null }

        private fun handleTranslation(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; val first = (os[1] as Number).toFloat(); val second = (os[2] as Number).toFloat(); val overlay = controller.trackBuffer; DashedPathOverlay.dispatch(arrayOf<Any?>(overlay, first, second), -796343939, 796343943, System.identityHashCode(overlay)); return null }

        /**
         * readRunning always runs before the value is applied, even when the renderer is
         * stopped. Compare `handleBufferCount`, which skips both steps when the renderer is not
         * running.
         */
        private fun handleQuality(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; val value = (os[1] as Number).toInt(); controller.renderer.readRunning(); controller.renderer.applyRunning(value); return null }

        private fun handleFrameSize(os: Array<Any?>): Any? {
            val controller = os[0] as PreviewController
            val width = (os[1] as Number).toInt()
            val height = (os[2] as Number).toInt()
            val size = os[3] as Size
            val frame = os[4] as Viewport
            val match = os[5] as Boolean
            // Builds a new FlowStates for the width and height and assigns it before any other
            // helper is updated. This is the only place canvas is set.
            controller.canvas = FlowStates().also { FlowStates.dispatch(arrayOf<Any?>(it, width, height), 1070048216, -1070048216, width) }
            ThresholdWindowConfig.dispatch(arrayOf<Any?>(controller.viewport, width, height), -1975685624, 1975685625, width)
            // When match is false, sizeTracker keeps its earlier values while the other helpers
            // still get the new size.
            if (match) {
                // Sends the view height followed by the viewport's height.
                RenderState.dispatch(arrayOf<Any?>(controller.sizeTracker, height, frame.height), 434346915, -434346915, height)
            }
            ZoomHandler.dispatch(arrayOf<Any?>(controller.zoomHandler, width, height), 1391040076, -1391040075, width)
            RingUniforms.dispatch(arrayOf<Any?>(controller.scaleHandler, width, height), 1915648071, -1915648070, width)
            controller.renderer.setViewSize(width, height)
            val sink = controller.frameSink
            // For example, applyFrameSize(1080, 1920, size, ...) sends Size(1080, 1920) and then
            // the caller's size.
            BlurRenderer.dispatch(arrayOf<Any?>(sink, Size(width, height), size), -568512874, 568512876, System.identityHashCode(sink))
            val mask = controller.pixelBuffer
            val frameWidth = frame.width
            val frameHeight = frame.height
            // The mask gets the view width and height followed by the viewport's width and height.
            RoundedImageMask.dispatch(arrayOf<Any?>(mask, width, height, frameWidth, frameHeight), 109132930, -109132923, width)
            return null
        }

        private fun handleAspectMode(os: Array<Any?>): Any? { val value = (os[1] as Number).toInt(); RoundedImageMask.dispatch(arrayOf<Any?>((os[0] as PreviewController).pixelBuffer, value), -303881114, 303881118, value); return null }

        private fun handleRelease(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; RoundedImageMask.dispatch(arrayOf<Any?>(controller.pixelBuffer), 885154305, -885154300, System.identityHashCode(controller.pixelBuffer)); return null }

        /**
         * isRunning is checked once, before both steps.
         */
        private fun handleBufferCount(os: Array<Any?>): Any? { val controller = os[0] as PreviewController; val value = (os[1] as Number).toInt(); if (controller.renderer.isRunning()) { controller.renderer.readRunning(); controller.renderer.applyRunning(value) }; return null }

        private fun handleAlpha(os: Array<Any?>): Any? { (os[0] as PreviewController).flashController.setBlendAlpha((os[1] as Number).toFloat()); return null }

        /**
         * The int reaches frameSink unchanged.
         */
        private fun handleTimeout(os: Array<Any?>): Any? { val value = (os[1] as Number).toInt(); BlurRenderer.dispatch(arrayOf<Any?>((os[0] as PreviewController).frameSink, value), -235260288, 235260293, value); return null }
    }
}
