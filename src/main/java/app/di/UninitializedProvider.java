/*
 * Singleton provider returning null from get(); DelegateFactory compares against this instance to
 * tell that no delegate is set yet.
 */
package app.di;

import com.google.firebase.inject.Provider;

final class UninitializedProvider implements Provider {

  private static final UninitializedProvider INSTANCE = new UninitializedProvider();

  private UninitializedProvider() {}

  public static Provider getInstance() {

    return INSTANCE;

  }

  @Override
  public Object get() {
    return null;


  }

}
