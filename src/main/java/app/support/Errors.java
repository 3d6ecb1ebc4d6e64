/*
 * Provides a static fail entry point that passes the message to ExceptionFactory.fail and returns
 * its result.
 */
package app.support;

public abstract class Errors
{
    public static final Void fail(String string)
    {
        return ExceptionFactory.fail(string);
    }
}
