/*
 * Draws an instruction graphic made of a front image, a back image and a touch point marker
 * stacked in one inner frame, and builds animations that flip, move, zoom and blink it. Callers
 * set images, fractions, alignment and scale factors first, then call setInstructionCanvasSize,
 * which turns the canvas width into pixel widths and calls reset to lay everything out. onMeasure
 * later derives the image height from the image's aspect ratio and resets again. Every animation
 * method returns an unstarted AnimatorSet, and several compute their end values only when the set
 * starts, so chained sets act on the state reached at play time.
 */
package com.pelmelin.core.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getTintedDrawable
import kotlin.math.abs
import kotlin.math.roundToInt
import app.res.DrawableRes

@Keep
abstract class AnimatableObject @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Chooses where reset places the image inside the canvas; each constant has its own branch in
     * reset's when, so a new constant needs one there too.
     */
    @Keep
    enum class CanvasAlignment {
        CENTER,
        TOP_LEFT,
        TOP_CENTER,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    /**
     * Rotation is in degrees; the other three are fractions of the canvas width or height, so 0.1
     * on a 1000 px canvas means 100 px.
     */
    private var initialRotation = 0f
    private var initialImageWidthPercentage = 0f
    private var initialTranslationXPercentage = 0f
    private var initialTranslationYPercentage = 0f
    /**
     * Read only in setInstructionCanvasSize, so a change shows only once the canvas size changes.
     */
    private var initialTouchPointWidthPercentage = 0.175f

    /**
     * Canvas sizes come from setInstructionCanvasSize, the widths are derived there and
     * mainImageHeight in onMeasure; while all are 0, reset puts everything at the center with no
     * offsets.
     */
    protected var instructionCanvasWidth = 0f
    protected var instructionCanvasHeight = 0f
    protected var mainImageWidth = 0f
    protected var mainImageHeight = 0f
    protected var touchPointWidth = 0f
    /**
     * Null means no offset, so the touch point stays at the image center.
     */
    private var touchPointLocation: TouchPointLocation? = null

    /**
     * Inner frame that flips, moves and scales as a whole; setInstructionCanvasSize replaces its
     * WRAP_CONTENT size with the canvas size.
     */
    val contentView: FrameLayout = FrameLayout(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
    }
    /**
     * One LayoutParams object shared by both images, so setting frontImage's width in
     * setInstructionCanvasSize also sizes backImage.
     */
    private val sharedImageViewLayoutParams = LayoutParams(
        0, LayoutParams.WRAP_CONTENT
    ).apply { gravity = Gravity.CENTER }

    val frontImage: AppCompatImageView = createImageViewWithSharedLayoutParams()
    private val frontImageConfig: ImageSource = ImageSource()
    /**
     * reset mirrors the front image only when this flag is set, but mirrors the back image only
     * when its flag is not set.
     */
    private var mirrorFrontImage = false

    val backImage: AppCompatImageView = createImageViewWithSharedLayoutParams()
    private var backImageConfig: ImageSource = ImageSource()
    private var mirrorBackImage = false

    val touchPoint = AppCompatImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = LayoutParams(
            0, LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
        setCameraDistance(10000f)
    }
    private var touchPointImageConfig: ImageSource = ImageSource()

    /**
     * contentScaleFactor scales both the image and touch point widths, touchPointScaleFactor only
     * the touch point; both are read only in setInstructionCanvasSize.
     */
    private var contentScaleFactor = 1f
    private var touchPointScaleFactor = 1f
    private var canvasAlignment = CanvasAlignment.CENTER

    /**
     * reset's elevations later put the touch point above the front image and the front image above
     * the back image.
     */
    init {
        contentView.addView(frontImage)
        contentView.addView(backImage)
        contentView.addView(touchPoint)
        addView(contentView)
    }

    /**
     * A 0.01 degree tolerance absorbs float error in rotations left by animators.
     */
    private fun closeTo(a: Float, b: Float): Boolean {
        return abs(a - b) < 0.01f
    }

    /**
     * Margins are 10% of the canvas on each side and apply only to the non-center alignments in
     * reset.
     */
    private val requiredMarginTop: Float
        get() = 0.1f * instructionCanvasHeight

    private val requiredMarginBottom: Float
        get() = requiredMarginTop

    private val requiredMarginLeft: Float
        get() = 0.1f * instructionCanvasWidth

    private val requiredMarginRight: Float
        get() = requiredMarginLeft

    /**
     * Tinted with the NFC touch point color from uiResources; used only by init.
     */
    private fun getTouchPointDrawable(context: Context, uiResources: UIResources): Drawable {
        return context.resources.getTintedDrawable(
            DrawableRes.touchPoint,
            uiResources.get(context, UIResources.ReadIDColor.NFC_TOUCH_POINT_COLOR)
        )
    }

    private val touchPointOffsetXPercentage: Float
        get() = touchPointLocation?.offsetXPercentage ?: 0f

    private val touchPointOffsetYPercentage: Float
        get() = touchPointLocation?.offsetYPercentage ?: 0f

    /**
     * Absolute value makes both +180 and -180 count, while 360 after two flips in the same
     * direction counts as unflipped.
     */
    private val isFlippedHorizontal: Boolean
        get() = closeTo(abs(contentView.getRotationY()), 180f)

    private val isFlippedVertical: Boolean
        get() = closeTo(abs(contentView.getRotationX()), 180f)

    /**
     * Only rotations of exactly -90 and 90 match; 270 or -270 do not.
     */
    private val isRotated270Degrees: Boolean
        get() = closeTo(contentView.getRotation(), -90f)

    private val isRotated90Degrees: Boolean
        get() = closeTo(contentView.getRotation(), 90f)

    /**
     * Read only by reset, so the new offset shows after the next reset or size change.
     */
    fun setTouchPointLocation(touchPointLocation: TouchPointLocation) {
        this.touchPointLocation = touchPointLocation
    }

    fun setTouchPointLocation(offsetXPercentage: Float, offsetYPercentage: Float) {
        touchPointLocation = object : TouchPointLocation {
            override val offsetXPercentage: Float = offsetXPercentage

            override val offsetYPercentage: Float = offsetYPercentage
        }
    }

    /**
     * Scales the touch point 1, 0, 1 on both axes at once; repeatCount 1 with REVERSE plays that
     * sequence once more, so it blinks twice.
     */
    fun blinkTouchPoint(): AnimatorSet {
        val touchPointBlinkX: Animator = ObjectAnimator.ofFloat(
            touchPoint, SCALE_X, 1f, 0f, 1f
        ).apply {
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
        }
        val touchPointBlinkY: Animator = ObjectAnimator.ofFloat(
            touchPoint, SCALE_Y, 1f, 0f, 1f
        ).apply {
            repeatCount = 1
            repeatMode = ValueAnimator.REVERSE
        }
        return AnimatorSet().apply {
            play(touchPointBlinkX).with(touchPointBlinkY)
        }
    }

    protected fun createImageViewWithSharedLayoutParams(): AppCompatImageView = AppCompatImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_XY
        layoutParams = sharedImageViewLayoutParams
        setCameraDistance(10000f)
    }

    /**
     * Rotates contentView 180 degrees about Y and negates the front image and touch point
     * elevations, so the stacking order reverses and the back image at elevation 0 ends up above
     * both. The animators are built with current values only and get their real start and end in
     * onAnimationStart, so a set built early in a chain still flips from the rotation reached when
     * it plays.
     */
    fun flipHorizontal(clockwise: Boolean): AnimatorSet {
        val frontImageZFlip = ObjectAnimator.ofFloat(
            frontImage, "elevation", frontImage.getElevation()
        )
        val touchPointZFlip = ObjectAnimator.ofFloat(
            touchPoint, "elevation", touchPoint.getElevation()
        )
        val contentViewFlip = ObjectAnimator.ofFloat(
            contentView, ROTATION_Y, contentView.getRotationY()
        )
        return AnimatorSet().apply {
            playTogether(frontImageZFlip, touchPointZFlip, contentViewFlip)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    frontImageZFlip.setFloatValues(
                        frontImage.getElevation(), -frontImage.getElevation()
                    )
                    touchPointZFlip.setFloatValues(
                        touchPoint.getElevation(), -touchPoint.getElevation()
                    )
                    // E.g. rotationY 0 with clockwise ends at 180; a second clockwise flip ends at
                    // 360.
                    contentViewFlip.setFloatValues(
                        contentView.getRotationY(),
                        contentView.getRotationY() + if (clockwise) 180f else -180f
                    )
                }
            })
        }
    }

    /**
     * Touch point center in this view's parent coordinates; when contentView is flipped about Y,
     * the touch point's x is mirrored across contentView's width unless it is turned to -90. E.g.
     * width 1000, touchPoint.x 600 and touch width 100 give 350 flipped and 650 unflipped, each
     * plus x and contentView.x.
     */
    protected fun getTouchCenterX(): Float = if (isFlippedHorizontal && !isRotated270Degrees) {
        x + contentView.x + (contentView.measuredWidth - touchPoint.x) - touchPoint.measuredWidth / 2f
    } else {
        x + contentView.x + touchPoint.x + touchPoint.measuredWidth / 2f
    }

    /**
     * Same as getTouchCenterX along Y: mirrored across contentView's height when flipped about X,
     * unless turned to 90.
     */
    protected fun getTouchCenterY(): Float = if (isFlippedVertical && !isRotated90Degrees) {
        y + contentView.y + (contentView.measuredHeight - touchPoint.y) - touchPoint.measuredHeight / 2f
    } else {
        y + contentView.y + touchPoint.y + touchPoint.measuredHeight / 2f
    }

    /**
     * Only stores the tinted drawable in the touch point source; the view shows it at the next
     * reset.
     */
    open fun init(uiResources: UIResources) {
        setInitialTouchPointImageDrawable(getTouchPointDrawable(context, uiResources))
    }

    /**
     * Adds ratio times canvas width to the translation read when this method is called, not when
     * the set starts; 0.25 on a 1000 px canvas moves 250 px.
     */
    fun moveHorizontalTo(nextStepInstructionWidthRatio: Float): AnimatorSet {
        return AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    contentView, TRANSLATION_X, contentView.getTranslationX() + nextStepInstructionWidthRatio * instructionCanvasWidth
                )
            )
        }
    }

    /**
     * Same as moveHorizontalTo, along Y, scaled by the canvas height.
     */
    fun moveVerticalTo(nextStepInstructionHeightRatio: Float): AnimatorSet {
        return AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    contentView, TRANSLATION_Y, contentView.getTranslationY() + nextStepInstructionHeightRatio * instructionCanvasHeight
                )
            )
        }
    }

    /**
     * Moves contentView so its touch point heads for other's touch point; the targets come from
     * both objects' centers at the moment the set starts.
     */
    fun moveWithTouchPointTo(other: AnimatableObject, fullCycle: Boolean = false): AnimatorSet {
        val move1 = ObjectAnimator.ofFloat(contentView, TRANSLATION_X, contentView.getTranslationX())
        val move2 = ObjectAnimator.ofFloat(contentView, TRANSLATION_Y, contentView.getTranslationY())
        return AnimatorSet().apply {
            playTogether(move1, move2)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Target values are computed from the touch centers at the moment the animation starts.
                    val dx = (getTouchCenterX() + other.getTouchCenterX()) / 2f - getTouchCenterX()
                    val dy = (getTouchCenterY() + other.getTouchCenterY()) / 2f - getTouchCenterY()
                    // dx is half the gap: own center 100 and other's 300 give dx 100, so the
                    // factor 2 ends on other's center at 300, while fullCycle's factor 1 stops at
                    // the midpoint, 200.
                    val overDraw = if (fullCycle) 1f else 2f
                    val x1 = contentView.getTranslationX() + overDraw * dx
                    val y1 = contentView.getTranslationY() + overDraw * dy
                    // When either object is turned a quarter, the X animator ends at the Y target
                    // and the Y animator at the X target.
                    if (isRotated90Degrees || isRotated270Degrees || other.isRotated90Degrees || other.isRotated270Degrees) {
                        move1.setFloatValues(contentView.getTranslationX(), y1)
                        move2.setFloatValues(contentView.getTranslationY(), x1)
                    } else {
                        move1.setFloatValues(contentView.getTranslationX(), x1)
                        move2.setFloatValues(contentView.getTranslationY(), y1)
                    }
                }
            })
        }
    }

    /**
     * The touch point sits at an offset from contentView's center, so moving contentView by the
     * negated offset brings the touch point to the canvas center; e.g. an offset of (120, -40)
     * gives targets (-120, 40). The sign is kept instead when the view is flipped about X (for x)
     * or about Y (for y).
     */
    fun moveWithTouchPointToCanvasCenter(): AnimatorSet {
        val move1 = ObjectAnimator.ofFloat(contentView, TRANSLATION_X, contentView.getTranslationX())
        val move2 = ObjectAnimator.ofFloat(contentView, TRANSLATION_Y, contentView.getTranslationY())
        return AnimatorSet().apply {
            playTogether(move1, move2)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) {
                    val x1 = touchPoint.getTranslationX()
                    val y1 = touchPoint.getTranslationY()
                    move1.setFloatValues(
                        contentView.getTranslationX(), if (isFlippedVertical) x1 else -x1
                    )
                    move2.setFloatValues(
                        contentView.getTranslationY(), if (isFlippedHorizontal) y1 else -y1
                    )
                }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Derive the image height from its measured aspect ratio.
        if (frontImage.measuredWidth == 0) return
        // E.g. mainImageWidth 600 and a measured 300 by 200 image give 400.
        val newMainImageHeight = mainImageWidth * frontImage.measuredHeight / frontImage.measuredWidth
        // Resetting only on a change keeps later measure passes from undoing translations,
        // rotations and scales set by running animations.
        if (newMainImageHeight == mainImageHeight) return
        mainImageHeight = newMainImageHeight
        reset()
    }

    fun replaceBackImageResource(drawableResId: Int): AnimatorSet {
        return replaceImageResource(backImage, drawableResId)
    }

    fun replaceFrontImageResource(drawableResId: Int): AnimatorSet {
        return replaceImageResource(frontImage, drawableResId)
    }

    /**
     * Wraps the swap in a one-value ValueAnimator so it can be sequenced with other animators; the
     * resource is set when the set starts, and a null view makes it do nothing.
     */
    protected fun replaceImageResource(view: ImageView?, drawableResId: Int): AnimatorSet {
        return AnimatorSet().apply {
            play(ValueAnimator.ofInt(1))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view?.setImageResource(drawableResId)
                }
            })
        }
    }

    /**
     * Restores the configured start state: it reapplies the three image sources, sets elevations
     * 4, 2 and 0, and moves the touch point by its offset fractions of the image size, so 0.2 on a
     * 600 px image shifts it 120 px. It then places contentView from the alignment plus the
     * initial translation and rotation.
     */
    open fun reset() {
        touchPointImageConfig.applyTo(touchPoint)
        touchPoint.setElevation(4f)
        touchPoint.setTranslationX(mainImageWidth * touchPointOffsetXPercentage)
        touchPoint.setTranslationY(mainImageHeight * touchPointOffsetYPercentage)
        touchPoint.setScaleX(1f)
        touchPoint.setScaleY(1f)
        touchPoint.setAlpha(1f)
        frontImageConfig.applyTo(frontImage)
        frontImage.setElevation(2f)
        if (mirrorFrontImage) frontImage.setScaleX(-1f)
        backImageConfig.applyTo(backImage)
        backImage.setElevation(0f)
        // The back image is mirrored when its flag is false, so after flipHorizontal's 180 degree
        // Y rotation it reads the right way round; mirror true leaves it as drawn.
        if (!mirrorBackImage) backImage.setScaleX(-1f)

        // Offset from the canvas center for the chosen alignment, keeping the required margins.
        var h = 0f
        var k = 0f
        when (canvasAlignment) {
            CanvasAlignment.CENTER -> {
                h = 0f
                k = 0f
            }
            CanvasAlignment.TOP_LEFT -> {
                // E.g. a 1000 by 800 canvas and a 600 by 400 image give h = -200 + 100 = -100 and
                // k = -200 + 80 = -120, so the image's left and top edges sit 100 and 80 px inside
                // the canvas.
                h = -(instructionCanvasWidth - mainImageWidth) / 2f + requiredMarginLeft
                k = -(instructionCanvasHeight - mainImageHeight) / 2f + requiredMarginTop
            }
            CanvasAlignment.TOP_CENTER -> {
                h = 0f
                k = -(instructionCanvasHeight - mainImageHeight) / 2f + requiredMarginTop
            }
            CanvasAlignment.BOTTOM_CENTER -> {
                h = 0f
                k = (instructionCanvasHeight - mainImageHeight) / 2f - requiredMarginBottom
            }
            CanvasAlignment.BOTTOM_RIGHT -> {
                h = (instructionCanvasWidth - mainImageWidth) / 2f - requiredMarginRight
                k = (instructionCanvasHeight - mainImageHeight) / 2f - requiredMarginBottom
            }
        }

        // Initial fractions add on top of the alignment offset; 0.1 on a 1000 px wide canvas adds
        // 100 px.
        contentView.translationX = h + initialTranslationXPercentage * instructionCanvasWidth
        contentView.translationY = k + initialTranslationYPercentage * instructionCanvasHeight
        contentView.rotation = initialRotation
        // Clearing the X and Y rotations undoes any flips, so isFlippedHorizontal and
        // isFlippedVertical read false afterwards.
        contentView.rotationX = 0f
        contentView.rotationY = 0f
        contentView.scaleX = 1f
        contentView.scaleY = 1f
        visibility = View.VISIBLE
    }

    /**
     * Like the setInitial* setters, this only takes effect at the next reset.
     */
    fun setCanvasAlignment(canvasAlignment: CanvasAlignment) {
        this.canvasAlignment = canvasAlignment
    }

    /**
     * Read only in setInstructionCanvasSize, which returns early for an unchanged size, so set it
     * before the first size call.
     */
    fun setContentScaleFactor(contentScaleFactor: Float) {
        this.contentScaleFactor = contentScaleFactor
    }

    /**
     * Stored in the image source; the view shows it at the next reset.
     */
    fun setInitialBackImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        backImageConfig.setDrawable(drawable)
        mirrorBackImage = mirror
    }

    fun setInitialBackImageResource(drawableResId: Int, mirror: Boolean = false) {
        backImageConfig.setImageResId(drawableResId)
        mirrorBackImage = mirror
    }

    fun setInitialFrontImageDrawable(drawable: Drawable?, mirror: Boolean = false) {
        frontImageConfig.setDrawable(drawable)
        mirrorFrontImage = mirror
    }

    fun setInitialFrontImageResource(drawableResId: Int, mirror: Boolean = false) {
        frontImageConfig.setImageResId(drawableResId)
        mirrorFrontImage = mirror
    }

    fun setInitialImageWidthPercentage(initialImageWidthPercentage: Float) {
        this.initialImageWidthPercentage = initialImageWidthPercentage
    }

    fun setInitialRotation(initialRotation: Float) {
        this.initialRotation = initialRotation
    }

    fun setInitialTouchPointImageDrawable(drawable: Drawable?) {
        touchPointImageConfig.setDrawable(drawable)
    }

    fun setInitialTouchPointImageResource(drawableResId: Int) {
        touchPointImageConfig.setImageResId(drawableResId)
    }

    fun setInitialTouchPointWidthPercentage(initialTouchPointWidthPercentage: Float) {
        this.initialTouchPointWidthPercentage = initialTouchPointWidthPercentage
    }

    fun setInitialTranslationXPercentage(initialTranslationXPercentage: Float) {
        this.initialTranslationXPercentage = initialTranslationXPercentage
    }

    fun setInitialTranslationYPercentage(initialTranslationYPercentage: Float) {
        this.initialTranslationYPercentage = initialTranslationYPercentage
    }

    /**
     * Sizes this view and contentView to the canvas, derives the pixel widths, then resets; both
     * must already have layoutParams. An unchanged size returns early, so changed fractions or
     * scale factors wait until the size differs.
     */
    fun setInstructionCanvasSize(width: Int, height: Int) {
        val w = width.toFloat()
        val h = height.toFloat()
        if (w == instructionCanvasWidth && h == instructionCanvasHeight) return
        instructionCanvasWidth = w
        instructionCanvasHeight = h
        layoutParams.width = width
        layoutParams.height = height
        contentView.layoutParams.width = width
        contentView.layoutParams.height = height
        // E.g. defaults 0.175 × 1 × 1 on a 1000 px canvas give a 175 px touch point, and an image
        // fraction of 0.6 gives a 600 px image.
        touchPointWidth = initialTouchPointWidthPercentage * contentScaleFactor * touchPointScaleFactor * w
        touchPoint.layoutParams?.width = touchPointWidth.roundToInt()
        mainImageWidth = initialImageWidthPercentage * contentScaleFactor * w
        // backImage shares these LayoutParams, so it gets the same width.
        frontImage.layoutParams?.width = mainImageWidth.roundToInt()
        reset()
    }

    fun setTouchPointScaleFactor(touchPointScaleFactor: Float) {
        this.touchPointScaleFactor = touchPointScaleFactor
    }

    /**
     * Scales contentView from its current scale to scaleFactor on both axes; reset sets both back
     * to 1.
     */
    fun zoom(scaleFactor: Float): AnimatorSet {
        return AnimatorSet().apply {
            play(ObjectAnimator.ofFloat(contentView, SCALE_X, scaleFactor)).with(
                ObjectAnimator.ofFloat(contentView, SCALE_Y, scaleFactor)
            )
        }
    }
}
