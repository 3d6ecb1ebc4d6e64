/*
 * Wraps a target DoubleVector, derives four values from it once at construction, and serves them,
 * along with equality and hashing, through one static dispatch that routes by a numeric selector.
 * Each public method packs its arguments into an array and passes dispatch an id and a salt, and
 * dispatch adds them to pick a handler. Handlers read the cached fields and advance two companion
 * counters, dispatchCounter and dispatchMask, which every instance shares. The path each handler
 * takes depends on those counters at call time.
 */
package com.jallelor.sdk.core.state2

import com.jallelor.sdk.core.util.DoubleVector
import java.lang.System.identityHashCode

/**
 * target can be reassigned, but first, second, scale and scaled keep the values computed from the
 * original target, while equals and hashCode read the current target.
 */
class Transform constructor(@JvmField var target: DoubleVector) {

    private val first: DoubleVector = DoubleVector.dispatch(
        arrayOf(
            target,
            ZERO
        ), 1288294565, -1288294559, identityHashCode(target)
    ) as DoubleVector
    private val second: DoubleVector = DoubleVector.dispatch(
        arrayOf(
            target,
            ZERO
        ), 1630370718, -1630370714, identityHashCode(target)
    ) as DoubleVector
    /**
     * scale must stay declared before scaled, because scaled's initializer reads it and Kotlin
     * runs property initializers in declaration order.
     */
    private val scale: Double = DoubleVector.dispatch(
        arrayOf(
            target
        ), -1818099098, 1818099107, identityHashCode(target)
    ) as Double
    /**
     * 1.0 / scale is Double division, so a zero scale yields Infinity rather than throwing.
     */
    private val scaled: DoubleVector = DoubleVector.dispatch(
        arrayOf(
            target,
            1.0 / scale
        ), -953287309, 953287314, identityHashCode(target)
    ) as DoubleVector

    /**
     * The selector is -201783741 + 201783741 = 0, which matches no case, so the else branch runs
     * handleFirst.
     */
    fun getFirst(): DoubleVector {
        return dispatch(
            arrayOf(
                this
            ), -201783741, 201783741, identityHashCode(this)
        ) as DoubleVector
    }

    /**
     * The selector is -98734514 + 98734517 = 3, which routes to the inline branch that returns
     * second.
     */
    fun getSecond(): DoubleVector {
        return dispatch(
            arrayOf(
                this
            ), -98734514, 98734517, identityHashCode(this)
        ) as DoubleVector
    }

    /**
     * The selector is 4, which routes to the branch that returns scaled.
     */
    fun getScaled(): DoubleVector {
        return dispatch(
            arrayOf(
                this
            ), -13153529, 13153533, identityHashCode(this)
        ) as DoubleVector
    }

    /**
     * The selector is 2, which routes to handleScale.
     */
    fun getScale(): Double {
        return dispatch(
            arrayOf(
                this
            ), 639680738, -639680736, identityHashCode(this)
        ) as Double
    }

    /**
     * The selector is 1, which routes to handleEquals with other as the second array element.
     */
    override fun equals(other: Any?): Boolean {
        return dispatch(
            arrayOf(
                this,
                other
            ), 1582785346, -1582785345, identityHashCode(this)
        ) as Boolean
    }

    /**
     * The selector is 5, which routes to handleHash. handleHash hashes target, so Transforms with
     * equal targets get equal hashes.
     */
    override fun hashCode(): Int {
        return dispatch(
            arrayOf(
                this
            ), 1859972877, -1859972872, identityHashCode(this)
        ) as Int
    }

    override fun toString(): String {
        val s = "b(for=$target)"
        val i = dispatchCounter
        // i1 is i xor 115 and i2 is twice (i and 115), so the final expression equals i + 115.
        // With dispatchCounter at 0, the mask becomes 115.
        val i1 = (i and 115.inv()) or (i.inv() and 115)
        val i2 = (i and 115) shl 1
        dispatchMask = (((i1 or i2) shl 1) - (i2 xor i1)) % 128
        return s
    }

