package com.pelmelin.ready.util

/**
 * Combines two lambdas with no params or return into one that invokes them in sequence.
 *
 * @param after A block of code to be invoked after the original block.
 * @return A new lambda that invokes both the block of this function and the given block.
 */
internal fun (() -> Unit).andThenInvoke(after: () -> Unit): () -> Unit = {
    invokeInSequence(this, after)
}

/**
 * Combines two lambdas with no return into one that invokes them in sequence.
 *
 * @param after A block of code to be invoked after the original block.
 * @return A new lambda that invokes both the block of this function and the given block.
 */
internal fun <T> ((T) -> Unit).andThenInvokeWith(after: () -> Unit): (T) -> Unit = {
    invokeInSequenceWithArg(this, after, it)
}


/**
 * g runs only if f returns normally. An exception from f propagates and skips g.
 */
private fun invokeInSequence(f: () -> Unit, g: () -> Unit) {
    f.invoke()
    g.invoke()
}

/**
 * Only f receives the argument. g runs after it, and only if f does not throw.
 */
private fun <T> invokeInSequenceWithArg(f: (T) -> Unit, g: () -> Unit, t: T) {
    f.invoke(t)
    g.invoke()
}
