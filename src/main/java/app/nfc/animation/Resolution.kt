package app.nfc.animation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.nfc.resultpage.NFCAnimationViewData
import carousel.NfcCarouselView

/**
 * The NFC read screen's help: the carousel of instructions for the document, its pages playing while the help is
 * shown.
 */
class Resolution @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val carousel = NfcCarouselView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    // The carousel's height, or the room the sheet has where that is less (a phone held in landscape).
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (CAROUSEL_HEIGHT_DP * resources.displayMetrics.density).toInt()
        val room = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) height else MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(minOf(height, room), MeasureSpec.EXACTLY))
    }

    fun setAnimationViewData(animationViewData: NFCAnimationViewData) {
        carousel.setNfcAnimationViewData(animationViewData)
    }

    fun start() {
        carousel.attachAdapter()
    }

    fun stop() {
        carousel.detachAdapter()
    }

    private companion object {
        const val CAROUSEL_HEIGHT_DP = 480
    }
}
