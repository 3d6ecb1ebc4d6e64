/*
 * Base screen that shows a title, two tips, help and replay buttons and a canvas of
 * AnimatableObject views that a subclass animates. A caller passes data to setAnimationViewData
 * first, which resets colours and visibility, clears the canvas and lets the subclass add its
 * views. start then waits for layout if needed, resets each AnimatableObject and has the subclass
 * fill a new AnimatorSet. The view listens to that set itself: each end raises playCount and
 * replays until the data's play count is reached, then calls the completion listener. Showing a
 * static image instead turns start into a no-op.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import app.binding.InstructionScreenBinding
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.utils.initAsHelpButton
import com.pelmelin.core.viewmodels.AnimationViewData
import nl.galtatia.analytics.models.Dimensions
import app.res.DimenRes
import app.service.ResourceIds
import app.support.ViewIds

@Keep
abstract class InstructionView<T : AnimationViewData> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {

    /**
     * The set that is currently running; stop() cancels it and a new one replaces it on every
     * start.
     */
    private var instruction: AnimatorSet? = null
    protected var animationViewData: T? = null
        private set

    /**
     * Inflated with this view as parent, so the screen's child views live directly in this layout.
     */
    private val binding = InstructionScreenBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Ends counted since the last restart, compared in onAnimationEnd with the data's play count.
     */
    private var playCount = 0

    private var onCompletionListener: OnCompletionListener? = null

    init {
        // Replay hides its own button and restarts with the count reset to zero.
        binding.replay.setOnClickListener {
            hideReplayButton()
            start(true)
        }
    }

    fun setOnCompletionListener(onCompletionListener: OnCompletionListener?) {
        this.onCompletionListener = onCompletionListener
    }

    /**
     * Clones the current constraints so that only the scroll container's bottom edge changes, now
     * pinned to the top of the secondary button.
     */
    fun constraintToSkipReading() {
        val constraintSet = ConstraintSet()
        val constraintLayout = binding.rootView as? ConstraintLayout ?: return
        constraintSet.clone(constraintLayout)
        // Either view can be missing from the binding, and then nothing is changed.
        binding.scrollContainer?.id?.let { scrollContainerId ->
            binding.secondaryButton?.id?.let { secondaryButtonId ->
                constraintSet.connect(scrollContainerId, ConstraintSet.BOTTOM, secondaryButtonId, ConstraintSet.TOP)
                constraintSet.applyTo(constraintLayout)
            }
        }
    }

    fun getBinding(): InstructionScreenBinding {
        return binding
    }

    /**
     * restart is true for user or external starts and false for the loop in onAnimationEnd, which
     * must keep counting.
     */
    private fun start(restart: Boolean) {
        val data = animationViewData

        // Skipped until data is set, and while the static image from setImageId or
        // setAnimationImage is showing.
        if (data != null && binding.ivAnimation.visibility != VISIBLE) {
            if (restart) playCount = 0

            // Before the first layout, or while a layout is pending, the start waits for the next
            // layout pass; the listener removes itself, so it fires only once.
            if (!isLaidOut || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        // Starts with the data captured when start was called, even if it changed
                        // before the layout.
                        start(data)
                    }
                })
            } else {
                start(data)
            }
        }
    }

    private fun start(data: T) {
        // Clears the old set's listeners before cancelling it; cancel would otherwise call
        // onAnimationEnd here, count a play and start another loop.
        stop()
        for (view in binding.instructionCanvas.children) {
            (view as? AnimatableObject)?.reset()
        }

        // The listener is attached and the set is stored before the subclass fills it, so stop()
        // can reach it at once.
        AnimatorSet().apply {
            addListener(this@InstructionView)
            instruction = this
            createAnimation(this, data)
            // -1 stands for a missing setting; a scale of 0 means system animations are turned
            // off.
            val durationScale = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, -1f)
            // If the set is not started, onAnimationEnd is not reached from it, so playCount and
            // the completion listener are left untouched.
            if ((durationScale == -1f || durationScale > 0f) && childAnimations.isNotEmpty()) {
                start()
            }
        }
    }

    /**
     * Public entry point; it always resets the play count.
     */
    open fun start() {
        start(true)
    }

    fun stop() {
        instruction?.removeAllListeners()
        instruction?.cancel()
    }

    // Resets the views to their initial state and lets the subclass create its animation views.
    fun setAnimationViewData(data: T) {
        // Stored before the views are reset so that a later start() or a replay uses this data.
        animationViewData = data

        with(data.uiResources) {
            binding.titleText.run {
                setTextColor(get(context, ReadIDColor.TITLE_COLOR))
                visibility = GONE
            }

            binding.tvTopTip.run {
                setTextColor(get(context, ReadIDColor.TEXT_COLOR))
                visibility = GONE
            }

            binding.tvBottomTip.run {
                setTextColor(get(context, ReadIDColor.TEXT_COLOR))
                visibility = GONE
            }

            binding.divider.setBackgroundColor(get(context, ReadIDColor.ANIMATION_BACKGROUND_COLOR))

            binding.help.visibility = GONE
            binding.ivAnimation.visibility = GONE
        }

        // Removes the previous data's objects before the subclass adds new ones through
        // addAnimatableObject.
        binding.instructionCanvas.removeAllViews()

        createAnimationViews(data)
    }

    protected abstract fun createAnimationViews(data: T)

    fun addAnimatableObject(animatableObject: AnimatableObject) {
        // Each object gets a fresh id so constraints can refer to it; it is added hidden.
        animatableObject.id = View.generateViewId()
        animatableObject.visibility = GONE
        binding.instructionCanvas.addView(animatableObject)
    }
    protected abstract fun createAnimation(animatorSet: AnimatorSet, data: T)

    fun initHelpButton(uiResources: UIResources, onClick: () -> Unit) {
        binding.help.initAsHelpButton(uiResources, onClick)
    }

    fun initReplayButton(uiResources: UIResources) {
        binding.replay.setTextColor(uiResources.get(context, ReadIDColor.REPLAY_BUTTON_COLOR))
        // A single empty state set matches every state, so the icon tint is the same colour
        // everywhere.
        binding.replay.setCompoundDrawableTintList(ColorStateList(arrayOf(intArrayOf()), intArrayOf(uiResources.get(context, ReadIDColor.REPLAY_BUTTON_COLOR))))
        // With an empty label, the gap between icon and text is dropped.
        if (context.getString(ResourceIds.initReplayStringRes).isEmpty()) {
            binding.replay.compoundDrawablePadding = 0
        }

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Width comes from the current window bounds on API 30 and later, and from the real
        // display size before that.
        val spaceSize: Dimensions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.run { Dimensions(width(), height()) }
        } else {
            @Suppress("DEPRECATION")
            Point().also { windowManager.defaultDisplay.getRealSize(it) }.run { Dimensions(x, y) }
        }

        // The width minus one side margin on each side; for example, 1080 px with a 24 px margin
        // gives 1032 px.
        binding.replay.maxWidth = spaceSize.width - (resources.getDimension(DimenRes.sideMargin).toInt() * 2)
    }

    fun hideReplayButton() {
        binding.replay.visibility = GONE
    }

    /**
     * Shows a static image instead of the canvas; because ivAnimation is now visible, start() does
     * nothing.
     */
    protected fun setImageId(drawableId: Int) {
        binding.ivAnimation.setImageResource(drawableId)
        binding.ivAnimation.visibility = VISIBLE
        binding.instructionCanvas.visibility = GONE
    }

    fun setAnimationImage(iconResId: Int, videoTitle: Int, videoSubTitle: Int) {
        binding.ivAnimation.setImageResource(iconResId)
        binding.ivAnimation.visibility = VISIBLE
        binding.titleText.setText(videoTitle)
        binding.tvTopTip.setText(videoSubTitle)

        binding.divider.visibility = GONE
        binding.instructionCanvas.visibility = GONE
    }

    fun setTitle(text: Int) {
        // The title string is parsed as legacy HTML, unlike the bottom tip, which sets plain
        // resource text.
        binding.titleText.text = Html.fromHtml(context.getString(text), Html.FROM_HTML_MODE_LEGACY)
    }

    protected fun setTopTip(text: Int) {
        binding.tvTopTip.text = Html.fromHtml(context.getString(text), Html.FROM_HTML_MODE_LEGACY)
        binding.tvTopTip.visibility = VISIBLE
    }

    protected fun setBottomTip(text: Int) {
        binding.tvBottomTip.run {
            setText(text)
            visibility = VISIBLE
        }
    }

    fun setHelpButtonText(text: Int) {
        // The content description gets the plain text of the parsed HTML, without markup.
        Html.fromHtml(context.getString(text), Html.FROM_HTML_MODE_LEGACY).also { string ->
            binding.help.text = string
            binding.help.contentDescription = string.toString()
        }
    }

    fun showHelpButton(shown: Boolean) {
        binding.help.visibility = if (shown) VISIBLE else GONE
    }

    fun showReplayButton() {
        binding.replay.visibility = VISIBLE
    }

    fun showStartReadingButton() {
        // contentLayout is nullable in the binding, so this does nothing for layouts without it.
        binding.contentLayout?.visibility = VISIBLE
    }

    fun showFooter() {
        // Looked up by id instead of through the binding, and skipped if no such view exists.
        val footer = findViewById<View>(ViewIds.footer)
        footer?.visibility = VISIBLE
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // A negative play count means the animation loops forever.
        playCount++
        val maxPlayCount = animationViewData?.playCount ?: -1
        // Example: with a play count of 2, the first end sets playCount to 1 and replays; the
        // second end sets it to 2 and calls onCompletion. With no data, the limit is -1 and the
        // loop never ends.
        if (playCount < maxPlayCount || maxPlayCount < 0) {
            // Play the animation again while the play count has not been reached or is not set.
            start(false)
        } else {
            // Only a run that ends without stop() gets here, because stop() removes this listener
            // first.
            onCompletionListener?.onCompletion()
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The previous measured size is read before super.onMeasure overwrites it.
        val measuredHeight = measuredHeight
        val measuredWidth = measuredWidth

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Restarts only while a set is running and both width and height have changed, so the
        // animation is rebuilt for the new size.
        if (instruction != null && instruction!!.isStarted && this.measuredWidth != measuredWidth && this.measuredHeight != measuredHeight) {
            start()
        }
    }

    @Keep
    fun interface OnCompletionListener {
        fun onCompletion()
    }
}
