package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import app.service.DrawableResources

/**
 * A phone in an instruction animation. Its touch point marks where its NFC antenna is: the phone can move that spot
 * onto the canvas centre, where the document's chip waits, pulse it while the chip is read, and move back.
 */
@Keep
open class AnimatablePhone @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AnimatableObject(context, attrs, defStyleAttr) {

    private var touchPointHidden = false
    private var nfcLocationPrepared = false
    private var startTranslationX = 0f
    private var startTranslationY = 0f

    init {
        setInitialFrontImageResource(DrawableResources.phone)
        setInitialImageWidthPercentage(0.35f)
    }

    /**
     * The touch point stays hidden until the phone has reached its NFC location.
     */
    fun hideTouchPoint() {
        touchPointHidden = true
    }

    /**
     * The phone will move to its NFC location later: its touch point shows only once it is there.
     */
    fun prepareForNfcLocation() {
        nfcLocationPrepared = true
        hideTouchPoint()
    }

    /**
     * Moves the phone so that its NFC antenna (the touch point) lands on the canvas centre.
     */
    fun moveToNfcLocation(): AnimatorSet = moveWithTouchPointToCanvasCenter().apply {
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                startTranslationX = contentView.translationX
                startTranslationY = contentView.translationY
            }

            override fun onAnimationEnd(animation: Animator) {
                if (nfcLocationPrepared) touchPoint.alpha = 1f
            }
        })
    }

    /**
     * Moves the phone back to where it was before [moveToNfcLocation].
     */
    fun returnFromNfcLocation(): AnimatorSet {
        val moveX = ObjectAnimator.ofFloat(contentView, TRANSLATION_X, contentView.translationX)
        val moveY = ObjectAnimator.ofFloat(contentView, TRANSLATION_Y, contentView.translationY)
        return AnimatorSet().apply {
            playTogether(moveX, moveY)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    moveX.setFloatValues(contentView.translationX, startTranslationX)
                    moveY.setFloatValues(contentView.translationY, startTranslationY)
                }
            })
        }
    }

    /**
     * Pulses the touch point over the NFC location, showing it first if it was hidden.
     */
    fun highlightNfcLocation(): AnimatorSet = AnimatorSet().apply {
        play(ObjectAnimator.ofFloat(touchPoint, ALPHA, 1f, 0.3f, 1f)).with(blinkTouchPoint())
    }

    override fun reset() {
        super.reset()
        if (touchPointHidden) touchPoint.alpha = 0f
    }
}
