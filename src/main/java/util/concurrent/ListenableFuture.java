/*
 * Extends Future with addListener, which takes a Runnable and an Executor.
 */
package util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<T> extends Future<T> {

    void addListener(Runnable listener, Executor executor);
}
