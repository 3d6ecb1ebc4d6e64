/*
 * One log record: a category, a level given as a LocalizedName, a message, an optional stack trace
 * kept as text, and a timestamp.
 */
package app.capture;

import org.jetbrains.annotations.Nullable;

public final class LogEntry {
    @Nullable
    private String category;
    @Nullable
    private LocalizedName level;
    @Nullable
    private String message;
    @Nullable
    private String stackTrace;
    /**
     * Boxed Long, so an entry without a timestamp keeps null rather than zero.
     */
    @Nullable
    private Long timestamp;

    public final void setCategory(@Nullable String category) {
        this.category = category;
    }

    public final void setLevel(@Nullable LocalizedName level) {
        this.level = level;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setStackTrace(@Nullable String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public final void setTimestamp(@Nullable Long timestamp) {
        this.timestamp = timestamp;
    }
}
