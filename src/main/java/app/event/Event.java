/*
 * Event describes an optional integer code, a required payload and a priority. Both factories
 * build an EventValue with a null code and differ only in priority: Priority.DEFAULT or
 * Priority.VERY_LOW.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Event {

  public static Event withDefaultPriority(
      @NonNull Object payload
  ) {
    // The payload goes to EventValue, whose constructor throws NullPointerException when it is
    // null.
    return new EventValue(null, payload, Priority.DEFAULT);
  }

  public static Event withLowestPriority(
      @NonNull Object payload
  ) {
    return new EventValue(null, payload, Priority.VERY_LOW);
  }

  @Nullable public abstract Integer code();
  @NonNull public abstract Object payload();
  @NonNull public abstract Priority priority();
}
