package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import app.service.DrawableResources

/**
 * A passport that opens. Under its cover lies the right-hand data page; opening turns the cover over its spine and
 * shows the left-hand page beside it (the page to open says which side the spine is on).
 */
@Keep
class AnimatableOpenablePassport @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AnimatablePassport(context, attrs, defStyleAttr) {

    @Keep
    enum class Page {
        DATA_PAGE_FRONT,
        DATA_PAGE_BACK
    }

    private val dataPageLeft: AppCompatImageView = createImageViewWithSharedLayoutParams()
    private val dataPageLeftConfig = ImageSource()
    private val dataPageRight: AppCompatImageView = createImageViewWithSharedLayoutParams()
    private val dataPageRightConfig = ImageSource()
    private var pageToOpen = Page.DATA_PAGE_FRONT

    init {
        dataPageLeftConfig.setImageResId(DrawableResources.passportDataPage)
        dataPageRightConfig.setImageResId(DrawableResources.passportDataPage)
        contentView.addView(dataPageLeft, 0)
        contentView.addView(dataPageRight, 0)
    }

    /** The spine is on the left for the front data page and on the right for the back one. */
    private val spineSign: Float
        get() = if (pageToOpen == Page.DATA_PAGE_FRONT) -1f else 1f

    fun setPageToOpen(page: Page) {
        pageToOpen = page
    }

    fun setInitialDataPageLeftImageDrawable(drawable: Drawable?) {
        dataPageLeftConfig.setDrawable(drawable)
    }

    fun setInitialDataPageLeftImageResource(drawableResId: Int) {
        dataPageLeftConfig.setImageResId(drawableResId)
    }

    fun setInitialDataPageRightImageDrawable(drawable: Drawable?) {
        dataPageRightConfig.setDrawable(drawable)
    }

    /**
     * Puts the touch point on the page under the cover (the right page) or on the page the cover turns into; that
     * page lies right of the spine when the passport opens from the back.
     */
    fun setTouchPointOnRightPage(onRightPage: Boolean, openedFromBack: Boolean = false) {
        setTouchPointLocation(if (onRightPage) 0f else if (openedFromBack) 1f else -1f, 0f)
    }

    fun replaceDataPageRightImageResource(drawableResId: Int): AnimatorSet =
        replaceImageResource(dataPageRight, drawableResId)

    /**
     * The cover turns a quarter over its spine and disappears edge-on; the left page turns the other quarter flat.
     */
    fun open(): AnimatorSet = turnPages(opening = true)

    fun close(): AnimatorSet = turnPages(opening = false)

    /**
     * Turns the passport over, then opens its back cover.
     */
    fun flipDocumentAndOpenBackCover(): AnimatorSet = AnimatorSet().apply {
        val open = AnimatorSet().apply {
            playSequentially(
                ObjectAnimator.ofFloat(backImage, ROTATION_Y, 0f, 90f).setDuration(300),
                ObjectAnimator.ofFloat(dataPageLeft, ROTATION_Y, -90f, 0f).setDuration(300)
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    dataPageLeft.visibility = View.VISIBLE
                }
            })
        }
        playSequentially(flipHorizontal(true).setDuration(600), open)
    }

    private fun turnPages(opening: Boolean): AnimatorSet {
        val coverAngle = 90f * spineSign
        val cover = ObjectAnimator.ofFloat(frontImage, ROTATION_Y, 0f, coverAngle)
        val page = ObjectAnimator.ofFloat(dataPageLeft, ROTATION_Y, -coverAngle, 0f)
        return AnimatorSet().apply {
            if (opening) playSequentially(cover, page) else {
                cover.setFloatValues(coverAngle, 0f)
                page.setFloatValues(0f, -coverAngle)
                playSequentially(page, cover)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    placePages()
                }
            })
        }
    }

    /** Pivots on the spine, with the left page beside the right one. */
    private fun placePages() {
        val spineX = if (spineSign < 0f) 0f else mainImageWidth
        frontImage.pivotX = spineX
        backImage.pivotX = mainImageWidth - spineX
        dataPageLeft.pivotX = mainImageWidth - spineX
        dataPageLeft.translationX = spineSign * mainImageWidth
        dataPageLeft.visibility = View.VISIBLE
    }

    override fun reset() {
        super.reset()
        dataPageLeftConfig.applyTo(dataPageLeft)
        dataPageRightConfig.applyTo(dataPageRight)
        dataPageLeft.elevation = 1f
        dataPageRight.elevation = 1f
        dataPageLeft.rotationY = 90f
        dataPageLeft.visibility = View.INVISIBLE
        frontImage.rotationY = 0f
        backImage.rotationY = 0f
        placePages()
        dataPageLeft.visibility = View.INVISIBLE
    }
}
