/*
 * Keeps one string privately in a Serializable object; no member reads it back.
 */
package app.document

import java.io.Serializable

class ServerUrl(private val url: String) : Serializable
