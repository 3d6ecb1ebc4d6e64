package nl.galtatia.mrtd.util;

/** An asynchronous result that is handed to a success or an error handler once it completes. */
public interface Completable<T> {

    void andThen(SuccessHandler<T> successHandler, ErrorHandler errorHandler);

    void cancel();
}
