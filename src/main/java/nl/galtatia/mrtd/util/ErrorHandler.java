package nl.galtatia.mrtd.util;

/** Receives the failure of an asynchronous call. */
@FunctionalInterface
public interface ErrorHandler {

    void onError(Throwable throwable);
}
