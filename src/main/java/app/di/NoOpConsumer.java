package app.di;

final class NoOpConsumer implements a4.a_2 {

  private static final NoOpConsumer INSTANCE = new NoOpConsumer();

  private NoOpConsumer() {}

  /**
   * Stateless, so every caller gets the one shared instance.
   */
  public static a4.a_2 getInstance() {

    return INSTANCE;

  }

  // Ignores the provider it is handed.
  @Override
  public void a(a4.b_2 provider) {}

}
