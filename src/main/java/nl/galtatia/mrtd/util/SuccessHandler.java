package nl.galtatia.mrtd.util;

/** Receives the result of an asynchronous call. */
@FunctionalInterface
public interface SuccessHandler<T> {

    void onSuccess(T result);
}
