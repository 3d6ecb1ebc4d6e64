package nl.galtatia.mrtd.util;

/** A running task that can be cancelled. */
public interface Cancellable {

    void cancel();
}
