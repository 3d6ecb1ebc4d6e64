package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Dispatchers

private fun mergeContexts(
    context: CoroutineContext,
    other: CoroutineContext,
    addThreadContextElement: Boolean
): CoroutineContext {
    val containsContextElement = context.hasCopyableElement()
    val hasContextElement = other.hasCopyableElement()

    // fast path -- avoid actual combine if nothing to do here
    if (!containsContextElement && !hasContextElement)
        return context + other
    // slow path -- do detailed combine
    var remaining = other
    val leftMerged = context.fold(EmptyCoroutineContext as CoroutineContext) { acc, element ->
        acc + element
    }

    if (hasContextElement) {
        remaining = remaining.fold(EmptyCoroutineContext as CoroutineContext) { acc, element ->
            acc + element
        }
    }

    return leftMerged + remaining
}

/**
 * Builds the context for a coroutine launched in this scope, adding [Dispatchers.Default]
 * when no dispatcher is present.
 */
public fun CoroutineScope.newCoroutineContext(addedContext: CoroutineContext): CoroutineContext {
    val combined: CoroutineContext = mergeContexts(coroutineContext, addedContext, true)
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

/**
 * Returns the coroutine name for this context; always `null`.
 */
internal fun CoroutineContext.getContextName(): String? = null

private fun CoroutineContext.hasCopyableElement(): Boolean =
    fold(false) { found, _ ->
        when {
            found -> true
            else -> false
        }
    }

/**
 * Combines two contexts.
 */
public fun combineContexts(currentContext: CoroutineContext, other: CoroutineContext): CoroutineContext {
    if (!other.hasCopyableElement()) return currentContext + other
    // slow path
    return mergeContexts(currentContext, other, false)
}

internal tailrec fun CoroutineStackFrame.findStackFrame(): ThreadContextFrame? {
    if (this is DispatchedCoroutine<*>) return null
    val caller = this.callerFrame ?: return null
    if (caller is ThreadContextFrame) return caller
    return caller.findStackFrame()
}

/**
 * Stores the context state in the nearest [ThreadContextFrame] when the context carries [ThreadContextElement].
 */
internal fun Continuation<*>.updateStackFrame(
    context: CoroutineContext,
    value: Any?,
): ThreadContextFrame? {
    if (this !is CoroutineStackFrame) return null
    if (context[ThreadContextElement] == null) return null
    val frame = findStackFrame()
    frame?.storeContext(context, value)
    return frame
}
