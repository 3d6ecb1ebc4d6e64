package app.connection

/**
 * One HTTP exchange of BaseConnection as read: the status code (0 when no exchange happened), its
 * message, the body read from the input or error stream, and the exception that ended it, if any.
 */
class DocumentReader {
    var code: Int = 0
    var message: String? = null
    var body: String? = null
    var error: Exception? = null
}
