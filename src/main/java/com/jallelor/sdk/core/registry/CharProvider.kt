/*
 * Supplies CropCalculator instances through one shared lambda object whose invoke and create both
 * call the static dispatch. create's keys take the branch that constructs the calculator. invoke's
 * keys take the forwarding branch, which dispatches again with create's keys. Each pass rewrites
 * secondaryCounter from primaryCounter, which nothing here reassigns after its initial 1.
 */
package com.jallelor.sdk.core.registry

import com.jallelor.sdk.core.defaults.CropCalculator
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private class CharProvider : Lambda<CropCalculator>(0), Function0<CropCalculator> {
    companion object {
        private var primaryCounter: Int = 1

        @JvmField
        val INSTANCE: CharProvider = CharProvider()

        private var secondaryCounter: Int = 0

        init {
            val current = primaryCounter
            val mixed = (current xor 0x18) + ((current and 0x18) shl 1)
            // mixed is 1 + 0x18 = 25. Since ~mixed + 2*mixed equals mixed - 1, secondaryCounter
            // starts at 24.
            secondaryCounter = (mixed.inv() + (mixed shl 1)) % 128
        }

        // The branch is chosen by the sum of the first two keys: anything but 1 builds the result directly.
        @JvmStatic
        fun dispatch(objArr: Array<Any?>, n1: Int, n2: Int, n3: Int): Any? {
            val notFirst = n1.inv()
            val notThird = n3.inv()
            val notSecond = n2.inv()
            val onlySecond = (n1 or notSecond or n3).inv()
            // create's keys sum to 255176023 - 255176023 = 0 and invoke's keys sum to 1, so only
            // invoke reaches the forwarding code below.
            if (n1 * 714 + n2 * -712 + ((notFirst or n2).inv() or (notFirst or notThird).inv() or onlySecond) * -713 + onlySecond * 1426 + (notSecond or notThird).inv() * 713 != 1) {
                val o = objArr[0] as CharProvider
                val cropCalculator = CropCalculator()
                val current = primaryCounter
                val masked = current and 0x31
                val merged = (current xor 0x31) or masked
                // The masked terms add up to primaryCounter + 0x31. With primaryCounter at 1, this
                // sets secondaryCounter to 50.
                secondaryCounter = ((masked and merged) + (merged or masked)) % 128
                return cropCalculator
            }
            val forwarded = arrayOfNulls<Any?>(1)
            forwarded[0] = objArr[0] as CharProvider
            val obj = forwarded[0] as CharProvider
            secondaryCounter = (primaryCounter + 55) % 128
            val result = dispatch(forwarded, 255176023, -255176023, System.identityHashCode(obj)) as CropCalculator
            val current = primaryCounter
            // This equals primaryCounter + 0x2f. After an invoke, secondaryCounter ends at 48,
            // overwriting the 50 that the inner call set.
            secondaryCounter = (((current or 0x2f) shl 1) - (current xor 0x2f)) % 128
            return result
        }
    }

    override fun invoke(): CropCalculator =
        dispatch(arrayOf<Any?>(this), 802283070, -802283069, System.identityHashCode(this)) as CropCalculator

    fun create(): CropCalculator =
        dispatch(arrayOf<Any?>(this), 255176023, -255176023, System.identityHashCode(this)) as CropCalculator
}
