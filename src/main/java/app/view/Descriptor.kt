/*
 * Holds a source, a mutable name and a private key.
 */
package app.view

import content.Source

class Descriptor(var source: Source, var name: String, private val key: String)
