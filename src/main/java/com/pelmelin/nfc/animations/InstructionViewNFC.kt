/*
 * Shows the chip-read instruction as an animation of a document and a phone. createAnimationViews
 * builds both objects into the lateinit fields. The document's kind comes from the internal
 * document type, a passport's picture and touch point come from where its chip lies, and the
 * phone's touch point comes from the device's NFC location. createAnimation then plays one
 * sequence over those fields, so createAnimationViews must have run on the same view first;
 * otherwise reading a lateinit field throws.
 */
package com.pelmelin.nfc.animations

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import app.animation.views.NfcTouchPointLocation
import app.animation.views.PassportDrawables
import app.nfc.resultpage.NFCAnimationViewData
import app.service.DrawableResources
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatablePassport
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.configuration.InternalDocumentType
import nl.galtatia.nfclocation.DocNFCLocation

/**
 * The NFC read screen's instruction: the phone moves its antenna onto the document's chip and reads it.
 */
class InstructionViewNFC @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : InstructionView<NFCAnimationViewData>(context, attrs, defStyleAttr) {

    private lateinit var document: AnimatableDocument
    private lateinit var phone: AnimatablePhone

    override fun createAnimationViews(data: NFCAnimationViewData) {
        // Computed once because it picks both the passport's picture and its touch point below.
        val innerBack = data.docNfcReadInstruction.location == DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE
        document = when (data.internalDocumentType) {
            InternalDocumentType.IDENTITY_CARD, InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2, InternalDocumentType.CNIS ->
                AnimatableIdentityCard(context).apply { init(data.uiResources, data.internalDocumentType) }
            InternalDocumentType.DRIVING_LICENCE, InternalDocumentType.EU_DRIVING_LICENCE ->
                AnimatableDrivingLicence(context).apply { init(data.uiResources, data.internalDocumentType) }
            else -> AnimatablePassport(context).apply {
                init(data.uiResources)
                setInitialFrontImageDrawable(
                    if (innerBack) PassportDrawables.passportInnerBackDrawable(context, data.uiResources)
                    else PassportDrawables.passportDrawable(context, data.uiResources)
                )
                // Moves the inner back page's touch point to (0, 0.325); the chip location can
                // match at most one of these two checks, so only one shift ever applies.
                if (innerBack) setTouchPointLocation(0f, 0.325f)
                // a chip low in the cover: the spot below the cover's middle, as the side view shifts it (-0.15 along its upward axis)
                if (data.docNfcReadInstruction.location == DocNFCLocation.PASSPORT_FRONT_LOW) setTouchPointLocation(0f, 0.15f)
            }
        }.apply {
            // The document sits at the top and the phone at the bottom, so the phone's move in
            // createAnimation goes up onto the document.
            setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_CENTER)
            setInitialTouchPointWidthPercentage(0f)
            addAnimatableObject(this)
        }
        phone = AnimatablePhone(context).apply {
            init(data.uiResources)
            setCanvasAlignment(AnimatableObject.CanvasAlignment.BOTTOM_CENTER)
            // The phone's touch point follows where the device's antenna is, so
            // moveWithTouchPointTo lands that spot on the document's touch point.
            setTouchPointLocation(NfcTouchPointLocation(data.deviceNFCLocation))
            setInitialTouchPointWidthPercentage(0f)
            addAnimatableObject(this)
        }
        showHelpButton(data.showHelpButton)
    }

    override fun createAnimation(animatorSet: AnimatorSet, data: NFCAnimationViewData) {
        // One pass runs 500 + 1300 + 2000 + 1300 + 1 = 5101 ms: a still half second, the phone's
        // move, then the reading and done pictures; the two ofInt(1) animators have no listener
        // here, so they only take up time.
        animatorSet.playSequentially(
            ValueAnimator.ofInt(1).setDuration(500),
            phone.moveWithTouchPointTo(document).setDuration(1300),
            phone.replaceFrontImageResource(DrawableResources.phoneReading).setDuration(2000),
            phone.replaceFrontImageResource(DrawableResources.phoneReadingDone).setDuration(1300),
            ValueAnimator.ofInt(1).setDuration(1)
        )
    }
}
