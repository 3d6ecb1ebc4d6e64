/*
 * Shows a phone moving to a document and tapping it, with the document type and the NFC locations
 * of the document and the device deciding how it looks. setupAnimatables picks an identity card,
 * driving licence or passport object and a matching body text, then creates the phone. The phone's
 * touch point offsets come from NfcTouchPointLocation. buildAnimation then sequences the move, the
 * tap and two phone image swaps. It reads the lateinit document and phone, so it must follow
 * setupAnimatables.
 */
package app.animation.views

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.ResourceIds
import app.service.DrawableResources
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.animations.TouchPointLocation
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import nl.galtatia.nfclocation.DocNFCLocation

internal class DocumentAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimationViewBase(
    context,
    attrs,
    defStyleAttr
) {
    private lateinit var document: AnimatableDocument
    private lateinit var phone: AnimatablePhone

    /**
     * Zero means no body text has been chosen yet. setupAnimatables replaces it, and updateTexts
     * leaves the body unchanged while it is 0.
     */
    private var bodyTextResId: Int = 0

    /**
     * Unlike createPhone, neither this method nor createIdentityCard registers its object.
     * createDocument calls addAnimatable on whichever object it returns, so the document is added
     * once.
     */
    private fun createDrivingLicence(resources: UIResources): AnimatableDrivingLicence =
        AnimatableDrivingLicence(context).apply {
            init(resources)

            setInitialFrontImageResource(DrawableResources.driving_licence_front)
            setInitialBackImageResource(0)
            setInitialImageWidthPercentage(0.35f)
            setInitialTranslationXPercentage(0.07f)
            setInitialTouchPointWidthPercentage(0.0f)

            setTouchPointLocation(0f, -0.1f)
        }

    private fun createPhone(resources: UIResources, location: DeviceNFCLocation): AnimatablePhone =
        AnimatablePhone(context).apply {
            init(resources)

            setInitialFrontImageResource(DrawableResources.phone_front)
            setInitialImageWidthPercentage(0.6f)
            setInitialTranslationXPercentage(-0.07f)
            setInitialTranslationYPercentage(-0.2f)
            setInitialTouchPointWidthPercentage(0.0f)

            // The offsets are read through the NfcTouchPointLocation getters, so they follow the
            // device NFC location passed in here.
            setTouchPointLocation(NfcTouchPointLocation(location))

            addAnimatable(this)
        }

    /**
     * The three identity card types map to the card and both licence types map to the licence.
     * Every other type falls back to the passport.
     */
    private fun createDocument(animationViewData: NFCAnimationViewData): AnimatableDocument =
        when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD -> createIdentityCard(animationViewData)

            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> createDrivingLicence(animationViewData.uiResources)

            else -> createPassport(animationViewData)
        }.apply {
            addAnimatable(this)
        }

    private fun createIdentityCard(animationViewData: NFCAnimationViewData): AnimatableIdentityCard =
        AnimatableIdentityCard(context).apply {
            init(animationViewData.uiResources, animationViewData.internalDocumentType)

            setInitialFrontImageResource(DrawableResources.identity_card_front)
            setInitialBackImageResource(0)
            setInitialImageWidthPercentage(0.35f)
            setInitialTranslationXPercentage(0.07f)
            setInitialTouchPointWidthPercentage(0.0f)

            setTouchPointLocation(0f, -0.1f)
        }

    /**
     * For PASSPORT_INNER_BACK_MIDDLE the passport is narrower (0.5), uses the inner drawable and
     * puts the touch point at (0, 0.325). Otherwise it is 0.6 wide, uses the outer drawable and
     * has a touch point y of -0.1. Its x is -0.15 for PASSPORT_FRONT_LOW and 0 for the rest.
     */
    private fun createPassport(animationViewData: NFCAnimationViewData): AnimatablePassport {
        val docNfcLocation = animationViewData.docNfcReadInstruction.location
        val deviceNfcLocation = animationViewData.deviceNFCLocation
        val uiResources = animationViewData.uiResources
        return AnimatablePassport(context).apply {
            init(animationViewData.uiResources)

            if (docNfcLocation == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                setInitialImageWidthPercentage(0.5f)
                setInitialFrontImageDrawable(context.getPassportInnerDrawable(uiResources))
                setTouchPointLocation(0f, 0.325f)
            } else {
                setInitialImageWidthPercentage(0.6f)
                setInitialFrontImageDrawable(
                    context.getPassportOuterDrawable(uiResources)
                )
                setTouchPointLocation(
                    if (docNfcLocation == DocNFCLocation.PASSPORT_FRONT_LOW) -0.15f else 0f,
                    -0.1f
                )
            }

            setInitialBackImageResource(0)
            setInitialTouchPointWidthPercentage(0.0f)
            // This default of 0.07 must come before the block below, which overwrites it with 0.17
            // only for PASSPORT_FRONT_LOW combined with one of the six top or above-middle back
            // device positions. For example, BACK_TOP_MIDDLE gives 0.17, while BACK_BOTTOM_LEFT
            // keeps 0.07.
            setInitialTranslationXPercentage(0.07f)

            if (docNfcLocation == DocNFCLocation.PASSPORT_FRONT_LOW) {
                when (deviceNfcLocation) {
                    DeviceNFCLocation.BACK_TOP_LEFT,
                    DeviceNFCLocation.BACK_TOP_MIDDLE,
                    DeviceNFCLocation.BACK_TOP_RIGHT,
                    DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
                    DeviceNFCLocation.BACK_ABOVE_MIDDLE,
                    DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> {
                        setInitialTranslationXPercentage(0.17f)
                    }

                    else -> Unit
                }
            }
        }
    }

    override fun updateTexts() {
        super.updateTexts()
        setTitle(ResourceIds.finger_page_document_title)
        // The check keeps updateTexts from passing 0 as a resource id when it runs before
        // setupAnimatables.
        if (bodyTextResId != 0) setBodyText(bodyTextResId)
    }

    override fun setupAnimatables(animationViewData: NFCAnimationViewData) {
        // The document is created and registered before the phone.
        document = createDocument(animationViewData)
        phone = createPhone(animationViewData.uiResources, animationViewData.deviceNFCLocation)

        // The document type grouping matches createDocument, so the body text fits the object
        // shown. Passports split further on the document's NFC location.
        bodyTextResId = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.IDENTITY_CARD -> ResourceIds.finger_page_identity_card_body

            InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.DRIVING_LICENCE -> ResourceIds.finger_page_eu_driving_licence_body

            else -> {
                if (animationViewData.docNfcReadInstruction.location
                    == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE
                ) {
                    ResourceIds.finger_page_driving_licence_body
                } else {
                    ResourceIds.finger_page_passport_front_body
                }
            }
        }
    }

    override fun buildAnimation(
        instruction: AnimatorSet,
        animationViewData: NFCAnimationViewData
    ) {
        // The phone's target comes from document, so it depends on the touch point that the chosen
        // document creator set.
        val moveAndTapPhone = phone.moveWithTouchPointTo(document)

        // Runs 666 + 1333 + 333 + 2000 + 1333 + 1 = 5666 ms: a pause, the move to the document, a
        // short pause, then two front image swaps. The single-value ValueAnimators only hold time.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(666),
            moveAndTapPhone.setDuration(1333),
            ValueAnimator.ofInt(1).setDuration(333),
            phone.replaceFrontImageResource(DrawableResources.phone_reading).setDuration(2000),
            phone.replaceFrontImageResource(DrawableResources.phone_done).setDuration(1333),
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }

    /**
     * Maps a device NFC location to fixed touch point offsets, and each getter evaluates its when
     * again on every read. BACK_TOP_LEFT gives (0.325, 0.25) and FRONT_TOP_LEFT shares
     * BACK_TOP_RIGHT's (0.425, -0.3). BACK_TOP_MIDDLE is listed only for x, so it gets (0.375,
     * -0.075).
     */
    private class NfcTouchPointLocation(private val location: DeviceNFCLocation) :
        TouchPointLocation {

        override val offsetXPercentage: Float
            get() = when (location) {
                DeviceNFCLocation.BACK_TOP_LEFT -> 0.325f
                DeviceNFCLocation.BACK_TOP_MIDDLE -> 0.375f
                DeviceNFCLocation.BACK_TOP_RIGHT,
                DeviceNFCLocation.FRONT_TOP_LEFT -> 0.425f

                DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT -> 0.2f
                DeviceNFCLocation.BACK_ABOVE_MIDDLE -> 0.25f
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> 0.3f

                DeviceNFCLocation.BACK_MIDDLE_LEFT -> -0.05f
                DeviceNFCLocation.BACK_MIDDLE_RIGHT -> 0.05f

                // All three bottom positions share an x of -0.2. Their y still differs by side:
                // 0.25 for left, -0.3 for right and -0.075 for middle.
                DeviceNFCLocation.BACK_BOTTOM_LEFT,
                DeviceNFCLocation.BACK_BOTTOM_MIDDLE,
                DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -0.2f

                else -> 0.0f
            }

        /**
         * Left-side positions give 0.25 and right-side ones give -0.3. Any location not listed
         * here, including the middle columns, falls to -0.075.
         */
        override val offsetYPercentage: Float
            get() = when (location) {
                DeviceNFCLocation.BACK_TOP_LEFT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_MIDDLE_LEFT,
                DeviceNFCLocation.BACK_BOTTOM_LEFT -> 0.25f

                DeviceNFCLocation.BACK_TOP_RIGHT,
                DeviceNFCLocation.FRONT_TOP_LEFT,
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT,
                DeviceNFCLocation.BACK_MIDDLE_RIGHT,
                DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -0.3f


                else -> -0.075f
            }
    }
}
