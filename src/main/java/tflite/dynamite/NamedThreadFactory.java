/*
 * ThreadFactory that takes each thread from a delegate and, when a name format is set, renames it
 * from that format using the next counter value.
 */
package tflite.dynamite;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

final class NamedThreadFactory implements ThreadFactory {
  final ThreadFactory delegate;
  
  final String nameFormat;
  
  final AtomicLong count;
  
  NamedThreadFactory(ThreadFactory delegate, String nameFormat, AtomicLong count, Boolean daemon, Integer priority, Thread.UncaughtExceptionHandler handler) {
    this.delegate = delegate;
    this.nameFormat = nameFormat;
    this.count = count;
  }
  
  @Override
  public final Thread newThread(Runnable runnable) {
    Thread thread = this.delegate.newThread(runnable);
    Objects.requireNonNull(thread);
    String format = this.nameFormat;
    // With format TFLiteClient-%d and the counter at 0, successive threads are named
    // TFLiteClient-0, TFLiteClient-1 and so on. The AtomicLong keeps the numbers unique across
    // threads. A format set with a null counter fails in requireNonNull.
    if (format != null) {
      Object[] args = new Object[1];
      AtomicLong counter = this.count;
      Objects.requireNonNull(counter);
      args[0] = Long.valueOf(counter.getAndIncrement());
      thread.setName(String.format(Locale.ROOT, format, args));
    } 
    return thread;
  }
}
