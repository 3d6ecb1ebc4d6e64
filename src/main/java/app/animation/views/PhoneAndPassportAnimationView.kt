/*
 * Places an openable passport at the top-left of the canvas and the NFC phone at the bottom-right,
 * both at 0.8 content scale, then chains their animators into one instruction sequence.
 * setupAnimatables creates both objects and buildAnimation uses them, so the lateinit fields must
 * be set through setAnimationViewData before any animation is built. The phone is mirrored for
 * every location except FRONT_TOP_LEFT, and for that location the bar slide is replaced by a plain
 * 800 ms wait.
 */
package app.animation.views

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DrawableResources
import app.service.ResourceIds
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.utils.getPassportInnerCustomPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable

internal class PhoneAndPassportAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimationViewBase(context, attrs, defStyleAttr) {

    private lateinit var passport: AnimatableOpenablePassport
    private lateinit var phone: NfcPhoneObject

    private fun createPhone(
        resources: UIResources,
        location: DeviceNFCLocation
    ) = NfcPhoneObject(
        context
    ).apply {
        init(resources)
        setCanvasAlignment(AnimatableObject.CanvasAlignment.BOTTOM_RIGHT)
        setContentScaleFactor(0.8f)
        // markRotated is called before setNfcLocation and before the reset that runs when the
        // animation starts, so that reset applies the mirrored pose.
        if (location != DeviceNFCLocation.FRONT_TOP_LEFT)
            markRotated()
        setNfcLocation(location)
        addAnimatable(this)
    }

    private fun createPassport(resources: UIResources) = AnimatableOpenablePassport(
        context
    ).apply {
        init(resources)
        setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)
        setInitialDataPageLeftImageDrawable(getPassportInnerEmptyPageDrawable(context, resources))
        setInitialDataPageRightImageDrawable(getPassportInnerCustomPageDrawable(context, resources, DrawableResources.passportDataPageImage))
        setTouchPointOnRightPage(true)
        setContentScaleFactor(0.8f)
        addAnimatable(this)
    }

    /**
     * The texts are set after super.startAnimation returns, even when it returned early for
     * missing data or postponed building the animator to the next layout.
     */
    override fun startAnimation() {
        super.startAnimation()
        setTitle(ResourceIds.phoneAndPassportTitle)
        setBodyText(ResourceIds.phoneAndPassportBody)
    }

    override fun setupAnimatables(animationViewData: NFCAnimationViewData) {
        passport = createPassport(animationViewData.uiResources)
        phone = createPhone(animationViewData.uiResources, animationViewData.deviceNFCLocation)
    }

    override fun buildAnimation(
        instruction: AnimatorSet,
        animationViewData: NFCAnimationViewData
    ) {
        with(instruction) {
            val waitBeforeFlipDuration = 400L
            val blinkDuration = 600L
            val phoneFlipDuration = 800L
            val phoneMoveDuration = 600L
            val nfcStatusLoadDuration = 600L
            val nfcStatusResultDuration = 2000L
            val nfcStatusSkipDuration = 800L
            val waitBeforeNfcStatus = 100L

            // Apart from the passport flip, which keeps its own duration, the steps last 400, 600,
            // 800 and 600 ms, then 800 ms for FRONT_TOP_LEFT or 600 plus 100 plus 2000 ms
            // otherwise, then 100 and 2000 ms: 5300 ms or 7200 ms in total.
            val initialWaitPart = ValueAnimator.ofInt(1).setDuration(waitBeforeFlipDuration)

            // setDuration on a set applies to every child, so both blinks last 600 ms whatever
            // their own durations are.
            val blinkPart = AnimatorSet().apply {
                playTogether(
                    phone.blinkTouchPoint(),
                    passport.blinkTouchPoint()
                )
            }.setDuration(blinkDuration)

            val passportFlipPart =
                passport.flipDocumentAndOpenBackCover()

            val phoneRotatePart =
                phone.flipHorizontal(false).setDuration(phoneFlipDuration)

            val phoneMovePart = AnimatorSet().apply {
                playTogether(
                    phone.moveWithTouchPointToCanvasCenter(),
                    passport.moveWithTouchPointToCanvasCenter()
                )
            }.setDuration(phoneMoveDuration)

            val nfcStatusPart = AnimatorSet().apply {
                // FRONT_TOP_LEFT gets only an 800 ms pause here, so its bars never slide and the
                // overlay is first shown by the last step.
                if (animationViewData.deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
                    playSequentially(
                        ValueAnimator.ofInt(1).setDuration(nfcStatusSkipDuration)
                    )
                } else {
                    val phoneSlidePart =
                        phone.createBarSlideAnimation().setDuration(nfcStatusLoadDuration)

                    val waitPart = ValueAnimator.ofInt(1).setDuration(waitBeforeNfcStatus)
                    // animate phone's bars before showing result
                    val phoneVisibilityPart = phone.createVisibilityAnimation()
                        .setDuration(nfcStatusResultDuration)
                    // The bar slide must be built after reset has sized the bars; startAnimation
                    // resets every child before buildAnimation runs.
                    playSequentially(phoneSlidePart, waitPart, phoneVisibilityPart)
                }
            }

            // Each step starts only after the previous one ends, so the passport opens and both
            // touch points blink before the phone flips and the two objects move to the canvas
            // center.
            playSequentially(
                initialWaitPart,
                passportFlipPart,
                blinkPart,
                phoneRotatePart,
                phoneMovePart,
                nfcStatusPart,
                ValueAnimator.ofInt(1)
                    .setDuration(waitBeforeNfcStatus),
                phone.createVisibilityAnimation().setDuration(nfcStatusResultDuration)
            )
        }
    }
}
