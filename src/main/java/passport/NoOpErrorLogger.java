package passport;

import java.util.logging.Level;

/**
 * Error logger that does nothing.
 */
public class NoOpErrorLogger implements ErrorLogger {
   /**
    * Does nothing.
    *
    * @param level Log level (note: re-use java.util.logging logger levels.
    * @param e     exception that shows the error, or null.
    */
   @Override
   public void log(Level level, Throwable e) {
      // no-op
   }
}
