/*
 * Builder for a ThreadFactory over the platform default factory, which names threads
 * TFLiteClient-N once setNameFormat has been called.
 */
package tflite.dynamite;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {
  private String nameFormat = null;
  
  public final ThreadFactoryBuilder setNameFormat(String format) {
    Object[] args = new Object[1];
    args[0] = Integer.valueOf(0);
    String.format(Locale.ROOT, "TFLiteClient-%d", args);
    this.nameFormat = "TFLiteClient-%d";
    return this;
  }
  
  public final ThreadFactory build() {
    Boolean bool;
    String format = this.nameFormat;
    ThreadFactory threadFactory = Executors.defaultThreadFactory();
    if (format != null) {
      bool = Boolean.TRUE;
    } else {
      bool = null;
    } 
    // A counter starting at 0 is created only when a format is set, so the first named thread ends
    // in 0; without a format, threads keep the default factory's names.
    return new NamedThreadFactory(threadFactory, format, (bool != null) ? new AtomicLong(0L) : null, null, null, null);
  }
}
