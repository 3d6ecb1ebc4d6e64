/*
 * Routes image-source callbacks to session screen switches: onReady opens the lobby, and onDone
 * opens the no-face or GDPR screen with false. Both call dispatch, whose test reduces to key +
 * offset != 1. The chosen branch launches the switch in a coroutine on the session. The two
 * companion counters are shared by all instances.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.extends_.ImageSource
import kotlinx.coroutines.launch

class DefaultDispatcher internal constructor(private val session: SessionController) : ImageSource.Listener {
    companion object {
        private var lastState = 0
        private var currentStep = 1

        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, offset: Int, salt: Int): Any? {
            val notKey = key.inv()
            val mixed = (notKey or offset).inv()
            val notOffset = offset.inv()
            val notSalt = salt.inv()
            // Opaque predicate: the expression always equals key + offset, whatever the salt
            if (key * 615 + offset * -613 + (salt or mixed or (notOffset or key).inv()) * 614 +
                (mixed or (notKey or notSalt).inv() or (notSalt or offset).inv()) * -1228 +
                ((key or notSalt or offset).inv() or (notKey or notOffset or notSalt).inv()) * 614 != 1
            ) {
                val listener = args[0] as DefaultDispatcher
                val session = listener.session
                session.launch { session.switchToLobby() }
                val step = currentStep
                // sum is step + 108 and the next line stores sum - 1, so with currentStep 1
                // lastState becomes 108.
                val sum = (step xor 0x6c) + ((step and 0x6c) shl 1)
                lastState = (sum.inv() + (sum shl 1)) % 128
                return null
            }
            return dispatchDone(args)
        }

        private fun dispatchDone(args: Array<Any?>): Any? {
            val listener = args[0] as DefaultDispatcher
            val session = listener.session
            val showGdpr = false
            session.launch { session.switchToNoFaceOrGdpr(showGdpr) }
            val state = lastState
            // next equals state + 59. From the initial lastState 0 it is 59, which is odd, and
            // lastState 108 gives 167.
            val next = (((state xor 0x3b) or (state and 0x3b)) shl 1) - ((state.inv() and 0x3b) or (state and 0x3b.inv()))
            currentStep = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return null
        }
    }

    override fun onReady() {
        // The sum -1917469447 + 1917469447 is 0, so dispatch takes the lobby branch whatever the
        // identity-hash salt.
        dispatch(arrayOf(this), -1917469447, 1917469447, System.identityHashCode(this))
    }

    override fun onDone() {
        // The key and offset sum to 1, so dispatch falls through to dispatchDone.
        dispatch(arrayOf(this), -229539956, 229539957, System.identityHashCode(this))
    }
}
