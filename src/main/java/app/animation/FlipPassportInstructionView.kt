/*
 * Builds the flip-the-passport instruction animation from two objects on one canvas: a passport at
 * the top left and an NFC phone at the bottom right, both scaled to 0.8. createAnimationViews must
 * run before createAnimation, because only createViews sets the lateinit phone and passport fields
 * that buildFlipSequence reads. The sequence flips the passport to its back cover, blinks both
 * touch points, flips the phone and moves both touch points to the canvas centre. It then either
 * pauses or moves the phone to its NFC location, depending on the device's NFC location.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.animation.views.NfcPhoneObject
import app.nfc.resultpage.NFCAnimationViewData
import app.service.ResourceIds
import app.service.DrawableResources
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.utils.getPassportInnerCustomPageDrawable
import com.pelmelin.core.utils.getPassportInnerEmptyPageDrawable
import com.pelmelin.core.viewmodels.AnimationViewData

class FlipPassportInstructionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatedInstructionView(context, attrs, defStyleAttr) {

    /**
     * Both fields are assigned only in createViews; reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phone: NfcPhoneObject
    private lateinit var passport: AnimatableOpenablePassport

    /**
     * The cast fails unless the caller supplies NFCAnimationViewData.
     */
    override fun createAnimation(
        animations: AnimatorSet,
        data: AnimationViewData
    ) = buildFlipSequence(animations, data as NFCAnimationViewData)

    override fun createAnimationViews(data: AnimationViewData) = createViews(data as NFCAnimationViewData)

    /**
     * The flip bottom tip is set after the base start has run.
     */
    override fun start() {
        super.start()
        setBottomTip(ResourceIds.flipPassportBottomTip)
    }

    /**
     * AnimatorSet.setDuration applies to every child, so the durations below override those of the
     * returned animators. For example, 600 on allAnimationForward makes both blinks last 600 ms.
     */
    protected fun buildFlipSequence(animations: AnimatorSet, animationViewData: NFCAnimationViewData) {
        val allAnimationForward = AnimatorSet()
        allAnimationForward.playTogether(
            phone.blinkTouchPoint(),
            passport.blinkTouchPoint()
        )

        val allTouchPointsToCenter = AnimatorSet()
        allTouchPointsToCenter.playTogether(
            phone.moveWithTouchPointToCanvasCenter(),
            passport.moveWithTouchPointToCanvasCenter()
        )

        val nfcAnimation = AnimatorSet()
        // For FRONT_TOP_LEFT the phone was never prepared for an NFC location, so this step is
        // only an 800 ms pause. Any other location gets a 600 ms move, a 100 ms pause and a 2000
        // ms highlight, 2700 ms in all.
        if (animationViewData.deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
            nfcAnimation.playSequentially(
                ValueAnimator.ofInt(1).setDuration(800)
            )
        } else {
            nfcAnimation.playSequentially(
                phone.moveToNfcLocation().setDuration(600),
                ValueAnimator.ofInt(1).setDuration(100),
                phone.highlightNfcLocation().setDuration(2000)
            )
        }

        // The passport flip keeps its own duration, since none is set here. In every branch the
        // sequence ends with a 100 ms pause and a 2000 ms highlight of the NFC location.
        animations.playSequentially(
            ValueAnimator.ofInt(1).setDuration(400), // empty animation as a short pause
            passport.flipDocumentAndOpenBackCover(),
            allAnimationForward.setDuration(600),
            phone.flipHorizontal(false).setDuration(800),
            allTouchPointsToCenter.setDuration(600),
            nfcAnimation,
            ValueAnimator.ofInt(1).setDuration(100),
            phone.highlightNfcLocation().setDuration(2000)
        )
    }

    /**
     * The passport is created and registered with addAnimatableObject before the phone, so the
     * objects are added in that order.
     */
    protected fun createViews(animationViewData: NFCAnimationViewData) {
        passport = createPassportObject(uiResources = animationViewData.uiResources)
        phone = createPhoneObject(
            uiResources = animationViewData.uiResources,
            deviceNFCLocation = animationViewData.deviceNFCLocation
        )
    }

    /**
     * prepareForNfcLocation is skipped for FRONT_TOP_LEFT, which matches the branch in
     * buildFlipSequence that never moves the phone. setNfcLocation is still called for every
     * location.
     */
    private fun createPhoneObject(
        uiResources: UIResources,
        deviceNFCLocation: DeviceNFCLocation
    ): NfcPhoneObject = NfcPhoneObject(context).apply {
        init(uiResources)

        setCanvasAlignment(AnimatableObject.CanvasAlignment.BOTTOM_RIGHT)
        setContentScaleFactor(0.8f)
        if (deviceNFCLocation != DeviceNFCLocation.FRONT_TOP_LEFT) {
            prepareForNfcLocation()
        }
        setNfcLocation(deviceNFCLocation)
        addAnimatableObject(this)
    }

    private fun createPassportObject(uiResources: UIResources): AnimatableOpenablePassport = AnimatableOpenablePassport(context).apply {
        init(uiResources)

        setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)
        // The inner pages start as an empty left page and a custom right page, and the touch point
        // sits on the right page.
        setInitialDataPageLeftImageDrawable(
            getPassportInnerEmptyPageDrawable(context, uiResources)
        )
        setInitialDataPageRightImageDrawable(
            getPassportInnerCustomPageDrawable(context, uiResources, DrawableResources.passportCustomPage)
        )
        setTouchPointOnRightPage(true)
        setContentScaleFactor(0.8f)
        addAnimatableObject(this)
    }
}
