/*
 * Plays a simple instruction in which a flat document image moves vertically away and back next to
 * a flat phone image that this code does not animate. initViews builds the document object and
 * stores it in simpleObject, then builds the phone object, which is registered with the base view
 * but not kept. createAnimation must come afterwards because it animates only simpleObject. The
 * document type picks card or passport images, and for passports PASSPORT_INNER_BACK_MIDDLE
 * changes sizes, offsets and how far the document travels.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DrawableResources
import app.animation.views.PassportDrawables
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableSimpleObject
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.viewmodels.AnimationViewData
import nl.galtatia.nfclocation.DocNFCLocation
import app.service.ResourceIds

public class SimpleDocumentAnimationView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AnimatedInstructionView(context, attrs, defStyleAttr) {

    /**
     * Holds the document object returned by createObject, not the phone object made in
     * configureObject.
     */
    private lateinit var simpleObject: AnimatableSimpleObject

    override fun createAnimation(instruction: AnimatorSet, animationViewData: AnimationViewData) {
        playSimpleAnimation(instruction, animationViewData as NFCAnimationViewData)
    }

    override fun createAnimationViews(animationViewData: AnimationViewData) {
        initViews(animationViewData as NFCAnimationViewData)
    }

    override fun start() {
        super.start()

        setBottomTip(ResourceIds.simpleDocumentTip)
    }

    // region Animations
    /**
     * Total primary animation duration: (1) Animation duration: 50 + 2000 + 2000 + 1 = 4051
     * *) Pause. Total duration: 50 . Starts at 0
     * A) Move vertical. Total duration: 2000 . Starts at 50
     * B) Move vertical. Total duration: 2000 . Starts at 2050
     * C) Pause. Total duration: 1 . Starts at 4050, ends at 4051
     *
     */
    protected fun playSimpleAnimation(instruction: AnimatorSet, animationViewData: NFCAnimationViewData) {
        // Despite its name, this is the vertical target. Both card families go to 0.46, an
        // inner-back passport to 0.28, and any other passport or a null location to 0.38. Example:
        // IDENTITY_CARD_TD1 moves to 0.46 over 2000 ms and back to 0 over the next 2000 ms.
        val xVal: Float = when (animationViewData.internalDocumentType) {
            InternalDocumentType.DRIVING_LICENCE, InternalDocumentType.EU_DRIVING_LICENCE,
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.IDENTITY_CARD_TD1 -> 0.46f
            else -> if (animationViewData.docNfcReadInstruction.location == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE) 0.28f else 0.38f
        }

        // The ofInt(1) steps hold a single value and only add the 50 ms and 1 ms pauses around the
        // two moves.
        instruction.playSequentially(
                ValueAnimator.ofInt(1).setDuration(50),
                simpleObject.moveVerticalTo(xVal).setDuration(2000),      // A
                simpleObject.moveVerticalTo(0f).setDuration(2000),    // B
                ValueAnimator.ofInt(1).setDuration(1)
        )
    }
    //endregion

    // region Initialization
    protected fun initViews(animationViewData: NFCAnimationViewData) {
        simpleObject = createObject(animationViewData)
        // The phone object is created and added after the document. Its return value is dropped,
        // so simpleObject still refers to the document.
        configureObject(animationViewData)
    }

    /**
     * The local simpleObject shadows the field. Cards get an X shift of 0.02 at scale 1, an
     * inner-back passport 0.09 at scale 0.75, and other passports 0.01 at scale 1. Every case uses
     * the flat phone image at width 0.20.
     */
    private fun configureObject(animationViewData: NFCAnimationViewData): AnimatableSimpleObject {
        val simpleObject = AnimatableSimpleObject(context)
        simpleObject.init(animationViewData.uiResources)

        when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.IDENTITY_CARD_TD1, InternalDocumentType.DRIVING_LICENCE, InternalDocumentType.EU_DRIVING_LICENCE -> {
                simpleObject.setInitialTranslationXPercentage(0.02f)
                simpleObject.setContentScaleFactor(1f)
            }
            else -> {
                if (animationViewData.docNfcReadInstruction.location == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
                    simpleObject.setInitialTranslationXPercentage(0.09f)
                    simpleObject.setContentScaleFactor(0.75f)
                } else {
                    simpleObject.setInitialTranslationXPercentage(0.01f)
                    simpleObject.setContentScaleFactor(1f)
                }
            }
        }
        simpleObject.setInitialFrontImageResource(DrawableResources.phoneFlat)
        simpleObject.setInitialImageWidthPercentage(0.20f)
        addAnimatableObject(simpleObject)

        return simpleObject
    }

    private fun createObject(animationViewData: NFCAnimationViewData): AnimatableSimpleObject {
        // Identity cards are checked before driving licences, but the two groups of types do not
        // overlap. Every other type, passports included, takes the passport branch. The object is
        // added here, so the builders do not add it themselves.
        val simpleObject: AnimatableSimpleObject = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.IDENTITY_CARD_TD1 -> createIdentityCardObject(animationViewData.uiResources)
            InternalDocumentType.DRIVING_LICENCE, InternalDocumentType.EU_DRIVING_LICENCE -> createDrivingLicenceObject(animationViewData.uiResources)
            else ->
                createPassportObject(animationViewData.uiResources, animationViewData.docNfcReadInstruction.location)
        }
        addAnimatableObject(simpleObject)

        return simpleObject
    }

    private fun createPassportObject(
        resources: UIResources,
        location: DocNFCLocation?
    ): AnimatableSimpleObject {
        val passportObject = AnimatableSimpleObject(context)
        passportObject.init(resources)

        // Overwrite on a case-by-case basis
        if (location === DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE) {
            passportObject.setInitialFrontImageDrawable(PassportDrawables.passportInnerBackSimpleDrawable(passportObject.context, resources))
            passportObject.setInitialImageWidthPercentage(0.28f)
            passportObject.setInitialTranslationYPercentage(-0.1f)
        } else {
            passportObject.setInitialFrontImageDrawable(PassportDrawables.passportSimpleDrawable(passportObject.context, resources))
            passportObject.setInitialImageWidthPercentage(0.2f)
            passportObject.setInitialTranslationYPercentage(-0.18f)
        }

        return passportObject;
    }

    /**
     * Width 0.21 and Y shift -0.28 match the identity card object; only the image differs.
     */
    private fun createDrivingLicenceObject(resources: UIResources): AnimatableSimpleObject {
        val drivingLicenceObject = AnimatableSimpleObject(context)
        drivingLicenceObject.init(resources)
        drivingLicenceObject.setInitialFrontImageResource(DrawableResources.drivingLicenceFlat)
        drivingLicenceObject.setInitialImageWidthPercentage(0.21f)
        drivingLicenceObject.setInitialTranslationYPercentage(-0.28f)

        return drivingLicenceObject
    }

    private fun createIdentityCardObject(resources: UIResources): AnimatableSimpleObject {
        val identityCardObject = AnimatableSimpleObject(context)
        identityCardObject.init(resources)
        identityCardObject.setInitialFrontImageResource(DrawableResources.identityCardFlat)
        identityCardObject.setInitialImageWidthPercentage(0.21f)
        identityCardObject.setInitialTranslationYPercentage(-0.28f)

        return identityCardObject
    }
    //endregion
}
