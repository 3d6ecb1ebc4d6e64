/*
 * Builds a closed outline from four cubic curves, scaled and shifted by a stored scale and offset,
 * and cuts leading portions of it by fraction of its length. Every public member passes its
 * receiver and arguments to the companion dispatch, which picks a branch from two integer codes.
 * The scale and offset are state shared between the setters and the path builder. The length
 * measure is built once, from the path as it stands on first use, so setScale and setOffset only
 * shape later segments if they are called before the first getSegment2.
 */
package com.jallelor.sdk.core.animation

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF

class ShapePath {
   private var scale: Float = 1.0f
   private var offset: PointF = PointF(0.0f, 0.0f)
   /**
    * Built once from the path getter with forceClosed true; later changes to scale or offset never
    * reach this measure.
    */
   private val lazyMeasure: Lazy<PathMeasure> = lazy {
      PathMeasure(path, true)
   }

   /**
    * Returns a new Path on every read, built from the current scale and offset, so edits made to
    * the returned Path do not persist.
    */
   val path: Path
      get() = dispatch(
         arrayOf<Any>(this),
         315527161,
         -315527160,
         System.identityHashCode(this)
      ) as Path

   private val pathMeasure: PathMeasure
      get() = this.lazyMeasure.value

   private fun createShapePath(scale: Float, x: Float, y: Float): Path {
      return dispatch(
         arrayOf<Any>(scale, x, y),
         27068822,
         -27068816,
         System.currentTimeMillis().toInt()
      ) as Path
   }

   /**
    * A fraction of 0.5 returns the first half of the outline by length, starting with a moveTo.
    */
   fun getSegment2(percentage: Float): Path {
      return dispatch(
         arrayOf<Any>(this, percentage),
         708622030,
         -708622027,
         System.identityHashCode(this)
      ) as Path
   }

   fun setScale(scale: Float) {
      dispatch(arrayOf<Any>(this, scale), -973746178, 973746182, System.identityHashCode(this))
   }

   fun setOffset(x: Float, y: Float) {
      dispatch(
         arrayOf<Any>(this, x, y),
         -2007745828,
         2007745833,
         System.identityHashCode(this)
      )
   }

   // True when the offset lies at the origin.
   fun isDegenerate(): Boolean {
      return dispatch(
         arrayOf<Any>(this),
         -274236579,
         274236579,
         System.identityHashCode(this)
      ) as Boolean
   }

   companion object {
      // Routes to one operation, chosen by the two codes; values carries the receiver and arguments.
      @JvmStatic
      fun dispatch(values: Array<Any>, code: Int, codeOffset: Int, hash: Int): Any? {
         // The branch value always works out to code plus codeOffset with wrapping, and hash never
         // changes it; for example 315527161 + -315527160 gives 1, and the two isDegenerate codes
         // sum to 0, which falls to else.
         val notOffset: Int = codeOffset.inv()
         val mixed: Int = notOffset or code
         when (
            code * 624 + codeOffset * -622 + (mixed or hash).inv() * 623 +
               ((codeOffset or code.inv()).inv() or hash.inv()) * -623 +
               ((code or hash).inv() or (mixed.inv() or (notOffset or hash).inv())) * 623
         ) {
            1 -> {
               val self = values[0] as ShapePath
               // Branch 1 forwards the stored state to branch 6, the same codes createShapePath
               // uses.
               return dispatch(
                  arrayOf<Any>(self.scale, self.offset.x, self.offset.y),
                  27068822,
                  -27068816,
                  System.currentTimeMillis().toInt()
               ) as Path
            }
            2 -> {
               val self = values[0] as ShapePath
               return self.lazyMeasure.value
            }
            3 -> {
               val self = values[0] as ShapePath
               val pct = (values[1] as Number).toFloat()
               val segment = Path()
               // The segment runs from distance 0 to pct times the full length; with length 1000
               // and pct 0.25 it ends at 250.
               self.pathMeasure.getSegment(
                  0.0f,
                  pct * self.pathMeasure.length,
                  segment,
                  true
               )
               return segment
            }
            4 -> {
               val self = values[0] as ShapePath
               self.scale = (values[1] as Number).toFloat()
               return null
            }
            5 -> {
               val self = values[0] as ShapePath
               val x = (values[1] as Number).toFloat()
               val y = (values[2] as Number).toFloat()
               // The existing PointF is changed in place, not replaced.
               val point = self.offset
               point.x = x
               point.y = y
               return null
            }
            6 -> {
               val scale = (values[0] as Number).toFloat()
               val width = (values[1] as Number).toFloat()
               val height = (values[2] as Number).toFloat()
               // Points lie in a 300 by 400 box, each multiplied by scale and then moved by the
               // second and third values; with scale 2 and values 10 and 5 the start point is 310,
               // 5.
               val p = Path()
               p.moveTo(
                  scale * 150.0f + width,
                  scale * 0.0f + height
               )
               p.cubicTo(
                  scale * 273.57f + width,
                  scale * 0.0f + height,
                  scale * 300.0f + width,
                  scale * 83.12f + height,
                  scale * 300.0f + width,
                  scale * 190.4f + height
               )
               p.cubicTo(
                  scale * 300.0f + width,
                  scale * 295.52f + height,
                  scale * 245.49f + width,
                  scale * 400.0f + height,
                  scale * 150.0f + width,
                  scale * 400.0f + height
               )
               p.cubicTo(
                  scale * 54.51f + width,
                  scale * 400.0f + height,
                  scale * 0.0f + width,
                  scale * 297.68f + height,
                  scale * 0.0f + width,
                  scale * 190.4f + height
               )
               p.cubicTo(
                  scale * 0.0f + width,
                  scale * 83.12f + height,
                  scale * 26.43f + width,
                  scale * 0.0f + height,
                  scale * 150.0f + width,
                  scale * 0.0f + height
               )
               return p
            }
            else -> {
               // Any branch value other than 1 to 6 lands here and needs a ShapePath as the first
               // value, or the cast throws.
               val self = values[0] as ShapePath
               return self.offset.length() == 0.0f
            }
         }
      }
   }
}
