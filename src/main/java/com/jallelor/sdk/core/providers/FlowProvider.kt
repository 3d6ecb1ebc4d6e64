/*
 * Wraps a MutableStateFlow and returns that same instance from getFlow through the companion
 * dispatch. dispatch ignores its key arguments, and each read steps two counters shared by all
 * instances.
 */
package com.jallelor.sdk.core.providers

import kotlinx.coroutines.flow.MutableStateFlow

class FlowProvider(private val _flow: MutableStateFlow<Any?>) : com.jallelor.sdk.core.contract.FlowProvider {
    override fun getFlow(): MutableStateFlow<Any?> {
            return dispatch(arrayOf<Any?>(this), -532118775, 532118775, System.identityHashCode(this)) as MutableStateFlow<Any?>
        }

    companion object {
        private var onCompActionListener: Int = 1
        private var ondatafetchingFailedActionListener: Int = 0

        @JvmStatic
        fun dispatch(context: Array<Any?>, athname: Int, friendResponsesRx: Int, humanTriggerCount: Int): Any? {
            // Every key combination reaches readFlow.
            return readFlow(context)
        }

        private fun readFlow(context: Array<Any?>): Any? {
            val provider = context[0] as FlowProvider
            val count = onCompActionListener
            // Sums count and 0x43. onCompActionListener is never written in this file, so this
            // stores 68 on every call.
            ondatafetchingFailedActionListener = ((count xor 0x43) + ((count and 0x43) shl 1)) % 128
            val flow = provider._flow
            val doubled = ((count xor 0x5f) or (count and 0x5f)) shl 1
            val negated = -((count.inv() and 0x5f) or (count and 0x5f.inv()))
            // next equals count + 0x5f, which is 96 while onCompActionListener stays at 1, so the
            // throw for an odd next is not taken.
            val next = (doubled and negated) + (negated or doubled)
            ondatafetchingFailedActionListener = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return flow
        }
    }
}
