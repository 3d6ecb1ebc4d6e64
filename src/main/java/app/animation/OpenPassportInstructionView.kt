/*
 * Builds the open-passport instruction animation with the same layout as the flip variant: a
 * passport at the top left and an NFC phone at the bottom right, both scaled to 0.8.
 * createAnimationViews must run before createAnimation, since createViews alone sets the lateinit
 * fields that buildOpenSequence reads. The sequence shows the passport already open, pauses,
 * blinks both touch points, flips the phone, centres the touch points, and then pauses or moves to
 * and highlights the NFC location.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.animation.views.NfcPhoneObject
import app.nfc.resultpage.NFCAnimationViewData
import app.service.ResourceIds
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.viewmodels.AnimationViewData

class OpenPassportInstructionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatedInstructionView(context, attrs, defStyleAttr) {

    /**
     * Both fields are assigned only in createViews; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phone: NfcPhoneObject
    private lateinit var passport: AnimatableOpenablePassport

    /**
     * The cast requires NFCAnimationViewData; other AnimationViewData types throw.
     */
    override fun createAnimation(
        animations: AnimatorSet,
        data: AnimationViewData
    ) = buildOpenSequence(animations, data as NFCAnimationViewData)

    override fun createAnimationViews(data: AnimationViewData) = createViews(data as NFCAnimationViewData)

    /**
     * The open bottom tip is set after the base start has run.
     */
    override fun start() {
        super.start()
        setBottomTip(ResourceIds.openPassportBottomTip)
    }

    protected fun buildOpenSequence(animations: AnimatorSet, animationViewData: NFCAnimationViewData) {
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
        // For FRONT_TOP_LEFT this step is an 800 ms pause. Any other location gets an 800 ms move,
        // a 200 ms pause and a 2000 ms highlight, 3000 ms in all.
        if (animationViewData.deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
            nfcAnimation.playSequentially(
                ValueAnimator.ofInt(1).setDuration(800)
            )
        } else {
            nfcAnimation.playSequentially(
                phone.moveToNfcLocation().setDuration(800),
                ValueAnimator.ofInt(1).setDuration(200),
                phone.highlightNfcLocation().setDuration(2000)
            )
        }

        // passport.open runs for 1 ms, so the passport is open almost at once. The durations set
        // on the AnimatorSets override those of their children, so for example both touch-point
        // moves last 1000 ms.
        animations.playSequentially(
            passport.open().setDuration(1),
            ValueAnimator.ofInt(1).setDuration(400), // empty animation as a short pause
            allAnimationForward.setDuration(800),
            phone.flipHorizontal(false).setDuration(800),
            allTouchPointsToCenter.setDuration(1000),
            nfcAnimation,
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }

    protected fun createViews(animationViewData: NFCAnimationViewData) {
        passport = createPassportObject(uiResources = animationViewData.uiResources)
        phone = createPhoneObject(
            uiResources = animationViewData.uiResources,
            deviceNFCLocation = animationViewData.deviceNFCLocation
        )
    }

    /**
     * prepareForNfcLocation is skipped for FRONT_TOP_LEFT, the case where buildOpenSequence never
     * moves the phone; setNfcLocation runs for every location.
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

    /**
     * Unlike the flip variant, this sets no inner page drawables and no right-page touch point.
     */
    private fun createPassportObject(uiResources: UIResources): AnimatableOpenablePassport = AnimatableOpenablePassport(context).apply {
        init(uiResources)

        setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)
        setContentScaleFactor(0.8f)
        addAnimatableObject(this)
    }
}
