/*
 * Returns its ValueHolder of Counter from ListingProvider.getItems by way of the companion
 * dispatch. dispatch ignores its three key arguments and returns the holder given to the
 * constructor.
 */
package com.jallelor.sdk.core.providers

import com.jallelor.sdk.core.contract.ListingProvider
import com.jallelor.sdk.core.state.Counter
import com.jallelor.sdk.core.state.ValueHolder

class HolderProvider(private val holder: ValueHolder<Counter>) : ListingProvider {
    @Suppress("UNCHECKED_CAST")
    override fun getItems(): ValueHolder<Counter> =
        dispatch(arrayOf<Any?>(this), 408645459, -408645459, System.identityHashCode(this)) as ValueHolder<Counter>

    companion object {
        private var ondatafetchingFailedActionListener: Int = 0
        private var onCompActionListener: Int = 1

        @JvmStatic
        fun dispatch(context: Array<Any?>, ath: Int, threeFiftysixRx: Int, three: Int): Any? {
            return holderOf(context)
        }

        private fun holderOf(context: Array<Any?>): Any? {
            val provider = context[0] as HolderProvider
            val count = onCompActionListener
            val common = count and 0x35
            val rest = (count xor 0x35) or common
            // Reduces to count + 0x35. onCompActionListener is never written in this file, so next
            // is 54, parity is 0 and the division by zero below is skipped.
            val next = ((common or rest) shl 1) - (rest xor common)
            ondatafetchingFailedActionListener = next % 128
            val parity = next % 2
            val holder = provider.holder
            if (parity != 0) {
                83 / 0
            }
            return holder
        }
    }
}
