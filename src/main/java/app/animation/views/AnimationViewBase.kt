package app.animation.views

import android.animation.AnimatorSet
import android.content.Context
import android.provider.Settings
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.children
import app.nfc.resultpage.NFCAnimationViewData
import binding.TitleScrollBinding
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.configuration.UIResources

/**
 * Title and body plus a canvas of animated objects. It starts hidden; subclasses fill the canvas
 * and build the sequence.
 */
internal abstract class AnimationViewBase(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    private var animationData: NFCAnimationViewData? = null
    private val binding: TitleScrollBinding = TitleScrollBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    private var currentAnimator: AnimatorSet? = null

    init {
        this.visibility = View.INVISIBLE

        // Every layout change of the canvas pushes its current size to each animated child so they
        // can position themselves against it.
        binding.container.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            binding.container.children.forEach { child ->
                if (child is AnimatableObject) {
                    child.setInstructionCanvasSize(view.width, view.height)
                }
            }
        }
    }

    /**
     * Starts the animation, waiting for the next layout if needed.
     */
    open fun startAnimation() {
        // Nothing starts until setAnimationViewData() has supplied data.
        val data = animationData ?: return
        updateTexts()
        // Sizes may be stale before or during a pending layout, so the start is deferred to the
        // next layout pass. A call from onMeasure always takes this path.
        if (!isLaidOut || isLayoutRequested) {
            this.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the listener runs once per deferral.
                    view.removeOnLayoutChangeListener(this)

                    // Cancelled before reset so a running animator cannot write old values over
                    // the reset state.
                    cancelCurrentAnimation()

                    binding.container.children.forEach { child ->
                        if (child is AnimatableObject) {
                            child.reset()
                        }
                    }

                    // create animator without animations
                    val animatorSet = AnimatorSet()
                    currentAnimator = animatorSet

                    // build main animation
                    buildAnimation(animatorSet, data)

                    // Start only when animations are enabled (or the scale is unset) and something was added.
                    val durationScale = Settings.Global.getFloat(
                        context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, -1f
                    )
                    // If durations are scaled to 0 nothing starts, and the children stay in their
                    // reset state.
                    if ((durationScale == -1f || durationScale > 0f) && animatorSet.childAnimations.isNotEmpty()) {
                        animatorSet.start()
                    }
                }

            })
        } else {
            cancelCurrentAnimation()

            binding.container.children.forEach { child ->
                if (child is AnimatableObject) {
                    child.reset()
                }
            }

            // create animator without animations
            val animatorSet = AnimatorSet()
            currentAnimator = animatorSet

            // build main animation
            buildAnimation(animatorSet, data)

            // Start only when animations are enabled (or the scale is unset) and something was added.
            val durationScale = Settings.Global.getFloat(
                context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, -1f
            )
            if ((durationScale == -1f || durationScale > 0f) && animatorSet.childAnimations.isNotEmpty()) {
                animatorSet.start()
            }
        }
    }

    /**
     * Shows the title and body texts of the animation; called as each run starts.
     */
    open fun updateTexts() {}

    /**
     * Populate canvas with animated objects. Call the [addAnimatable] fun to add child items.
     */
    protected abstract fun setupAnimatables(animationViewData: NFCAnimationViewData)

    /**
     * Add the building blocks of the animation sequence to the animator instance.
     * You may use [AnimatorSet.playSequentially] and [AnimatorSet.playTogether]
     * in order to time the animation sequence correcly.
     *
     * Should use [AnimatableObject] base class built-in functions like [AnimatableObject.blinkTouchPoint] if applicable.
     */
    protected abstract fun buildAnimation(
        instruction: AnimatorSet,
        animationViewData: NFCAnimationViewData
    )

    /**
     * Adds a hidden child [AnimatableObject] with a generated id to the canvas.
     */
    fun addAnimatable(animatableObject: AnimatableObject) {
        // Added as GONE, so a child does not appear until something makes it visible.
        animatableObject.id = View.generateViewId()
        animatableObject.visibility = View.GONE
        binding.container.addView(animatableObject)
    }

    /**
     * Starts the animation and shows the view if it is hidden.
     */
    internal fun showAndAnimate() {
        // Only acts while hidden, so repeated calls on a visible view do not restart the
        // animation.
        if (visibility == View.INVISIBLE) {
            startAnimation()
            visibility = View.VISIBLE
        }
    }

    /**
     * Cancels the current animation.
     */
    fun cancelCurrentAnimation() {
        // Listeners on the set itself are dropped so the cancel does not reach them. Listeners on
        // child animators, such as the bar slide, still get their cancel callback.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
    }

    /**
     * Hides the carousel and cancels the current animation.
     */
    fun hideCarousel() {
        if (visibility == INVISIBLE) return
        cancelCurrentAnimation()
        visibility = INVISIBLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val oldWidth = measuredWidth
        val oldHeight = measuredHeight
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Restarts when either width or height changed.
        if (currentAnimator?.isStarted == true
            && (oldWidth != measuredWidth
            || oldHeight != measuredHeight)
        ) {
            startAnimation()
        }
    }

    /**
     * Must be called before startAnimation(). It clears the canvas and repopulates it, and it
     * hides the title and body until setTitle() or setBodyText() is called.
     */
    internal fun setAnimationViewData(animationViewData: NFCAnimationViewData) {
        animationData = animationViewData
        val uiResources = animationViewData.uiResources

        binding.titleView.apply {
            setTextColor(
                uiResources[this.context, UIResources.ReadIDColor.TITLE_COLOR]
            )
            visibility = View.GONE
        }
        binding.bodyText.apply {
            setTextColor(
                uiResources[
                    this.context,
                    UIResources.ReadIDColor.TEXT_COLOR
                ]
            )
            visibility = View.GONE
        }
        binding.container.removeAllViews()
        setupAnimatables(animationViewData)
        binding.headerView.setBackgroundColor(
            uiResources[
                context,
                UIResources.ReadIDColor.ANIMATION_BACKGROUND_COLOR
            ]
        )
    }

    /**
     * The resource text is parsed as HTML in legacy mode.
     */
    fun setBodyText(@StringRes resId: Int) {
        binding.bodyText.text =
            Html.fromHtml(context.getString(resId), Html.FROM_HTML_MODE_LEGACY)
        binding.bodyText.visibility = View.VISIBLE
    }

    fun setTitle(@StringRes resId: Int) {
        binding.titleView.text =
            Html.fromHtml(context.getString(resId), Html.FROM_HTML_MODE_LEGACY)
        binding.titleView.visibility = View.VISIBLE
        binding.scrollView.contentDescription = context.getString(resId)
    }
}
