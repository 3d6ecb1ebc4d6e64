/*
 * Sets the process-wide FlagsContext once, from the first non-null Context passed to initialize.
 * Readers see the context through the volatile field, while writers go through the shared lock.
 * initCount counts how many contexts have been built.
 */
package tflite.dynamite;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public abstract class FlagsInitializer {
    private static final Object lock;
    private static volatile FlagsContext flagsContext;
    private static final AtomicInteger initCount;

    static {
        flagsContext = null;
        lock = new Object();
        new AtomicReference();
        initCount = new AtomicInteger();
    }

    public static void initialize(Context context) {
        FlagsContext current = flagsContext;
        // Fast path without locking: once a context is set, or when no context is given, the call
        // returns without doing anything.
        if (current != null || context == null)
            return;
        Object lockObject = lock;
        synchronized (lockObject) {
            // Rechecked under the lock so that two threads racing past the fast path build only
            // one context.
            if (flagsContext == null) {
                synchronized (lockObject) {
                    current = flagsContext;
                    // The application context is stored in place of the given one when available,
                    // so a short-lived context such as an activity is not held by the static
                    // field.
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext != null)
                        context = applicationContext;
                    if (current == null || current.getContext() != context) {
                        if (current != null) {
                            SharedModuleRegistry.clearRegistry();
                            ModuleRegistry.clearRegistry();
                        }
                        DefaultFileOverridesSupplier defaultFileOverridesSupplier = new DefaultFileOverridesSupplier(context);
                        FileOverridesSupplier fileOverridesSupplier = Suppliers.memoize(defaultFileOverridesSupplier);
                        flagsContext = new FlagsContextImpl(context, fileOverridesSupplier);
                        initCount.incrementAndGet();
                    }
                }
            }
        }
    }
}
