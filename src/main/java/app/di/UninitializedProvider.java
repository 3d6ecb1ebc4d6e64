package app.di;

/**
 * Shared sentinel whose get always returns null; DelegateFactory compares against it by identity.
 */
final class UninitializedProvider implements a4.b_2 {

  private static final UninitializedProvider INSTANCE = new UninitializedProvider();

  private UninitializedProvider() {}

  public static a4.b_2 getInstance() {

    return INSTANCE;

  }

  @Override
  public Object get() {
    return null;


  }

}
