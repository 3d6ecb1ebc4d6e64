/*
 * Draws a layered overlay on a ViewGroup: a dimmed screen rectangle, cutout and frame paths, and a
 * final glow path, chosen by boolean flags held on the instance. Each private companion function
 * takes an Array<Any?> whose first element is the host, casts the remaining elements, and returns
 * a result or null. Every function reads and rewrites two shared counters, guardA and keyDerived,
 * reducing each derived value modulo 128, and some branches throw NullPointerException depending
 * on that value's parity. Because the counters live in the companion, all host instances share
 * them, so the outcome of one call depends on which calls ran before it.
 */
package com.jallelor.sdk.core.animation

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.jallelor.sdk.core.util.AnimatorFactory

/**
 * Holds the paints, rects and paths that drawMask reads; the companion functions receive an
 * instance as args[0] instead of running as members.
 */
public class AnimationHost : ViewGroup {

  public companion object {
    // Control-flow guard counters, updated on every call
    private var guardA: Int = 1
    /**
     * Starts at 0 and is paired with guardA; the functions write one counter from the other.
     * Kotlin's % keeps the dividend's sign, so a negative intermediate leaves a value between -127
     * and 127, not 0 to 127.
     */
    private var keyDerived: Int = 0

    /**
     * Expects args[0] to be the host, args[1] and args[2] any Number converted to Float for the
     * start and end values, and args[3] a Number converted to Long for the duration; a wrong
     * element type throws ClassCastException. It builds the animator with a PathUpdater bound to
     * the host, then runs a comparison on the host's identity hash before returning it.
     */
    private fun createAnimator(args: Array<Any?>): Any? {
      val _this = args[0] as AnimationHost
      val from = (args[1] as Number).toFloat()
      val to = (args[2] as Number).toFloat()
      val duration = (args[3] as Number).toLong()
      val updater = PathUpdater(_this)
      // The factory result is cast to ValueAnimator, so a different return type fails here, before
      // the hash arithmetic runs.
      val animator = AnimatorFactory.invoke(arrayOf<Any?>(from, to, duration, updater), -1251850691, 1251850695,
          System.currentTimeMillis().toInt()) as ValueAnimator
      // Integrity check derived from the identity hash of the view
      val identityHashCode = System.identityHashCode(_this)
      val i = 0xe5737d7f.toInt() xor identityHashCode
      val i1 = 0xe5737d7f.toInt() and identityHashCode
      val i2 = ((i and i1) or (i xor i1)).inv()
      val i3 = identityHashCode.inv()
      val i4 = (i3.inv() and 0x65515946) or (0x9aaea6b9.toInt() and i3)
      val i5 = 0x65515946 and i3
      val i6 = (i4 and i5) or (i4 xor i5)
      val i7 = i6 xor 0x7f9c93c0
      val i8 = i6 and 0x7f9c93c0
      val i9 = ((i8 and i7) or (i7 xor i8)).inv()
      val i10 = i2 and i9
      val i11 = (i2 or i9) and i10.inv()
      val i12 = -(-(((i11 and i10) or (i11 xor i10)) * 920))
      val i13 = 0x9bf117a1.toInt() and i12
      val i14 = -(-((i12 xor 0x9bf117a1.toInt()) or i13))
      val i15 = (i13 xor i14) + ((i14 and i13) shl 1)
      val i16 = identityHashCode.inv()
      val i17 = (0x80636c3f.toInt() and i16) or (0x80636c3f.toInt() xor i16)
      val i18 = -(-((((i17 or i17.inv()) and i17.inv()) or 0x1a8c8280) * 920))
      val i19 = i15 xor i18
      val i20 = ((i15 and i18) or i19) shl 1
      val i21 = -i19
      val i22 = (i20 xor i21) + ((i20 and i21) shl 1)
      val i23 = 0xe5737d7f.toInt() and i16
      val i24 = (0xe5737d7f.toInt() or i16) and i23.inv()
      val i25 = ((i24 and i23) or (i24 xor i23)).inv()
      val i26 = (i3 and 0x9aefeebf.toInt()) or (0x65101140 and identityHashCode)
      val i27 = 0x9aefeebf.toInt() and identityHashCode
      val i28 = (i27 and i26) or (i26 xor i27)
      val i29 = (i28 or i28.inv()) and i28.inv()
      val i30 = i25 xor i29
      val i31 = i25 and i29
      val i32 = (i31 and i30) or (i30 xor i31)
      val i33 = ((identityHashCode and 0x7fdddbc6) or (0x7fdddbc6 xor identityHashCode)).inv()
      val i34 = i32 xor i33
      val i35 = i33 and i32
      val i36 = ((i35 and i34) or (i34 xor i35)) * 920
      val i37 = i22 and i36
      val i38 = -(-((i36 xor i22) or i37))
      val i39 = ((i37 or i38) shl 1) - (i38 xor i37)
      // The identity hash is read a second time from the same object, and the JVM keeps an
      // object's identity hash fixed for its lifetime, so both chains start from the same input.
      val identityHashCode1 = System.identityHashCode(_this)
      val i40 = 0xf0b4c35f.toInt() and identityHashCode1
      val i41 = identityHashCode1.inv()
      val i42 = ((0xf0b4c35f.toInt() or identityHashCode1) and i40.inv()) or i40
      val i43 = ((i42 or i42.inv()) and i42.inv()) or 0x4091420
      val i44 = identityHashCode1.inv()
      val i45 = (i44 and 0x3be6aad3) or (i44.inv() and 0xc419552c.toInt())
      val i46 = i44 and 0xc419552c.toInt()
      val i47 = (i45 and i46) or (i45 xor i46)
      val i48 = i47 and 0xf4b3ca0
      val i49 = (i47 or 0xf4b3ca0) and i48.inv()
      val i50 = ((i49 and i48) or (i49 xor i48)).inv()
      val i51 = i43 and i50
      val i52 = (i43 or i50) and i51.inv()
      val i53 = ((i52 and i51) or (i52 xor i51)) * -470
      val i54 = (0x3c0f848c and i53) + (i53 or 0x3c0f848c)
      val i55 = (0xf4bdd77f.toInt() and i41) or (0xb422880 and identityHashCode1)
      val i56 = 0xf4bdd77f.toInt() and identityHashCode1
      val i57 = (i56 and i55) or (i55 xor i56)
      val i58 = (i57 or i57.inv()) and i57.inv()
      val i59 = (identityHashCode1 or i41) and i44
      val i60 = (i59 and 0xc419552c.toInt()) or ((i59 and 0x3be6aad3) or (i59.inv() and 0xc419552c.toInt()))
      val i61 = i60 and 0xf4b3ca0
      val i62 = (i60 or 0xf4b3ca0) and i61.inv()
      val i63 = ((i62 and i61) or (i62 xor i61)).inv()
      val i64 = i58 and i63
      val i65 = -((-(-((((i63 or i58) and i64.inv()) or i64) * 470))).inv())
      // If the value from the first chain does not exceed the one from the second, the animator
      // built above is discarded and NullPointerException is thrown instead.
      if (i39 <= (i54 xor i65) + ((i65 and i54) shl 1) - 1) {
        throw NullPointerException()
      }
      return animator
    }

    /**
     * Returns the host's dotPaint, the paint drawMask uses for the config path, after rewriting
     * guardA twice from keyDerived.
     */
    private fun getRightPaint(args: Array<Any?>): Any? {
      val _this = args[0] as AnimationHost
      val i = keyDerived
      val i1 = ((i xor 0x1f) or (i and 0x1f)) shl 1
      val i2 = -((i and 0x1f.inv()) or (i.inv() and 0x1f))
      guardA = ((i1 and i2) + (i1 or i2)) % 128
      val paint = _this.dotPaint
      val i3 = i xor 0x51
      val i4 = ((((i and 0x51) or i3) shl 1)) - i3
      guardA = i4 % 128
      // The parity of the second derived value decides whether the paint is returned or
      // NullPointerException is thrown.
      if (i4 % 2 == 0) {
        throw NullPointerException()
      }
      return paint
    }

    /**
     * Calls superOnDraw first so the view's own content lies beneath the overlay. When enabled is
     * true, it saves the canvas and passes bounds and bounds2 to the clip step, then draws one of
     * two layer stacks. It always returns null.
     */
    private fun drawMask(args: Array<Any?>): Any? {
      val _this = args[0] as AnimationHost
      val canvas = args[1] as Canvas
      val i = guardA
      keyDerived = ((i and 0x5d) + (i or 0x5d)) % 128
      _this.superOnDraw(canvas)
      if (_this.enabled) {
        val i1 = keyDerived
        val i2 = -2 - ((i1 and 0xa) + (i1 or 0xa)).inv()
        guardA = i2 % 128
        val showCutout: Boolean
        if (i2 % 2 == 0) {
          canvas.save()
          invoke(arrayOf<Any?>(canvas, _this.bounds, _this.bounds2), -498322898, 498322918,
              System.currentTimeMillis().toInt())
          val cutout = _this.drawCutout
          val i4 = 3 / 0
          showCutout = cutout
        } else {
          canvas.save()
          invoke(arrayOf<Any?>(canvas, _this.bounds, _this.bounds2), -498322898, 498322918,
              System.currentTimeMillis().toInt())
          showCutout = _this.drawCutout
        }
        // In cutout mode the clipPath stroke is drawn under the helper fill, and the canvas is not
        // restored here; the single restore near the end balances the save.
        if (showCutout) {
          canvas.drawPath(_this.clipPath, _this.strokePaint)
          canvas.drawPath(ShapePath.invoke(arrayOf<Any?>(_this.helper), 315527161, -315527160,
              System.identityHashCode(_this.helper)) as Path, _this.fillPaint)
          val i4 = guardA
          val i5 = i4 or 0x75
          val i3 = (i5 shl 1) - (-((i4 and 0x75).inv() and i5)).inv() - 1
          keyDerived = i3 % 128
        } else {
          // Restoring and saving again discards the state set by the first clip call, so the dim
          // rectangle covers the full screenRect. The clip is then reapplied for the layers that
          // follow. screenRect must be non-null in this branch, or the !! throws
          // NullPointerException.
          canvas.restore()
          canvas.save()
          val screenRect = _this.screenRect!!
          canvas.drawRect(screenRect, _this.dimPaint)
          invoke(arrayOf<Any?>(canvas, _this.bounds, _this.bounds2), -498322898, 498322918,
              System.currentTimeMillis().toInt())
          // Extras draw leftPath with arcPaint and config with dotPaint; both are lateinit, so
          // using them before assignment throws UninitializedPropertyAccessException.
          if (_this.drawExtras) {
            val i4 = keyDerived
            val i5 = i4 xor 0xb
            val i6 = ((i4 and 0xb) or i5) shl 1
            val i7 = -i5
            val i8 = (i6 and i7) + (i6 or i7)
            guardA = i8 % 128
            if (i8 % 2 == 0) {
              canvas.drawPath(ShapePath.invoke(arrayOf<Any?>(_this.leftPath), 315527161, -315527160,
                  System.identityHashCode(_this.leftPath)) as Path, _this.arcPaint)
              canvas.drawPath(ShapePath.invoke(arrayOf<Any?>(_this.config), 315527161, -315527160,
                  System.identityHashCode(_this.config)) as Path, _this.dotPaint)
              throw NullPointerException()
            }
            canvas.drawPath(ShapePath.invoke(arrayOf<Any?>(_this.leftPath), 315527161, -315527160,
                System.identityHashCode(_this.leftPath)) as Path, _this.arcPaint)
            canvas.drawPath(ShapePath.invoke(arrayOf<Any?>(_this.config), 315527161, -315527160,
                System.identityHashCode(_this.config)) as Path, _this.dotPaint)
            val i9 = guardA
            val i10 = i9 and 0x43
            val i11 = ((i9 xor 0x43) or i10) shl 1
            val i12 = -((i9 or 0x43) and i10.inv())
            keyDerived = ((i11 xor i12) + ((i12 and i11) shl 1)) % 128
          }
          // With drawFrame set, the helper fill goes down first and the clipPath stroke is drawn
          // over it. The else branch reverses that order, so the fill covers the stroke.
          if (_this.drawFrame) {
            canvas.drawPath(ShapePath.invoke(arrayOf<Any?>(_this.helper), 315527161, -315527160,
                System.identityHashCode(_this.helper)) as Path, _this.fillPaint)
            canvas.drawPath(_this.clipPath, _this.strokePaint)
            val i4 = guardA
            keyDerived = (((((i4 xor 0x61) or (i4 and 0x61)) shl 1) -
                (-((i4.inv() and 0x61) or (i4 and 0x61.inv()))).inv() - 1)) % 128
          } else {
            val i4 = keyDerived
            val i5 = i4 and 0x1b
            guardA = (i5 - (-(-((i4 xor 0x1b) or i5))).inv() - 1) % 128
            canvas.drawPath(_this.clipPath, _this.strokePaint)
            canvas.drawPath(ShapePath.invoke(arrayOf<Any?>(_this.helper), 315527161, -315527160,
                System.identityHashCode(_this.helper)) as Path, _this.fillPaint)
            val i6 = guardA
            val i7 = i6 xor 0x65
            val i8 = -(-((i6 and 0x65) shl 1))
            val i3 = (i7 xor i8) + ((i8 and i7) shl 1)
            keyDerived = i3 % 128
          }
        }
        // clipPath2 is drawn last with glowPaint on every enabled draw, so setMaskPath must have
        // run first. The restore closes the save still open from either branch.
        canvas.drawPath(_this.clipPath2, _this.glowPaint)
        canvas.restore()
        guardA = (keyDerived + 83) % 128
      }
      val i1 = keyDerived
      val i2 = (((i1 or 0x3c) shl 1)) - (i1 xor 0x3c) - 1
      guardA = i2 % 128
      if (i2 % 2 == 0) {
        throw NullPointerException()
      }
      return null
    }

    /**
     * Stores args[1] as clipPath2, the path drawMask draws on top of everything else; it must be
     * called before the first draw while enabled is true.
     */
    private fun setMaskPath(args: Array<Any?>): Any? {
      val _this = args[0] as AnimationHost
      val p = args[1] as Path
      val i = keyDerived
      guardA = (i + 51) % 128
      _this.clipPath2 = p
      val i1 = (i xor 0x47) + ((i and 0x47) shl 1)
      guardA = i1 % 128
      if (i1 % 2 == 0) {
        val i2 = 52 / 0
      }
      return null
    }

    /**
     * Looks up the platform dimen resource status_bar_height and returns its size in pixels as an
     * Int. getIdentifier returns 0 when the resource is missing, so that case returns 0.
     */
    private fun getStatusBarHeight(args: Array<Any?>): Any? {
      val view: View = args[0] as AnimationHost
      val i = guardA
      val i1 = i or 0x6f
      val i2 = (i1 shl 1) - (-((i and 0x6f).inv() and i1)).inv() - 1
      keyDerived = i2 % 128
      if (i2 % 2 != 0) {
        view.resources.getIdentifier("status_bar_height", "dimen", "android")
        throw NullPointerException()
      }
      val identifier = view.resources.getIdentifier("status_bar_height", "dimen", "android")
      if (identifier > 0) {
        val height = view.resources.getDimensionPixelSize(identifier)
        val i3 = guardA
        val i4 = i3 and 0xd
        val i5 = ((((i3 xor 0xd) or i4) shl 1)) - ((i3 or 0xd) and i4.inv())
        keyDerived = i5 % 128
        if (i5 % 2 != 0) {
          throw NullPointerException()
        }
        return height
      }
      val i3 = keyDerived
      val i4 = i3 and 0x67
      val i5 = (i3 xor 0x67) or i4
      guardA = ((i4 xor i5) + ((i5 and i4) shl 1)) % 128
      return 0
    }
  }

  /**
   * Passed with bounds to the clip step on every enabled draw; it may be null.
   */
  private var bounds2: Rect? = null
  private var drawFrame: Boolean = false
  private var drawExtras: Boolean = false
  private var drawCutout: Boolean = false
  /**
   * Read with !! only when drawCutout is false, so it must be set before such a draw.
   */
  private var screenRect: Rect? = null
  /**
   * Defaults to true, so the overlay is drawn unless it is switched off.
   */
  private var enabled: Boolean = true
  /**
   * Created eagerly, unlike leftPath and config, so its path is available without any setup.
   */
  private var helper = ShapePath()
  private lateinit var leftPath: ShapePath
  private lateinit var config: ShapePath
  private lateinit var clipPath2: Path
  /**
   * Lateinit and drawn in both branches of every enabled draw, so it must be assigned before the
   * first one.
   */
  private lateinit var clipPath: Path
  private val bounds = Rect()
  /**
   * The paints start as default Paint instances; nothing shown here sets their color, style or
   * width.
   */
  private val fillPaint = Paint()
  private val strokePaint = Paint()
  private val arcPaint = Paint()
  private val dotPaint = Paint()
  private val glowPaint = Paint()
  private val dimPaint = Paint()
}
