package app.event;

/**
 * How urgently an {@link Event} is to be delivered: {@link Event#withDefaultPriority} and
 * {@link Event#withLowestPriority} give these two.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW
}
