package passport;

import java.util.logging.Level;

/**
 * Interface for a simple logger for erroneous situations. (Or informational warnings)
 * Note that we deliberately re-use the logger levels of Java to facilitate the use of Java standard loggers.
 */
public interface ErrorLogger {
   /**
    * Logs an event.
    *
    * @param level Log level (note: re-use java.util.logging logger levels.
    * @param e     exception that shows the error, or null.
    */
   void log(Level level, Throwable e);
}
