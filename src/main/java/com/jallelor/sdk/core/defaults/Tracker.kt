/*
 * Collects Dispatchers in order and forwards range and threshold calls only to the latest one,
 * while separately timing one interval; dispatch calls made before addDispatcher do nothing.
 */
package com.jallelor.sdk.core.defaults

class Tracker {

    private var startNanos = 0L
    private var elapsedNanos = 0L

    private var current: Dispatcher? = null
    private val list = mutableListOf<Dispatcher>()

    val elapsed: Long get() = elapsedNanos
    /**
     * Returns the internal list itself as a read-only view.
     */
    val dispatchers: List<Dispatcher> get() = list

    fun dispatchPair(first: Int, second: Int) {
        current?.setRange(first, second)
    }

    fun dispatchOne(i: Int) {
        current?.updateThreshold(i)
    }

    fun addDispatcher() {
        // No current dispatcher gives 1; a current threshold of 5 gives 6.
        val i = current?.threshold ?: 0

        // Each new dispatcher takes the id after the current one's
        current = Dispatcher(i + 1)

        list.add(current!!)

    }

    fun startTimer() {
        startNanos = System.nanoTime()
    }

    fun stopTimer() {
        elapsedNanos = System.nanoTime() - startNanos
    }

}
