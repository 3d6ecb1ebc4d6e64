/*
 * Pairs a fixed status code with a count that can change in place.
 */
package app.capture

class StatusCount(val statusCode: String, var count: Int)
