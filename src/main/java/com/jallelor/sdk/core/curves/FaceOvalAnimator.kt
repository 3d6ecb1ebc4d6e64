/*
 * Animates a face oval that widens from a base fraction of the view: each frame readRunning turns
 * elapsed time into a width increase of up to 0.5 and recomputes the oval's pixel size and
 * fractional top-left offset. applyRunning then uploads size, offset, animated width and a fixed
 * duration as shader uniforms. setViewSize should be called before frames are read, and
 * setRunning(true) restarts the timing.
 */
package com.jallelor.sdk.core.curves

import android.util.Size

class FaceOvalAnimator : GlUniforms() {

    /**
     * Top-left corner of the oval as a fraction of view width and height, while size holds its
     * width and height in pixels.
     */
    private var offset = floatArrayOf(0f, 0f)

    private var size = floatArrayOf(0f, 0f)

    internal var progress = 0f

    @JvmField
    var running = false

    private var lastFrameTime: Long = 0

    @JvmField
    var startTime: Long = 1L

    private var currentValue = 0f

    private var relativeWidth: Float = 0.9f

    private var animatedRelativeWidth = 0f

    private var viewWidth = 0

    private var viewHeight = 0

    // Sizes a 3:4 oval to the view's limiting side and centres it, in relative view coordinates.
    private fun computeOval() {
        val width = relativeWidth + currentValue
        // Recomputes only when the animated width changes; setViewSize forces a recompute.
        if (width != animatedRelativeWidth) {
            animatedRelativeWidth = width
            val view = Size(viewWidth, viewHeight)
            // For a 1080x1920 view at width 0.9, the ratio is 0.5625, so the oval is 972x1296 and
            // the offset is (0.05, 0.1625).
            if (view.width.toFloat() / view.height <= 1.0) {
                val ovalWidth = view.width * animatedRelativeWidth
                size[0] = ovalWidth
                size[1] = ovalWidth / 0.75f
            } else {
                val ovalHeight = view.height * animatedRelativeWidth
                size[0] = 0.75f * ovalHeight
                size[1] = ovalHeight
            }
            val offsetY = (view.height / 2.0f - size[1] / 2.0f) / view.height
            val offsetX = (view.width / 2.0f - size[0] / 2.0f) / view.width
            offset[0] = offsetX
            offset[1] = offsetY
        }
    }

    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        // NaN never equals any Float, so the change check in computeOval passes and the new
        // dimensions are used.
        animatedRelativeWidth = Float.NaN
        computeOval()
    }

    fun setTargetRatio(ratio: Float) {
        relativeWidth = ratio
    }

    fun setRunning(running: Boolean) {
        // Only the false-to-true transition resets timing, so repeated true calls leave a running
        // animation untouched.
        if (!this.running && running) {
            startTime = System.currentTimeMillis()
            progress = 0f
            lastFrameTime = 0L
        }
        this.running = running
    }

    fun isRunning(): Boolean {
        return running
    }

    // Animation progress, capped at 0.5.
    private fun getTargetValue(): Float {
        return minOf(progress, 0.5f)
    }

    // Seconds elapsed since the first frame after the animation started.
    private fun applyState() {
        if (running) {
            val currentTimeMillis = System.currentTimeMillis()
            val time = (currentTimeMillis - startTime) / 1000f
            // This is set on the first frame of each run and cleared when the animation restarts.
            if (lastFrameTime == 0L) {
                lastFrameTime = currentTimeMillis
            }
            // This equals (now - lastFrameTime) / 1000.
            progress = time - (lastFrameTime - startTime) / 1000f
        }
    }

    fun applyRunning(programID: Int) {
        val hovalSizeLoc = getUniformLocation(programID, "hovalSize")
        uniform2f(hovalSizeLoc, size[0], size[1])
        val hovalOffsetLoc = getUniformLocation(programID, "hovalOffset")
        uniform2f(hovalOffsetLoc, offset[0], offset[1])
        val hovalRelativeWidthLoc = getUniformLocation(programID, "hovalRelativeWidth")
        uniform1f(hovalRelativeWidthLoc, animatedRelativeWidth)
        val animationDurationLoc = getUniformLocation(programID, "animationDuration")
        uniform1f(animationDurationLoc, 0.6f)
    }

    fun readRunning() {
        applyState()
        val value = getTargetValue()
        // Once progress reaches the 0.5 cap this stays false, so a new setTargetRatio value is
        // applied only by setViewSize.
        if (currentValue != value) {
            currentValue = value
            computeOval()
        }
    }

    companion object
}
