/*
 * Turns ints, text and string sets into strings through two key-driven dispatchers: each entry
 * point packs its arguments into an array and passes a key and check whose sum picks the branch.
 * DispatchWorker.dispatchCompanion either lowercases text returned by a reflectively loaded
 * method, renders 20 * value + other as hex, or formats a random negative int as hex.
 * Dispatcher.dispatch returns a non-empty set unchanged or replaces an empty one with a single
 * random hex string built by randomHexImpl. Both objects also advance a pair of private counters
 * on every call, each update reduced modulo 128.
 */
package com.jallelor.sdk.core.hex

import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.jallelor.sdk.core.session3.ClassRegistry
import java.lang.reflect.Method
import java.util.Locale
import kotlin.random.Random

object Dispatcher {
    /**
     * Counter pair rewritten on every dispatch; each new value is taken % 128 before being stored.
     */
    private var stateFinally = 0
    private var stateStrictfp = 1

    /**
     * Exposes DispatchWorker as a plain static field for Java callers.
     */
    @JvmField
    val worker: DispatchWorker = DispatchWorker

    init {
        val state = stateFinally
        val masked = state and 0x29
        val mixed = masked - ((state xor 0x29) or masked).inv() - 1
        stateStrictfp = mixed % 128
        if (mixed % 2 == 0) {
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val failure = 79 / 0
        }
    }

    object DispatchWorker {
        /**
         * Same counter pattern as the outer object; none of the worker's returned strings depend
         * on these values.
         */
        private var workerStateFinally = 0
        private var workerStateStrictfp = 1

