/*
 * Keeps listeners in insertion order and allows duplicates; remove drops only the first equal
 * entry.
 */
package app.listeners

import util.functions.Listener

/**
 * A generic registry of listeners.
 */
internal class ListenerRegistry<L : Listener> {
    private val listeners = mutableListOf<L>()

    fun addListener(listener: L) {
        listeners.add(listener)
    }

    fun removeListener(listener: L) {
        listeners.remove(listener)
    }
}
