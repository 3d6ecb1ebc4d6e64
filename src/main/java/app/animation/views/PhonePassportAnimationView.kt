/*
 * Animates an open passport and a phone that flips, meets the passport at the canvas centre and,
 * except for the front NFC location, moves out to its NFC spot and back. setupAnimatables creates
 * the passport and then the phone, and each registers itself with addAnimatable. buildAnimation
 * reads both lateinit fields, so it must run after setup. The device NFC location decides whether
 * the phone's touch point is shown and which tap step plays.
 */
package app.animation.views

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.ResourceIds
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation

internal class PhonePassportAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimationViewBase(
    context,
    attrs,
    defStyleAttr
) {
    private lateinit var phone: NfcPhoneObject

    private lateinit var passport: AnimatableOpenablePassport

    private fun createPhone(resources: UIResources, location: DeviceNFCLocation): NfcPhoneObject =
        NfcPhoneObject(context).apply {
            init(resources)
            // The phone anchors bottom-right while the passport anchors top-left, so the two start
            // in opposite corners before both move to the canvas centre.
            setCanvasAlignment(AnimatableObject.CanvasAlignment.BOTTOM_RIGHT)
            setContentScaleFactor(0.8f)

            // The touch point stays visible only for the front NFC location.
            if (location != DeviceNFCLocation.FRONT_TOP_LEFT) hideTouchPoint()

            setNfcLocation(location)

            addAnimatable(this)
        }

    private fun createPassport(resources: UIResources): AnimatableOpenablePassport =
        AnimatableOpenablePassport(context).apply {
            init(resources)
            setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_LEFT)
            setContentScaleFactor(0.8f)

            addAnimatable(this)
        }

    override fun updateTexts() {
        super.updateTexts()
        setTitle(ResourceIds.finger_page_passport_title)
        setBodyText(ResourceIds.finger_page_passport_body)
    }

    override fun setupAnimatables(animationViewData: NFCAnimationViewData) {
        passport = createPassport(animationViewData.uiResources)
        phone = createPhone(animationViewData.uiResources, animationViewData.deviceNFCLocation)
    }

    override fun buildAnimation(
        instruction: AnimatorSet,
        animationViewData: NFCAnimationViewData
    ) {
        // setDuration(800) on this set applies to both blinks, so they run together for the same
        // time.
        val finger = AnimatorSet().apply {
            playTogether(
                phone.blinkTouchPoint(),
                passport.blinkTouchPoint()
            )
        }
        val moveFingerToMiddle = AnimatorSet().apply {
            playTogether(
                phone.moveWithTouchPointToCanvasCenter(),
                passport.moveWithTouchPointToCanvasCenter()
            )
        }
        val moveAndTapPhone = AnimatorSet().apply {
            // For FRONT_TOP_LEFT the phone holds still for 800 ms. For other locations it moves
            // out in 800 ms, holds 200 ms and returns in 2000 ms, 3000 ms in all. This set gets no
            // setDuration, so each child keeps its own duration.
            if (animationViewData.deviceNFCLocation == DeviceNFCLocation.FRONT_TOP_LEFT) {
                playSequentially(
                    ValueAnimator.ofInt(1).setDuration(800)
                )
            } else {
                playSequentially(
                    phone.moveToNfcLocation().setDuration(800),
                    ValueAnimator.ofInt(1).setDuration(200),
                    phone.returnFromNfcLocation().setDuration(2000)
                )
            }
        }

        // The passport opens in 1 ms, so it looks open from the start. The sequence lasts 1 + 400
        // + 800 + 800 + 1000 + 800 + 1 = 3802 ms for FRONT_TOP_LEFT and 6002 ms for any other
        // location.
        instruction.playSequentially(
            passport.open().setDuration(1),
            ValueAnimator.ofInt(1).setDuration(400),
            finger.setDuration(800),
            phone.flipHorizontal(false).setDuration(800),
            moveFingerToMiddle.setDuration(1000),
            moveAndTapPhone,
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }
}