        /**
         * Branch choice is key + check: 1 gives the hex of 20 * value (toHexText), 2 a random
         * negative hex (generate), 3 the hex of 20 * value + other (combineHex), any other sum the
         * text path (transformText sums to 0). Args must match the branch: a String at index 0 for
         * text, Numbers for the hex paths, otherwise a ClassCastException or index error follows.
         */
        @JvmStatic
        fun dispatchCompanion(
            args: Array<Any?>,
            key: Int,
            check: Int,
            seed: Int,
        ): Any {
            // Key used to cache the reflectively resolved method.
            val cacheKey: Int = -1764538726
            val keyInv = key.inv()
            val checkInv = check.inv()
            val seedInv = seed.inv()
            // Evaluated bit by bit these terms collapse to key + check, and the seed bits cancel,
            // so any seed works; toHexText's 489713389 and -489713388 give 1.
            val selector = key * -209 + check * -209 + (keyInv or checkInv).inv() * 210 +
                ((checkInv or seedInv).inv() or (keyInv or seed).inv()) * 210 +
                ((key or checkInv or seed).inv() or (check or (keyInv or seedInv)).inv()) * 210
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        val text = args[0] as String
                        workerStateStrictfp = (-2 - (workerStateFinally + 100).inv()) % 128
                        // Reads the static INSTANCE field of the loaded class, which yields its
                        // singleton object, so get takes a null receiver.
                        val instance = (
                            ClassRegistry.loadClass(
                                TextUtils.getTrimmedLength("") + 33,
                                (10217 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                                View.resolveSizeAndState(0, 0, 0) + 409,
                            ) as Class<*>
                        ).getField("INSTANCE").get(null)
                        val result = try {
                            val callArgs = arrayOf<Any?>(text)
                            // The method is looked up once and stored in ClassRegistry.methodCache
                            // under cacheKey; later calls skip getMethod. A failed lookup stores
                            // nothing, so it is retried on the next call.
                            val map = ClassRegistry.methodCache
                            var method = map[cacheKey]
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                method = (
                                    ClassRegistry.loadClass(
                                        34 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                        ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 10217).toChar(),
                                        457 - AndroidCharacter.getMirror('0').code,
                                    ) as Class<*>
                                ).getMethod("else", String::class.java)
                                map[cacheKey] = method
                            }
                            (method as Method).invoke(instance, *callArgs) as String?
                        } catch (e: Throwable) {
                            // Unwrap the reflective wrapper and rethrow the original failure.
                            val cause = e.cause
                            // A failure inside the invoked method arrives wrapped in
                            // InvocationTargetException; throwing its cause surfaces the method's
                            // own exception. Any other caught Throwable that has a cause is
                            // unwrapped the same way.
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        // invoke may return null; this raises the same message a Kotlin cast to
                        // String would.
                        if (result == null) {
                            throw NullPointerException("null cannot be cast to non-null type java.lang.String")
                        }
                        val lowered = result.lowercase(Locale.ROOT)
                        val current = workerStateFinally
                        val carry = ((current xor 0x77) or (current and 0x77)) shl 1
                        val borrow = -((current.inv() and 0x77) or (current and 0x77.inv()))
                        workerStateStrictfp = (((carry or borrow) shl 1) - (borrow xor carry)) % 128
                        return lowered
                    }
                    // Both arguments may be any Number and are truncated by toInt. The terms below
                    // reduce to 20 * value + other in wrapping Int arithmetic; value 1 and other 1
                    // give 21.
                    val value = (args[0] as Number).toInt()
                    val other = (args[1] as Number).toInt()
                    val scaled = value * 20
                    val otherWeighted = other * -464
                    val valueWeighted = -(-(value * -18580))
                    val weightedSum = (((otherWeighted xor valueWeighted) or (otherWeighted and valueWeighted)) shl 1) -
                        ((otherWeighted.inv() and valueWeighted) or (valueWeighted.inv() and otherWeighted))
                    val otherInv = other.inv()
                    val shared = scaled and value
                    val distinct = shared.inv() and (scaled or value)
                    val neither = ((distinct and shared) or (distinct xor shared)).inv()
                    val neitherTerm = -(-(((neither and otherInv) or ((neither.inv() and otherInv) or (otherInv.inv() and neither))) * -465))
                    val bothTerms = weightedSum and neitherTerm
                    val eitherTerm = -(-((weightedSum xor neitherTerm) or bothTerms))
                    val otherMask = (other or otherInv) and other.inv()
                    val maskShared = otherMask and value
                    val maskDistinct = maskShared.inv() and (otherMask or value)
                    val maskNeither = ((maskShared and maskDistinct) or (maskDistinct xor maskShared)).inv()
                    val scaledDiff = (maskNeither.inv() and scaled) or (scaled.inv() and maskNeither)
                    val scaledCommon = maskNeither and scaled
                    val valueUnion = (value xor scaled) or shared
                    val unionDiff = valueUnion xor otherMask
                    val unionCommon = otherMask and valueUnion
                    // toHexString prints negatives as unsigned two's complement, so value 0 and
                    // other -1 give "ffffffff" and 21 gives "15".
                    val hex = Integer.toHexString(
                        ((bothTerms or eitherTerm) shl 1) - (eitherTerm xor bothTerms) +
                            ((scaledCommon and scaledDiff) or (scaledDiff xor scaledCommon)) * 930 -
                            (((unionCommon and unionDiff) or (unionDiff xor unionCommon)) * 465).inv() - 1,
                    )
                    val current = workerStateFinally
                    val flipped = (current and 0x29.inv()) or (current.inv() and 0x29)
                    val carry = (current and 0x29) shl 1
                    workerStateStrictfp = ((flipped xor carry) + ((carry and flipped) shl 1)) % 128
                    return hex
                }
                val state = workerStateStrictfp
                val low = state and 0xf
                val high = (state xor 0xf) or low
                workerStateFinally = (((low or high) shl 1) - (high xor low)) % 128
                // The upper bound is exclusive, so the draw is -20..-2; every result is negative
                // and prints as eight digits, from "ffffffec" to "fffffffe".
                val newValue = Integer.toHexString(Random.Default.nextInt(-20, -1))
                val next = workerStateStrictfp
                val masked = next and 0x2f
                val doubled = ((next xor 0x2f) or masked) shl 1
                val negated = -((next or 0x2f) and masked.inv())
                workerStateFinally = (((doubled or negated) shl 1) - (negated xor doubled)) % 128
                return newValue
            }
            // Reuses the combine path with other fixed at 0, through a recursive call whose keys
            // sum to 3, so the result is the hex of 20 * value; value 1 gives "14".
            val pair = arrayOfNulls<Any>(2)
            val value = (args[0] as Number).toInt()
            val current = workerStateFinally
            workerStateStrictfp = ((current and 0x51) + (current or 0x51)) % 128
            pair[0] = value
            pair[1] = 0
            val hex = dispatchCompanion(pair, -899410723, 899410726, value) as String
            val state = workerStateStrictfp
            workerStateFinally = (((state and 0x73.inv()) or (state.inv() and 0x73)) + ((state and 0x73) shl 1)) % 128
            return hex
        }

        /**
         * Keys sum to 0, selecting the text branch; the clock-based seed has no effect on the
         * choice.
         */
        @JvmStatic
        fun transformText(text: String): String =
            dispatchCompanion(
                arrayOf<Any?>(text),
                761205782,
                -761205782,
                System.currentTimeMillis().toInt(),
            ) as String

        /**
         * Keys sum to 1, selecting the branch that delegates to combineHex with other = 0.
         */
        @JvmStatic
        fun toHexText(value: Int): String =
            dispatchCompanion(
                arrayOf<Any?>(value),
                489713389,
                -489713388,
                value,
            ) as String

        /**
         * Keys sum to 3, selecting the combine branch directly.
         */
        @JvmStatic
        fun combineHex(value: Int, other: Int): String =
            dispatchCompanion(
                arrayOf<Any?>(value, other),
                -899410723,
                899410726,
                value,
            ) as String

        /**
         * Keys sum to 2; the empty args array is fine because that branch reads no arguments.
         */
        @JvmStatic
        fun generate(): String =
            dispatchCompanion(
                arrayOf<Any?>(),
                -448427063,
                448427065,
                System.currentTimeMillis().toInt(),
            ) as String
    }

    /**
     * Draws a random int from 20 * value - 17 up to, but excluding, 20 * value - 1, a window of 16
     * values, and returns it as hex. For value 1 the bounds are 3 and 19, giving "3" through "12".
     */
    private fun randomHexImpl(args: Array<Any?>): Any {
        val value = (args[0] as Number).toInt()
        val state = stateStrictfp
        stateFinally = ((state xor 0x15) + ((state and 0x15) shl 1)) % 128
        val scaled = value * 20
        val random = Random.Default
        val flipped = scaled xor -17
        val doubled = ((scaled and 0x10.inv()) or flipped) shl 1
        val negFlipped = -flipped
        // The two halves add up to scaled + (-17); value 1 gives 20 - 17 = 3.
        val lowerBound = (doubled and negFlipped) + (negFlipped or doubled)
        val stretched = -(value * -9860).inv()
        val offset = ((-495 or stretched) shl 1) - (stretched xor -495)
        val offsetTwice = offset.inv() + (offset shl 1)
        val scaledInv = scaled.inv()
        val weighted = -(-(((-1 xor scaledInv) or scaledInv) * -988))
        val partial = (offsetTwice and weighted) + (offsetTwice or weighted)
        val valueInv = value.inv()
        val diff = (valueInv.inv() and scaled) or (scaled.inv() and valueInv)
        val common = scaled and valueInv
        val unionWeighted = -(-(((diff and common) or (diff xor common)) * 494))
        val sum = ((partial or unionWeighted) shl 1) - (unionWeighted xor partial)
        val scaledAgain = scaledInv.inv()
        val overlap = valueInv and scaled
        val exclusive = (valueInv or scaled) and overlap.inv()
        val neither = ((exclusive and overlap) or (exclusive xor overlap)).inv()
        val merged = (neither and scaledAgain) or (scaledAgain xor neither)
        val allBits = scaled or (-1 xor scaled)
        val noBits = (allBits or allBits.inv()) and allBits.inv()
        val mergedXor = merged xor noBits
        val mergedAnd = merged and noBits
        val tail = -(-(((mergedAnd and mergedXor) or (mergedXor xor mergedAnd)) * 494))
        // The until bound sums to 20 * value - 1; for value 0 the range is -17..-2, so every
        // string is eight-digit negative hex.
        val hex = Integer.toHexString(random.nextInt(lowerBound, (sum xor tail) + ((tail and sum) shl 1)))
        val current = stateFinally
        val carry = ((current xor 0x33) or (current and 0x33)) shl 1
        val borrow = -((current.inv() and 0x33) or (current and 0x33.inv()))
        val next = (carry and borrow) + (borrow or carry)
        stateStrictfp = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return hex
    }

    /**
     * Keys sum to 1, which makes dispatch call randomHexImpl.
     */
    private fun randomHex(value: Int): String =
        dispatch(
            arrayOf<Any?>(value),
            -1488005907,
            1488005908,
            value,
        ) as String

    /**
     * Keys sum to 0, which is not 1, so dispatch takes the set branch; args hold the set first,
     * then the int used for a replacement entry.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun wrapIfEmpty(
        set: Set<String>,
        value: Int,
    ): Set<String> =
        dispatch(
            arrayOf<Any?>(set, value),
            152645170,
            -152645170,
            value,
        ) as Set<String>

    /**
     * As in the worker, the condition reduces to key + check. A sum of 1 hands args to
     * randomHexImpl, which needs a Number at index 0; any other sum expects a Set at index 0 and a
     * Number at index 1.
     */
    @JvmStatic
    fun dispatch(
        args: Array<Any?>,
        key: Int,
        check: Int,
        seed: Int,
    ): Any {
        val seedInv = seed.inv()
        val checkInv = check.inv()
        if (key * 758 + check * -756 + (key or seedInv) * -757 + (checkInv or key or seed).inv() * 1514 +
            ((key or check or seed).inv() or ((seedInv or checkInv).inv() or (key.inv() or checkInv).inv())) * 757 != 1
        ) {
            @Suppress("UNCHECKED_CAST")
            val set = args[0] as Set<String>
            val value = (args[1] as Number).toInt()
            val current = stateFinally
            stateStrictfp = ((current xor 0x2d) + ((current and 0x2d) shl 1)) % 128
            // A non-empty set is returned as the same instance, not a copy, after both counters
            // are advanced.
            if (!set.isEmpty()) {
                val base = (-2 - (stateFinally + 126).inv()) % 128
                val step = ((base xor 0x32) + ((base and 0x32) shl 1) - 1) % 128
                val next = (((step or 0x55) shl 1) - (step xor 0x55)) % 128
                stateStrictfp = next
                stateFinally = ((next and 0xa) + (next or 0xa) - 1) % 128
                return set
            }
            val latest = stateFinally
            val masked = latest and 0x61
            val merged = (latest xor 0x61) or masked
            stateStrictfp = ((masked and merged) + (merged or masked)) % 128
            // An empty set is replaced by a single random hex entry.
            val single = setOf(dispatch(arrayOf<Any?>(value), -1488005907, 1488005908, value) as String)
            val after = stateFinally
            stateStrictfp = ((after and 0x29) + (after or 0x29)) % 128
            return single
        }
        return randomHexImpl(args)
    }
}
