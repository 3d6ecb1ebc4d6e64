/*
 * Acts as a provider that returns null from get() until setDelegate installs the real provider,
 * after which get() forwards to it. setDelegate accepts one provider and hands it to the stored
 * consumer outside the lock.
 */
package app.di;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

class DelegateFactory implements Provider {
    private static final Deferred.DeferredHandler NO_OP_CONSUMER = NoOpConsumer.getInstance();
    private static final Provider UNINITIALIZED_PROVIDER =
            UninitializedProvider.getInstance();

    private Deferred.DeferredHandler consumer;
    /**
     * Volatile so that a get() on another thread sees the provider written in setDelegate.
     */
    private volatile Provider provider;

    private DelegateFactory(Deferred.DeferredHandler consumer, Provider provider) {
        this.consumer = consumer;
        this.provider = provider;
    }

    static DelegateFactory create() {

        return new DelegateFactory(NO_OP_CONSUMER, UNINITIALIZED_PROVIDER);

    }

    void setDelegate(Provider provider) {

        if (this.provider != UNINITIALIZED_PROVIDER) {

            throw new IllegalStateException("provide() can be called only once.");

        }

        Deferred.DeferredHandler oldConsumer;

        synchronized (this) {

            oldConsumer = this.consumer;

            this.consumer = null;

            this.provider = provider;

        }

        // Runs after the lock is released; for instances made by create() this consumer is
        // NO_OP_CONSUMER.
        oldConsumer.handle(provider);

    }

    @Override
    public Object get() {

        return provider.get();

    }

}
