package app.animation

import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.viewmodels.AnimationViewData

/**
 * Instruction view that starts hidden and runs its animation while shown.
 */
abstract class AnimatedInstructionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InstructionView<AnimationViewData>(context, attrs, defStyleAttr) {

    init {
        // Views start hidden so that show() can detect the first display and start the animation.
        visibility = INVISIBLE
    }

    /**
     * Make this view visible and start animation.
     */
    fun show() {
        // Only the INVISIBLE state triggers start; a view set to GONE elsewhere is not restarted
        // by show().
        if (visibility == INVISIBLE) {
            start()
            visibility = VISIBLE
        }
    }

    /**
     * Hide instruction view and stop animation.
     */
    fun hide() {
        // Any state other than INVISIBLE, including GONE, is stopped and made INVISIBLE.
        if (visibility != INVISIBLE) {
            stop()
            visibility = INVISIBLE
        }
    }
}
