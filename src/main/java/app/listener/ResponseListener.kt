package app.listener

import app.connection.DocumentReader

/** Receives a Ready backend request's outcome on the main thread: below 300 without an error, or not. */
interface ResponseListener {
    fun onSuccess(response: DocumentReader)

    fun onFailure(response: DocumentReader)
}
