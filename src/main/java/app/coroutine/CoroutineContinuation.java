/*
 * Continuation contract: supplies a CoroutineContext and resumes with an untyped Object result.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;

public interface CoroutineContinuation {
    @NotNull
    CoroutineContext getContext();

    void resumeWith(@NotNull Object result);
}
