/*
 * Plays an instruction in which a passport cover opens and its right page changes to the data
 * page. The cover then closes and slides one way while a second passport image slides the other
 * way. createAnimationViews must run first to fill the two lateinit fields, and createAnimation
 * then builds the sequence from them inside the given AnimatorSet. Listeners tie the elevation
 * changes and the page swap to the start of the whole sequence and to the end of the opening step.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DrawableResources
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportFrontDrawable
import com.pelmelin.core.viewmodels.AnimationViewData
import app.service.ResourceIds

public class PassportCoverAnimationView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AnimatedInstructionView(context, attrs, defStyleAttr) {

    /**
     * A plain passport image shown next to the openable cover; the listeners in playCoverAnimation
     * switch its elevation.
     */
    private lateinit var passport: AnimatablePassport
    private lateinit var cover: AnimatableOpenablePassport

    override fun createAnimation(instruction: AnimatorSet, animationViewData: AnimationViewData) {
        playCoverAnimation(instruction, animationViewData as NFCAnimationViewData)
    }

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        createViews(animationViewData as NFCAnimationViewData)
    }

    override fun start() {
        super.start()
        // The tip is the same for every document type, so no data is needed to choose it.
        setBottomTip(ResourceIds.passportCoverTip)
    }

    // region Animations
    /**
     *     Total animation duration: (500) + (1500) + (1500) + (500) = 4000
     *
     *
     *     A) Opening cover            duration: 1500   begins at time: (500) = 500
     *     B) Closing and sliding left duration: 1500   begins at time: (500) + (1500) = 2000
     *     C) Sliding passport right   duration: 1500   begins at time: (500) + (1500) = 2000
     *
     *     *) Replace page image                        begins at time: (500) + (1500) = 2000
     *     *) Passport elevation 0                      begins at time: 0
     *     *) Passport elevation 1                      begins at time: (500) + (1500) = 2000
     *
     *     *) Pause                    duration: 500    begins at time: 0
     *     *) Pause                    duration: 500    begins at time: (500) + (1500) + (1500)  = 3500
     *
     */
    protected fun playCoverAnimation(instruction: AnimatorSet, animationViewData: NFCAnimationViewData) {
        val openAnimation: AnimatorSet = cover.open()

        // This runs each time the opening step ends. It starts the page swap as its own animator,
        // outside the timed sequence, and raises the passport to elevation 1 for the closing step.
        openAnimation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                cover.replaceDataPageRightImageResource(DrawableResources.passportDataPage)
                        .start()

                passport.setElevation(1f)
            }
        })

        // The three animators run together, so this step lasts as long as its longest child. The
        // cover moves toward -0.2 while the passport moves toward 0.2.
        val closeAnimation: AnimatorSet = AnimatorSet()
        closeAnimation.playTogether(cover.close(), cover.moveHorizontalTo(-0.2f), passport.moveHorizontalTo(0.2f)) // Close, slide left and slide right

        // Elevation is reset to 0 at every start of the sequence, undoing the 1 set after the
        // previous opening, so a replay starts from the same state.
        instruction.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                passport.setElevation(0f)
            }
        })

        // The steps add up to 500 + 1500 + 1500 + 500 = 4000 ms. On an AnimatorSet, setDuration
        // sets the length of every child animation, so each child of the open and close sets takes
        // 1500 ms.
        instruction.playSequentially(
                ValueAnimator.ofInt(1).setDuration(500),
                openAnimation.setDuration(1500),
                closeAnimation.setDuration(1500),
                ValueAnimator.ofInt(1).setDuration(500)
        );
    }
    //endregion

    // region View creation
    protected fun createViews(animationViewData: NFCAnimationViewData) {
        // The passport is created and added before the cover.
        passport = createPassport(animationViewData.uiResources)
        cover = createCover(animationViewData.uiResources)
    }

    private fun createPassport(resources: UIResources): AnimatablePassport {
        val passport: AnimatablePassport = AnimatablePassport(context);
        passport.init(resources)
        passport.setCanvasAlignment(AnimatableObject.CanvasAlignment.CENTER)
        passport.setContentScaleFactor(0.8f)
        passport.setTouchPointScaleFactor(0f)
        addAnimatableObject(passport);

        return passport;
    }

    private fun createCover(resources: UIResources): AnimatableOpenablePassport {
        // The cover starts shifted by -0.32 and scaled to 0.8, like the passport. Its left page
        // shows the data page from the start. Its right page first shows the passport front
        // drawable, which is swapped for the data page once the cover has opened.
        val cover: AnimatableOpenablePassport = AnimatableOpenablePassport(context);
        cover.init(resources)
        cover.setCanvasAlignment(AnimatableObject.CanvasAlignment.CENTER)
        cover.setInitialFrontImageResource(DrawableResources.passportCover)
        cover.setInitialDataPageLeftImageResource(DrawableResources.passportDataPage)
        cover.setInitialDataPageRightImageDrawable(getPassportFrontDrawable(cover.context, resources))
        cover.setInitialBackImageResource(DrawableResources.passportCover, true)
        cover.setInitialTranslationXPercentage(-0.32f)
        cover.setContentScaleFactor(0.8f)
        cover.setTouchPointScaleFactor(0f)
        addAnimatableObject(cover)

        return cover
    }
    //endregion
}