    companion object {
        // Counters advanced on every call; their parity decides the guarded branches.
        private var dispatchCounter: Int = 0
        /**
         * This becomes (0 + 39) % 128 = 39 once the companion initializer runs, and handlers then
         * read or rewrite it on every call.
         */
        private var dispatchMask: Int

        @JvmField
        var ZERO: DoubleVector

        init {
            dispatchMask = 1
            ZERO = DoubleVector(0.0, 0.0, 0.0)
            dispatchMask = (dispatchCounter + 39) % 128
        }

        private fun handleFirst(args: Array<Any?>): Any {
            val transform = args[0] as Transform
            val i = dispatchMask
            // (i and 85) + (i or 85) equals i + 85, so the starting mask 39 gives 124, which is
            // even and passes this check.
            val i2 = (i and 85) + (i or 85)
            dispatchCounter = i2 % 128
            val first = transform.first
            if (i2 % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // This reduces to i + 91, so with mask 39 it is 130, stored as 2, and the handler
            // returns first.
            val i5 = ((i and 91.inv()) or (i.inv() and 91)) - ((i and 91) shl 1).inv() - 1
            dispatchCounter = i5 % 128
            if (i5 % 2 != 0) {
                throw NullPointerException()
            }
            return first
        }

        private fun handleScale(args: Array<Any?>): Any {
            val transform = args[0] as Transform
            val i = dispatchMask
            val i2 = i and 21
            // The double negation cancels and the expression reduces to i + 21. The handler
            // reaches its return only when that sum is even.
            val i3 = i2 - (-(-((i xor 21) or i2))).inv() - 1
            dispatchCounter = i3 % 128
            if (i3 % 2 != 0) {
                transform.scale
                throw NullPointerException()
            }
            val scale = transform.scale
            val i4 = i and 99
            val i5 = (i xor 99) or i4
            // i4 + i5 is (i and 99) + (i or 99), which equals i + 99.
            dispatchCounter = ((i4 and i5) + (i4 or i5)) % 128
            return scale
        }

        private fun handleEquals(args: Array<Any?>): Any {
            val transform = args[0] as Transform
            val obj = args[1]
            val i = dispatchCounter
            val i1 = i and 85
            val i2 = i or 85
            // Unlike the other handlers, this one seeds from dispatchCounter, so the order of
            // earlier calls decides which path it takes.
            val i3 = ((i1 and i2) + (i1 or i2)) % 128
            dispatchMask = i3
            if (transform === obj) {
                // This reduces to i + 57, and i5 below reduces to i4 + 111, so the identity branch
                // returns true only when dispatchCounter was even.
                val i4 = ((i xor 57) + ((i and 57) shl 1)) % 128
                dispatchMask = i4
                val i5 = (((i4 xor 111) or (i4 and 111)) shl 1) -
                    (-((i4.inv() and 111) or (i4 and 111.inv()))).inv() - 1
                dispatchCounter = i5 % 128
                if (i5 % 2 != 0) {
                    throw NullPointerException()
                }
                return true
            }
            if (obj !is Transform) {
                val i4 = i3 and 81
                val i5 = i3 or 81
                // i6 is i3 + 81, and the mask then becomes i6 + 45, both taken modulo 128.
                val i6 = ((i4 xor i5) + ((i4 and i5) shl 1)) % 128
                dispatchCounter = i6
                val i7 = i6 and 45
                dispatchMask = (i7 + ((i6 xor 45) or i7)) % 128
                return false
            }
            if (transform.target != obj.target) {
                val i4 = dispatchMask
                val i5 = i4 and 115
                // i6 reduces to i4 + 115 before the modulo.
                val i6 = (((i4 xor 115) or i5) shl 1) - ((i4 or 115) and i5.inv())
                dispatchCounter = i6 % 128
                return i6 % 2 != 0
            }
            // For equal targets the counter simply becomes the mask plus one.
            dispatchCounter = (dispatchMask + 1) % 128
            return true
        }

        private fun handleHash(args: Array<Any?>): Any {
            val transform = args[0] as Transform
            val i = dispatchMask
            // The sum mask + 71 both sets the counter and, by its parity, selects the branch. An
            // odd mask such as 39 gives 110 and reaches the return.
            val i2 = i + 71
            val i3 = i2 % 128
            dispatchCounter = i3
            val i4 = i2 % 2
            val target = transform.target
            if (i4 != 0) {
                target.hashCode()
                throw NullPointerException()
            }
            return target.hashCode()
        }

        // The selector evaluates to id + saltA.
        @JvmStatic
        fun dispatch(dispatchArgs: Array<Any?>, id: Int, saltA: Int, identityHash: Int): Any {
            // Checked bit by bit, the two OR groups sum to saltA - id - 1, and the remaining terms
            // cancel, leaving id + saltA. identityHash drops out, so the route never depends on an
            // object's identity hash.
            return when (id * 960 + saltA * -1917 +
                ((saltA.inv() or identityHash.inv()).inv() or (id or identityHash).inv()) * 959 +
                saltA.inv() * -959 +
                ((id or identityHash.inv()).inv() or (saltA.inv() or identityHash).inv()) * 959
            ) {
                1 -> handleEquals(dispatchArgs)
                2 -> handleScale(dispatchArgs)
                3 -> {
                    val transform = dispatchArgs[0] as Transform
                    val i6 = dispatchMask
                    // This reduces to i6 + 109, and the mask update below reduces to i7 + 17.
                    val i7 = ((i6 and 110) + (i6 or 110) - 1) % 128
                    dispatchCounter = i7
                    val second = transform.second
                    val i8 = i7 and 17
                    val i9 = (i7 or 17) and i8.inv()
                    val i10 = -(-(i8 shl 1))
                    dispatchMask = (((i9 or i10) shl 1) - (i10 xor i9)) % 128
                    second
                }
                4 -> {
                    val transform = dispatchArgs[0] as Transform
                    identityHashCode(transform)
                    identityHashCode(transform)
                    val scaled = transform.scaled
                    val i6 = dispatchMask
                    val i7 = i6 and 123
                    // This reduces to dispatchMask + 123, taken modulo 128.
                    dispatchCounter = (((i6 or 123) and i7.inv()) - (i7 shl 1).inv() - 1) % 128
                    scaled
                }
                5 -> handleHash(dispatchArgs)
                else -> handleFirst(dispatchArgs)
            }
        }
    }


}
