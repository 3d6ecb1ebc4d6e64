/*
 * Builds a phone figure on top of AnimatablePhone by adding two thin bars and a fitted overlay
 * icon to its content view, and supplies animators that slide the bars in and later reveal the
 * overlay. init(uiResources) colors both bars. reset() puts the bars and overlay back in their
 * start pose, applies the mirrored pose once markRotated() has been called, and sizes the bars
 * from the main image. Because createBarSlideAnimation reads the top bar's width when it is built,
 * it should be created after reset() has sized the bars.
 */
package app.animation.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.service.DrawableResources
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation

internal class NfcPhoneObject @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatablePhone(context, attrs, defStyleAttr) {

    private val topBar: View
    private val bottomBar: View
    /**
     * Overlay icon that stays hidden and shrunk by reset() until an animator from
     * createVisibilityAnimation shows it.
     */
    private val frontImageView: AppCompatImageView = createImageViewWithSharedLayoutParams().apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(DrawableResources.phoneOverlayIcon)
    }
    /**
     * Set only by markRotated and read only in reset, so markRotated must be called before a reset
     * for the mirrored pose to apply.
     */
    private var rotated = false

    init {
        // create and add top and bottom bars
        topBar = View(context).apply {
            layoutParams = createBarLayoutParams()
        }

        bottomBar = View(context).apply {
            layoutParams = createBarLayoutParams()
            alpha = 0.6f
        }

        setInitialFrontImageResource(DrawableResources.phoneFrontImage)
        setInitialBackImageResource(DrawableResources.phoneBackImage)

        // Ensure the static front image is on top of topBar
        contentView.apply {
            // Among children with equal elevation, later ones draw over earlier ones, so
            // frontImageView draws above bottomBar, which also gets elevation 2.0 in reset.
            addView(topBar)
            addView(bottomBar)
            addView(frontImageView)
        }
    }

    /**
     * MATCH_PARENT is a placeholder here; updateBarSizes replaces width and height in place, and
     * the gravity keeps each bar centered in the content view.
     */
    private fun createBarLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
    }

    private fun updateBarSizes() {
        // The ratios are fractions of the main image, truncated by toInt: a 400 by 800 image gives
        // bars 300 wide and 16 high.
        val w = (mainImageWidth * IMAGE_TO_BAR_WIDTH_RATIO).toInt()
        val h = (mainImageHeight * IMAGE_TO_BAR_HEIGHT_RATIO).toInt()

        topBar.layoutParams.apply {
            width = w
            height = h
        }

        bottomBar.layoutParams.apply {
            width = w
            height = h
        }

        // Mutating the existing layoutParams objects does not trigger a layout pass by itself, so
        // one is requested for each bar.
        topBar.requestLayout()
        bottomBar.requestLayout()
    }

    fun createVisibilityAnimation(): AnimatorSet {
        // The single-value animator only carries time: on each frame while it runs, it makes the
        // overlay visible, and the caller's duration decides how long it occupies the sequence.
        val visibilityAnim = ValueAnimator.ofInt(
            0
        ).apply {
            addUpdateListener {
                if (it.isRunning) {
                    frontImageView.visibility = View.VISIBLE
                }
            }
        }
        // Wrapping it in a set lets a caller's setDuration on the set apply to the inner animator.
        return AnimatorSet().apply {
            play(visibilityAnim)
        }
    }

    /**
     * The top bar grows from zero width while its translation goes from minus half its width to
     * zero, which keeps its left edge fixed under the default center pivot: for width 300, at
     * scale 0.5 it sits at -75 and spans from -150 to 0 around center. The bottom bar is not
     * animated; both bars are visible only between start and end or cancel.
     */
    fun createBarSlideAnimation(): Animator {
        return AnimatorSet().apply {
            interpolator = LinearInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(topBar, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(
                    topBar,
                    View.TRANSLATION_X,
                    -0.5f * topBar.layoutParams.width,
                    0f
                )
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    setBarsVisibility(View.INVISIBLE)
                }

                override fun onAnimationEnd(animation: Animator) {
                    setBarsVisibility(View.INVISIBLE)
                }

                override fun onAnimationStart(animation: Animator) {
                    setBarsVisibility(View.VISIBLE)
                }

                private fun setBarsVisibility(visibility: Int) {
                    topBar.visibility = visibility
                    bottomBar.visibility = visibility
                }
            })
        }
    }

    fun markRotated() {
        rotated = true
    }

    override fun init(uiResources: UIResources) {
        super.init(uiResources)
        // In night mode the bars use the primary button color; otherwise they use the loading
        // color.
        val color = if((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES) {
            uiResources[context, UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR]
        } else {
            uiResources[context, UIResources.ReadIDColor.LOADING_COLOR]
        }
        topBar.setBackgroundColor(color)
        bottomBar.setBackgroundColor(color)
    }

    /**
     * Hides both bars, collapses the top bar to zero width with doubled height, and raises it to
     * 2.1 so it draws above the bottom bar at 2.0. The overlay is hidden at 35 percent scale until
     * createVisibilityAnimation shows it.
     */
    override fun reset() {
        super.reset()

        topBar.apply {
            translationX = 0f
            scaleX = 0f
            scaleY = 2f
            visibility = View.INVISIBLE
            elevation = 2.1f
        }

        bottomBar.apply {
            visibility = View.INVISIBLE
            scaleY = 2f
            elevation = 2.0f
        }

        frontImageView.apply {
            elevation = 2.0f
            visibility = View.INVISIBLE
            scaleX = 0.35f
            scaleY = 0.35f
        }

        // The mirrored pose flips the content view 180 degrees around Y and gives the touch point
        // a higher elevation than the front image.
        if (rotated) {
            contentView.rotationY = 180f
            frontImage.elevation = -1.0f
            touchPoint.elevation = 1.0f
        }

        // Runs after super.reset() and reads the main image size to size the bars.
        updateBarSizes()
    }

    /**
     * Set the animation touch point position on the phone.
     */
    fun setNfcLocation(deviceNfcLocation: DeviceNFCLocation) {
        // Wraps the location so the touch point gets the offsets from NfcTouchPointLocation.
        setTouchPointLocation(NfcTouchPointLocation(deviceNfcLocation))
    }

    private companion object {
        private const val IMAGE_TO_BAR_WIDTH_RATIO = 0.75f
        private const val IMAGE_TO_BAR_HEIGHT_RATIO = 0.02f
    }


}
