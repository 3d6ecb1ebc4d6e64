/*
 * Reads big-endian numbers and byte arrays from an InputStream. readFully blocks until every byte
 * arrives or throws EOFException, and readByte yields a signed value.
 */
package app.scan

import java.io.DataInputStream
import java.io.InputStream
import java.nio.ByteBuffer

fun InputStream.readInt() = ByteBuffer.allocate(Int.SIZE_BYTES).also { DataInputStream(this).readFully(it.array()) }.int

fun InputStream.readBytes(n: Int) = ByteArray(n).also { DataInputStream(this).readFully(it) }

fun InputStream.readByte() = ByteBuffer.allocate(1).also { DataInputStream(this).readFully(it.array()) }.get().toInt()

fun InputStream.readLong() = ByteBuffer.allocate(Long.SIZE_BYTES).also { DataInputStream(this).readFully(it.array()) }.long
