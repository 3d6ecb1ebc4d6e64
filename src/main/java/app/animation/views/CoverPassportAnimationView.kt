/*
 * Creates an openable passport cover and a separate passport, then plays an animation of them with
 * a fixed title and body text. setupAnimatables creates both objects, and each one registers
 * itself through addAnimatable. buildAnimation reads those lateinit fields, so it must run after
 * setup, or Kotlin throws UninitializedPropertyAccessException. The sequence pauses, opens the
 * cover, closes it while sliding cover and passport apart, and pauses again. It resets the
 * passport's elevation each time it starts.
 */
package app.animation.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.ResourceIds
import app.service.DrawableResources
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportFrontDrawable

internal class CoverPassportAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimationViewBase(
    context,
    attrs,
    defStyleAttr
) {
    private lateinit var passport: AnimatablePassport
    private lateinit var cover: AnimatableOpenablePassport

    /**
     * The cover starts at a horizontal offset of -0.32, which buildAnimation later moves to -0.2.
     * The right data page starts with the drawable built from resources and is swapped once
     * opening ends.
     */
    private fun createCover(resources: UIResources): AnimatableOpenablePassport =
        AnimatableOpenablePassport(context).apply {
            init(resources)
            setCanvasAlignment(AnimatableObject.CanvasAlignment.CENTER)

            setInitialFrontImageResource(DrawableResources.passport_cover)
            setInitialDataPageLeftImageResource(DrawableResources.passport_data_page)
            setInitialDataPageRightImageDrawable(
                getPassportFrontDrawable(context, resources)
            )
            setInitialBackImageResource(DrawableResources.passport_cover, true)

            setInitialTranslationXPercentage(-0.32f)
            setContentScaleFactor(0.8f)
            setTouchPointScaleFactor(0f)

            addAnimatable(this)
        }

    private fun createPassport(resources: UIResources): AnimatablePassport =
        AnimatablePassport(context).apply {
            init(resources)
            setCanvasAlignment(AnimatableObject.CanvasAlignment.CENTER)
            setContentScaleFactor(0.8f)
            setTouchPointScaleFactor(0f)

            addAnimatable(this)
        }

    override fun updateTexts() {
        super.updateTexts()
        setTitle(ResourceIds.finger_page_passport_cover_title)
        setBodyText(ResourceIds.finger_page_passport_cover_body)
    }

    override fun setupAnimatables(animationViewData: NFCAnimationViewData) {
        // The passport is created before the cover, so addAnimatable receives the passport first.
        passport = createPassport(animationViewData.uiResources)
        cover = createCover(animationViewData.uiResources)
    }

    override fun buildAnimation(
        instruction: AnimatorSet,
        animationViewData: NFCAnimationViewData
    ) {
        // When opening ends, the right data page image is replaced and that animator is started on
        // its own, outside the timing of instruction. The passport's elevation is then set to 1.
        val openPassport = cover.open().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    cover.replaceDataPageRightImageResource(DrawableResources.passport_data_page).start()
                    passport.elevation = 1f
                }
            })
        }
        // The later setDuration(1500) applies to all three children, so the cover closes while it
        // moves to -0.2 and the passport moves to 0.2 over the same 1500 ms.
        val closeAndRemovePassport = AnimatorSet().apply {
            playTogether(
                cover.close(),
                cover.moveHorizontalTo(-0.2f),
                passport.moveHorizontalTo(0.2f)
            )
        }

        instruction.apply {
            // Setting elevation to 0 at every start undoes the 1 that the previous run set when
            // opening ended.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    passport.elevation = 0f
                }
            })
            // The single-value ValueAnimators have no listeners and only hold time. The sequence
            // runs 500 + 1500 + 1500 + 500 = 4000 ms.
            playSequentially(
                ValueAnimator.ofInt(1).setDuration(500),
                openPassport.setDuration(1500),
                closeAndRemovePassport.setDuration(1500),
                ValueAnimator.ofInt(1).setDuration(500)
            )
        }
    }
}
