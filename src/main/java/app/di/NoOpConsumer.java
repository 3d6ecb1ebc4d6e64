/*
 * Shared singleton handler whose handle does nothing; DelegateFactory.create uses it as the
 * initial consumer, so setDelegate notifies no one.
 */
package app.di;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

final class NoOpConsumer implements Deferred.DeferredHandler {

  private static final NoOpConsumer INSTANCE = new NoOpConsumer();

  private NoOpConsumer() {}

  public static Deferred.DeferredHandler getInstance() {

    return INSTANCE;

  }

  // Ignores the provider it is handed.
  @Override
  public void handle(Provider provider) {}

}
