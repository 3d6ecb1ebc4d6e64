/*
 * Builds and runs an NFC reading instruction in which a phone image moves onto a document image
 * and then swaps its front image twice to show reading and completion. createAnimationViews has to
 * run first: it casts the data to NFCAnimationViewData, builds the document and the phone, and
 * picks the bottom tip. createAnimation then fills the given AnimatorSet with a sequence that
 * reads both lateinit fields. The document type chooses between driving licence, identity card and
 * passport drawings, and for passports the chip location on the document changes sizes and touch
 * points. The nested NfcTouchPointLocation turns the phone's NFC antenna location into touch point
 * offsets.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DrawableResources
import app.animation.views.PassportDrawables
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.animations.TouchPointLocation
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import nl.galtatia.nfclocation.DeviceNFCLocation
import com.pelmelin.core.viewmodels.AnimationViewData
import nl.galtatia.nfclocation.DocNFCLocation
import app.service.ResourceIds

public class NfcDocumentAnimationView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AnimatedInstructionView(context, attrs, defStyleAttr) {

    /**
     * Set by initViews, and the phone moves to its touch point; reading it before
     * createAnimationViews has run throws UninitializedPropertyAccessException.
     */
    private lateinit var document: AnimatableDocument
    private lateinit var phone: AnimatablePhone
    /**
     * String resource for the tip, chosen in initViews; it stays 0 until then.
     */
    private var bottomTipResId = 0

    override fun createAnimation(instruction: AnimatorSet, animationViewData: AnimationViewData) {
        // The cast throws ClassCastException if the base view passes any other AnimationViewData
        // subtype.
        playPhoneAnimation(instruction, animationViewData as NFCAnimationViewData)
    }

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        initViews(animationViewData as NFCAnimationViewData)
    }

    override fun start() {
        super.start()

        // When start runs before initViews the field is still 0, so the bottom tip is left
        // unchanged.
        if (bottomTipResId != 0) {
            setBottomTip(bottomTipResId)
        }
    }

    // region Animations
    /**
     *  Total animation duration: (666) + (1333) + (333) + (2000) + (1333) + (1) = 5666
     *
     *  *) Delay . Total duration: 666 . Start: 0
     *  A) Phone moving to touch point. Total duration: 1333 . Starts at: (666) = 666
     *  *) Delay .  Total duration: 333 .Starts at: (666 + 1333) = 1999
     *  C) Phone replace front image. Total duration: 2000 . Starts at: (666 + 1333 + 333) = 2332
     *  D) Phone replace front image again. Total duration: 1333 . Starts at: (2332 + 2000) = 4332
     *  *) Delay .  Total duration: 1 . Starts at: 5665
     */
    protected fun playPhoneAnimation(instruction: AnimatorSet, animationViewData: NFCAnimationViewData) {
        // Each ValueAnimator.ofInt(1) holds a single value and only fills time, which gives the
        // pauses in the timeline above. moveWithTouchPointTo reads both phone and document, so
        // initViews must have run before this call.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(666),
            phone.moveWithTouchPointTo(document).setDuration(1333),         // A
            ValueAnimator.ofInt(1).setDuration(333),
            phone.replaceFrontImageResource(DrawableResources.phoneReading).setDuration(2000),            // C
            phone.replaceFrontImageResource(DrawableResources.phoneReadingDone).setDuration(1333),        // D
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }
    //endregion

    // region Initialization
    protected fun initViews(animationViewData: NFCAnimationViewData) {
        // The document is created and added before the phone, so addAnimatableObject receives them
        // in that order.
        document = createDocument(animationViewData)
        phone = createPhone(animationViewData.uiResources, animationViewData.deviceNFCLocation)

        // This uses the same type grouping as createDocument: both driving licence types share one
        // tip and the three identity card types share another. Every other type is treated as a
        // passport, and a null location or any location other than PASSPORT_INNER_BACK_MIDDLE
        // gives passportTip.
        bottomTipResId = when (animationViewData.internalDocumentType) {
            InternalDocumentType.DRIVING_LICENCE, InternalDocumentType.EU_DRIVING_LICENCE -> ResourceIds.drivingLicenceTip
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.IDENTITY_CARD_TD1 -> ResourceIds.identityCardTip
            else -> if (animationViewData.docNfcReadInstruction.location == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE)
                ResourceIds.passportInnerBackTip
            else
                ResourceIds.passportTip
        }
    }

    /**
     * Create and add phone to the canvas
     *
     * @param resources
     * @param deviceNFCLocation
     * @return the phone object
     */
    private fun createPhone(
        resources: UIResources,
        deviceNFCLocation: DeviceNFCLocation
    ): AnimatablePhone {
        // The phone starts at width 0.6, shifted by -0.07 in X and -0.2 in Y, with a touch point
        // width of 0. Its touch point comes from the device's NFC location, while the documents
        // use fixed touch point numbers.
        val phone = AnimatablePhone(context)
        phone.init(resources)
        phone.setInitialFrontImageResource(DrawableResources.phone)
        phone.setInitialImageWidthPercentage(0.6f)
        phone.setInitialTranslationXPercentage(-0.07f)
        phone.setInitialTranslationYPercentage(-0.2f)
        phone.setInitialTouchPointWidthPercentage(0f)
        // The offsets are computed from deviceNFCLocation on each property read; for BACK_TOP_LEFT
        // they are (0.325, 0.25).
        phone.setTouchPointLocation(NfcTouchPointLocation(deviceNFCLocation))
        addAnimatableObject(phone)

        return phone
    }

    private fun createDocument(animationViewData: NFCAnimationViewData): AnimatableDocument {
        // Any type not listed, passport types included, falls through to the passport builder. The
        // result is added here, so the builders below do not add it themselves.
        val document: AnimatableDocument = when (animationViewData.internalDocumentType) {
            InternalDocumentType.DRIVING_LICENCE, InternalDocumentType.EU_DRIVING_LICENCE -> createDrivingLicence(animationViewData.uiResources)
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.IDENTITY_CARD_TD1 -> createIdentityCard(animationViewData)
            else -> createPassportDocument(animationViewData)
        }
        addAnimatableObject(document)

        return document
    }

    /**
     * Size and touch point match createIdentityCard: width 0.35, X shift 0.07 and a touch point at
     * (0, -0.1), with the back image resource set to 0.
     */
    private fun createDrivingLicence(resources: UIResources): AnimatableDrivingLicence {
        val drivingLicence = AnimatableDrivingLicence(context)
        drivingLicence.init(resources)
        drivingLicence.setInitialFrontImageResource(DrawableResources.drivingLicence)
        drivingLicence.setInitialBackImageResource(0)
        drivingLicence.setInitialImageWidthPercentage(0.35f)
        drivingLicence.setInitialTranslationXPercentage(0.07f)
        drivingLicence.setInitialTouchPointWidthPercentage(0f)
        drivingLicence.setTouchPointLocation(0f, -0.1f)

        return drivingLicence
    }

    private fun createIdentityCard(animationViewData: NFCAnimationViewData): AnimatableIdentityCard {
        val identityCard = AnimatableIdentityCard(context)
        // Unlike the driving licence builder, this init call also receives the document type, so
        // the three identity card variants are passed on.
        identityCard.init(animationViewData.uiResources, animationViewData.internalDocumentType)
        identityCard.setInitialFrontImageResource(DrawableResources.identityCard)
        identityCard.setInitialBackImageResource(0)
        identityCard.setInitialImageWidthPercentage(0.35f)
        identityCard.setInitialTranslationXPercentage(0.07f)
        identityCard.setInitialTouchPointWidthPercentage(0f)
        identityCard.setTouchPointLocation(0f, -0.1f)

        return identityCard
    }

    private fun createPassportDocument(animationViewData: NFCAnimationViewData): AnimatablePassport {
        val passport = AnimatablePassport(context)

        // The location is nullable. A null location takes the else branch below, like any location
        // other than the two named ones, and gets width 0.6 with a touch point at (0, -0.1).
        val docNfcLocation: DocNFCLocation? = animationViewData.docNfcReadInstruction.location
        val phoneLocation: DeviceNFCLocation = animationViewData.deviceNFCLocation
        val resources: UIResources = animationViewData.uiResources

        passport.init(animationViewData.uiResources)

        // Overwrite on a case-by-case basis
        if (docNfcLocation === DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
            passport.setInitialImageWidthPercentage(0.5f)
            passport.setInitialFrontImageDrawable(PassportDrawables.passportInnerBackDrawable(passport.context, resources))
            passport.setTouchPointLocation(0f, 0.325f)
        } else {
            passport.setInitialImageWidthPercentage(0.6f)
            passport.setInitialFrontImageDrawable(PassportDrawables.passportDrawable(passport.context, resources))

            // Example: PASSPORT_FRONT_LOW gives a touch point at (-0.15, -0.1); every other
            // location keeps X at 0.
            val translationX: Float = if (docNfcLocation === DocNFCLocation.PASSPORT_FRONT_LOW) -0.15f else 0f

            passport.setTouchPointLocation(translationX, -0.1f)
        }

        // Custom overwrites
        passport.setInitialBackImageResource(0)
        passport.setInitialTouchPointWidthPercentage(0f)
        // This applies to every passport and must come before the override below, which replaces
        // 0.07 with 0.17 for some phone locations.
        passport.setInitialTranslationXPercentage(0.07f)

        val isFlippedDownwards = docNfcLocation === DocNFCLocation.PASSPORT_FRONT_LOW
        // The override applies only to PASSPORT_FRONT_LOW when the phone's antenna is in the back
        // top or above-middle rows. Example: FRONT_LOW with BACK_ABOVE_MIDDLE ends with X
        // translation 0.17 and a touch point at (-0.15, -0.1). Every other phone location,
        // FRONT_TOP_LEFT included, keeps 0.07.
        if (isFlippedDownwards) when (phoneLocation) {
            DeviceNFCLocation.BACK_TOP_LEFT,
            DeviceNFCLocation.BACK_TOP_MIDDLE,
            DeviceNFCLocation.BACK_TOP_RIGHT,
            DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
            DeviceNFCLocation.BACK_ABOVE_MIDDLE,
            DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT ->
                passport.setInitialTranslationXPercentage(0.17f)
            else -> {
            }
        }
        return passport
    }
    //endregion

    /**
     * TouchPointLocation for the phone animation. This translates [DeviceNFCLocation] to percentage offsets
     *
     * @param location The location to be translated
     */
    private class NfcTouchPointLocation(private val location: DeviceNFCLocation) :
        TouchPointLocation {
        /**
         * Within a row the left, middle and right values step by 0.05: the top row is 0.325, 0.375
         * and 0.425, and the above-middle row is 0.2, 0.25 and 0.3. FRONT_TOP_LEFT reuses the
         * top-right value, all three bottom locations share -0.2, and any unlisted location gives
         * 0.
         */
        override val offsetXPercentage: Float get() {
            return when (location) {
                DeviceNFCLocation.BACK_TOP_LEFT -> 0.325f
                DeviceNFCLocation.BACK_TOP_MIDDLE -> 0.375f
                DeviceNFCLocation.BACK_TOP_RIGHT -> 0.425f
                DeviceNFCLocation.FRONT_TOP_LEFT -> 0.425f
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT -> 0.2f
                DeviceNFCLocation.BACK_ABOVE_MIDDLE -> 0.25f
                DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> 0.3f
                DeviceNFCLocation.BACK_MIDDLE_LEFT -> -0.05f
                DeviceNFCLocation.BACK_MIDDLE_RIGHT -> 0.05f
                DeviceNFCLocation.BACK_BOTTOM_LEFT, DeviceNFCLocation.BACK_BOTTOM_MIDDLE, DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -0.2f
                else -> 0f
            }
        }

        /**
         * The four back left locations give 0.25, while the back right locations and
         * FRONT_TOP_LEFT give -0.3. All others, the middle columns included, give -0.075. Example:
         * BACK_MIDDLE_RIGHT maps to (0.05, -0.3).
         */
        override val offsetYPercentage: Float get() {
            return when (location) {
                DeviceNFCLocation.BACK_TOP_LEFT, DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT, DeviceNFCLocation.BACK_MIDDLE_LEFT, DeviceNFCLocation.BACK_BOTTOM_LEFT -> 0.25f
                DeviceNFCLocation.BACK_TOP_RIGHT, DeviceNFCLocation.FRONT_TOP_LEFT, DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT, DeviceNFCLocation.BACK_MIDDLE_RIGHT, DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -0.3f
                else -> -0.075f
            }
        }

    }
}
