/*
 * Declares a channel that sends text or bytes and passes incoming text, bytes, errors and open,
 * closing and close events to a Callback set through setListener.
 */
package com.jallelor.sdk.core.session;

import org.jetbrains.annotations.NotNull;

public interface ResponseHandler {
    interface Callback {
        void onText(@NotNull String str);

        void onBytes(@NotNull byte[] data);

        void onError(@NotNull String str);

        void onOpen();

        void onClose();

        /** The server is closing the stream, with its reason. */
        void onClosing(@NotNull String reason);
    }

    boolean isOpen();

    void sendText(String str);

    void sendBytes(@NotNull byte[] data);

    void setListener(@NotNull Callback callback);
}
