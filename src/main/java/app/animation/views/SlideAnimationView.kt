/*
 * Builds two animatables in setupAnimatables, the document first and then the phone, and keeps the
 * document in a field so that buildAnimation can move it. The document's picture and width depend
 * on its type and on where its chip sits, while its slide distance depends on its type alone.
 * buildAnimation reads that field, so setupAnimatables has to run first on the same view.
 */
package app.animation.views

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DrawableResources
import app.service.ResourceIds
import com.pelmelin.core.animations.AnimatableSimpleObject
import com.pelmelin.core.configuration.InternalDocumentType
import nl.galtatia.nfclocation.DocNFCLocation

/**
 * Seen from the side, the document slides slowly along the phone's back and returns, so the chip passes the antenna.
 */
internal class SlideAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimationViewBase(context, attrs, defStyleAttr) {

    /**
     * Reading this before setupAnimatables has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var document: AnimatableSimpleObject

    /**
     * super runs first, so the title and body set here replace any that the base call set.
     */
    override fun updateTexts() {
        super.updateTexts()
        setTitle(ResourceIds.finger_page_document_title)
        setBodyText(ResourceIds.simpleDocumentTip)
    }

    override fun setupAnimatables(animationViewData: NFCAnimationViewData) {
        // Only the inner-back-middle chip location changes anything here, and that is the width
        // below; every other location is drawn as the plain passport.
        val innerBack = animationViewData.docNfcReadInstruction.location == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE
        document = AnimatableSimpleObject(context).apply {
            init(animationViewData.uiResources)
            // All three identity card formats and both licences get their flat card picture; any
            // other type falls to a passport picture. Both passport choices return the same flat
            // drawable, so only the width tells the inner-back case apart.
            when (animationViewData.internalDocumentType) {
                InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD1,
                InternalDocumentType.IDENTITY_CARD_TD2 -> setInitialFrontImageResource(DrawableResources.identityCardFlat)
                InternalDocumentType.DRIVING_LICENCE,
                InternalDocumentType.EU_DRIVING_LICENCE -> setInitialFrontImageResource(DrawableResources.drivingLicenceFlat)
                else -> setInitialFrontImageDrawable(
                    if (innerBack) PassportDrawables.passportInnerBackSimpleDrawable(context, animationViewData.uiResources)
                    else PassportDrawables.passportSimpleDrawable(context, animationViewData.uiResources)
                )
            }
            setInitialImageWidthPercentage(if (innerBack) 0.28f else 0.21f)
            setInitialTranslationYPercentage(-0.28f)
            setInitialTouchPointWidthPercentage(0f)
            addAnimatable(this)
        }
        AnimatableSimpleObject(context).apply {
            init(animationViewData.uiResources)
            setInitialFrontImageResource(DrawableResources.phoneFlat)
            setInitialImageWidthPercentage(0.2f)
            setInitialTouchPointWidthPercentage(0f)
            addAnimatable(this)
        }
    }

    override fun buildAnimation(instruction: AnimatorSet, animationViewData: NFCAnimationViewData) {
        val distance = when (animationViewData.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.DRIVING_LICENCE,
            InternalDocumentType.EU_DRIVING_LICENCE -> 0.46f
            else -> 0.38f
        }
        // playSequentially starts each step when the one before it ends, so the run lasts 4051 ms.
        // A 50 ms ValueAnimator that drives nothing acts as a pause. Then the document takes 2000
        // ms out to distance and 2000 ms to 0, and a 1 ms tail ends the set.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(50),
            document.moveVerticalTo(distance).setDuration(2000),
            document.moveVerticalTo(0f).setDuration(2000),
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }
}
