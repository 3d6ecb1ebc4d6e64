package com.jallelor.sdk.core.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.RequiresApi

// This file shows part 4 of the AnimationHost class, a view group that holds a shape path
// and a fill paint. The part covers the private helpers that set the flag, update the angles,
// convert colours, fit a canvas to a rectangle and read or set state.
// Used here, declared in other parts:
//   fun dispatch(args: Array<Any?>, op: Int, mask: Int, salt: Int): Any?   (companion object)
class AnimationHost @RequiresApi(21) constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {
  private var drawFrame: Boolean = false
  private val fillPaint: Paint = Paint()
  private var angle: Float = 0f
  private var offset: Float = 0f
  private var selectedIndex: Int = 0
  private lateinit var startValues: FloatArray
  private lateinit var endValues: FloatArray
  private var helper: ShapePath = ShapePath()

  companion object {
    private inline fun updateFlag(os: Array<Any?>): Any? {
      val host = os[0] as AnimationHost
      host.drawFrame = true
      return null
    }

    private inline fun applyRotation(os: Array<Any?>): Any? {
      val host = os[0] as AnimationHost
      val delta = (os[1] as Number).toFloat()
      // Both angles are wrapped into [0, 360)
      host.endValues[0] = (host.angle + delta).mod(360f)
      // mod takes the divisor's sign, so offset 10 with delta -30 gives 340, not -20. Both arrays
      // must be initialised and hold at least one value.
      host.startValues[0] = (host.offset + delta).mod(360f)
      dispatch(arrayOf<Any?>(host), 1713083594, -1713083570, System.identityHashCode(host))
      dispatch(arrayOf<Any?>(host), 466050506, -466050504, System.identityHashCode(host))
      host.invalidate()
      return null
    }

    private inline fun colorToHsv(os: Array<Any?>): Any? {
      val color = (os[0] as Number).toInt()
      val hsv = os[1] as FloatArray
      // Alpha is dropped, and hsv needs at least three slots.
      Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
      return null
    }

    private inline fun getHelper(os: Array<Any?>): Any? {
      val host = os[0] as AnimationHost
      return host.helper
    }

    private inline fun getPaint(os: Array<Any?>): Any? {
      val host = os[0] as AnimationHost
      return host.fillPaint
    }

    private inline fun fitCanvasToRect(os: Array<Any?>): Any? {
      val canvas = os[0] as Canvas
      val source = os[1] as Rect?
      val target = os[2] as Rect?
      val widthScale = target!!.width().toFloat() / source!!.width()
      val heightScale = target.height().toFloat() / source.height()
      // Source halves use integer division. Example: source 100x50, target 200x200 at (10, 20)
      // gives widthScale 2, heightScale 4, dx 10, dy 70.
      val dx = target.width() / 2 - (source.width() / 2) * widthScale + target.left
      val dy = target.height() / 2 - (source.height() / 2) * widthScale + target.top
      canvas.translate(dx, dy)
      // widthScale is applied to both axes and to both offsets.
      canvas.scale(widthScale, widthScale)
      return null
    }

    private inline fun getCount(os: Array<Any?>): Any? {
      val host = os[0] as AnimationHost
      return host.selectedIndex
    }

    private inline fun setPaintColor(os: Array<Any?>): Any? {
      val host = os[0] as AnimationHost
      val color = (os[1] as Number).toInt()
      host.fillPaint.color = color
      // Redraws so the new fill colour is shown.
      host.invalidate()
      return null
    }
  }
}
