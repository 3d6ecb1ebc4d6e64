package app.di;

class DelegateFactory implements a4.b_2 {
    private static final a4.a_2 NO_OP_CONSUMER = NoOpConsumer.getInstance();
    private static final a4.b_2 UNINITIALIZED_PROVIDER =
            UninitializedProvider.getInstance();

    private a4.a_2 consumer;
    private volatile a4.b_2 provider;

    private DelegateFactory(a4.a_2 consumer, a4.b_2 provider) {
        this.consumer = consumer;
        this.provider = provider;
    }

    static DelegateFactory create() {

        return new DelegateFactory(NO_OP_CONSUMER, UNINITIALIZED_PROVIDER);

    }

    void setDelegate(a4.b_2 provider) {

        // A second call throws. This check reads the volatile field before the lock is taken.
        if (this.provider != UNINITIALIZED_PROVIDER) {

            throw new IllegalStateException("provide() can be called only once.");

        }

        a4.a_2 oldConsumer;

        synchronized (this) {

            oldConsumer = this.consumer;

            // Dropping the consumer leaves it reachable only through the local copy below.
            this.consumer = null;

            this.provider = provider;

        }

        // The old consumer is called outside the lock, after the new provider has been stored.
        oldConsumer.a(provider);

    }

    @Override
    public Object get() {

        // Until setDelegate runs, this returns null from the sentinel provider.
        return provider.get();

    }

}
