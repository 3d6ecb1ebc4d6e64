/*
 * Builds the on-screen document (driving licence, identity card or openable passport) and a phone
 * as animatable objects, then chains their animations into one timed sequence.
 * createAnimationViews must run first, because it assigns the lateinit document and phone that
 * createAnimation reads. The page type decides which flip and move animations are queued. The
 * document's move and flip are followed by the phone showing a first image, moving and zooming,
 * then swapping to a second image.
 */
package com.pelmelin.mrz.animations

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.pelmelin.core.animations.AnimatableDocument
import com.pelmelin.core.animations.AnimatableDrivingLicence
import com.pelmelin.core.animations.AnimatableIdentityCard
import com.pelmelin.core.animations.AnimatableObject
import com.pelmelin.core.animations.AnimatableOpenablePassport
import com.pelmelin.core.animations.AnimatablePhone
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.mrz.viewmodels.VIZAnimationViewData
import drawables.DrawableIds
import app.service.ResourceIds

class InstructionViewVIZ @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : InstructionView<VIZAnimationViewData>(context, attrs, defStyleAttr) {

    /**
     * Both are assigned only in createAnimationViews. Reading either in createAnimation before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var document: AnimatableDocument
    private lateinit var phone: AnimatablePhone

    private fun createDocument(
        type: InternalDocumentType,
        internalPageType: PageType,
        uiResources: UIResources,
    ): AnimatableDocument {
        // The two driving licence types map to a licence and the four identity card types map to a
        // card. Every other type, including ones added later to InternalDocumentType, falls
        // through to a passport.
        val document = when (type) {
            InternalDocumentType.DRIVING_LICENCE,
            InternalDocumentType.EU_DRIVING_LICENCE ->
                createDrivingLicence(uiResources, type)
            InternalDocumentType.IDENTITY_CARD,
            InternalDocumentType.IDENTITY_CARD_TD1,
            InternalDocumentType.IDENTITY_CARD_TD2,
            InternalDocumentType.CNIS ->
                createIdentityCard(uiResources, type)
            else ->
                createPassport(uiResources, internalPageType)
        }

        // The document is registered here, while the phone registers itself inside createPhone, so
        // each object is added once per createAnimationViews call.
        addAnimatableObject(document)

        return document
    }

    private fun createDrivingLicence(
        uiResources: UIResources,
        type: InternalDocumentType,
    ): AnimatableDrivingLicence {
        return AnimatableDrivingLicence(context).apply {
            init(uiResources, type)

            setDebugTouchPoint(this)
            setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_CENTER)
        }
    }

    private fun createIdentityCard(
        uiResources: UIResources,
        type: InternalDocumentType,
    ): AnimatableIdentityCard {
        return AnimatableIdentityCard(context).apply {
            init(uiResources, type)

            setDebugTouchPoint(this)
            setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_CENTER)
        }
    }

    private fun createPassport(
        uiResources: UIResources,
        internalPageType: PageType,
    ): AnimatableOpenablePassport {
        return AnimatableOpenablePassport(context).apply {
            init(uiResources)

            setDebugTouchPoint(this)

            // Only PASSPORT_DATA_PAGE_FRONT opens to the front page and centres. Any other page
            // type reaching here opens the back page with the touch point on the right page,
            // aligned to the top.
            if (internalPageType == PageType.PASSPORT_DATA_PAGE_FRONT) {
                setPageToOpen(AnimatableOpenablePassport.Page.DATA_PAGE_FRONT)
                setCanvasAlignment(AnimatableObject.CanvasAlignment.CENTER)
            } else {
                setPageToOpen(AnimatableOpenablePassport.Page.DATA_PAGE_BACK)
                setTouchPointOnRightPage(true, true)
                setCanvasAlignment(AnimatableObject.CanvasAlignment.TOP_CENTER)
            }

            // The passport starts turned by -90 degrees and drawn at 0.8 of its content scale,
            // whichever page is opened.
            setInitialRotation(-90f)
            setContentScaleFactor(0.8f)
        }
    }

    private fun createPhone(uiResources: UIResources): AnimatablePhone {
        return AnimatablePhone(context).apply {
            init(uiResources)

            setDebugTouchPoint(this)

            setInitialFrontImageResource(DrawableIds.phone_initial_screen)
            setInitialRotation(-90f)
            setInitialTranslationYPercentage(0.1f)
            setCanvasAlignment(AnimatableObject.CanvasAlignment.BOTTOM_CENTER)

            // Registered after the document, because createAnimationViews calls createDocument
            // before createPhone.
            addAnimatableObject(this)
        }
    }

    /**
     * Applied to every animatable created here, it sets the touch-point scale factor to zero.
     */
    private fun setDebugTouchPoint(animatable: AnimatableObject) {
        animatable.setTouchPointScaleFactor(0f)
    }

