/*
 * Turns a hold checkpoint read from a ValueHolder into a JSON object of frame counts, queue sizes
 * and blur scores, and stores it in a caller's JSONObject under a label read from this property.
 * The instance methods pass themselves and their argument to the static dispatch, and the key pair
 * decides the path. accept's keys sum to 0, so accept reaches checkFrames. checkFrames then
 * re-enters dispatch with recordStats's keys, which sum to 1, and so reaches writeFrameStats. Two
 * companion counters, shared by every instance, are stepped on each pass.
 */
package com.jallelor.sdk.core.diagnostics

import com.jallelor.sdk.core.callback.BaseNetworkInfo
import com.jallelor.sdk.core.callback.ProviderProperty
import com.jallelor.sdk.core.convert.Event
import com.jallelor.sdk.core.state.HoldCheckpointData
import com.jallelor.sdk.core.state.ValueHolder
import org.json.JSONObject

/**
 * Passes the name "hold", the checkpoint holder and the event set straight to ProviderProperty;
 * the members below add only the stats path.
 */
class HoldStats internal constructor(valueHolder: ValueHolder<HoldCheckpointData>, set: Set<Event>) :
    ProviderProperty<HoldCheckpointData>("hold", valueHolder, set) {
    /**
     * value must be a JSONObject. checkFrames casts it to JSONObject?, and writeFrameStats then
     * casts it to a non-null JSONObject, so both null and any other type throw.
     */
    override fun accept(value: Any?) {
        dispatch(arrayOf<Any?>(this, value), -952277730, 952277730, System.identityHashCode(this))
    }

    /**
     * Goes directly to writeFrameStats, skipping the identity-hash comparison that checkFrames
     * runs after writing.
     */
    private fun recordStats(context: JSONObject) {
        dispatch(arrayOf<Any?>(this, context), 83298081, -83298080, System.identityHashCode(this))
    }

    companion object {
        /**
         * Both counters are written only inside this companion. onCompActionListener starts at 1
         * and every value written to it is odd. Every value written to
         * ondatafetchingFailedActionListener is an odd value plus an odd constant, so it is even.
         */
        private var ondatafetchingFailedActionListener: Int = 0
        private var onCompActionListener: Int = 1

        /**
         * Reads the holder through ProviderProperty.dispatch, then the checkpoint through
         * ValueHolder.dispatch. When the checkpoint is null, output is left untouched and only the
         * counters move.
         */
        private fun writeFrameStats(context: Array<Any?>): Any? {
            val valueHolderArgs = arrayOfNulls<Any>(1)
            val hostArgs = arrayOfNulls<Any>(1)
            val host = context[0] as HoldStats
            hostArgs[0] = host
            val output = context[1] as JSONObject
            val count = onCompActionListener
            val mask = count or 0x6f
            // The masked expression equals count + 0x6f, so the initial count of 1 stores 112.
            ondatafetchingFailedActionListener = ((mask shl 1) - ((count and 0x6f).inv() and mask)) % 128
            val valueHolder = ProviderProperty.dispatch(hostArgs, 1528615511, -1528615511,
                System.identityHashCode(host)) as ValueHolder<*>?
            valueHolderArgs[0] = valueHolder
            val data = ValueHolder.dispatch(valueHolderArgs, -1092029044, 1092029044,
                System.identityHashCode(valueHolder)) as HoldCheckpointData?
            if (data != null) {
                // This label becomes the key in output, and it is read from the host rather than
                // from the checkpoint.
                val label = BaseNetworkInfo.dispatch(arrayOf<Any?>(host), 170755139, -170755138,
                    System.identityHashCode(host)) as String?
                val stats = JSONObject()
                // Each field is read with its own dispatch key on the checkpoint. The cast to Int
                // throws if that call yields null or another type.
                stats.put("frames_captured",
                    HoldCheckpointData.dispatch(arrayOf<Any?>(data), 868064357, -868064351,
                        System.identityHashCode(data)) as Int)
                stats.put("best_frame",
                    HoldCheckpointData.dispatch(arrayOf<Any?>(data), -1866938651, 1866938656,
                        System.identityHashCode(data)) as Int)
                stats.put("max_queue_size",
                    HoldCheckpointData.dispatch(arrayOf<Any?>(data), 704655705, -704655702,
                        System.identityHashCode(data)) as Int)
                stats.put("final_queue_size",
                    HoldCheckpointData.dispatch(arrayOf<Any?>(data), -404430822, 404430826,
                        System.identityHashCode(data)) as Int)
                // The two blur scores are cast to Double, unlike the four counts above.
                stats.put("blur_score_first_frame",
                    HoldCheckpointData.dispatch(arrayOf<Any?>(data), -1899198862, 1899198870,
                        System.identityHashCode(data)) as Double)
                // JSONObject.put returns the same object, so this call first adds
                // blur_score_best_frame and then stores the finished six-field object under the
                // label, replacing any earlier entry with that key.
                output.put(label,
                    stats.put("blur_score_best_frame",
                        HoldCheckpointData.dispatch(arrayOf<Any?>(data), -720652321, 720652321,
                            System.identityHashCode(data)) as Double))
                val latest = ondatafetchingFailedActionListener
                // The expression equals latest + 25, and an even latest makes the result odd; for
                // example, 112 + 25 = 137 is stored as 9.
                onCompActionListener = (((latest or 0x19) shl 1) -
                        ((latest.inv() and 0x19) or (latest and 0x19.inv()))) % 128
            }
            val current = onCompActionListener
            val doubled = ((current xor 0x2f) or (current and 0x2f)) shl 1
            val negated = -((current.inv() and 0x2f) or (current and 0x2f.inv()))
            // doubled plus negated reduces to current + 0x2f, so next is an odd value plus 47 and
            // therefore even; for example, 9 gives 56.
            val next = ((doubled or negated) shl 1) - (negated xor doubled)
            ondatafetchingFailedActionListener = next % 128
            // Only an odd next throws. With onCompActionListener odd, next is even and the method
            // returns null.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        /**
         * Steps ondatafetchingFailedActionListener, writes the stats through dispatch with keys
         * summing to 1, and then compares two values derived from the host's identity hash.
         */
        private fun checkFrames(context: Array<Any?>): Any? {
            val args = arrayOfNulls<Any>(2)
            val host = context[0] as HoldStats
            args[0] = host
            val value = context[1]
            val count = onCompActionListener
            val low = count xor 0x59
            val carry = (count and 0x59) shl 1
            // low plus carry equals count + 0x59, so a count of 1 stores 90, an even value like
            // every other write to this counter.
            ondatafetchingFailedActionListener = (((low or carry) shl 1) - (carry xor low)) % 128
            args[1] = value as JSONObject?
            dispatch(args, 83298081, -83298080, System.identityHashCode(host))
            // integrity check derived from the identity hash of the host
            val invHash = System.identityHashCode(host).inv()
            val sharedBits = invHash and 0x4d41a503
            val partialXor = (0x4d41a503 or invHash) and sharedBits.inv()
            val combined = (partialXor and sharedBits) or (partialXor xor sharedBits)
            val notCombined = ((combined and 0xa1f391a0.toInt()) or (combined xor 0xa1f391a0.toInt())).inv()
            val overlap = 0x1418100 and notCombined
            val exclusive = (notCombined or 0x1418100) and overlap.inv()
            val scaledLeft = -1622020649 - (((exclusive and overlap) or (exclusive xor overlap)) * -828).inv()
            val flipped = (invHash.inv() and 0xedf3b5a3.toInt()) or (0x120c4a5c and invHash)
            val kept = invHash and 0xedf3b5a3.toInt()
            val leftSide = scaledLeft.inv() + (scaledLeft shl 1) +
                    ((kept and flipped) or (flipped xor kept)) * -828 + 1606451600
            val hash = System.identityHashCode(host)
            val notHash = hash.inv()
            val hashFlip = (notHash.inv() and 0x212ca7f9) or (0xded35806.toInt() and notHash)
            val hashMasked = notHash and 0x212ca7f9
            val hashMix = (hashMasked and hashFlip) or (hashFlip xor hashMasked)
            val mixXor = hashMix xor 0x6cff935b
            val mixAnd = hashMix and 0x6cff935b
            val mixOr = (mixAnd and mixXor) or (mixXor xor mixAnd)
            val scaledMix = -(-(((mixOr or mixOr.inv()) and mixOr.inv()) * 130))
            val sumCarry = 0x195cca37 and scaledMix
            val sumRest = (scaledMix xor 0x195cca37) or sumCarry
            val offsetMix = (sumCarry and sumRest) + (sumRest or sumCarry)
            val hashCommon = 0x6dffb7fb and hash
            val hashDiff = (hash or 0x6dffb7fb) and hashCommon.inv()
            val hashUnion = (hashDiff and hashCommon) or (hashDiff xor hashCommon)
            val unionInv = (hashUnion or hashUnion.inv()) and hashUnion.inv()
            val unionCommon = 0x202c8359 and unionInv
            if (leftSide > ((0x4849240f and offsetMix) or (offsetMix.inv() and 0xb7b6dbf0.toInt())) -
                ((offsetMix and 0xb7b6dbf0.toInt()) shl 1).inv() - 1 -
                (-(-((((unionInv or 0x202c8359) and unionCommon.inv()) or unionCommon) * 130))).inv() - 1
            ) {
                // When the comparison holds, this division by zero throws ArithmeticException. The
                // stats written just before stay in output.
                65 / 0
            }
            return null
        }

        // a key sum of 1 writes the stats, any other sum takes the checked path
        @JvmStatic
        fun dispatch(context: Array<Any?>, athname: Int, friendResponsesRx: Int, humanTriggerCount: Int): Any? {
            // Worked out bit by bit, the test below reduces to athname + friendResponsesRx.
            // humanTriggerCount cancels, so the identity hash that callers pass never changes the
            // branch.
            val notFirst = athname.inv()
            val notSecond = friendResponsesRx.inv()
            val secondOrNotFirst = friendResponsesRx or notFirst
            if (athname * -751 + friendResponsesRx * -751 +
                ((notFirst or notSecond).inv() or (notFirst or humanTriggerCount).inv()) * 1504 +
                (humanTriggerCount or secondOrNotFirst).inv() * -1504 +
                ((athname or notSecond).inv() or secondOrNotFirst.inv()) * 752 != 1
            ) {
                // accept's keys, -952277730 and 952277730, sum to 0 and land here.
                return checkFrames(context)
            }
            return writeFrameStats(context)
        }
    }
}
