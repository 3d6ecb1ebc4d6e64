package app.support;

/**
 * Fails with an IllegalStateException carrying the message; it never returns, so callers may
 * type its result as anything.
 */
public abstract class ExceptionFactory
{
    public static Void fail(String message)
    {
        throw new IllegalStateException(message);
    }
}