    private fun playDocumentAnimations(
        internalPageType: PageType,
        document: AnimatableDocument,
        moveAnimatorSet: AnimatorSet,
        flipAnimatorSet: AnimatorSet,
    ) {
        // Only the sets are filled here; createAnimation fixes their order, so the flip always
        // plays before the move. Front pages only move, and back pages flip first and then move.
        // Page types not listed in either group, such as EU_DRIVING_LICENCE_BACK, go to the else
        // branch.
        when (internalPageType) {
            PageType.IDENTITY_CARD_FRONT,
            PageType.DRIVING_LICENCE_FRONT,
            PageType.EU_DRIVING_LICENCE_FRONT,
            PageType.CNIS_FRONT,
            PageType.IDENTITY_CARD_TD1_FRONT,
            PageType.IDENTITY_CARD_TD2_FRONT -> {
                moveAnimatorSet.play(document.moveWithTouchPointToCanvasCenter())
            }
            PageType.IDENTITY_CARD_BACK,
            PageType.DRIVING_LICENCE_BACK,
            PageType.CNIS_BACK,
            PageType.IDENTITY_CARD_TD1_BACK,
            PageType.IDENTITY_CARD_TD2_BACK -> {
                flipAnimatorSet.play(document.flipHorizontal(false))
                moveAnimatorSet.play(document.moveWithTouchPointToCanvasCenter())
            }
            else -> {
                // For passports, the flip set carries the page-opening animation rather than a
                // horizontal flip.
                if (document is AnimatableOpenablePassport) {
                    flipAnimatorSet.play(document.open())
                }

                // After opening, only the back data page is moved to the canvas centre. The front
                // data page keeps its CENTER alignment.
                if (internalPageType == PageType.PASSPORT_DATA_PAGE_BACK) {
                    moveAnimatorSet.play(document.moveWithTouchPointToCanvasCenter())
                }
            }
        }
    }

    override fun createAnimation(instruction: AnimatorSet, animationViewData: VIZAnimationViewData) {
        val internalPageType = animationViewData.pageType
        val moveAnimatorSet = AnimatorSet()
        val flipAnimatorSet = AnimatorSet()

        playDocumentAnimations(internalPageType, document, moveAnimatorSet, flipAnimatorSet)

        // The zoom is built now but sits later in the sequence, after the phone has moved into
        // place.
        val zoomAnimatorSet = document.zoom(0.65f)

        val phoneImages = animationViewData.phoneImages
        val firstPhoneDrawable = phoneImages.first
        val secondPhoneDrawable = phoneImages.second

        // These steps run strictly one after another, with a nominal total of
        // 400+1200+800+200+200+800+800+2000+1 = 6401 ms. The ValueAnimator.ofInt(1) entries
        // animate nothing and only act as pauses.
        instruction.playSequentially(
            ValueAnimator.ofInt(1).setDuration(400), // give some time for animation to start
            flipAnimatorSet.setDuration(1200),
            moveAnimatorSet.setDuration(800),
            ValueAnimator.ofInt(1).setDuration(200),

            phone.replaceFrontImageResource(firstPhoneDrawable).setDuration(200),
            phone.moveWithTouchPointToCanvasCenter().setDuration(800),
            zoomAnimatorSet.setDuration(800),
            phone.replaceFrontImageResource(secondPhoneDrawable).setDuration(2000),

            ValueAnimator.ofInt(1).setDuration(1),
        )
    }

    /**
     * Creates the document before the phone and assigns both lateinit fields, so it has to run
     * before createAnimation.
     */
    override fun createAnimationViews(animationViewData: VIZAnimationViewData) {
        val documentType = animationViewData.internalDocumentType
        val pageType = animationViewData.pageType
        val uiResources = animationViewData.uiResources

        document = createDocument(documentType, pageType, uiResources)
        phone = createPhone(uiResources)

        setTitle(ResourceIds.title_document_animation)
        setTopTip(animationViewData.textId)
    }
}
